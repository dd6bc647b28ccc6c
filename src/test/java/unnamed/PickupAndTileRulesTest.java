package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import game.ZombieGame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules checked by direct calls on stage 1, paused so that no layer updates. */
public class PickupAndTileRulesTest {
    static ZombieGame g;

    @BeforeClass
    public static void pausedStageOne() {
        g = Phone.start(null);
        Phone.newGame();
        Phone.soft(-6);
        Phone.waitFor("the pause", () -> Screen.state == 6);
    }

    /**
     * Tower.checkAttack as EnemyWave2 calls it, with its item sprite at (dx, dy) from the player.
     * Painting moves that sprite too, so a call that should hit is tried again when it misses.
     */
    static int pick(int detector, int dx, int dy, boolean hit) {
        Tower t = Phone.player();
        Sprite item = g.entityLayer.sprites[g.kindFive];
        int r = 0;
        for (int n = 0; n < 5 && (n == 0 || hit && r == 0); n++) {
            item.x = t.sprites[0].x + dx;
            item.y = t.sprites[0].y + dy;
            r = t.checkAttack(g, g.entityLayer, detector);
        }
        return r;
    }

    @Test
    public void pickupsReturn17ClampAtTheSlotCountsAndBonusesAddTheirValue() {
        assertEquals(8, Tower.projectilesLeft);
        assertEquals(17, pick(15, 0, 0, true));
        assertEquals(8, Tower.projectilesLeft);
        assertEquals(20, Tower.bombsLeft);
        assertEquals(17, pick(18, 0, 0, true));
        assertEquals(20, Tower.bombsLeft);
        assertEquals(17, pick(17, 0, 0, true));
        int hits = 0;
        for (int n = 0; n < 100 && hits < 20; n++)
            hits += pick(16, 0, 0, false) == 17 ? 1 : 0;
        assertEquals(20, hits);
        assertEquals(15, Tower.firesLeft);

        // items reach 8 px across and 20 px up or down; bonuses only 10 px up or down
        assertEquals(0, pick(18, 9, 0, false));
        assertEquals(17, pick(18, 8, 20, true));
        assertEquals(0, pick(18, 0, 21, false));
        assertEquals(0, pick(19, 0, 15, false));
        assertEquals(0, g.bonusTotal);
        assertEquals(17, pick(19, 0, 10, true));
        assertEquals(19, g.bonusTotal);
        assertEquals(17, pick(14, -8, 0, true));
        assertEquals(33, g.bonusTotal);
    }

    @Test
    public void tileAtReadsTheCollisionLayerAndClearTileZeroesOneCellOnTheMap() {
        TileMap m = g.screenLayout;
        assertEquals(0, m.tileAt(-16, 48));
        assertEquals(0, m.tileAt(48, -16));
        assertEquals(0, m.tileAt(320, 48));
        assertEquals(0, m.tileAt(48, 400));
        assertEquals(254, m.tileAt(0, 0));
        assertEquals(254, m.tileAt(319, 399));
        assertEquals(254, m.tileAt(100, 200));
        assertEquals(82, m.tileAt(48, 48));
        assertEquals(252, m.tileAt(208, 96));
        assertEquals(252, m.tileAt(239, 127));
        assertEquals(82, m.tileAt(240, 127));

        byte[] data = (byte[])Phone.field(m, TileMap.class, "tileData"), before = data.clone();
        m.clearTile(0, 10, 5, (byte)0);
        assertEquals(0, m.tileAt(0, 160));
        assertEquals(0, m.tileAt(15, 175));
        int changed = 0;
        for (int i = 0; i < data.length; i++)
            changed += data[i] != before[i] ? 1 : 0;
        assertEquals(1, changed);

        // off the map: no write into a neighbouring row or layer, no exception
        before = data.clone();
        m.clearTile(20, 2, 5, (byte)0);
        m.clearTile(-1, 3, 5, (byte)0);
        m.clearTile(0, -1, 5, (byte)0);
        m.clearTile(0, 25, 5, (byte)0);
        assertArrayEquals(before, data);
    }

    @Test
    public void aStageOfCodeTenCellsOnlyMakesAnEntityOfEachCell() throws Exception {
        Field field = ZombieGame.class.getDeclaredField("tileMap");
        field.setAccessible(true);
        Method build = ZombieGame.class.getDeclaredMethod("initLevelTables");
        build.setAccessible(true);
        byte[][] shipped = (byte[][])field.get(g);
        // as many cells as stage 1 has entities, so the table that is painted keeps its length
        int n = g.entities.length;
        byte[][] tens = new byte[shipped.length][shipped[0].length];
        for (int i = 0; i < n; i++)
            tens[i / 10][i % 10] = 10;
        field.set(g, tens);
        build.invoke(g);
        short[][] rows = g.entities;
        field.set(g, shipped);
        build.invoke(g);
        assertEquals(n, rows.length);
        for (short[] row : rows)
            assertEquals(g.kindSix + 1, row[1]);
    }
}
