/*
 * Loads a layered tile map from a level file and draws the visible part of its layers around a
 * scroll origin. The file holds five header bytes (columns, rows, tile width, tile height, tileset
 * number), then row-major layers of one byte per cell, read as five layers, with 0 meaning empty.
 * load must run first: every other method checks loaded and does nothing until it is set, and
 * release clears it. centerOn sets the origin, and paint copies it into scrollX and scrollY and
 * interleaves the screen's background calls between layers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap implements Updatable {
    public int cols;
    public int rows;
    public int tileW;
    public int tileH;
    public int pixelWidth;
    public int pixelHeight;

    private byte[] tileData;
    private Image tileset;

    public int scrollX;
    public int scrollY;

    private int layerCount, cellsPerLayer;
    private boolean doubleDraw;
    private int overlayLayer;

    private int firstCol, firstRow;
    private int subX, subY;
    private int tileId, tilesPerRow;

    public int viewWidth, viewHeight;
    private int visibleRows, visibleCols;
    private int passes;
    public int originX, originY;

    /**
     * Recomputes the visible counts for a new canvas size. It does not move the origin, so the
     * next centerOn clamps with the new view size.
     */
    public void resize(final Screen screen) {
        if (loaded) {
            viewWidth = screen.canvasWidth;
            viewHeight = screen.canvasHeight;
            visibleCols = viewWidth / tileW + 1;
            visibleRows = viewHeight / tileH + 1;
        }
    }

    public int tileAt(final int x, final int y) {
        if (loaded) {
            // Pixel to cell: with 16-pixel tiles, (40, 20) is column 2, row 1.
            final int col = x / tileW, row = y / tileH;
            if (col < 0 || row < 0 || col > cols - 1 || row > rows - 1) {
                return 0;
            }

            int tid;

            // Reads the fifth layer (layerCount is 5 after load), the same block clearTile writes.
            // Paint never draws this layer.
            if (row >= 0 && row < rows
                    && tileData[5 + ((layerCount - 1) * cellsPerLayer) + (row * cols) + col] != 0) {
                if ((tid = tileData[5 + ((layerCount - 1) * cellsPerLayer) + (row * cols) + col] & 255) != 0) {
                    return tid;
                }
            }
        }

        return 0;
    }

    public void clearTile(final int col, final int row, final int layer, final byte defaultId) {
        if (loaded) {
            if (col >= 0 && row >= 0 && col < cols && row < rows) {
                // Zeroes the cell in the block that tileAt reads, so tileAt returns 0 there
                // afterwards; out-of-range cells are ignored.
                tileData[5 + (4 * cellsPerLayer) + (row * cols) + col] = 0;
            }
        }
    }

    public void paint(final Screen screen, final Graphics g) {
        if (!loaded) {
            return;
        }

        scrollX = originX;
        scrollY = originY;
        firstCol = scrollX / tileW;
        firstRow = scrollY / tileH;
        // With scrollX 37 and 16-pixel tiles, firstCol is 2 and subX is -5, so column 2 is drawn
        // from x -5.
        subX = -scrollX % tileW;
        subY = -scrollY % tileH;
        // Only layers 0 to layerCount - 2 are drawn, which is four of the five after load.
        for (int l = 0; l < layerCount - 1; ++l) {
            passes = 1;

            // With overlayLayer 2, the order is layer 0, paintBackground(-1), layer 1,
            // paintBackground(1), layers 2 and 3, and finally paintBackground(2).
            if (l == overlayLayer - 1) {
                screen.paintBackground(g, -1);
                if (doubleDraw) {
                    passes = 2;
                }
            }

            for (int i = 1; i <= passes; ++i) {
                // Loops run from bottom-right to top-left over a margin wider than the view. The
                // first pass skips cells outside the view or the map, while a second pass calls
                // paintFrame for every cell in the margin.
                for (int y = firstRow + visibleRows + 4; y >= firstRow - 2; --y) {
                    for (int x = firstCol + visibleCols + 2; x >= firstCol - 2; --x) {
                        switch (i) {
                        case 1:
                            // Columns firstCol to firstCol + visibleCols are drawn. With a
                            // 176-pixel view and 16-pixel tiles that is 13 columns, covering a
                            // partly shown tile at each edge.
                            if (x < firstCol || x > firstCol + visibleCols) continue;
                            if (x < 0 || x >= cols) continue;
                            if (y < 0 || y < firstRow || y > firstRow + visibleRows) continue;
                            if (y >= rows) continue;
                            if ((tileId = (tileData[5 + (l * cellsPerLayer) + (y * cols) + x] & 255)) == 0) continue;
                            // Tile id n uses tileset cell n - 1, counted row by row. With 8 tiles
                            // per row, id 10 is cell 9, at column 1, row 1 of the tileset.
                            g.drawRegion(tileset, ((tileId - 1) % tilesPerRow) * tileW,
                                    ((tileId - 1) / tilesPerRow) * tileH, tileW, tileH, 0,
                                    subX + ((x - firstCol) * tileW), subY + ((y - firstRow) * tileH), 0);
                            break;
                        case 2:
                            screen.paintFrame(g, x, y);
                            break;
                        default:
                        } 
                    } 
                } 
            } 

            if (l == overlayLayer - 1) {
                if (passes == 1 || !doubleDraw) {
                    screen.paintBackground(g, 1);
                }
            }
        } 

        screen.paintBackground(g, 2);
    } 

    public boolean loaded = false;

    public void load(final Screen screen, final int levelIndex, final int col, final int row, final int x, final int y, final boolean overlap) {
        originX = 0;
        originY = 0;
        scrollX = originX;
        scrollY = originY;

        doubleDraw = false;
        layerCount = 5;

        viewWidth = screen.canvasWidth;
        viewHeight = screen.canvasHeight;

        // Header bytes are masked with 255, so sizes read 0 to 255 and are never negative.
        tileData = MathUtil.readFile(screen, "tiles/stage" + String.valueOf(levelIndex) + ".til");
        cols = tileData[0] & 255;
        rows = tileData[1] & 255;
        tileW = tileData[2] & 255;
        tileH = tileData[3] & 255;

        tileset = screen.loadImage("tilesets/tileset" + String.valueOf(tileData[4] & 255) + ".png");

        cellsPerLayer = cols * rows;

        visibleCols = viewWidth / tileW + 1;
        visibleRows = viewHeight / tileH + 1;

        tilesPerRow = tileset.getWidth() / tileW;

        pixelWidth = cols * tileW;
        pixelHeight = rows * tileH;

        overlayLayer = 2;

        // loaded is set last, after all sizes and the image are ready, because it is the guard the
        // other methods test.
        loaded = true;
    }

    /**
     * Centres the view on (x, y), kept inside the map; paint takes it over into scrollX, scrollY.
     */
    public void centerOn(final int x, final int y, final long time) {
        // With x 100, a 176-pixel view and a 320-pixel map, 100 - 88 = 12 lies within 0..144 and
        // is kept. A map narrower than the view gets origin 0.
        originX = MathUtil.clamp(x - viewWidth / 2, 0, Math.max(0, pixelWidth - viewWidth));
        originY = MathUtil.clamp(y - viewHeight / 2, 0, Math.max(0, pixelHeight - viewHeight));
    }

    public void release() {
        loaded = false;
        tileset = null;
        tileData = null;
    }
}
