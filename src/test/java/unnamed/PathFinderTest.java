package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.PathFinder;
import game.ZombieGame;

import org.junit.Test;

public class PathFinderTest {
    static int cell(int col, int row) {
        return row * 20 + col;
    }

    /** The path runs from its end back to a neighbour of the start, over passable cells only. */
    static void assertConnected(PathFinder finder, int start) {
        int previous = start;
        for (int i = finder.pathLength - 1; i >= 0; i--) {
            int next = finder.path[i];
            int d = Math.abs(next - previous);
            assertTrue("neighbours " + previous + " " + next, d == 20 || d == 1 && next / 20 == previous / 20);
            assertEquals("passable " + next, 0, ZombieGame.blocked[next]);
            previous = next;
        }
    }

    @Test
    public void pathsGoAroundThePondAndNoPathCrossesTheClosedDoor() {
        Phone.start(null);
        Phone.newGame();
        Phone.soft(-6);
        Phone.waitFor("the pause", () -> Screen.state == 6);
        ZombieGame g = Phone.game;
        PathFinder finder = new PathFinder();

        // from the cell left of the pond's lower row to the cell right of it
        finder.findPath(g, 12 * 16 + 8, 7 * 16 + 8, 15 * 16 + 8, 7 * 16 + 8);
        assertEquals(cell(15, 7), finder.path[0]);
        assertConnected(finder, cell(12, 7));
        assertEquals("around the pond's lower side", 5, finder.pathLength);

        // the door is shut: the lower part cannot be reached, nor a wall cell
        finder.findPath(g, 48, 48, 288, 360);
        assertEquals(0, finder.pathLength);
        finder.findPath(g, 48, 48, 8, 8);
        assertEquals(0, finder.pathLength);
        // after failed searches the same finder goes round the pond from below to above it
        finder.findPath(g, 13 * 16 + 8, 8 * 16 + 8, 13 * 16 + 8, 5 * 16 + 8);
        assertEquals(cell(13, 5), finder.path[0]);
        assertConnected(finder, cell(13, 8));
        assertEquals(5, finder.pathLength);
    }
}
