/*
 * Saves stage 3 with score 150 and has the menu rebuilt by entering and leaving a game. It then
 * checks that the game list offers RESUME first, that HOW TO PLAY opens list 5 and FIRE returns
 * from it, and that RESUME loads stage 3 with score 150 and three zombies.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import game.ZombieGame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ResumeTest {
    @Test
    public void resumeLoadsTheSavedStageAndScore() {
        Phone.start(null);
        Preferences saved = new Preferences("Zombie");
        saved.putString("Stage", "3");
        saved.putString("Score", "150");
        saved.save();
        // the menu reads the saved game when it is built: leave a game to have it rebuilt
        Phone.newGame();
        // The left soft key pauses the game, and the right one leaves the pause for the main list.
        Phone.soft(-6);
        Phone.soft(-7);
        Phone.waitFor("the main list", () -> Screen.state == 1 && Phone.menu() != null && Phone.menu().cursor == 2);
        Phone.selectRow("START");
        Phone.waitFor("the game list", () -> Phone.menu().cursor == 4);
        assertArrayEquals(new String[] {"RESUME", "NEW GAME", "HOW TO PLAY", "BACK"}, Phone.menu().items[3]);
        Phone.selectRow("HOW TO PLAY");
        // This wait polls only for list 4 to close; after the short sleep, the list that replaced
        // it must be the help page, 5.
        Phone.waitFor("the game list to close", () -> Phone.menu().cursor != 4);
        Phone.sleep(300);
        assertEquals("the help page", 5, Phone.menu().cursor);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the game list", () -> Phone.menu().cursor == 4);
        Phone.selectRow("RESUME");
        Phone.play();
        assertEquals(3, Phone.game.stage);
        assertEquals(150, ZombieGame.score);
        assertEquals("stage 3 has three zombies", 3, EnemyWave.enemies.capacity);
        Sprite player = Phone.player().sprites[0];
        int y = player.y;
        Phone.hold(Canvas.DOWN, "the player to walk", () -> player.y > y + 10);
        assertEquals(5, Screen.state);
    }
}
