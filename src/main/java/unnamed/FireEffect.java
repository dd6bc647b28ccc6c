package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash drawn where a shot hits water: one sprite that loops frames firstFrame to lastFrame.
 */
public final class FireEffect {
    public int effectX;
    public int effectY;
    private Sprite sprite;

    /**
     * image, step and order are not read.
     */
    public FireEffect(Screen screen, int x, int y, String path, Image image, int firstFrame, int lastFrame, int step, int order) {
        this.effectX = x;
        this.effectY = y;
        this.sprite = new Sprite(screen, path, 0, 0, 0, x, y, 0);
        int[] frames = new int[lastFrame - firstFrame + 1];
        for (int i = 0; i < frames.length; i++)
            frames[i] = firstFrame + i;
        this.sprite.addFrames(frames, 30, true);
        this.sprite.setAnimation(1, 0);
    }

    public void step(Screen screen, int tick) {
        this.sprite.advance(1, 0, tick, true);
    }

    /**
     * Called with false when a new splash is placed: the splash starts again from its first frame.
     */
    public void setActive(boolean active) {
        this.sprite.setAnimation(1, 0);
    }

    public void render(Screen screen, Graphics g) {
        this.sprite.x = this.effectX;
        this.sprite.y = this.effectY;
        this.sprite.draw(screen, g);
    }
}
