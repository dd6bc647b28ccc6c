/*
 * Starts a new game and touches each arrow of the on-screen pad for half a second, checking the
 * player sprite moves over 20 pixels that way and not across, then taps the centre.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest {
    @Test
    public void pressesOnThePadMoveAndFire() {
        Phone.start(null);
        Phone.newGame();
        Sprite me = Phone.player().sprites[0];

        // the pad on a 240x320 canvas (s = 40): arrows around a centre that fires
        int x = me.x, y = me.y;
        Phone.touch(220, 260, 500);
        assertTrue("right moved " + x + " -> " + me.x, me.x > x + 20);
        assertEquals(y, me.y);

        x = me.x;
        Phone.touch(110, 260, 500);
        assertTrue("left moved " + x + " -> " + me.x, me.x < x - 20);

        x = me.x;
        Phone.touch(160, 300, 500);
        assertTrue("down moved " + y + " -> " + me.y, me.y > y + 20);
        assertEquals(x, me.x);

        y = me.y;
        Phone.touch(160, 210, 500);
        assertTrue("up moved " + y + " -> " + me.y, me.y < y - 20);

        assertEquals(8, Tower.projectilesLeft);
        // A 150 ms tap on the centre is enough to fire, taking the count from 8 to 7.
        Phone.touch(160, 260, 150);
        Phone.waitFor("a shot", () -> Tower.projectilesLeft == 7);
    }
}
