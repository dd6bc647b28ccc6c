package game;

import unnamed.GameScene;

/**
 * A* search on the tile grid of ZombieGame.blocked, where 0 marks a passable tile; it moves only
 * in four directions at a cost of 1 per step.
 */
public final class PathFinder
{
	/**
	 * Number of entries in path; 0 means no path was found or it would not fit.
	 */
	public short pathLength;
	/**
	 * Tile indices from the end tile back toward the start, excluding the start; unused slots hold
	 * -1.
	 */
	public short[] path = new short[100];

	private short[] parent = new short[game.ZombieGame.blocked.length];
	/**
	 * Costs are held in bytes, so they range from -128 to 127.
	 */
	private byte[] gCost = new byte[game.ZombieGame.blocked.length];
	private byte[] hCost = new byte[game.ZombieGame.blocked.length];
	/**
	 * 0 means not yet seen, 1 means in the open list, 2 means closed.
	 */
	private byte[] nodeState = new byte[game.ZombieGame.blocked.length];

	/**
	 * The open list holds at most 500 entries.
	 */
	private short[] openCost = new short[500];
	private short[] openNodes = new short[500];
	private int openCount;

	// A* search over the tile grid; the resulting path is stored from the end tile backwards
	public final void findPath(GameScene scene, int sx, int sy, int ex, int ey) {
		short endX;
		short currentX;
		short currentY;

		// Pixel positions become tile indices of the form row * columns + column.
		short start = (short)tileIndex(scene, sx, sy);
		short end   = (short)tileIndex(scene, ex, ey);
		short mapCols = (short)(scene.screenLayout.pixelWidth / scene.screenLayout.tileW);
		short mapRows = (short)(scene.screenLayout.pixelHeight / scene.screenLayout.tileH);

		openCount = 0;
		pathLength = 0;

		// The arrays are reused across calls, so every node is reset first.
		for (int i = 0; i < ZombieGame.blocked.length; i = i + 1) {
			parent[i] = -1;
			gCost[i] = 0;
			hCost[i] = 0;
			nodeState[i] = 0;
		}

		for (int j = 0; j < path.length; j = j + 1) {
			path[j] = -1;
		}

		// The start is its own parent, which stops the walk back at the start.
		parent[start] = start;
		nodeState[start] = 1;

		// Mirrors openCount; the loop ends when no open node is left.
		short openLeft = 1;
		pushOpen(start, 0);

		while (openLeft != 0) {
			// The open list is sorted by descending cost, so its last entry is the cheapest.
			currentX = openNodes[openCount - 1];
			openCount = openCount - 1;
			nodeState[currentX] = 2;
			openLeft = (short)(openLeft - 1);

			// Neighbour above; tiles in the top row have none.
			if (currentX > mapCols - 1 && ZombieGame.blocked[currentX - mapCols] == 0 && nodeState[currentX - mapCols] != 2) {
				// The search stops as soon as the end is reached as a neighbour.
				if ((currentY = (short)(currentX - mapCols)) == end) {
					parent[currentY] = currentX;
					nodeState[currentY] = 2;
					break;
				}

				endX = (short)(gCost[currentX] + 1);
				if (nodeState[currentY] == 0) {
					parent[currentY] = currentX;
					gCost[currentY] = (byte)(gCost[currentX] + 1);
					hCost[currentY] = (byte)manhattan(currentY, end, mapCols);
					nodeState[currentY] = 1;
					pushOpen(currentY, gCost[currentY] + hCost[currentY]);
					openLeft = (short)(openLeft + 1);
				} else if (gCost[currentY] > endX) {
					gCost[currentY] = (byte)(1 + gCost[currentX]);
					updateOpen(currentY, gCost[currentY] + hCost[currentY]);
					parent[currentY] = currentX;
				}
			}

			// Neighbour below. In this block endX holds the neighbour and currentY the new cost,
			// the reverse of the other three blocks.
			if (currentX < (mapRows - 1) * mapCols && ZombieGame.blocked[currentX + mapCols] == 0 && nodeState[currentX + mapCols] != 2) {
				if ((endX = (short)(currentX + mapCols)) == end) {
					parent[endX] = currentX;
					nodeState[endX] = 2;
					break;
				}

				currentY = (short)(gCost[currentX] + 1);
				if (nodeState[endX] == 0) {
					parent[endX] = currentX;
					gCost[endX] = (byte)(gCost[currentX] + 1);
					hCost[endX] = (byte)manhattan(endX, end, mapCols);
					nodeState[endX] = 1;
					pushOpen(endX, gCost[endX] + hCost[endX]);
					openLeft = (short)(openLeft + 1);
				} else if (gCost[endX] > currentY) {
					gCost[endX] = (byte)(1 + gCost[currentX]);
					updateOpen(endX, gCost[endX] + hCost[endX]);
					parent[endX] = currentX;
				}
			}

			// Left neighbour; column 0 is excluded so the step never wraps to the row above.
			if (currentX % mapCols > 0 && ZombieGame.blocked[currentX - 1] == 0 && nodeState[currentX - 1] != 2) {
				if ((currentY = (short)(currentX - 1)) == end) {
					parent[currentY] = currentX;
					nodeState[currentY] = 2;
					break;
				}

				endX = (short)(gCost[currentX] + 1);
				if (nodeState[currentY] == 0) {
					parent[currentY] = currentX;
					gCost[currentY] = (byte)(gCost[currentX] + 1);
					hCost[currentY] = (byte)manhattan(currentY, end, mapCols);
					nodeState[currentY] = 1;
					pushOpen(currentY, gCost[currentY] + hCost[currentY]);
					openLeft = (short)(openLeft + 1);
				} else if (gCost[currentY] > endX) {
					gCost[currentY] = (byte)(1 + gCost[currentX]);
					updateOpen(currentY, gCost[currentY] + hCost[currentY]);
					parent[currentY] = currentX;
				}
			}

			// Right neighbour; the last column is excluded for the same reason.
			if (currentX % mapCols < mapCols - 1 && ZombieGame.blocked[currentX + 1] == 0 && nodeState[currentX + 1] != 2) {
				if ((currentY = (short)(currentX + 1)) == end) {
					parent[currentY] = currentX;
					nodeState[currentY] = 2;
					break;
				}

				endX = (short)(gCost[currentX] + 1);
				if (nodeState[currentY] == 0) {
					parent[currentY] = currentX;
					gCost[currentY] = (byte)(gCost[currentX] + 1);
					hCost[currentY] = (byte)manhattan(currentY, end, mapCols);
					nodeState[currentY] = 1;
					pushOpen(currentY, gCost[currentY] + hCost[currentY]);
					openLeft = (short)(openLeft + 1);
				} else if (gCost[currentY] > endX) {
					gCost[currentY] = (byte)(1 + gCost[currentX]);
					updateOpen(currentY, gCost[currentY] + hCost[currentY]);
					parent[currentY] = currentX;
				}
			}
		}

		currentX = end;

		// walk the parent links back to the start; an unreachable end or an overlong path leaves an empty path
		while (currentX != start) {
			path[pathLength] = (short)currentX;
			// A parent of -1 means the end was never reached; -1 plus the increment below leaves
			// pathLength at 0.
			if ((currentX = parent[currentX]) == -1) {
				currentX = start;
				pathLength = -1;
			}

			pathLength = (short)(pathLength + 1);
			// A path longer than 100 tiles is dropped, leaving pathLength at 0.
			if (pathLength == path.length) {
				currentX = start;
				pathLength = 0;
			}
		}
	}

