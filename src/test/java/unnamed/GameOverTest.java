/*
 * Drives the player into zombies until the health bar shows six hits, then checks the death
 * animation, the game over state 11 and the return to the main menu on a key. Each zombie chase
 * polls every 60 ms, records when each hit lands, and afterwards checks that the hits are spaced
 * by the flashing period.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.ZombieGame;
import game.ZombieManager;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameOverTest {
    @Test
    public void sixHitsKillThePlayerAndAKeyAfterGameOverReturnsToTheMenu() {
        Phone.start(null);
        Phone.newGame();
        Sprite p = Phone.player().sprites[0];
        // The bar's frame index is the number of hits taken so far.
        Sprite bar = Phone.game.layers[0].sprites[0];
        // along the pickup line (the health pickup goes before any hit) to the upper spawn point
        Phone.hold(Canvas.RIGHT, "the upper spawn point", () -> p.x >= 250);
        long[] hitAt = new long[7];
        long end = System.currentTimeMillis() + 40000;
        int hits = bar.frameIndex;
        while (hits < 6) {
            assertTrue("six hits in 40 s, got " + hits, System.currentTimeMillis() < end);
            // walk onto the zombie in the upper part
            ZombieManager z = EnemyWave.enemies;
            // Only zombies above y 192, the upper part the player walked to, are chased; the first
            // one found is the target.
            for (int i = 0; i < z.capacity; i++)
                if (z.spawned[i] && z.yPos[i] < 192) {
                    int dx = z.xPos[i] - p.x, dy = z.yPos[i] - p.y;
                    // Within 6 px, measured as dx plus dy, no key is sent, so the player stays in
                    // contact and waits for the next hit.
                    if (Math.abs(dx) + Math.abs(dy) > 6) {
                        // Moves along the axis with the larger gap; for dx 20 and dy -5 that is
                        // RIGHT.
                        int key = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? Canvas.RIGHT : Canvas.LEFT)
                                : (dy > 0 ? Canvas.DOWN : Canvas.UP);
                        Phone.down(key);
                        Phone.sleep(40);
                        Phone.up(key);
                    }
                    break;
                }
            Phone.sleep(60);
            // Polling every 60 ms must never see two hits at once.
            assertTrue("one hit at a time", bar.frameIndex <= hits + 1);
            if (bar.frameIndex > hits)
                hitAt[hits = bar.frameIndex] = System.currentTimeMillis();
        }
        // Each gap from the second hit on must exceed 1000 ms; the first hit is not compared with
        // anything.
        for (int i = 2; i <= 6; i++)
            assertTrue("no hit while flashing: " + Arrays.toString(hitAt), hitAt[i] - hitAt[i - 1] > 1000);
        Phone.waitFor("the death animation", () -> Arrays.asList(2, 5, 8, 11).contains(p.animation));
        Phone.waitFor("the player to lie dead", () -> Screen.state == 11);
        Phone.waitFor("GAMEOVER", () -> (Boolean)Phone.field(Phone.game, ZombieGame.class, "gameOver"));
        assertEquals(11, Screen.state);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the main list", () -> Screen.state == 1 && Phone.menu() != null && Phone.menu().cursor == 2);
    }
}
