/*
 * Keeps each zombie's state in parallel arrays indexed by zombie number and sized from
 * LevelConfig.zombieCount at construction, so the level commands must have run first. The
 * constructor lays out types and starting hit points from LevelConfig. spawn later activates one
 * zombie at a point from ZombieGame.spawnPositions, rotating through the points. spawnedTotal and
 * nextSlot are static and therefore shared by every instance, and the constructor resets only
 * nextSlot.
 */
package game;

public final class ZombieManager
{
	public byte[] active;
	public short[] xPos;
	public short[] yPos;
	public short[] type;
	public short[] animState;
	public short[] facing;

	public short[] pathStep;    
	public short[] direction; 
	public short[] attackDelay;  
	public short[] stepsLeft;
	public short[] pathLength;

	public short[] targetTile;
	public short[] lastDirections;

	/**
	 * Zombies placed per spawn point, with one entry for each of the ZombieGame.spawnCount points.
	 */
	public short[] slotUsage;
	public short[] hitPoints;
	/**
	 * Each zombie gets 100 tiles, the same length as PathFinder.path.
	 */
	public short[][] paths;
	public short[] slot;
	public short[] spawnTime;

	private short spawnGap;
	public boolean[] spawned;

	public final int capacity = LevelConfig.zombieCount;
	public static short spawnedTotal;

	private static short nextSlot;

	public ZombieManager() {
		nextSlot = 0;
		spawnGap = 30;

		xPos = new short[capacity];
		yPos = new short[capacity];
		type = new short[capacity];
		animState = new short[capacity];
		facing = new short[capacity];

		pathStep = new short[capacity];
		direction = new short[capacity];
		attackDelay = new short[capacity];
		stepsLeft = new short[capacity];
		targetTile = new short[capacity];
		pathLength = new short[capacity];

		// Two entries per zombie; EnemyWave keeps its last two random directions in entries 0 and 1.
		lastDirections = new short[capacity << 1];
		hitPoints = new short[capacity];
		paths = new short[capacity][100];

		active = new byte[capacity];
		slot = new short[capacity];
		spawnTime = new short[capacity];
		spawned = new boolean[capacity];
		slotUsage = new short[ZombieGame.spawnCount];

		RandomUtil.seedRandom();
		// Types must be set before the loop below reads hit points by type.
		assignZombieTypes();

		// Indices beyond the sum of the type counts keep the default type 0 and get that type's
		// hit points.
		for (int i = 0; i < LevelConfig.zombieCount; i++) {
			animState[i] = 0;
			facing[i] = 1;
			spawned[i] = false;
			targetTile[i] = -1;
			lastDirections[i << 1] = 0;
			lastDirections[(i << 1) + 1] = 0;
			direction[i] = 0;
			active[i] = 0;
			hitPoints[i] = (short)LevelConfig.zombieHitPoints[type[i]];
		}
	}

	private void assignZombieTypes() {
		// Types take consecutive index runs: with purpleCount 3 and greenCount 2, indices 0 to 2
		// are type 0 and indices 3 to 4 are type 1.
		for (int i = 0; i < LevelConfig.purpleCount; i++) {
			type[i] = 0;
		}

		for (int i = LevelConfig.purpleCount; i < LevelConfig.purpleCount + LevelConfig.greenCount; i++) {
			type[i] = 1;
		}

		for (int i = LevelConfig.purpleCount + LevelConfig.greenCount; i < LevelConfig.purpleCount + LevelConfig.greenCount + LevelConfig.patateskafaCount; i++) {
			type[i] = 2;
		}

		for (int i = LevelConfig.purpleCount + LevelConfig.greenCount + LevelConfig.patateskafaCount; i < LevelConfig.purpleCount + LevelConfig.greenCount + LevelConfig.patateskafaCount + LevelConfig.malCount; i++) {
			type[i] = 3;
		}

		for (int i = LevelConfig.purpleCount + LevelConfig.greenCount + LevelConfig.patateskafaCount + LevelConfig.malCount; i < LevelConfig.purpleCount + LevelConfig.greenCount + LevelConfig.patateskafaCount + LevelConfig.malCount + LevelConfig.tekgozCount; i++) {
			type[i] = 4;
		}

		for (int i = LevelConfig.purpleCount + LevelConfig.greenCount + LevelConfig.patateskafaCount + LevelConfig.malCount + LevelConfig.tekgozCount; i < LevelConfig.purpleCount + LevelConfig.greenCount + LevelConfig.patateskafaCount + LevelConfig.malCount + LevelConfig.tekgozCount + LevelConfig.uzunCount; i++) {
			type[i] = 5;
		}
	}

	// places the zombie at the next spawn point that still has room, cycling through the points
	public final void spawn(int index, int baseDelay) {
		int attempts = 0;

		// Each point takes at most capacity / spawnCount zombies. With capacity 10 and 4 points,
		// each point takes 2, so only 8 zombies can be placed in all; a capacity below the point
		// count allows none.
		while (slotUsage[nextSlot] >= capacity / ZombieGame.spawnCount) {
			nextSlot = (short)(++nextSlot % ZombieGame.spawnCount);
			attempts++;
			if (attempts == ZombieGame.spawnCount) {
				break;
			}
		}

		// With every point full, the zombie stays inactive.
		if (attempts == ZombieGame.spawnCount || slotUsage[nextSlot] >= capacity / ZombieGame.spawnCount) {
			return;
		}

		// spawnPositions holds x, y pairs, with point n at entries 2n and 2n + 1.
		xPos[index] = (short)ZombieGame.spawnPositions[nextSlot << 1];
		yPos[index] = (short)ZombieGame.spawnPositions[(nextSlot << 1) + 1];
		active[index] = 1;
		spawnedTotal = (short)(spawnedTotal + 1);
		slot[index] = nextSlot;
		// Start times are staggered by index with a gap of 30, so zombie 4 gets 120.
		spawnTime[index] = (short)(index * spawnGap);
		slotUsage[nextSlot] = (short)(slotUsage[nextSlot] + 1);
		// Integer division comes before the multiply. A baseDelay of 100 with a type speed of 4
		// gives 100 / 4 * 5 = 125. A type speed of 0 would throw ArithmeticException.
		attackDelay[index] = (short)(baseDelay / LevelConfig.zombieSpeeds[type[index]] * 5);
		hitPoints[index] = (short)LevelConfig.zombieHitPoints[type[index]];
		// Moves on so that the next spawn starts its search at the following point.
		nextSlot = (short)(++nextSlot % ZombieGame.spawnCount);
	}
}
