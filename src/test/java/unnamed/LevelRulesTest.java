/*
 * Checks level rules away from a running stage: the script commands that fill the zombie tables in
 * LevelConfig, how ZombieManager assigns types and hit points and places zombies on stage 1's two
 * spawn points, and how MathUtil.split cuts text. The class setup loads stage 1 once and leaves
 * it, so its blocked grid and spawn points stay loaded while the menu runs.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import game.LevelConfig;
import game.ZombieManager;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelRulesTest {
    /** Stage 1's tables (blocked grid, spawn points) stay after EXIT; the menu reads no zombie table. */
    @BeforeClass
    public static void loadStageOneAndLeaveIt() {
        Phone.start(null);
        Phone.newGame();
        Phone.soft(-6);
        Phone.soft(-7);
        Phone.waitFor("the main list", () -> Phone.menu() != null && Phone.menu().cursor == 2);
    }

    static void run(String line) {
        // Runs a single script line, split at commas, just as the level loader would; the last
        // argument is passed as 0.
        Phone.game.handler.execute(Phone.game, MathUtil.split(line, ","), 0);
    }

    @Test
    public void levelScriptCommandsFillTheZombieTables() {
        // ZombieTypeCount sizes the hit point, speed and range tables to its number.
        run("ZombieTypeCount,8");
        assertEquals(8, LevelConfig.zombieTypes);
        assertEquals(8, LevelConfig.zombieHitPoints.length);
        assertEquals(8, LevelConfig.zombieSpeeds.length);
        assertEquals(8, LevelConfig.zombieRanges.length);
        // A type line gives count, hit points, speed and range; here Purple's hit points are 1.
        run("Purple,4,1,2,3");
        assertEquals(1, LevelConfig.zombieHitPoints[0]);
        // a second ZombieTypeCount starts the tables anew
        run("ZombieTypeCount,6");
        assertArrayEquals(new int[6], LevelConfig.zombieHitPoints);

        // ZombieCount sets the total, which may exceed the sum of the type counts (9 against 9
        // here).
        run("ZombieCount,9");
        run("Purple,1,11,21,31");
        run("Green,2,12,22,32");
        run("patateskafa,0,13,23,33");
        run("mal,3,14,24,34");
        run("tekgoz,1,15,25,35");
        run("uzun,2,16,26,36,3");
        assertEquals(9, LevelConfig.zombieCount);
        // Each named type sets its own count and fills its own slot of the three tables, in the
        // order Purple, Green, patateskafa, mal, tekgoz, uzun.
        assertArrayEquals(new int[] {1, 2, 0, 3, 1, 2}, new int[] {LevelConfig.purpleCount, LevelConfig.greenCount,
                LevelConfig.patateskafaCount, LevelConfig.malCount, LevelConfig.tekgozCount, LevelConfig.uzunCount});
        assertArrayEquals(new int[] {11, 12, 13, 14, 15, 16}, LevelConfig.zombieHitPoints);
        assertArrayEquals(new int[] {21, 22, 23, 24, 25, 26}, LevelConfig.zombieSpeeds);
        assertArrayEquals(new int[] {31, 32, 33, 34, 35, 36}, LevelConfig.zombieRanges);
        // uzun, the last zombie line, builds the zombies for ZombieCount
        assertEquals(9, EnemyWave.enemies.capacity);

        // unknown commands, names are case-sensitive
        run("Boss,7,7,7,7");
        run("purple,7,7,7,7");
        run("zombiecount,7");
        assertEquals(9, LevelConfig.zombieCount);
        assertEquals(1, LevelConfig.purpleCount);
        assertArrayEquals(new int[] {11, 12, 13, 14, 15, 16}, LevelConfig.zombieHitPoints);
    }

    @Test
    public void zombiesGetTypesInBlocksAndSpawnInTurnUntilThePointsAreFull() {
        LevelConfig.zombieCount = 7;
        LevelConfig.purpleCount = 2;
        LevelConfig.greenCount = 0;
        LevelConfig.patateskafaCount = 3;
        LevelConfig.malCount = 0;
        LevelConfig.tekgozCount = 1;
        LevelConfig.uzunCount = 0;
        LevelConfig.zombieHitPoints = new int[] {5, 6, 7, 8, 9, 10};
        LevelConfig.zombieSpeeds = new int[] {2, 2, 4, 2, 2, 2};
        // Sized by zombieCount, 7.
        ZombieManager m = new ZombieManager();
        assertEquals(7, m.capacity);
        // one block a type in type order; the one past the counted six is type 0
        assertArrayEquals(new short[] {0, 0, 2, 2, 2, 4, 0}, m.type);
        // hit points by type
        assertArrayEquals(new short[] {5, 5, 7, 7, 7, 9, 5}, m.hitPoints);

        // stage 1's two spawn points take 7 / 2 = 3 zombies each, in turn
        int total = ZombieManager.spawnedTotal;
        // Spawns go to the two points in turn (y 40, then y 360), and each point takes 7 / 2 = 3
        // zombies, so the seventh finds both full and stays inactive at 0.
        for (int i = 0; i < 7; i++)
            m.spawn(i, 16);
        assertArrayEquals(new short[] {288, 288, 288, 288, 288, 288, 0}, m.xPos);
        assertArrayEquals(new short[] {40, 360, 40, 360, 40, 360, 0}, m.yPos);
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 1, 0}, m.active);
        assertArrayEquals(new short[] {3, 3}, m.slotUsage);
        assertEquals(total + 6, ZombieManager.spawnedTotal);
        assertEquals(150, m.spawnTime[5]);
        // the tile width over the type's step, times 5
        assertEquals(16 / 4 * 5, m.attackDelay[2]);
        assertEquals(16 / 2 * 5, m.attackDelay[0]);
    }

    @Test
    public void splitCutsAtEveryDelimiterAndDropsEmptyPieces() {
        assertArrayEquals(new String[] {"a", "b", "c"}, MathUtil.split("a,b;c", ",;"));
        // Leading, trailing and doubled delimiters all give no piece.
        assertArrayEquals(new String[] {"a", "b"}, MathUtil.split(",a,,b,", ","));
        // CR LF pairs and a blank line give no empty lines.
        assertArrayEquals(new String[] {"Energy,0", "Gate,0,0", "uzun"},
                MathUtil.split("Energy,0\r\nGate,0,0\r\n\r\nuzun\r\n", "\r\n"));
        assertArrayEquals(new String[] {"Anapix 48"}, MathUtil.split("Anapix 48", ","));
        // Empty text, or text made only of delimiters, gives an empty array.
        assertArrayEquals(new String[0], MathUtil.split("", ","));
        assertArrayEquals(new String[0], MathUtil.split(",,", ","));
    }
}
