package unnamed;

import static org.junit.Assert.assertFalse;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    static Hashtable<?, ?> players() {
        return (Hashtable<?, ?>)Phone.field(null, SoundPlayer.class, "players");
    }

    /** The state of the named sound's player, or 0 when there is none. */
    static int state(String name) {
        Object sound = players().get(name);
        return sound == null ? 0 : ((Player)Phone.field(sound, SoundPlayer.class, "player")).getState();
    }

    /**
     * Loading a sound holds up the game loop; a press made before it has seen the last key go
     * would count as the same press.
     */
    static void selectAgain(String row) {
        Phone.waitFor("the game to see the key go", () -> (Boolean)Phone.field(Phone.game, Screen.class, "keysReleased"));
        Phone.sleep(300);
        Phone.selectRow(row);
    }

    @Test
    public void musicOnStartsTheMenuMusicOffStopsItAndAStagePlaysItsOwn() throws Exception {
        Phone.start(null);
        // The first MIDI player of a JVM takes Java Sound 200-600 ms to open here; a request older
        // than 400 ms is dropped, so open the sound system once beforehand.
        Manager.createPlayer(SoundTest.class.getResourceAsStream("/res/sounds/music.mid"), "audio/midi").close();
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the main list", () -> Phone.menu().cursor == 2);
        Phone.selectRow("OPTIONS");
        Phone.waitFor("the options", () -> Phone.menu().cursor == 3);
        Phone.selectRow("MUSIC OFF");
        Phone.waitFor("the music to play", () -> state("music") == Player.STARTED);
        selectAgain("MUSIC ON");
        Phone.waitFor("the music to stop", () -> state("music") == Player.PREFETCHED);
        selectAgain("MUSIC OFF");
        Phone.waitFor("the music to play again", () -> state("music") == Player.STARTED);

        selectAgain("BACK");
        Phone.waitFor("the main list", () -> Phone.menu().cursor == 2);
        Phone.newGame();
        Phone.waitFor("the stage's music to play", () -> state("cityMusic") == Player.STARTED);
        assertFalse("the menu music is let go", players().containsKey("music"));
    }
}
