/*
 * Runs the tile-placed objects of a level, each stored as a row of ZombieGame.entities. In each
 * row, column 0 is a tile index, column 1 a kind code equal to a sprite index plus one, column 2 a
 * state (paint skips rows in state 2), column 3 the frame and column 4 a variant or id. One sprite
 * per kind is shared by all rows of that kind and is moved onto a row's tile before each test or
 * frame change. step runs every tick, sends hits through resolveHit and steps frames on tick
 * multiples; checkAttack reacts to typed attacks from another entity; paint prepares one row for
 * drawing. keyCount and unlocked carry state across rows, ticks and paint calls.
 */
package unnamed;

import game.LevelConfig;
import game.RandomUtil;
import game.ZombieGame;
import java.util.Random;
import javax.microedition.lcdui.Graphics;

public final class EnemyWave2 extends Unit {

    /**
     * Holds only the latest resolveHit result; each call overwrites it, and it is read only within
     * the same row's block.
     */
    private int result = 0;
    /**
     * Next free slot of collectedKeys. It rises by one on each first hit of a kindFour row and is
     * never lowered, while consumed slots are zeroed rather than reused.
     */
    private int keyCount = 0;
    /**
     * Set when a kind-1 or kindOne row finds its id in collectedKeys. As a field it stays true for
     * later rows and ticks until paint shows such a row at frame 2.
     */
    private boolean unlocked = false;

    private Random random = new Random();
    /**
     * Scratch value for the kindTwo roll in step; it is only read right after it is set.
     */
    private int roll;

    /**
     * Registers a looping animation for each kind the stage uses: kindOne from stage 4, kindSix up
     * to stage 3, kindTwo from stage 8, and sprite 0, kindThree, kindFour and kindFive on every
     * stage. screen must be a ZombieGame, since every kind index is read through that cast.
     */
    public EnemyWave2(final Sprite[] sprites, final Screen screen, final int group, final int order) {
        super(sprites, group, order);
        new Initializer();
        this.sprites[0].addFrames(new int[]{0, 1, 2}, 30, true);
        this.sprites[0].setAnimation(1, 0);

        if (((ZombieGame) screen).stage > 3) {
            this.sprites[((ZombieGame) screen).kindOne].addFrames(new int[]{0, 1, 2}, 30, true);
            this.sprites[((ZombieGame) screen).kindOne].setAnimation(1, 0);
        }
        if (((ZombieGame) screen).stage < 4) {
            // kindSix gets six frames: frames 0 to 2 and frames 3 to 5 are the two cycles that
            // step runs by variant.
            this.sprites[((ZombieGame) screen).kindSix].addFrames(new int[]{0, 1, 2, 3, 4, 5}, 30, true);
            this.sprites[((ZombieGame) screen).kindSix].setAnimation(1, 0);
        }
        if (((ZombieGame) screen).stage >= 8) {
            this.sprites[((ZombieGame) screen).kindTwo].addFrames(new int[]{0, 1, 2}, 30, true);
            this.sprites[((ZombieGame) screen).kindTwo].setAnimation(1, 0);
        }
        this.sprites[((ZombieGame) screen).kindThree].addFrames(new int[]{0, 1, 2}, 30, true);
        this.sprites[((ZombieGame) screen).kindThree].setAnimation(1, 0);

        this.sprites[((ZombieGame) screen).kindFour].addFrames(new int[]{0, 1, 2}, 30, true);
        this.sprites[((ZombieGame) screen).kindFour].setAnimation(1, 0);

        // kindFive gets eleven frames because paint picks frames up to 10 from a row's variant.
        this.sprites[((ZombieGame) screen).kindFive].addFrames(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, 30, true);
        this.sprites[((ZombieGame) screen).kindFive].setAnimation(1, 0);

        layer = 1;
    }

