/*
 * Checks that the left soft key pauses and resumes play and that the right one leaves the pause
 * for the menu. In state 6 neither the zombies of EnemyWave.enemies nor the player may move, even
 * with a key held. After resuming, both move again.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import game.ZombieManager;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {
    @Test
    public void theLeftSoftKeyPausesAndResumesAndTheRightOneExitsFromPause() {
        Phone.start(null);
        Phone.newGame();
        Sprite player = Phone.player().sprites[0];
        ZombieManager zombies = EnemyWave.enemies;
        // These are copies because xPos and yPos change as the game runs; comparing against them
        // shows that the zombies walk before the pause.
        short[] x0 = zombies.xPos.clone();
        short[] y0 = zombies.yPos.clone();
        Phone.waitFor("the zombies to walk", () -> !Arrays.equals(x0, zombies.xPos) || !Arrays.equals(y0, zombies.yPos));

        Phone.soft(-6);
        assertEquals(6, Screen.state);
        short[] xs = zombies.xPos.clone();
        short[] ys = zombies.yPos.clone();
        int x = player.x;
        int y = player.y;
        // DOWN is held for 1.5 s, long enough for a visible walk if input reached the player
        // during the pause.
        Phone.down(Canvas.DOWN);
        Phone.sleep(1500);
        Phone.up(Canvas.DOWN);
        Phone.sleep(300);
        assertEquals(6, Screen.state);
        assertArrayEquals("zombies stay", xs, zombies.xPos);
        assertArrayEquals("zombies stay", ys, zombies.yPos);
        assertEquals("the player stays", x, player.x);
        assertEquals("the player stays", y, player.y);

        Phone.soft(-6);
        assertEquals(5, Screen.state);
        Phone.hold(Canvas.DOWN, "the player to walk", () -> player.y > y + 10);
        Phone.waitFor("the zombies to move", () -> !Arrays.equals(xs, zombies.xPos) || !Arrays.equals(ys, zombies.yPos));

        Phone.soft(-6);
        assertEquals(6, Screen.state);
        Phone.soft(-7);
        Phone.waitFor("the menu", () -> Screen.state == 1 && Phone.menu() != null);
        assertEquals("the main list", 2, Phone.menu().cursor);
    }
}
