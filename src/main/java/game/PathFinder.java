/*
 * Searches a four-way route between two pixel positions over the tile grid in ZombieGame.blocked
 * and leaves it in the public path and pathLength fields. findPath resets all per-tile state and
 * expands the cheapest open tile until a neighbour equals the end tile. It then follows parent
 * links back from the end. The per-tile arrays are sized from ZombieGame.blocked when the instance
 * is created, and each call overwrites the previous result.
 */
package game;

import unnamed.GameScene;

/**
 * A* search on the tile grid of ZombieGame.blocked, where 0 marks a passable tile; it moves only
 * in four directions at a cost of 1 per step.
 */
public final class PathFinder
{
	/**
	 * Number of valid entries in path. It is 0 when the end is unreachable, equals the start, or
	 * needs 100 or more tiles. path[0] is the end tile, and the start tile is not stored.
	 */
	public short pathLength;
	public short[] path = new short[100];

	/**
	 * Per-tile state indexed by row * columns + column; nodeState is 0 for unseen, 1 for open and
	 * 2 for closed.
	 */
	private short[] parent = new short[game.ZombieGame.blocked.length];
	private byte[] gCost = new byte[game.ZombieGame.blocked.length];
	private byte[] hCost = new byte[game.ZombieGame.blocked.length];
	private byte[] nodeState = new byte[game.ZombieGame.blocked.length];

	/**
	 * openCost[i] holds g + h for openNodes[i]; openCount is the number of live entries.
	 */
	private short[] openCost = new short[500];
	private short[] openNodes = new short[500];
	private int openCount;

	// A* search over the tile grid; the resulting path is stored from the end tile backwards
	public final void findPath(GameScene scene, int sx, int sy, int ex, int ey) {
		short cost;
		short current;
		short neighbour;

		// With 16-pixel tiles and a 320-pixel-wide map there are 20 columns, so pixel (40, 35) is
		// tile 2 * 20 + 2 = 42.
		short start = (short)tileIndex(scene, sx, sy);
		short end   = (short)tileIndex(scene, ex, ey);
		short mapCols = (short)(scene.screenLayout.pixelWidth / scene.screenLayout.tileW);
		short mapRows = (short)(scene.screenLayout.pixelHeight / scene.screenLayout.tileH);

		openCount = 0;
		pathLength = 0;

		for (int i = 0; i < ZombieGame.blocked.length; i = i + 1) {
			parent[i] = -1;
			gCost[i] = 0;
			hCost[i] = 0;
			nodeState[i] = 0;
		}

		for (int j = 0; j < path.length; j = j + 1) {
			path[j] = -1;
		}

		parent[start] = start;
		nodeState[start] = 1;

		// openLeft rises and falls with openCount; if it reaches 0 before the end is met,
		// parent[end] stays -1.
		short openLeft = 1;
		pushOpen(start, 0);

		while (openLeft != 0) {
			current = openNodes[openCount - 1];
			openCount = openCount - 1;
			nodeState[current] = 2;
			openLeft = (short)(openLeft - 1);

			// Neighbour above, skipped in the top row. A neighbour equal to the end stops the
			// search at once, before any cost is recorded for it, and the end must itself be a 0
			// tile in blocked to be reached.
			if (current > mapCols - 1 && ZombieGame.blocked[current - mapCols] == 0 && nodeState[current - mapCols] != 2) {
				if ((neighbour = (short)(current - mapCols)) == end) {
					parent[neighbour] = current;
					nodeState[neighbour] = 2;
					break;
				}

				// An unseen tile is opened with g + 1 and a Manhattan h. An open tile reached more
				// cheaply gets the lower g, and updateOpen rewrites its stored cost in place
				// without moving it.
				cost = (short)(gCost[current] + 1);
				if (nodeState[neighbour] == 0) {
					parent[neighbour] = current;
					gCost[neighbour] = (byte)(gCost[current] + 1);
					hCost[neighbour] = (byte)manhattan(neighbour, end, mapCols);
					nodeState[neighbour] = 1;
					pushOpen(neighbour, gCost[neighbour] + hCost[neighbour]);
					openLeft = (short)(openLeft + 1);
				} else if (gCost[neighbour] > cost) {
					gCost[neighbour] = (byte)(1 + gCost[current]);
					updateOpen(neighbour, gCost[neighbour] + hCost[neighbour]);
					parent[neighbour] = current;
				}
			}

			// Neighbour below.
			if (current < (mapRows - 1) * mapCols && ZombieGame.blocked[current + mapCols] == 0 && nodeState[current + mapCols] != 2) {
				if ((neighbour = (short)(current + mapCols)) == end) {
					parent[neighbour] = current;
					nodeState[neighbour] = 2;
					break;
				}

				cost = (short)(gCost[current] + 1);
				if (nodeState[neighbour] == 0) {
					parent[neighbour] = current;
					gCost[neighbour] = (byte)(gCost[current] + 1);
					hCost[neighbour] = (byte)manhattan(neighbour, end, mapCols);
					nodeState[neighbour] = 1;
					pushOpen(neighbour, gCost[neighbour] + hCost[neighbour]);
					openLeft = (short)(openLeft + 1);
				} else if (gCost[neighbour] > cost) {
					gCost[neighbour] = (byte)(1 + gCost[current]);
					updateOpen(neighbour, gCost[neighbour] + hCost[neighbour]);
					parent[neighbour] = current;
				}
			}

			// Neighbour to the left, skipped in the first column: with 20 columns, tile 40 has 40
			// % 20 = 0 and so has no left neighbour.
			if (current % mapCols > 0 && ZombieGame.blocked[current - 1] == 0 && nodeState[current - 1] != 2) {
				if ((neighbour = (short)(current - 1)) == end) {
					parent[neighbour] = current;
					nodeState[neighbour] = 2;
					break;
				}

				cost = (short)(gCost[current] + 1);
				if (nodeState[neighbour] == 0) {
					parent[neighbour] = current;
					gCost[neighbour] = (byte)(gCost[current] + 1);
					hCost[neighbour] = (byte)manhattan(neighbour, end, mapCols);
					nodeState[neighbour] = 1;
					pushOpen(neighbour, gCost[neighbour] + hCost[neighbour]);
					openLeft = (short)(openLeft + 1);
				} else if (gCost[neighbour] > cost) {
					gCost[neighbour] = (byte)(1 + gCost[current]);
					updateOpen(neighbour, gCost[neighbour] + hCost[neighbour]);
					parent[neighbour] = current;
				}
			}

			if (current % mapCols < mapCols - 1 && ZombieGame.blocked[current + 1] == 0 && nodeState[current + 1] != 2) {
				if ((neighbour = (short)(current + 1)) == end) {
					parent[neighbour] = current;
					nodeState[neighbour] = 2;
					break;
				}

				cost = (short)(gCost[current] + 1);
				if (nodeState[neighbour] == 0) {
					parent[neighbour] = current;
					gCost[neighbour] = (byte)(gCost[current] + 1);
					hCost[neighbour] = (byte)manhattan(neighbour, end, mapCols);
					nodeState[neighbour] = 1;
					pushOpen(neighbour, gCost[neighbour] + hCost[neighbour]);
					openLeft = (short)(openLeft + 1);
				} else if (gCost[neighbour] > cost) {
					gCost[neighbour] = (byte)(1 + gCost[current]);
					updateOpen(neighbour, gCost[neighbour] + hCost[neighbour]);
					parent[neighbour] = current;
				}
			}
		}

		current = end;

		// walk the parent links back to the start; an unreachable end or an overlong path leaves an empty path
		while (current != start) {
			// Tiles go in from the end backwards, so moving out from the start means reading from
			// index pathLength - 1 down to 0.
			path[pathLength] = (short)current;
			// A -1 parent means the end was never linked; pathLength becomes -1 here and 0 after
			// the increment below.
			if ((current = parent[current]) == -1) {
				current = start;
				pathLength = -1;
			}

			pathLength = (short)(pathLength + 1);
			if (pathLength == path.length) {
				current = start;
				pathLength = 0;
			}
		}
	}