    /**
     * One row may pass through several of the blocks below in a single visit, since the kind tests
     * are independent and the kindThree test uses <= rather than ==.
     */
    public void step(final GameScene screen, final int tick) {
        for (int i = 0; i < ((ZombieGame) screen).entities.length; ++i) {
            if (((ZombieGame) screen).entities[i][1] == (((ZombieGame) screen).kindFour + 1)) {
                // The shared kindFour sprite is placed on this row's tile just before resolveHit,
                // so the one sprite serves every kindFour row in turn.
                sprites[((ZombieGame) screen).kindFour].x = tileX(screen, ((ZombieGame) screen).entities[i][0]);
                sprites[((ZombieGame) screen).kindFour].y = tileY(screen, ((ZombieGame) screen).entities[i][0]);

                result = screen.resolveHit(this, 1);
                // A first hit puts the row in state 2 and records its id at slot keyCount of
                // collectedKeys. A later type-2 hit on a kind-1 or kindOne entity with the same id
                // then consumes it.
                if (1 == result && ((ZombieGame) screen).entities[i][2] != 2) {
                    ((ZombieGame) screen).entities[i][2] = 2;
                    ((ZombieGame) screen).collectedKeys[keyCount] = ((ZombieGame) screen).entities[i][4];
                    keyCount++;
                }
            }
            if (((ZombieGame) screen).entities[i][1] == (((ZombieGame) screen).kindFive + 1)) {
                sprites[((ZombieGame) screen).kindFive].x = tileX(screen, ((ZombieGame) screen).entities[i][0]);
                sprites[((ZombieGame) screen).kindFive].y = tileY(screen, ((ZombieGame) screen).entities[i][0]);

                // Rows already in state 2 are skipped. The hit type passed is the row's own
                // variant, and a result of 17 puts the row in state 2, which paint then skips.
                if (((ZombieGame) screen).entities[i][2] != 2) {
                    result = screen.resolveHit(this, ((ZombieGame) screen).entities[i][4]);
                    if (17 == result) {
                        ((ZombieGame) screen).entities[i][2] = 2;
                    }
                }
           }
            // Every kind code up to kindThree + 1 is tested here with hit type 2, always at sprite
            // 0's position, whatever kind the row has.
            if (((ZombieGame) screen).entities[i][1] <= (((ZombieGame) screen).kindThree + 1)) {
                sprites[0].x = tileX(screen, ((ZombieGame) screen).entities[i][0]);
                sprites[0].y = tileY(screen, ((ZombieGame) screen).entities[i][0]);
                result = screen.resolveHit(this, 2);
                if (2 == result) {
                    // A kind-1 row not in state 1 searches collectedKeys for its own id. The first
                    // match is zeroed, so one collected id opens at most one row.
                    if (((ZombieGame) screen).entities[i][1] == 1 && ((ZombieGame) screen).entities[i][2] != 1) {
                        for (int ii = 0; ii < ((ZombieGame) screen).collectedKeys.length; ++ii) {
                            if (((ZombieGame) screen).collectedKeys[ii] == ((ZombieGame) screen).entities[i][4]) {
                                unlocked = true;
                                ((ZombieGame) screen).collectedKeys[ii] = 0;
                                break;
                            }
                        }
                    }
                    // The same lookup for kindOne rows, which this block checks only from stage 4.
                    if (((ZombieGame) screen).stage > 3 && ((ZombieGame) screen).entities[i][1] == (((ZombieGame) screen).kindOne + 1) && ((ZombieGame) screen).entities[i][2] != 1) {
                        for (int ii = 0; ii < ((ZombieGame) screen).collectedKeys.length; ++ii) {
                            if (((ZombieGame) screen).collectedKeys[ii] == ((ZombieGame) screen).entities[i][4]) {
                                unlocked = true;
                                ((ZombieGame) screen).collectedKeys[ii] = 0;
                                break;
                            }
                        }
                    }
                    // Opening sets state 1 and clears, in the block tileAt reads, the row's own
                    // cell and the one to its right. With 16-pixel tiles, a tile at column 3, row
                    // 2 has x 64 and y 48, giving cells (3, 2) and (4, 2). It also zeroes the
                    // blocked entry that RandomUtil.tileIndex gives for the point (x, y - tileH).
                    if (unlocked) {
                        ((ZombieGame) screen).entities[i][2] = 1;
                        screen.screenLayout.clearTile((sprites[0].x - screen.screenLayout.tileW) / screen.screenLayout.tileW,
                                (sprites[0].y - screen.screenLayout.tileH) / screen.screenLayout.tileH, 5, (byte) 0);
                        screen.screenLayout.clearTile((sprites[0].x) / screen.screenLayout.tileW,
                                (sprites[0].y - screen.screenLayout.tileH) / screen.screenLayout.tileH, 5, (byte) 0);
                        ZombieGame.blocked[(short) RandomUtil.tileIndex(screen, sprites[0].x, sprites[0].y - screen.screenLayout.tileH)] = 0;
                    }
                }
            }
            // From stage 8, every state-1 row except kindTwo (which has its own block below) moves
            // one frame when isMultipleOf(tick, 600) holds. Below stage 4, every state-1 row
            // except kindThree does so with 420. The clamp holds the frame at 2.
            if (((ZombieGame) screen).stage >= 8) {
                if (((((ZombieGame) screen).entities[i][2] == 1) && (((ZombieGame) screen).entities[i][1] != ((ZombieGame) screen).kindTwo + 1))
                    && Screen.isMultipleOf(tick, 600)) {
                    ((ZombieGame) screen).entities[i][3] = (short) MathUtil.clamp(((ZombieGame) screen).entities[i][3] + 1, 0, 2);
                }
            } else if (((ZombieGame) screen).stage >= 4) {
                // On levels 4 to 7, every state-1 row steps its frame up by one when isMultipleOf(tick,
                // 600) holds, stopping at 2.
                if ((((ZombieGame) screen).entities[i][2] == 1) && Screen.isMultipleOf(tick, 600)) {
                    ((ZombieGame) screen).entities[i][3] = (short) MathUtil.clamp(((ZombieGame) screen).entities[i][3] + 1, 0, 2);
                }
            } else if (((((ZombieGame) screen).entities[i][2] == 1) && (((ZombieGame) screen).entities[i][1] != ((ZombieGame) screen).kindThree + 1))
                    && Screen.isMultipleOf(tick, 420)) {
                    ((ZombieGame) screen).entities[i][3] = (short) MathUtil.clamp(((ZombieGame) screen).entities[i][3] + 1, 0, 2);
            }
            if (((ZombieGame) screen).stage >= 8) {
                if ((((ZombieGame) screen).entities[i][1] == ((ZombieGame) screen).kindTwo + 1) && ((((ZombieGame) screen).entities[i][2] == 0))) {
                    // nextInt() can be negative and Java's % keeps the sign of the dividend, so
                    // roll lies in -99..99. It equals 13 on about one tick in 200, which is how
                    // often an idle kindTwo row turns to state 1.
                    roll = random.nextInt();
                    roll = roll % 100;
                    if (roll == 13) {
                        ((ZombieGame) screen).entities[i][2] = 1;
                    }
                }
                // This reset test runs before the step below. The frame goes 0 to 1, then 1 to 2,
                // and only on the next multiple does a frame-2 row drop to frame 0 and state 0 and
                // call resolveHit with types 4 and 5. With the step first, a row reaching frame 2
                // would reset in the same tick.
                if ((Screen.isMultipleOf(tick, 600))
                    && (((ZombieGame) screen).entities[i][1] == ((ZombieGame) screen).kindTwo + 1) && (((ZombieGame) screen).entities[i][2] == 1) && (((ZombieGame) screen).entities[i][3] == 2)) {
                    ((ZombieGame) screen).entities[i][3] = 0;
                    ((ZombieGame) screen).entities[i][2] = 0;
                    screen.resolveHit(this, 4);
                    screen.resolveHit(this, 5);
                }
                if ((Screen.isMultipleOf(tick, 600))
                    && (((ZombieGame) screen).entities[i][1] == ((ZombieGame) screen).kindTwo + 1) && (((ZombieGame) screen).entities[i][2] == 1)) {
                    ((ZombieGame) screen).entities[i][3] = (short) MathUtil.clamp(((ZombieGame) screen).entities[i][3] + 1, 0, 2);
                }
            }
            // Below stage 4, kindSix rows advance when isMultipleOf(tick, 210) holds, in a cycle
            // chosen by column 4. Variant 0 runs frames 0, 1, 2, 0 and variant 1 runs 3, 4, 5, 3,
            // so frame 5 gives (6 % 3) + 3 = 3. Other variants keep their frame.
            if (((ZombieGame) screen).stage < 4) {
                if (Screen.isMultipleOf(tick, 210)
                    && (((ZombieGame) screen).entities[i][1] == ((ZombieGame) screen).kindSix + 1)) {
                    if (((ZombieGame) screen).entities[i][4] == 0) {
                        ((ZombieGame) screen).entities[i][3] = (short) (MathUtil.clamp((
                                ((ZombieGame) screen).entities[i][3] + 1) % 3, 0, 2));
                    } else if (((ZombieGame) screen).entities[i][4] == 1) {
                        ((ZombieGame) screen).entities[i][3] = (short) (MathUtil.clamp(
                                ((((ZombieGame) screen).entities[i][3] + 1) % 3) + 3, 3, 5));
                    }
                }
            }
        }
    }

