/*
 * Runs the title screen: an intro animation, then the main, options, game and help menus, all
 * driven through the GameState hooks below. The constructor builds the logo, text and blood
 * sprites, which onChange moves and drawMenu paints while cursor is 1. createItems reads the saved
 * stage and score from the "Zombie" preferences and caches them. It also picks the menu lists by
 * screen width and by whether a save exists. onSelect reads saveState and parses the cached
 * strings when RESUME is chosen, and after each option toggle updateSoundLabels rewrites the
 * option labels to match the Screen flags.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Screen;
import unnamed.GameState;
import unnamed.KeyState;
import unnamed.MathUtil;
import unnamed.Preferences;
import unnamed.Sprite;

/**
 * Title screen state. cursor 1 plays the intro animation. Other menus are read from
 * items[cursor - 1], so menu 2 is the main list, 3 is options, 4 is the game list and 5 is
 * the help page.
 */
public final class ZombieScreen extends GameState {
    
    /**
     * Both strings are read in createItems and parsed only when RESUME is chosen in onSelect.
     */
    private String savedStage; // cached stage
    private String savedScore; // cached score
    /**
     * 1 when a save past stage 1 exists, else 0; it selects which game-list layout onSelect
     * decodes, since RESUME shifts every later index by one.
     */
    private int saveState;
    /**
     * Facing used during the flip phase; it starts at 1 and is negated on each flip, so after five
     * flips it is -1.
     */
    private int direction = 1;
    private Sprite logoSprite;
    private Sprite textSprite;
    private Sprite bloodSprite;
    /**
     * Intro phase flags, set in this order: the logo has left the screen, it has come back past
     * the centre, the text is dropping, the text has landed; each phase starts only after the flag
     * before it is set.
     */
    private boolean logoArrived = false;
    private boolean logoTurned = false;
    private boolean textShown = false;
    private boolean bloodShown = false;
    /**
     * Counts facing flips; the text phase begins when it reaches 5.
     */
    private int flipCount = 0;
    
    public ZombieScreen(Screen engine) {
        super(engine);
        // Anchor 0 puts each sprite's origin at its sheet centre (see the Sprite constructor); the
        // logo starts at the right edge, vertically centred.
        this.logoSprite = new Sprite(engine, "sprites/jarbull.sif", 0, 0, 0, 0, 0, 0);
        // One animation of four frames at 450 ms each; flushing builds it, so setAnimation(1, 0)
        // can select it on the next line.
        this.logoSprite.addFrames(new int[]{0, 1, 2, 3}, 450, true);
        this.logoSprite.setAnimation(1, 0);
        this.logoSprite.x = engine.canvasWidth;
        this.logoSprite.y = engine.canvasHeight / 2;
        this.textSprite = new Sprite(engine, "sprites/jarYazi.sif", 0, 0, 0, 0, 0, 0);
        this.textSprite.addFrames(new int[]{0}, 30, true);
        this.textSprite.setAnimation(1, 0);
        this.textSprite.x = engine.canvasWidth / 2;
        // Starts one full sheet height above the top, so it drops into view.
        this.textSprite.y = -this.textSprite.sheet.height;
        this.bloodSprite = new Sprite(engine, "sprites/kan.sif", 0, 0, 0, 0, 0, 0);
        // Fourteen entries at 900 ms each, looping back to frame 0; its y is set on each update by
        // onChange once the text has landed.
        this.bloodSprite.addFrames(new int[]{0, 1, 2, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2}, 900, true);
        this.bloodSprite.setAnimation(1, 0);
        this.bloodSprite.x = engine.canvasWidth / 2;
    }
    
