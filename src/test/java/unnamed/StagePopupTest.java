/*
 * Resumes a saved stage 4 and checks its popup shows at once, keeps zombies from spawning, and
 * hides on fire.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StagePopupTest {
    @Test
    public void stageFourOpensWithThePopupAndAKeyHidesIt() {
        Phone.start(null);
        CongratulationsTest.resumeSavedStage("4", "150");
        Phone.play();
        assertEquals(4, Phone.game.stage);
        assertTrue(Phone.popup().isVisible());
        // the game stands still under the box: no zombie comes out
        Phone.sleep(500);
        assertEquals(0, EnemyWave.enemies.active[0]);

        Phone.press(Canvas.FIRE);
        assertFalse(Phone.popup().isVisible());
        // Slot 0 turns active only after the box is gone, so spawning resumes once it is hidden.
        Phone.waitFor("the first zombie", () -> EnemyWave.enemies.active[0] == 1);
    }
}
