package unnamed;

import static org.junit.Assert.assertTrue;

import game.ZombieGame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts game.ZombieHunter in MicroEmulator's headless runner and plays it through the phone's
 * keys and touch screen, as a player does.
 */
public final class Phone {
    public static ZombieGame game;

    /** Starts the MIDlet; jad, when given, hands it that file's attributes. */
    public static ZombieGame start(String jad) {
        return start(jad, 240, 320);
    }

    /** Starts the MIDlet on a phone whose screen is width x height. */
    public static ZombieGame start(String jad, int width, int height) {
        List<String> args = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", String.valueOf(width), String.valueOf(height)));
        if (jad != null)
            args.addAll(Arrays.asList("--propertiesjad", jad));
        args.add("game.ZombieHunter");
        Headless.main(args.toArray(new String[0]));
        waitFor("the game canvas and its menu", () -> current() instanceof ZombieGame && menu() != null);
        game = (ZombieGame)current();
        return game;
    }

    static Object current() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    public static void down(int gameAction) {
        display().keyPressed(game.getKeyCode(gameAction));
    }

    public static void up(int gameAction) {
        display().keyReleased(game.getKeyCode(gameAction));
    }

    /** A short press of a game key, then a pause long enough that the next fire is no double fire. */
    public static void press(int gameAction) {
        down(gameAction);
        sleep(90);
        up(gameAction);
        sleep(300);
    }

    /** The soft keys reach keyPressed only: -6 left, -7 right. */
    public static void soft(int keyCode) {
        display().keyPressed(keyCode);
        sleep(90);
        display().keyReleased(keyCode);
        sleep(300);
    }

    /** Holds a game key until the condition holds. */
    public static void hold(int gameAction, String what, BooleanSupplier until) {
        down(gameAction);
        try {
            waitFor(what, until);
        } finally {
            up(gameAction);
        }
        sleep(300);
    }

    public static void touch(int x, int y, int ms) {
        display().pointerPressed(x, y);
        sleep(ms);
        display().pointerReleased(x, y);
        sleep(300);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " in state " + Screen.state, System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static MenuScene menu() {
        return (MenuScene)field(current(), Screen.class, "menuScene");
    }

    public static HintManager hint() {
        return (HintManager)field(game, Screen.class, "hintManager");
    }

    public static PopupManager popup() {
        return (PopupManager)field(game, Screen.class, "popupManager");
    }

    public static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From the intro or the main list, through the game list to a stage that can be played. */
    public static void newGame() {
        if (menu().cursor == 1)
            press(Canvas.FIRE);
        waitFor("the main list", () -> menu().cursor == 2);
        selectRow("START");
        waitFor("the game list", () -> menu().cursor == 4);
        selectRow("NEW GAME");
        play();
    }

    /** Moves the menu's selection to the row and fires. */
    public static void selectRow(String row) {
        MenuScene m = menu();
        int index = Arrays.asList(m.items[m.cursor - 1]).indexOf(row) + 1;
        assertTrue(row + " is a row", index > 0);
        while (m.selected > index)
            press(Canvas.UP);
        while (m.selected < index)
            press(Canvas.DOWN);
        press(Canvas.FIRE);
    }

    /** Waits out the loading, starts play with a key, and waits until no hint is shown. */
    public static void play() {
        waitFor("the stage to load", () -> Screen.state == 4);
        // a key held when loading began counts as held until it is let go
        sleep(300);
        press(Canvas.RIGHT);
        waitFor("play", () -> Screen.state == 5 && !hint().isActive());
    }

    public static Tower player() {
        return (Tower)game.player;
    }
}
