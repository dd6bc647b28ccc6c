/*
 * Walks stage 1 to pick up the key and a bullet refill, opens the door with the key, and collects
 * three bonuses. Each step is checked through the entity rows, where index 1 is the kind, 2 the
 * state and 4 the cell code, and through the map tiles, where 254 blocks and 0 is open.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class KeyDoorAndPickupsTest {
    @Test
    public void bulletsRefillTheKeyOpensTheDoorAndBonusesCount() {
        Phone.start(null);
        Phone.newGame();
        game.ZombieGame g = Phone.game;
        TileMap map = g.screenLayout;
        Sprite me = Phone.player().sprites[0];
        // The key and the door share the cell code 13, which links them.
        short[] key = row(g, 13, g.kindFour + 1), door = row(g, 13, 1);

        Phone.press(Canvas.FIRE);
        // One shot takes the count from 8 to 7, so the refill below can be seen.
        Phone.waitFor("a shot", () -> Tower.projectilesLeft == 7);

        // the key (x 96) and the bullets (x 128) on the top row
        Phone.hold(Canvas.RIGHT, "the door's column", () -> me.x >= 148);
        assertEquals(8, Tower.projectilesLeft);
        // State 2 marks the key as taken, and its code 13 goes into the first key slot.
        assertEquals(2, key[2]);
        assertEquals(13, g.collectedKeys[0]);
        assertEquals(0, door[2]);
        assertEquals(254, map.tileAt(9 * 16, 12 * 16));

        // touching the door (cells (9,12) and (10,12)) with the key opens it
        Phone.hold(Canvas.DOWN, "the door", () -> me.y >= 176);
        // The door's state becomes 1 and both of its cells turn to tile 0; the key slot is then
        // emptied.
        Phone.waitFor("the door to open", () -> door[2] == 1 && map.tileAt(10 * 16, 12 * 16) == 0);
        assertEquals(0, g.collectedKeys[0]);
        assertEquals(0, map.tileAt(9 * 16, 12 * 16));
        assertEquals(0, map.tileAt(10 * 16, 12 * 16));
        Phone.hold(Canvas.DOWN, "the way through", () -> me.y >= 230);

        // the bonuses on y 288: 14 (x 208), 19 (x 240), 20 (x 272)
        for (int n = 0; n < 8 && (me.y < 278 || me.y > 298); n++) {
            if (me.y < 278)
                Phone.hold(Canvas.DOWN, "the bonuses' row", () -> me.y >= 279);
            else
                Phone.hold(Canvas.UP, "the bonuses' row", () -> me.y <= 297);
        }
        Phone.hold(Canvas.RIGHT, "the first bonus", () -> g.bonusTotal > 0);
        // The total adds up: 14, then 14 + 19 = 33, then 33 + 20 = 53.
        assertEquals(14, g.bonusTotal);
        Phone.hold(Canvas.RIGHT, "the second bonus", () -> g.bonusTotal > 14);
        assertEquals(33, g.bonusTotal);
        Phone.hold(Canvas.RIGHT, "the third bonus", () -> g.bonusTotal > 33);
        assertEquals(53, g.bonusTotal);
    }

    /** The entities row of the given cell code and kind. */
    static short[] row(game.ZombieGame g, int code, int kind) {
        for (short[] e : g.entities)
            if (e[4] == code && e[1] == kind)
                return e;
        throw new AssertionError("no entity " + code + " of kind " + kind);
    }
}