    public void onEvent(final String m) {
    }

    /**
     * Returns 0 for every type; the effect lies in the rows and tiles it changes. Type 3 opens
     * kindThree rows near the attacker, type 6 nudges the attacker near kindSix rows, and any
     * other type does nothing.
     */
    public int checkAttack(final GameScene screen, final Entity other,
            final int type) {
        switch (type) {
        case 3:
            for (int j = 0; j < ((ZombieGame) screen).entities.length; ++j) {
                if (((ZombieGame) screen).entities[j][1] == (((ZombieGame) screen).kindThree + 1)) {
                    sprites[((ZombieGame) screen).kindThree].x = tileX(screen, ((ZombieGame) screen).entities[j][0]);
                    sprites[((ZombieGame) screen).kindThree].y = tileY(screen, ((ZombieGame) screen).entities[j][0]);
                    // Distance runs from the attacker's sprite 2 to the kindThree sprite, which
                    // tileX and tileY put at its tile's bottom-right corner.
                    int dx = other.sprites[2].x - sprites[((ZombieGame) screen).kindThree].x;
                    int dy = other.sprites[2].y - sprites[((ZombieGame) screen).kindThree].y;
                    // The squared distance is compared directly with LevelConfig.blastRadiusSquared, which
                    // avoids a square root. A unit 3 and 4 pixels away gives 25.
                    if (((dx * dx) + (dy * dy)) <= LevelConfig.blastRadiusSquared) {
                        ((ZombieGame) screen).entities[j][2] = 1;
                        // Six cells are cleared: columns col and col + 1 in the tile's row and in
                        // the two rows above it. With 16-pixel tiles and y 48 (row 2), subtracting
                        // 16, 32 and 48 gives rows 2, 1 and 0.
                        screen.screenLayout.clearTile((sprites[((ZombieGame) screen).kindThree].x - screen.screenLayout.tileW)
                            / screen.screenLayout.tileW, (sprites[((ZombieGame) screen).kindThree].y - screen.screenLayout.tileH)
                            / screen.screenLayout.tileH, 5, (byte) 0);
                        screen.screenLayout.clearTile((sprites[((ZombieGame) screen).kindThree].x)
                            / screen.screenLayout.tileW, (sprites[((ZombieGame) screen).kindThree].y - screen.screenLayout.tileH)
                            / screen.screenLayout.tileH, 5, (byte) 0);

                        screen.screenLayout.clearTile((sprites[((ZombieGame) screen).kindThree].x - screen.screenLayout.tileW)
                            / screen.screenLayout.tileW, (sprites[((ZombieGame) screen).kindThree].y - (screen.screenLayout.tileH << 1))
                            / screen.screenLayout.tileH, 5, (byte) 0);
                        screen.screenLayout.clearTile((sprites[((ZombieGame) screen).kindThree].x)
                            / screen.screenLayout.tileW, (sprites[((ZombieGame) screen).kindThree].y - (screen.screenLayout.tileH << 1))
                            / screen.screenLayout.tileH, 5, (byte) 0);

                        screen.screenLayout.clearTile((sprites[((ZombieGame) screen).kindThree].x - screen.screenLayout.tileW)
                            / screen.screenLayout.tileW, (sprites[((ZombieGame) screen).kindThree].y - (screen.screenLayout.tileH * 3))
                            / screen.screenLayout.tileH, 5, (byte) 0);
                        screen.screenLayout.clearTile((sprites[((ZombieGame) screen).kindThree].x)
                            / screen.screenLayout.tileW, (sprites[((ZombieGame) screen).kindThree].y - (screen.screenLayout.tileH * 3))
                            / screen.screenLayout.tileH, 5, (byte) 0);
                        // The blocked entry for the point (x, y - tileH) is zeroed, as step does
                        // when it opens a row.
                        ZombieGame.blocked[(short) RandomUtil.tileIndex(screen, sprites[((ZombieGame) screen).kindThree].x, sprites[((ZombieGame) screen).kindThree].y - screen.screenLayout.tileH)] = 0;
                    }
                }
            }
            break;
        case 6:
            for (int j = 0; j < ((ZombieGame) screen).entities.length; ++j) {
                if (((ZombieGame) screen).entities[j][1] == (((ZombieGame) screen).kindSix + 1)) {
                    sprites[((ZombieGame) screen).kindSix].x = tileX(screen, ((ZombieGame) screen).entities[j][0]);
                    sprites[((ZombieGame) screen).kindSix].y = tileY(screen, ((ZombieGame) screen).entities[j][0]);
                    int dx = Math.abs(other.sprites[0].x - sprites[((ZombieGame) screen).kindSix].x);
                    int dy = Math.abs(other.sprites[0].y - sprites[((ZombieGame) screen).kindSix].y);
                    // The attacker moves only when it lies horizontally within a third of the
                    // sheet width and its y is strictly between the sprite's top (y minus sheet
                    // height) and its bottom edge. Variant 0 then moves it down one pixel per call
                    // and any other variant moves it up one, since y grows downward.
                    if (dx < (sprites[((ZombieGame) screen).kindSix].sheet.width / 3)) {
                        if (other.sprites[0].y < sprites[((ZombieGame) screen).kindSix].y) {
                            if (other.sprites[0].y > sprites[((ZombieGame) screen).kindSix].y - sprites[((ZombieGame) screen).kindSix].sheet.height) {
                                if (((ZombieGame) screen).entities[j][4] == 0) {
                                    other.sprites[0].y++;
                                } else {
                                    other.sprites[0].y--;
                                }
                            }
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
        return 0;
    }

    // maps a tile index to the X coordinate of the right edge of its column
    public static int tileX(final GameScene screen, final int idx) {
        // With pixelWidth 160 and tileW 16 there are 10 columns, so index 23 is column 3 and maps
        // to x 3 * 16 + 16 = 64.
        return (idx % (screen.screenLayout.pixelWidth / screen.screenLayout.tileW))
            * screen.screenLayout.tileW + screen.screenLayout.tileW;
    }

    // maps a tile index to the Y coordinate of the bottom edge of its row
    public static int tileY(final GameScene screen, final int idx) {
        // With 10 columns, index 23 is row 2, so y is (2 + 1) * 16 = 48; the multiplier here is
        // tileW.
        return (idx / (screen.screenLayout.pixelWidth / screen.screenLayout.tileW) + 1)
            * screen.screenLayout.tileW;
    }

    /**
     * Sets only the position and frame for row i and draws nothing itself. Rows in state 2 are
     * skipped, and because sprites are shared, each sprite keeps the last position a row gave it.
     */
    public void paint(final GameScene screen, final Graphics g, int i, final int event) {
        if (((ZombieGame) screen).entities[i][1] == 1 && (((ZombieGame) screen).entities[i][2] != 2)) {
            sprites[0].x = tileX(screen, ((ZombieGame) screen).entities[i][0]);
            sprites[0].y = tileY(screen, ((ZombieGame) screen).entities[i][0]);
            // Column 3 holds the frame that step advances.
            sprites[0].setFrameIndex(((ZombieGame) screen).entities[i][3]);
            // Clearing unlocked when frame 2 is shown lets the next consumed id in tick start from
            // false.
            if (((ZombieGame) screen).entities[i][3] == 2) {
                unlocked = false;
            }
        } 
        if (((ZombieGame) screen).stage > 3) {
            if ((((ZombieGame) screen).entities[i][1] == (((ZombieGame) screen).kindOne + 1)) && (((ZombieGame) screen).entities[i][2] != 2)) {
                sprites[((ZombieGame) screen).kindOne].x = tileX(screen, ((ZombieGame) screen).entities[i][0]);
                sprites[((ZombieGame) screen).kindOne].y = tileY(screen, ((ZombieGame) screen).entities[i][0]);
                sprites[((ZombieGame) screen).kindOne].setFrameIndex(((ZombieGame) screen).entities[i][3]);
                if (((ZombieGame) screen).entities[i][3] == 2) {
                    unlocked = false;
                }
            }
        }
        if (((ZombieGame) screen).stage <= 3) {
            if ((((ZombieGame) screen).entities[i][1] == (((ZombieGame) screen).kindSix + 1)) && (((ZombieGame) screen).entities[i][2] != 2)) {
                sprites[((ZombieGame) screen).kindSix].x = tileX(screen, ((ZombieGame) screen).entities[i][0]);
                sprites[((ZombieGame) screen).kindSix].y = tileY(screen, ((ZombieGame) screen).entities[i][0]);
                sprites[((ZombieGame) screen).kindSix].setFrameIndex(((ZombieGame) screen).entities[i][3]);
            }
        }
        if (((ZombieGame) screen).stage >= 8) {
            if ((((ZombieGame) screen).entities[i][1] == (((ZombieGame) screen).kindTwo + 1)) && (((ZombieGame) screen).entities[i][2] != 2)) {
                sprites[((ZombieGame) screen).kindTwo].x = tileX(screen, ((ZombieGame) screen).entities[i][0]);
                sprites[((ZombieGame) screen).kindTwo].y = tileY(screen, ((ZombieGame) screen).entities[i][0]);
                sprites[((ZombieGame) screen).kindTwo].setFrameIndex(((ZombieGame) screen).entities[i][3]);
            }
        }
        if (((ZombieGame) screen).entities[i][1] == (((ZombieGame) screen).kindThree + 1) && (((ZombieGame) screen).entities[i][2] != 2)) {
            sprites[((ZombieGame) screen).kindThree].x = tileX(screen, ((ZombieGame) screen).entities[i][0]);
            sprites[((ZombieGame) screen).kindThree].y = tileY(screen, ((ZombieGame) screen).entities[i][0]);
            sprites[((ZombieGame) screen).kindThree].setFrameIndex(((ZombieGame) screen).entities[i][3]);
        }
        if (((ZombieGame) screen).entities[i][1] == ((ZombieGame) screen).kindFour + 1 && (((ZombieGame) screen).entities[i][2] != 2)) {
            sprites[((ZombieGame) screen).kindFour].x = tileX(screen, ((ZombieGame) screen).entities[i][0]);
            sprites[((ZombieGame) screen).kindFour].y = tileY(screen, ((ZombieGame) screen).entities[i][0]);
            // The condition makes entities[i][1] - 1 equal kindFour, so this is the kindFour
            // sprite. Variant 12 shows frame 2, variant 13 shows frame 0, and any other variant
            // leaves the frame unchanged.
            switch (((ZombieGame) screen).entities[i][4]) {
            case 12:
                sprites[((ZombieGame) screen).entities[i][1] - 1].setFrameIndex(2);
                break;
            case 13:
                 sprites[((ZombieGame) screen).entities[i][1] - 1].setFrameIndex(0);
                 break;
            }
        }
        if (((ZombieGame) screen).entities[i][1] == ((ZombieGame) screen).kindFive + 1 && (((ZombieGame) screen).entities[i][2] != 2)) {
            sprites[((ZombieGame) screen).kindFive].x = tileX(screen, ((ZombieGame) screen).entities[i][0]);
            sprites[((ZombieGame) screen).kindFive].y = tileY(screen, ((ZombieGame) screen).entities[i][0]);
            // Each variant picks a fixed frame. Variants 18 and 15 both end on frame 2 through the
            // fall-through, and unlisted variants leave the frame unchanged.
            switch (((ZombieGame) screen).entities[i][4]) {
            case 18:
                sprites[((ZombieGame) screen).kindFive].setFrameIndex(1);
                // falls through to frame 2
            case 15:
                sprites[((ZombieGame) screen).kindFive].setFrameIndex(2);
                break;
            case 17:
                sprites[((ZombieGame) screen).kindFive].setFrameIndex(0);
                break;
            case 19:
                sprites[((ZombieGame) screen).kindFive].setFrameIndex(3);
                break;
            case 14:
                sprites[((ZombieGame) screen).kindFive].setFrameIndex(4);
                break;
            case 20:
                sprites[((ZombieGame) screen).kindFive].setFrameIndex(5);
                break;
            case 16:
                sprites[((ZombieGame) screen).kindFive].setFrameIndex(10);
                break;
            default:
                break;
            }
        }
    }
}
