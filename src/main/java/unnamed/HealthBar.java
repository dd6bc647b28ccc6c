/*
 * Shows a health bar that paint places at the map's scroll position, with a shared animation that
 * advances once after each hit and is reset on a health event.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HealthBar extends Unit {
    /**
     * Static, so all health bars share the same animation number.
     */
    private static int animation = 1;

    private HealthBar(final Sprite[] sprites, final int group, final int order) {
        super(sprites, group, order);
        layer = 2;
        this.sprites[0].addFrames(new int[] { 0, 1, 2, 3, 4, 5, 6 }, 30, true);
        this.sprites[0].advance(animation, 0, 0, false);
    }

    /**
     * Builds the bar at (-100, -100) in group 4; its real position is set by paint.
     */
    public static Unit create(final Screen screen, final int posX, final int posY, final int order) {
        return new HealthBar(new Sprite[] {
                new Sprite(screen, "sprites/bar.sif", -100, -100, 0, 0, 0, 0) }, 4, order);
    }

    public void step(final GameScene screen, final int tick) {
        if (hitTimer > 0) {
            --hitTimer;
            if (hitTimer == 0) {
                sprites[0].advance(animation, 0, tick, false);
            }
        }
    }

    /**
     * A hit arms hitTimer at 1 only while it is 0. The next step counts it down to 0 and advances
     * the animation, so several hits before that step count as one.
     */
    public void onEvent(final String m) {
        if (m.equals("hit") && hitTimer == 0) {
            hitTimer = 1;
        }
        if (m.equals("health")) {
            sprites[0].setAnimation(animation, 0);
            sprites[0].advance(animation, 0, 0, false);
        }
    }

    public int checkAttack(final GameScene screen, final Entity other,
            final int type) {
        return 0;
    }

    public void paint(final GameScene screen, final Graphics g, int i, final int event) {
        sprites[0].x = screen.screenLayout.scrollX;
        sprites[0].y = screen.screenLayout.scrollY;
    }
}