    /**
     * Builds one list per menu, read as items[cursor - 1]; slots 0 and 4 are empty because the
     * intro and help page draw their own content. With a saved stage "3" on a 240-wide screen,
     * saveState becomes 1 and the game list starts with RESUME; with "" or "1" it gets the
     * three-item list. Screens narrower than 200 get only the vibration toggle in options.
     */
    public final String[][] createItems() {
        Preferences prefs = new Preferences("Zombie");
        this.savedStage = prefs.getString("Stage");
        this.savedScore = prefs.getString("Score");
        if (ZombieGame.screenWidth >= 200) {
            // A stored stage of "1" is treated the same as no save.
            if (!this.savedStage.equals("") && !this.savedStage.equals("1")) {
                this.saveState = 1;
                return new String[][]{new String[0], {"START", "OPTIONS", "MORE GAMES", "EXIT"}, {"SOUND OFF", "MUSIC OFF", "VIBRA OFF", "BACK"}, {"RESUME", "NEW GAME", "HOW TO PLAY", "BACK"}, new String[0], new String[0]};
            } else {
                this.saveState = 0;
                return new String[][]{new String[0], {"START", "OPTIONS", "MORE GAMES", "EXIT"}, {"SOUND OFF", "MUSIC OFF", "VIBRA OFF", "BACK"}, {"NEW GAME", "HOW TO PLAY", "BACK"}, new String[0], new String[0]};
            }
        } else if (!this.savedStage.equals("") && !this.savedStage.equals("1")) {
            this.saveState = 1;
            return new String[][]{new String[0], {"START", "OPTIONS", "MORE GAMES", "EXIT"}, {"VIBRA OFF", "BACK"}, {"RESUME", "NEW GAME", "HOW TO PLAY", "BACK"}, new String[0], new String[0]};
        } else {
            this.saveState = 0;
            return new String[][]{new String[0], {"START", "OPTIONS", "MORE GAMES", "EXIT"}, {"VIBRA OFF", "BACK"}, {"NEW GAME", "HOW TO PLAY", "BACK"}, new String[0], new String[0]};
        }
    }

    /**
     * index is the 1-based position of the chosen item in the menu shown by cursor, so index 1 is
     * items[cursor - 1][0].
     */
    public final void onSelect(Screen engine, int index) {
        switch (this.cursor) {
            case 1:
                // Any selection during the intro skips to the main list.
                this.showMenu(2, 1);
                break;
            case 2:
                switch (index) {
                    case 1:
                        this.showMenu(4, 1); // open game menu
                        break;
                    case 2:
                        this.showMenu(3, 1); // open options menu
                        break;
                    case 3:
                        MathUtil.openUrl(engine.starter, "http://studio.example/?partner=R23");
                        break;
                    case 4:
                        this.showMenu(-1, 2);
                }
                break;
            case 3:
                // Item positions follow the same width test as createItems: wide screens list
                // sound, music, vibra and back, narrow ones vibra and back.
                if (ZombieGame.screenWidth >= 200) {
                    switch (index) {
                        case 1:
                            // This flag is the one shown as SOUNDS. SoundPlayer.updateAll starts
                            // players only while it or musicEnabled is set.
                            engine.soundEnabled = !engine.soundEnabled;
                            break;
                        case 2:
                            engine.musicEnabled = !engine.musicEnabled;
                            // Turning music on sends "music" through prepareMusic and startMusic,
                            // and turning it off goes through stopSound. onEnter repeats the on
                            // path.
                            if (engine.musicEnabled) {
                                engine.prepareMusic("music");
                                engine.startMusic("music");
                                break;
                            }
                            engine.stopSound("music");
                            break;
                        case 3:
                            engine.vibrateEnabled = !engine.vibrateEnabled;
                            break;
                        case 4:
                            this.showMenu(2, 1);
                    }
                } else {
                    switch (index) {
                        case 1:
                            engine.vibrateEnabled = !engine.vibrateEnabled;
                            break;
                        case 2:
                            this.showMenu(2, 1);
                    }
                }
                
                // Runs after every option choice, including BACK, so the labels match the flags.
                this.updateSoundLabels(engine);
                break;
            case 4:
                // RESUME exists only when saveState is 1, so the same index means different items
                // in the two layouts: index 2 is HOW TO PLAY without a save and NEW GAME with one.
                if (this.saveState == 0) {
                    switch (index) {
                        case 1:
                            // A new game resets the stage and the shared static score before
                            // leaving the menus.
                            engine.stage = 1;
                            ZombieGame.score = 0;
                            this.showMenu(0, 1);
                            break;
                        case 2:
                            this.showMenu(5, 1); // open help menu
                            break;
                        case 3:
                            this.showMenu(2, 2); // back to main menu
                    }
                } else if (this.saveState == 1) {
                    switch (index) {
                        case 1:
                            // Restores the cached strings; a savedStage of "4" continues at stage
                            // 4 with the saved score.
                            engine.stage = Integer.parseInt(this.savedStage);
                            ZombieGame.score = Integer.parseInt(this.savedScore);
                            this.showMenu(0, 1);
                            return;
                        case 2:
                            engine.stage = 1;
                            ZombieGame.score = 0;
                            this.showMenu(0, 1);
                            return;
                        case 3:
                            this.showMenu(5, 1); // open help menu
                            break;
                        case 4:
                            this.showMenu(2, 2); // back to main menu
                    }
                }
        }
    }

