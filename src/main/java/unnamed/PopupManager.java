package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A framed box over the game with a key prompt; a new key press hides it.
 */
public final class PopupManager {
    private Screen screen;
    private boolean visible = false;

    public PopupManager(Screen screen) {
        this.screen = screen;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void handleInput(KeyState keys) {
        if (keys.newPress)
            this.visible = false;
    }

    /**
     * The game stands still under the box until a key hides it.
     */
    public void update(Screen screen) {
    }

    public void draw(Screen screen, Graphics g) {
        this.screen.drawScene(g);
        Font font = Font.getDefaultFont();
        int w = screen.canvasWidth * 3 / 4;
        int h = font.getHeight() * 3;
        int x = (screen.canvasWidth - w) / 2;
        int y = (screen.canvasHeight - h) / 2;
        g.setColor(0, 0, 0);
        g.fillRect(x, y, w, h);
        g.setColor(255, 255, 255);
        g.drawRect(x, y, w, h);
        g.setFont(font);
        g.drawString("Press any key", screen.canvasWidth / 2, y + font.getHeight(), Graphics.HCENTER | Graphics.TOP);
    }
}
