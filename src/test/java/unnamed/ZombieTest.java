/*
 * Plays one zombie encounter through the game itself. It walks the player near the upper spawn
 * point and waits, stepping closer when far, until the zombie touches him and the health sprite
 * shows frame 1. A walk over the health pickup restores frame 0. It then fires along whichever
 * axis lines up while a daemon thread watches the zombie until the score changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.ZombieGame;
import game.ZombieManager;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ZombieTest {
    /**
     * Shared with the static helpers below; the two volatile fields carry the watcher thread's
     * results back to the test thread.
     */
    static Sprite me;
    static ZombieManager z;
    static int zi;
    static volatile int firstScore;
    static volatile boolean effectWhereItFell;

    @Test
    public void aZombieChasesAndHurtsHealthHealsAndBulletsKill() throws InterruptedException {
        Phone.start(null);
        Phone.newGame();
        me = Phone.player().sprites[0];
        z = EnemyWave.enemies;
        Sprite health = Phone.game.layers[0].sprites[0];

        // toward the upper spawn point (x 288, y 40), right of the pond, below the pickups of row y 48
        Phone.hold(Canvas.DOWN, "a row below the pond", () -> me.y >= 140);
        Phone.hold(Canvas.RIGHT, "the spawn point's side", () -> me.x >= 252);
        // Takes the first enemy slot with y at most 192 as the zombie to follow; every helper
        // reads slot zi.
        while (z.yPos[zi] > 192)
            zi++;

        // in range (under 3 cells) it comes closer while he stands still, and touches him
        boolean closer = false;
        // A 100 second limit; the assertion reports both positions and the slot's active flag when
        // it runs out.
        long end = System.currentTimeMillis() + 100000;
        while (health.frameIndex == 0) {
            assertTrue("timed out waiting for a touch, zombie at " + z.xPos[zi] + "," + z.yPos[zi] + " active " + z.active[zi] + " player at " + me.x + "," + me.y, System.currentTimeMillis() < end);
            int d = Math.abs(dx()) + Math.abs(dy());
            if (inRange()) {
                Phone.sleep(700);
                // Counts as closer if the touch already happened during the sleep or the summed
                // distance shrank, e.g. from 40 to 32.
                closer |= health.frameIndex > 0 || Math.abs(dx()) + Math.abs(dy()) < d;
            } else if (d > 80) {
                approach(true);
            } else {
                Phone.sleep(200);
            }
        }
        assertTrue("the zombie came closer", closer);
        assertEquals(1, health.frameIndex);

        // the health pickup (x 192, y 48) heals
        if (me.y > 56)
            Phone.hold(Canvas.UP, "the pickups' row", () -> me.y <= 56);
        if (me.y < 40)
            Phone.hold(Canvas.DOWN, "the pickups' row", () -> me.y >= 40);
        // Now on the pickups' row (y 40 to 56), he walks toward x 192 from whichever side he is
        // on.
        boolean right = me.x < 192;
        Phone.hold(right ? Canvas.RIGHT : Canvas.LEFT, "the health pickup", () -> right ? me.x >= 192 : me.x <= 192);
        assertEquals(0, health.frameIndex);

        // bullets kill it: face it (the last arrow, held with fire) when it is in line, else go near
        Thread watch = new Thread(() -> {
            int x = 0, y = 0;
            while (true) {
                int zx = z.xPos[zi], zy = z.yPos[zi];
                if (ZombieGame.score != 0)
                    break;
                x = zx;
                y = zy;
                Phone.sleep(1);
            }
            firstScore = ZombieGame.score;
            // An entry counts when its first value is 1 and its position is within 2 pixels of
            // that last sample.
            for (int[] e : Phone.game.deathEffects)
                effectWhereItFell |= e[0] == 1 && Math.abs(e[1] - x) <= 2 && Math.abs(e[2] - y) <= 2;
        });
        watch.setDaemon(true);
        watch.start();
        end = System.currentTimeMillis() + 100000;
        while (watch.isAlive()) {
            assertTrue("timed out waiting for a kill", System.currentTimeMillis() < end);
            int dx = dx(), dy = dy();
            // A row match needs dy within 8 and dx 6 to 120; a column match needs dx within 12 and
            // dy 14 to 120. E.g. dx -50, dy 4 fires left.
            if (Math.abs(dy) <= 8 && Math.abs(dx) >= 6 && Math.abs(dx) <= 120)
                shoot(dx > 0 ? Canvas.RIGHT : Canvas.LEFT);
            else if (Math.abs(dx) <= 12 && Math.abs(dy) >= 14 && Math.abs(dy) <= 120)
                shoot(dy > 0 ? Canvas.DOWN : Canvas.UP);
            else if (inRange())
                Phone.sleep(20);
            else
                approach(false);
        }
        // Once isAlive is false, join also makes the watcher's writes visible here.
        watch.join();
        // Killing the one zombie raises the score from 0 to 50.
        assertEquals(50, firstScore);
        assertTrue("a death effect where it fell", effectWhereItFell);
    }

    static int dx() {
        return z.xPos[zi] - me.x;
    }

    static int dy() {
        return z.yPos[zi] - me.y;
    }

    static boolean inRange() {
        // Division truncates toward zero into 16 pixel cells: dx 40, dy -20 give 2 and -1, and 4 +
        // 1 = 5 is under 9, so in range.
        int cx = dx() / 16, cy = dy() / 16;
        return cx * cx + cy * cy < 9;
    }

    /** A step toward the zombie, along the other side when blocked; keepOff: none near the health pickup or below the pond. */
    static void approach(boolean keepOff) {
        int h = dx() > 0 ? Canvas.RIGHT : Canvas.LEFT, v = dy() > 0 ? Canvas.DOWN : Canvas.UP;
        // The longer axis is tried first; the other is tried only if that press does not move him.
        for (int key : Math.abs(dx()) >= Math.abs(dy()) ? new int[] {h, v} : new int[] {v, h}) {
            // The box spans where a 30 pixel step that way could take him.
            int x0 = me.x - (key == Canvas.LEFT ? 30 : 0), x1 = me.x + (key == Canvas.RIGHT ? 30 : 0);
            int y0 = me.y - (key == Canvas.UP ? 30 : 0), y1 = me.y + (key == Canvas.DOWN ? 30 : 0);
            // Skips a key whose box reaches the pickup area (x 176 to 208, y up to 76) or the area
            // below the pond (x 200 to 248, y from 92).
            if (keepOff && (x1 >= 176 && x0 <= 208 && y0 <= 76 || x1 >= 200 && x0 <= 248 && y1 >= 92))
                continue;
            int x = me.x, y = me.y;
            Phone.press(key);
            // A changed position means the press was not blocked.
            if (me.x != x || me.y != y)
                return;
        }
        // Both keys were blocked or skipped, so it waits before the caller tries again.
        Phone.sleep(200);
    }

    /** Arrow and fire together turn him and fire without a step. */
    static void shoot(int arrow) {
        Phone.down(arrow);
        Phone.down(Canvas.FIRE);
        Phone.sleep(100);
        Phone.up(Canvas.FIRE);
        Phone.up(arrow);
        // The loop reads positions again only after a second.
        Phone.sleep(1000);
    }
}