    /**
     * Writes into items[2], the options list shown as menu 3; the slots match the layouts
     * createItems chose under the same width test.
     */
    private void updateSoundLabels(Screen engine) {
        if (ZombieGame.screenWidth >= 200) {
            if (engine.soundEnabled) {
                this.items[2][0] = "SOUNDS ON";
            } else {
                this.items[2][0] = "SOUNDS OFF";
            }

            if (engine.musicEnabled) {
                this.items[2][1] = "MUSIC ON";
            } else {
                this.items[2][1] = "MUSIC OFF";
            }

            if (engine.vibrateEnabled) {
                this.items[2][2] = "VIBRA ON";
            } else {
                this.items[2][2] = "VIBRA OFF";
            }
        } else if (engine.vibrateEnabled) {
            this.items[2][0] = "VIBRA ON";
        } else {
            this.items[2][0] = "VIBRA OFF";
        }
    }

    /**
     * Sets the labels from the current flags on entry and restarts music if it is on, using the
     * same calls as the music toggle.
     */
    public final void onEnter(Screen engine) {
        this.updateSoundLabels(engine);
        if (engine.musicEnabled) {
            engine.prepareMusic("music");
            engine.startMusic("music");
        }
    }
    
    /**
     * Intro sequence, advanced once per update while menu 1 is shown. The logo slides left one
     * pixel per update until it is fully past the left edge, then turns and slides right until it
     * passes the centre. It then flips its facing on each tick that Screen.isMultipleOf
     * accepts for 900. After five flips, the text drops in and the blood sprite follows it.
     */
    public final void onChange(Screen engine, int tick) {
        // The base update runs first; the intro steps below apply only while menu 1 is shown.
        super.onChange(engine, tick);
        if (this.cursor == 1) {
            if (!this.logoArrived) {
                // With a 240-pixel canvas and a 64-pixel-wide sheet, the logo moves from x 240 to
                // -65, which takes 305 updates, before the flag is set.
                --this.logoSprite.x;
                if (this.logoSprite.x < -this.logoSprite.sheet.width) {
                    this.logoArrived = true;
                }
            }

            if (this.logoArrived && !this.logoTurned) {
                // Facing -1 turns on the mirror transform in Sprite.draw while the logo moves back
                // to the right.
                this.logoSprite.setDirection(-1);
                ++this.logoSprite.x;
                // Continues until x passes canvasWidth / 2, for example 121 on a 240 canvas.
                if (this.logoSprite.x > engine.canvasWidth / 2) {
                    this.logoTurned = true;
                }
            }

            if (this.logoTurned && !this.textShown) {
                // Flips happen only on ticks that pass isMultipleOf. The logo stays in place and
                // its animation is frozen, because advance is called only before logoTurned.
                if (Screen.isMultipleOf(tick, 900)) {
                    this.direction = -this.direction;
                    ++this.flipCount;
                }

                // Applied on every update, not only on flips, so the facing stays at the last
                // flipped value.
                this.logoSprite.setDirection(this.direction);
                if (this.flipCount == 5) {
                    this.textShown = true;
                }
            }

            if (this.textShown && !this.bloodShown) {
                // Drops 10 pixels per update; with a 320 canvas and a 40-pixel text sheet it goes
                // from -40 to 160 in 20 updates, then stops once bloodShown is set.
                textSprite.y += 10;
                if (textSprite.y >= engine.canvasHeight / 2) {
                    this.bloodShown = true;
                }
                
                // hide logo when the text overlaps it vertically
                if (this.textSprite.y > this.logoSprite.y - this.logoSprite.sheet.height / 2) {
                    this.logoSprite.visible = false;
                }
            }

            if (this.bloodShown) {
                // Places the blood two fifths of the text sheet height below the text's y; a
                // 40-pixel sheet puts it 16 pixels lower.
                this.bloodSprite.y = this.textSprite.y + (this.textSprite.sheet.height << 1) / 5;
                this.bloodSprite.advance(1, 0, tick, true);
            }

            // The logo animates only while sliding; from the turn on, it keeps the frame it had.
            if (!this.logoTurned) {
                this.logoSprite.advance(1, 0, tick, true);
            }
        }

    }

