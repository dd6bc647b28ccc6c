/*
 * Checks the end of the last stage: a saved game at stage 12 is resumed, cleared, and must reach
 * state 9. There, key presses are ignored until the screen has been shown long enough to set
 * exitReady, and the next press returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.ZombieGame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CongratulationsTest {
    /** Saves a game at the stage, then leaves a stage 1 through pause and EXIT, so the menu reads it. */
    static void resumeSavedStage(String stage, String score) {
        Phone.newGame();
        // Written to the same store the menu reads, before leaving the stage, so RESUME starts
        // from these values.
        Preferences saved = new Preferences("Zombie");
        saved.putString("Stage", stage);
        saved.putString("Score", score);
        saved.save();
        // The left then the right soft key pause the stage and pick EXIT.
        Phone.soft(-6);
        Phone.soft(-7);
        Phone.waitFor("the main list", () -> Phone.menu() != null && Phone.menu().cursor == 2);
        Phone.selectRow("START");
        Phone.waitFor("the game list", () -> Phone.menu().cursor == 4);
        Phone.selectRow("RESUME");
    }

    @Test
    public void clearingTheLastStageShowsCongratulationsAndThenReturnsToTheMenu() {
        Phone.start(null);
        resumeSavedStage("12", "700");
        Phone.play();
        assertEquals(12, Phone.game.stage);
        NextLevelTest.clearStage();
        Phone.waitFor("the last stage cleared", () -> Screen.state == 9);
        // The saved score of 700 is kept, so after more kills it can only be higher.
        assertTrue(ZombieGame.score >= 700);

        Phone.press(Canvas.FIRE);
        assertTrue("CONGRATULATIONS", (Boolean)Phone.field(Phone.game, ZombieGame.class, "levelComplete"));
        // it stays a while before a key leaves it
        Phone.press(Canvas.FIRE);
        assertEquals(9, Screen.state);
        Phone.waitFor("CONGRATULATIONS to have been drawn 150 times",
                () -> (Boolean)Phone.field(Phone.game, ZombieGame.class, "exitReady"));
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the main list", () -> Screen.state == 1 && Phone.menu() != null && Phone.menu().cursor == 2);
    }
}
