/*
 * Plays stage 1 to its end along a fixed route and checks that the NEXT LEVEL state, 7, follows.
 * Then a key loads stage 2, and only at that point are the stage and score saved under the
 * preferences name Zombie.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import game.ZombieGame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NextLevelTest {
    /** The tested route through the stage: the key, the door, then the three bonuses. */
    static void clearStage() {
        // This is the player's sprite; the hold conditions below read its x and y live while the
        // key is down.
        Sprite p = Phone.player().sprites[0];
        Phone.hold(Canvas.RIGHT, "the key", () -> p.x >= 150);
        Phone.hold(Canvas.DOWN, "the door", () -> p.y >= 175);
        Phone.hold(Canvas.DOWN, "the lower part", () -> p.y >= 282);
        // he walks on a little after the key is let go: single steps back onto the bonus line
        while (p.y > 297) {
            Phone.down(Canvas.UP);
            Phone.up(Canvas.UP);
            Phone.sleep(300);
        }
        // The x bound ends the hold even if the bonuses are missed, so the assertion below fails
        // and reports his y instead of timing out.
        Phone.hold(Canvas.RIGHT, "the bonuses", () -> Phone.game.bonusTotal == 53 || p.x >= 290);
        assertEquals("the bonuses taken at y " + p.y, 53, Phone.game.bonusTotal);
    }

    @Test
    public void clearingAStageShowsNextLevelAndAKeyLoadsTheNextStageAndSavesIt() {
        Phone.start(null);
        Phone.newGame();
        clearStage();
        Phone.waitFor("NEXT LEVEL", () -> Screen.state == 7);
        assertEquals(1, Phone.game.stage);
        Preferences before = new Preferences("Zombie");
        assertEquals("nothing saved before the key", "", before.getString("Stage"));
        // The score is kept here so that the saved Score can be compared with it after the key.
        int score = ZombieGame.score;

        Phone.press(Canvas.FIRE);
        Phone.waitFor("the next stage to load", () -> Screen.state == 4);
        assertEquals(2, Phone.game.stage);
        Preferences saved = new Preferences("Zombie");
        assertEquals("2", saved.getString("Stage"));
        assertEquals(String.valueOf(score), saved.getString("Score"));
        assertEquals(0, Phone.game.bonusTotal);

        Phone.play();
        assertEquals(2, Phone.game.stage);
    }
}