    public final void enterStage(Screen engine) {
        Screen.state = 3;
    }

    public final void drawMenu(Screen engine, Graphics graphics) {
        // Clears to black on each frame, since every branch below draws over only part of the
        // canvas.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, engine.canvasWidth, engine.canvasHeight);
        if (this.cursor == 1) { // intro animation
            // Drawn in the order logo, blood, text, so the text lands on top of the blood.
            this.logoSprite.draw(engine, graphics);
            if (this.bloodShown) {
                this.bloodSprite.draw(engine, graphics);
            }

            if (this.textShown) {
                this.textSprite.draw(engine, graphics);
            }
        } else if (this.cursor != 5) {
            // The background is centred on the canvas and then shifted by the menu offsets.
            graphics.drawImage(engine.loadImage("menu/menuBg.png"), engine.canvasWidth / 2 + this.offsetX, engine.canvasHeight / 2 - this.offsetY, Graphics.HCENTER | Graphics.VCENTER);
            int lineHeight;
            // Canvases narrower than 240 use 15-pixel rows, wider ones 30.
            if (engine.canvasWidth < 240) {
                lineHeight = 15;
            } else {
                lineHeight = 30;
            }

            // The list is bottom-aligned: its top is canvasHeight minus rows times lineHeight
            // minus 5, for example 320 - 4 × 30 - 5 = 195 with zero offsets; the x offset is
            // negated here, while the background uses it as is.
            this.drawItems(engine, graphics, -this.offsetX, this.offsetY + engine.canvasHeight - this.items[this.cursor - 1].length * lineHeight - 5, 4, lineHeight, 2, 3, 0);
        }

        // The help page draws no background image, only text on the black fill; each line starts
        // at canvasWidth / 24, for example 10 on a 240 canvas.
        if (this.cursor == 5) {
            graphics.setColor(145, 240, 8);
            graphics.setFont(Font.getDefaultFont());
            // Lines are 15 pixels apart, and the skipped 60 row leaves a gap before the bomb hint.
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.drawString("arrow keys to move", engine.canvasWidth / 24, engine.canvasHeight / 32, 0);
            graphics.drawString("center key to fire", engine.canvasWidth / 24, engine.canvasHeight / 32 + 15, 0);
            graphics.drawString("right key for bullets", engine.canvasWidth / 24, engine.canvasHeight / 32 + 30, 0);
            graphics.drawString("left key to show map", engine.canvasWidth / 24, engine.canvasHeight / 32 + 45, 0);
            graphics.drawString("use bombs to explode", engine.canvasWidth / 24, engine.canvasHeight / 32 + 75, 0);
            graphics.drawString("walls and windows...", engine.canvasWidth / 24, engine.canvasHeight / 32 + 90, 0);
        }

    }
    
    public final void handleKeys(Screen engine, KeyState keys, int tick) {
        // Fire on the help page returns to the game list before the base handler sees the keys.
        if (this.cursor == 5 && keys.fire) {
            this.showMenu(4, 1);
        }

        super.handleKeys(engine, keys, tick);
    }
}
