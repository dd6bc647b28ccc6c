package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FireWallTest {
    @Test
    public void aFireBreaksTheBreakableWall() {
        Phone.start(null);
        Phone.newGame();
        game.ZombieGame g = Phone.game;
        TileMap map = g.screenLayout;
        Sprite me = Phone.player().sprites[0];
        short[] wall = Arrays.stream(g.entities).filter(e -> e[1] == g.kindThree + 1).findFirst().get();
        assertEquals(20 * 20 + 4, wall[0]);

        // the key and a fire (x 160) on the top row; with a fire the right soft key reaches mode 2
        Phone.hold(Canvas.RIGHT, "the fire", () -> Tower.firesLeft == 1);
        if (me.x > 170)
            Phone.hold(Canvas.LEFT, "the door's column", () -> me.x <= 167);
        Phone.soft(-7);
        assertEquals(2, Tower.mode);

        // through the door, then near the wall's point (x 80, y 336)
        Phone.hold(Canvas.DOWN, "the lower part", () -> me.y >= 282);
        Phone.hold(Canvas.LEFT, "the wall", () -> me.x <= 130);
        for (int c = 4; c <= 5; c++)
            for (int r = 18; r <= 20; r++)
                assertEquals(254, map.tileAt(c * 16, r * 16));
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the cast", () -> Tower.firesLeft == 0);

        // it shows after ~6 s and burns what lies within ~100 px; cell (5,18) is cleared last
        Phone.waitFor("the wall to break", () -> wall[2] == 1 && map.tileAt(5 * 16, 18 * 16) == 0);
        for (int c = 4; c <= 5; c++)
            for (int r = 18; r <= 20; r++)
                assertEquals("cell " + c + "," + r, 0, map.tileAt(c * 16, r * 16));
    }
}