	private static int tileIndex(GameScene scene, int x, int y) {
		return y / scene.screenLayout.tileH * (scene.screenLayout.pixelWidth / scene.screenLayout.tileW) + x / scene.screenLayout.tileW;
	}

	/**
	 * With 20 columns, tile 42 (row 2, column 2) to tile 65 (row 3, column 5) gives 3 + 1 = 4.
	 */
	private static int manhattan(int node, int end, int mapCols) {
		return Math.abs(node % mapCols - end % mapCols) + Math.abs(node / mapCols - end / mapCols);
	}

	// keeps the open list sorted by descending cost, so the cheapest node is taken from the end
	private void pushOpen(int j, int cost) {
		openNodes[openCount] = (short)j;
		openCost[openCount] = (short)cost;
		// Swaps the new entry toward the front while its cost beats its predecessor's, and setting
		// i to 0 ends the loop. Costs 9, 5, 3 plus 6 become 9, 6, 5, 3; an equal cost stays behind
		// and so is popped first.
		for (int i = openCount; i >= 0; i = i - 1) {
			if (i != 0 && openCost[i] > openCost[i - 1]) {
				int tempCost = openCost[i - 1];
				openCost[i - 1] = openCost[i];
				openCost[i] = (short)tempCost;

				int tempIdx = openNodes[i - 1];
				openNodes[i - 1] = openNodes[i];
				openNodes[i] = (short)tempIdx;
			} else  {
				i = 0;
			}
		}
		openCount = openCount + 1;
	}

	private void updateOpen(int j, int cost) {
		for(int i = openCount; i >= 0; i--) {
			if (openNodes[i] == j) {
				openCost[i] = (short)cost;
			}
		}
	}
}
