package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    @Test
    public void theSoftKeySwapsWeaponsFireShootsAndWaterAndWallsStopTheWalkTheViewFollows() {
        Phone.start(null);
        Phone.newGame();
        Sprite me = Phone.player().sprites[0];
        TileMap map = Phone.game.screenLayout;

        // no fires yet: the right soft key swaps bullets and bombs
        assertEquals(1, Tower.mode);
        Phone.soft(-7);
        assertEquals(0, Tower.mode);
        Phone.soft(-7);
        assertEquals(1, Tower.mode);

        // facing right, fire launches three shots that fly right
        Phone.press(Canvas.FIRE);
        Phone.waitFor("a shot", () -> Tower.projectilesLeft == 7);
        int[] shot = Tower.projectiles[0];
        assertEquals(1, shot[0]);
        int x0 = shot[6];
        Phone.waitFor("the shot to fly", () -> shot[6] > x0 + 40);

        // down to the pond's rows (y 96..127), then right: the water (x 208..239) stops him
        Phone.hold(Canvas.DOWN, "the pond's rows", () -> me.y >= 100);
        int y = me.y;
        push(Canvas.RIGHT, "the pond", () -> me.x > 190);
        assertTrue("stopped left of the water at " + me.x, me.x > 190 && me.x < 208);
        assertEquals(y, me.y);
        Phone.waitFor("the view to follow", () -> map.scrollX == Math.min(80, me.x - 120));
        assertTrue(map.scrollX > 0);

        // the dividing wall (row 12, y 192..207) stops him; the view follows down
        push(Canvas.DOWN, "the wall", () -> me.y >= 170);
        assertTrue("stopped above the wall at " + me.y, me.y >= 176 && me.y < 192);
        Phone.waitFor("the view to follow down", () -> map.scrollY == me.y - 160);
    }

    /** Holds the key until the condition holds and 600 ms (~60 px) more. */
    static void push(int key, String what, BooleanSupplier until) {
        Phone.down(key);
        Phone.waitFor(what, until);
        Phone.sleep(600);
        Phone.up(key);
        Phone.sleep(300);
    }
}
