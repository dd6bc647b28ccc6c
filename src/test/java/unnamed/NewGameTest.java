/*
 * Starts a new game from the game list and checks that stage 1 loads fully with the score reset,
 * then that play begins only after a key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.ZombieGame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameLoadsStageOneWithScoreZeroAndAKeyStartsPlay() {
        Phone.start(null);
        // The score is set to a non-zero value first, so that NEW GAME is shown to reset it to 0.
        ZombieGame.score = 120;
        Phone.press(Canvas.FIRE);
        Phone.selectRow("START");
        Phone.selectRow("NEW GAME");
        Phone.waitFor("the stage to load", () -> Screen.state == 4);
        LoadingScene loading = Phone.game.loadingScene;
        assertEquals(loading.total, loading.done);
        assertEquals(1, Phone.game.stage);
        assertEquals(0, ZombieGame.score);
        // After 300 ms with no key the state is still 4, so loading does not end by itself.
        Phone.sleep(300);
        assertEquals("loading waits for a key", 4, Screen.state);
        Phone.press(Canvas.LEFT);
        Phone.waitFor("play", () -> Screen.state == 5);
        assertEquals(4, Phone.game.layers.length);
        assertTrue(Phone.game.layers[2] instanceof Tower);
        assertEquals(20, Phone.game.screenLayout.cols);
    }
}
