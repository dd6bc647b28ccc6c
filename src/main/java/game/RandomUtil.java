package game;

import java.util.Random;

import unnamed.GameScene;

public final class RandomUtil
{
    private static Random random;

    public static void seedRandom()
    {
        random = new Random();
        random.setSeed(System.currentTimeMillis());
    }

    /**
     * min and max are not used; the result is always 5 to 8. For example, -13 becomes
     * 13, and 13 % 4 = 1 gives 6. Integer.MIN_VALUE stays negative but is divisible by 4, giving
     * 5.
     */
    public static int randomDirection(int min, int max)
    {
    	int value;
        if((value = random.nextInt()) < 0)
            value = -value;
        return 5 + (value % 4);
    }

    /**
     * Uses the same row * columns + column tile index as PathFinder.
     */
    public static int tileIndex(GameScene scene, int x, int y)
    {
        int col = x / scene.screenLayout.tileW;
        int row = y / scene.screenLayout.tileH;
        return row * (scene.screenLayout.pixelWidth / scene.screenLayout.tileW) + col;
    }
}