	private static int tileIndex(GameScene scene, int xx, int yy) {
		return yy / scene.screenLayout.tileH * (scene.screenLayout.pixelWidth / scene.screenLayout.tileW) + xx / scene.screenLayout.tileW;
	}

	/**
	 * With 10 columns, tiles 23 and 47 are |3 - 7| + |2 - 4| = 6 apart.
	 */
	private static int manhattan(int currentY, int end, int mapCols) {
		return Math.abs(currentY % mapCols - end % mapCols) + Math.abs(currentY / mapCols - end / mapCols);
	}

	// keeps the open list sorted by descending cost, so the cheapest node is taken from the end
	private void pushOpen(int j, int cost) {
		openNodes[openCount] = (short)j;
		openCost[openCount] = (short)cost;
		for (int i = openCount; i >= 0; i = i - 1) {
			if (i != 0 && openCost[i] > openCost[i - 1]) {
				int tempCost = openCost[i - 1];
				openCost[i - 1] = openCost[i];
				openCost[i] = (short)tempCost;

				int tempIdx = openNodes[i - 1];
				openNodes[i - 1] = openNodes[i];
				openNodes[i] = (short)tempIdx;
			} else  {
				// Stops the insertion pass once the new entry is in place.
				i = 0;
			}
		}
		openCount = openCount + 1;
	}

	/**
	 * Sets the cost of the open entry for node j.
	 */
	private void updateOpen(int j, int cst) {
		for(int i = openCount; i >= 0; i--) {
			if (openNodes[i] == j) {
				openCost[i] = (short)cst;
			}
		}
	}
}
