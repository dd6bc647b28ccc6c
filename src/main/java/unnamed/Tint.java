package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The loading screen: a progress bar of done of total in one colour. Once loading is complete
 * (state 4) a key press starts play.
 */
public class Tint extends LoadingScene {
    private int color;

    public Tint(Screen screen, int mode) {
        super(screen, mode);
    }

    /**
     * Runs inside the LoadingScene constructor, so color has no initializer of its own.
     */
    public void setup() {
        this.color = 0xFFFFFF;
    }

    public final void setColor(int r, int g, int b) {
        this.color = (r << 16) | (g << 8) | b;
    }

    /**
     * prepareScene advances the progress; nothing steps on its own here.
     */
    public void onKey(int tick) {
    }

    public void draw(Screen screen, Graphics g, int stage) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screen.canvasWidth, screen.canvasHeight);
        int barWidth = screen.canvasWidth * 2 / 3;
        int x = (screen.canvasWidth - barWidth) / 2;
        int y = screen.canvasHeight / 2;
        g.setColor(this.color);
        g.drawRect(x, y, barWidth, 8);
        g.fillRect(x, y, barWidth * Math.min(this.done, this.total) / Math.max(1, this.total), 8);
    }

    public void update(Screen screen, KeyState keys) {
        if (Screen.state == 4)
            finish(screen);
    }
}
