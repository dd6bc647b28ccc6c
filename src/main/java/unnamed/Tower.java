package unnamed;

import game.LevelConfig;
import game.ZombieGame;
import javax.microedition.lcdui.Graphics;

/**
 * Player unit: walks on key input, fires bombs, three-shot projectiles or fires, flashes while
 * hurt and plays the leaving sequence once the stage is won. Launch slots live in static arrays, so every
 * Tower shares them.
 */
public final					class				Tower
	extends Unit
{
	// Relative position variables.
	private int
		distX, 
		distY,
		tempX,
		tempY;
	
	/**
	 * Static and shared; each new Tower replaces all three arrays and resets the counts, so only
	 * the newest Tower's state is kept.
	 */
	public static int[][]
		bombs,
		fires,
		projectiles;
	
	// The missile launch mode of the character.
	public static int
		mode = 1;
	
	// Cursors for keeping track of where
	// new projectiles are launched from.
	private int
		cursor = 0,
		lastSlot;
	
	private Unit
		healthBar;
	
	// The highest weapon mode: 1 when no fires are left, 2 otherwise.
	public int
		maxMode = 1;
		
	// Variables to keep
	// track of number of
	// projectiles left.
	public static int
		bombsLeft,
		projectilesLeft,
		firesLeft;
	
	/**
	 * Static, so it is reset in the constructor; a flash run left unfinished by an earlier Tower
	 * would otherwise carry over.
	 */
	private static int
		flashCount = 0;
	
	private boolean
		hurt = false,
		effectsActive = false;
	
	private int[][]
		effects;
			
	// Damage of the last bomb or projectile passed through a hit check.
	private int
		lastDamage;

	// When set, step() plays the leaving sequence
	// instead of the normal update.
	public boolean
		leaving = false;
	
	/**
	 * Row counts of the slot arrays. lastSlot can be any bomb index up to 19, which is past the 8
	 * projectile rows, so projectile reads through lastSlot must check maxProjectiles first.
	 */
	private int
		maxBombs = 20,
		maxProjectiles = 8,
		maxFires = 15,
		moveSpeed = 3;
		
	/**
	 * Resets the static fire count, flash count and launch mode as well as building this Tower's
	 * slot arrays.
	 */
	private					Tower
		(Sprite[] spriteSet, int group, int order, Unit other, Unit healthBar) {
		super(spriteSet, group, order);
		firesLeft = 0;
		flashCount = 0;
		mode = 1;
		this.layer = 1;
		this.healthBar = healthBar;
		
		//Main animations.
		sprites[0].addFrames(new int[] {1,2,0,3,4,0}, 180, false);
		// Animation ids count from 1 in the order added, three per facing as walk, death, fire: up
		// 1-3, right 4-6, down 7-9, left 10-12, then 13 for fire casting. The switches in update()
		// and step() depend on this order.
		sprites[0].addFrames(new int[] {7,7,8,8},90,false);
		sprites[0].addFrames(new int[] {5,5,6,6,0},180,false);
		sprites[0].addFrames(new int[] {10,11,9,12,13,9},180,false);
		
		sprites[0].addFrames(new int[] {16,16,17,17},180,false);
		sprites[0].addFrames(new int[] {14,14,15,15,9},180,false);
		sprites[0].addFrames(new int[] {19,20,18,21,22,18},180,false);
		
		sprites[0].addFrames(new int[] {25,25,26,26},180,false);
		sprites[0].addFrames(new int[] {23,23,24,24, 18},180,false);
		sprites[0].addFrames(new int[] {28,29,27,30,31,27},180,false);
		
		sprites[0].addFrames(new int[] {34,34,35,35},180,false);
		sprites[0].addFrames(new int[] {32,32,33,33,27},180,false);
		sprites[0].addFrames(new int[] {2,2,1,1,0,0}, 30, true); // Fire casting.
		sprites[0].setAnimation(4, 0); // Face the right side.
		
		// Bomb and projectile animations.
		sprites[1].addFrames(new int[]{0},30,false);
		// Ids for sprites[1]: 1 is drawn for a bomb explosion, 2 for a flying bomb, and 3 to 6 are
		// the projectile colors for up, right, down and left, as stored in projectiles[i][16].
		sprites[1].addFrames(new int[]{1},30,false);
		sprites[1].addFrames(new int[]{6,7,8},30,false);
		sprites[1].addFrames(new int[]{9,10,11},30,false);
		sprites[1].addFrames(new int[]{12,13,14},30,false);
		sprites[1].addFrames(new int[]{15,16,17},30,true);
		sprites[1].setAnimation(2, 0);
		
		sprites[2].addFrames(new int[] {0,1,2,3,4,5,6}, 30, true); // Fire animation.
		sprites[2].setAnimation(1, 0);
		
		// Bomb row: [0] slot used, [1],[2] position, [3],[4] velocity, [5] animation, [6] 0
		// waiting / 1 flying / -1 hit, [7] explosion pending, [8] damage.
		bombs = new int[maxBombs][9];
		
		// Fire row: [0] slot used, [1],[2] position, [3] delay before showing, [4] frame 0-7, [5]
		// burning.
		fires = new int[maxFires][6];
		
		// Projectile row: three sub-shots, each with a position, a velocity and an active flag
		// (1-5, 6-10, 11-15), [16] color animation, [17] released, [18]-[20] per-shot hit flags,
		// [21] damage.
		projectiles = new int[maxProjectiles][22];
		
		// Effect row: [0] 0 free / 1 shown / 2 hidden, [1],[2] tile-snapped position, [3] age.
		effects = new int[15][4];
		
		// firesLeft starts at 0 to match, so no fire can be cast until a pickup frees a slot.
		for (int i = 0; i < fires.length; i++)
		{
			// Fire slots start out taken; a pickup frees them.
			fires[i][0] = 1;
		}
		
		for (int i = 0; i < bombs.length; i++)
		{
			// Damage reported through getLastDamage().
			bombs[i][8] = 2;
		}
		
		for (int i = 0; i < projectiles.length; i++)
		{
			// Damage reported through getLastDamage().
			projectiles[i][21] = 1;
		}
		
		// Counts start equal to the slot counts; used slots stay used after flight until a pickup
		// frees them.
		bombsLeft = bombs.length;
		projectilesLeft = projectiles.length;
	}
	
	// Creates the Tower sprites.
	// @param scr - The screen object the sprites are loaded with.
	// @param x - The x coordinate of the sprite.
	// @param y - The y coordinate of the sprite.
	// @param layer - Not used.
	// @param order - Passed on to the Unit constructor.
	// @param other - Passed on to the constructor.
	// @param healthBar - The health bar that receives the hit and health events.
	// @returns - A new Tower object.
	public static					Unit
		create
		(Screen scr, int x, int y, int layer, int order, Unit other, Unit healthBar) {
		Sprite[] spriteSet = new Sprite[] {
			// Character.
			new Sprite(scr,"sprites/mainCharacter.sif",0,0,0,x,y,0),
			// Bombs and projectiles.
			new Sprite(scr,"sprites/Fires.sif",0,100,0,x,y,0),
			// Fires.
			new Sprite(scr,"sprites/bomb.sif",0,20,0,x,y,0)
		};
		
		return new Tower(spriteSet, 1, order, other, healthBar);
	}
	
	// Updates the control movement and player movement.
	// @param   scr - ZombieGame scene.
	// @param key - The KeyState.
	public final 				void
		update
		(GameScene scr, KeyState key) {
		// Input is read only in scene state 5 and only once the current animation's countdown has
		// run out.
		if (scr.state == 5 && countdown == 0)
		{
			if (key.up)
			{
				// A countdown of 1 lets step() walk one animation cycle in this direction.
				countdown = 1;
				if (sprites[0].animation != 1)
					sprites[0].setAnimation(1, 0);
			}
			else if (key.right)
			{
				countdown = 1;
				if (sprites[0].animation != 4)
					sprites[0].setAnimation(4, 0);
			}
			else if (key.down)
			{
				countdown = 1;
				if (sprites[0].animation != 7)
					sprites[0].setAnimation(7, 0);
			}
			else if (key.left)
			{
				countdown = 1;
				if (sprites[0].animation != 10)
					sprites[0].setAnimation(10, 0);
			}
			
			// Handled after the facing keys, so a direction pressed together with fire sets the
			// facing the shot uses.
			if (key.fire)
			{
				switch (mode)
				{
					case 0:
						// We must switch to another case in case we run out of bombs
						// and still have some projectiles left over.
						if (bombsLeft == 0 && projectilesLeft != 0)
						{
							// The new mode applies from the next press; this press still scans the
							// bomb slots.
							mode = 1;
						}
						
						// Takes the first free slot from index 0; cursor goes back to 0 after
						// every scan, found or not.
						while (cursor < bombs.length)
						{
							if (bombs[cursor][0] == 0) // Do not make a bomb on top of another one.
							{
								bombsLeft--;
								// Bomb is launched.
								bombs[cursor][0] = 1;
								// Show "in use" bomb graphic.
								bombs[cursor][5] = 2;
								// Set the latest variables for the firing sequence.
								lastSlot = cursor;
								switch (sprites[0].animation)
								{
									// Firing sequence for when the character is facing the up.
									case 1:
									case 3:
										// The countdown comes from the firing animation; step()
										// releases the shot when it has dropped to 2.
										countdown = sprites[0].setAnimation(3, 0);
										// Projectile pixels start to appear above the character.
										bombs[cursor][1] = sprites[0].x + sprites[0].sheet.width / 6;
										// Example: a 48x48 frame puts the bomb 8 px right of and
										// 12 px above the character.
										bombs[cursor][2] = sprites[0].y - (sprites[0].sheet.height / 4);
										bombs[cursor][3] = 0;
										bombs[cursor][4] = -4;
										break;
									// Firing sequence for when the character is facing the right.
									case 4:
									case 6:
										countdown = sprites[0].setAnimation(6, 0);
										// Projectile pixels start to appear to the right of the character.
										bombs[cursor][1] = sprites[0].x + sprites[0].sheet.width / 2;
										bombs[cursor][2] = sprites[0].y + sprites[0].sheet.height / 14;
										bombs[cursor][3] = 4;
										bombs[cursor][4] = 0;
										break;
									// Firing sequence for when the character is facing the down.
									case 7:
									case 9:
										countdown = sprites[0].setAnimation(9, 0);
										bombs[cursor][1] = sprites[0].x - sprites[0].sheet.width / 6;
										bombs[cursor][2] = sprites[0].y + (sprites[0].sheet.height / 4);
										bombs[cursor][3] = 0;
										bombs[cursor][4] = 4;
										break;
									// Firing sequence for when the character is facing the left.
									case 10:
									case 12:
										countdown = sprites[0].setAnimation(12, 0);
										// Projectile pixels start to appear to the left of the character.
										bombs[cursor][1] = sprites[0].x - sprites[0].sheet.width / 2;
										bombs[cursor][2] = sprites[0].y - sprites[0].sheet.height / 14;
										bombs[cursor][3] = -4;
										bombs[cursor][4] = 0;
										break;
									default:
										break;
								}
								// Get out of the while loop.
								break;
							}
							
							//Increment cursor.
							cursor++;
						}
						cursor = 0;
						break;
					case 1:
						// We must switch to another case in case we run out of projectiles and
						// and still have some bombs left over.
						if (bombsLeft != 0 && projectilesLeft == 0)
						{
							mode = 0;
						}
						
						while (cursor < projectiles.length)
						{
							if (projectiles[cursor][0] == 0) // Do not make a projectile on top of another one.
							{
								projectilesLeft--;
								// Projectile is launched.
								projectiles[cursor][0] = 1; // Slot in use.
								// All three sub-shots start from the same point and split by their
								// velocities.
								projectiles[cursor][5] = 1; // First set is active.
								projectiles[cursor][10] = 1; // Second set is active.
								projectiles[cursor][15] = 1; // Third set is active.
								lastSlot = cursor;
								switch (sprites[0].animation)
								{
									// Firing sequence for when the character is facing the up.
									case 1:
									case 3:
										countdown = sprites[0].setAnimation(3, 0);
										// Projectile pixels start to appear above the character.
										projectiles[cursor][1] = sprites[0].x + sprites[0].sheet.width / 6;
										projectiles[cursor][2] = sprites[0].y - (sprites[0].sheet.height / 4);
										// Facing up the three velocities are (-2,-4), (0,-4) and
										// (2,-4), a fan 2 px apart per step.
										projectiles[cursor][3] = -2;
										projectiles[cursor][4] = -4;
										
										// The second set of coordinates.
										projectiles[cursor][6] = sprites[0].x + sprites[0].sheet.width / 6;
										projectiles[cursor][7] = sprites[0].y - (sprites[0].sheet.height / 4);
										projectiles[cursor][8] = 0;
										projectiles[cursor][9] = -4;
										
										// The third set of coordinates.
										projectiles[cursor][11] = sprites[0].x + sprites[0].sheet.width / 6;
										projectiles[cursor][12] = sprites[0].y - (sprites[0].sheet.height / 4);
										projectiles[cursor][13] = 2;
										projectiles[cursor][14] = -4;
										projectiles[cursor][16] = 3; // Show upward color.

										break;
									// Firing sequence for when the character is facing the right.
									case 4:
									case 6:
										countdown = sprites[0].setAnimation(6, 0);
										// Projectile pixels start to appear to the right of the character.
										projectiles[cursor][1] = sprites[0].x + sprites[0].sheet.width / 2;
										projectiles[cursor][2] = sprites[0].y + sprites[0].sheet.height / 14;
										projectiles[cursor][3] = 4;
										projectiles[cursor][4] = -2;
										
										// The second set of coordinates.
										projectiles[cursor][6] = sprites[0].x + sprites[0].sheet.width / 2;
										projectiles[cursor][7] = sprites[0].y + sprites[0].sheet.height / 14;
										projectiles[cursor][8] = 4;
										projectiles[cursor][9] = 0;
										
										// The third set of coordinates.
										projectiles[cursor][11] = sprites[0].x + sprites[0].sheet.width / 2;
										projectiles[cursor][12] = sprites[0].y + sprites[0].sheet.height / 14;
										projectiles[cursor][13] = 4;
										projectiles[cursor][14] = 2;
										projectiles[cursor][16] = 4; // Show rightward color.
										break;
									// Firing sequence for when the character is facing the down.
									case 7:
									case 9:
										countdown = sprites[0].setAnimation(9, 0);
										projectiles[cursor][1] = sprites[0].x - sprites[0].sheet.width / 6;
										projectiles[cursor][2] = sprites[0].y + (sprites[0].sheet.height / 4);
										projectiles[cursor][3] = -2;
										projectiles[cursor][4] = 4;
										
										// The second set of coordinates.
										projectiles[cursor][6] = sprites[0].x - sprites[0].sheet.width / 6;
										projectiles[cursor][7] = sprites[0].y + (sprites[0].sheet.height / 4);
										projectiles[cursor][8] = 0;
										projectiles[cursor][9] = 4;
										
										// The third set of coordinates.
										projectiles[cursor][11] = sprites[0].x - sprites[0].sheet.width / 6;
										projectiles[cursor][12] = sprites[0].y + (sprites[0].sheet.height / 4);
										projectiles[cursor][13] = 2;
										projectiles[cursor][14] = 4;
										projectiles[cursor][16] = 5; // Show downward color.
										break;
									// Firing sequence for when the character is facing the left.
									case 10:
									case 12:
										countdown = sprites[0].setAnimation(12, 0);
										// Projectile pixels start to appear to the left of the character.
										projectiles[cursor][1] = sprites[0].x - sprites[0].sheet.width / 2;
										projectiles[cursor][2] = sprites[0].y - sprites[0].sheet.height / 14;
										projectiles[cursor][3] = -4;
										projectiles[cursor][4] = 2;
										
										// The second set of coordinates.
										projectiles[cursor][6] = sprites[0].x - sprites[0].sheet.width / 2;
										projectiles[cursor][7] = sprites[0].y - sprites[0].sheet.height / 14;
										projectiles[cursor][8] = -4;
										projectiles[cursor][9] = 0;
										
										// The third set of coordinates.
										projectiles[cursor][11] = sprites[0].x - sprites[0].sheet.width / 2;
										projectiles[cursor][12] = sprites[0].y - sprites[0].sheet.height / 14;
										projectiles[cursor][13] = -4;
										projectiles[cursor][14] = -2;
										projectiles[cursor][16] = 6; // Show leftward color.
										break;
									default:
										break;
								}
								// Get out of the while loop.
								break;
							}
							cursor++;
						}
						cursor = 0;
						break;
					case 2:
						// firesLeft is not checked here; a free slot exists only after a pickup,
						// which also raises firesLeft.
						while (cursor < fires.length)
						{
							if (fires[cursor][0] == 0) // Do not make a fire on top of another one.
							{
								// Fire is launched.
								fires[cursor][0] = 1;
								firesLeft--;
								// Set the cursor value to the latest value for the firing sequence.
								lastSlot = cursor;
								// The fire stays inactive until step() counts this casting
								// animation down to 0.
								countdown = sprites[0].setAnimation(13, 0);
								fires[cursor][1] = sprites[0].x;
								fires[cursor][2] = sprites[0].y - sprites[2].sheet.height / 6;
								// Amount of time before the fire is shown.
								fires[cursor][3] = 10;
								// Start out on the first frame.
								fires[cursor][4] = 0;
								// Inactive until the casting animation ends.
								fires[cursor][5] = 0;
								break;
							}
							else
							{
								cursor++;
							}
						}
						cursor = 0;
						break;
					default:
						break;
				}
			}
		}
	}

	// The main step method of the game.
	// @param scr - The ZombieGame scene.
	public final		   		void
		step
		(GameScene scr, int tick) {
		((ZombieGame)scr).updateLose(tick);
		
		// updateLose() above runs every step, leaving or not.
		if (leaving == false)
		{
			// Ladders, which push the player, stand only on stages below 4.
			if (scr.stage < 4)
			{
				scr.resolveHit(this, 6);
			}
			
			if (effectsActive == true)
			{
				ZombieGame.fireEffect.step(scr, tick);
				
				// Effects age one unit per gated step and are hidden past 100; hidden slots are
				// never set back to 0, so at most 15 effects can be placed per Tower.
				for (int i = 0; i < effects.length; i++)
				{
					if (effects[i][0] == 1)
					{
						if (Screen.isMultipleOf(tick, 300)) 
						{
							effects[i][3] += 1;
							// Effect is hidden.
							if (effects[i][3] > 100) 
							{
								effects[i][0] = 2;
							}
						}
					}
				}
			}

			// While hurt, each step gated by isMultipleOf(tick, 270) either starts the death
			// animation or flashes the sprite once.
			if ((Screen.isMultipleOf(tick, 270)) && (hurt))
			{
				// Play the death animation for the current facing.
				if (healthBar.sprites[0].frameIndex == 6 && ZombieGame.state != 11)
				{
					// The death animation is the one right after the walk id of the current
					// facing, e.g. facing right (4 or 6) plays 5.
					switch (sprites[0].animation)
					{
						// Death sequence for when the character is facing the up.
						case 1:
						case 3:
							countdown = sprites[0].setAnimation(2, 0);
							break;
						// Death sequence for when the character is facing the right.
						case 4:
						case 6:
							countdown = sprites[0].setAnimation(5, 0);
							break;
						// Death sequence for when the character is facing the down.
						case 7:
						case 9:
							countdown = sprites[0].setAnimation(8, 0);
							break;
						// Death sequence for when the character is facing the left.
						case 10:
						case 12:
							countdown = sprites[0].setAnimation(11, 0);
							break;
						default:
							break;
					}
				}
				else
				{
					// Vibrates only on the first flash of a run, and not in states 7, 9 or 11.
					if ((flashCount == 0) && (scr.state != 7) && (scr.state != 9) && (scr.state != 11))
					{
						scr.vibrate(60);
					}
					
					flashCount++;
					sprites[0].visible = !sprites[0].visible;

					// Ten toggles is an even number, so the sprite ends with the visibility it had
					// when the run started.
					if (flashCount == 10)
					{
						hurt = false;
						flashCount = 0;
					}
				}
			}
			
			// 1 means no fires are left, 2 means some are.
			if (firesLeft == 0)
			{
				maxMode = 1;
			}
			else
			{
				maxMode = 2;
			}
			
			// This if-else statement keeps the character animating by default.
			if (countdown > 0)
			{
				switch (sprites[0].animation)
				{
					// If character is normally facing the up.
					case 1:
						// advanceFree() checks whether the movement direction is clear of obstacles so it won't be able to pass by them.
						if (advanceFree(sprites[0],scr,3))
						{
							sprites[0].y -= moveSpeed;
						}
						// Keeps the center at least half a tile inside the map, e.g. with 16 px
						// tiles y stays within 8 and pixelHeight - 8.
						sprites[0].y = MathUtil.clamp(sprites[0].y,scr.screenLayout.tileH / 2,scr.screenLayout.pixelHeight - scr.screenLayout.tileH / 2);
						if (sprites[0].advance(1,0,tick,true))
						{
							countdown--;
						}
						break;
					// Character dies while facing up.
					case 2:
						// Death animations drift the sprite 1 px per step and end in scene state
						// 11 when the countdown reaches 0.
						if (sprites[0].advance(2,0,tick,true))
						{
							countdown--;
						}
						sprites[0].y++;
						if (countdown == 0)
						{
							scr.state = 11;
						}
						break;
					// Character is currently firing in the up direction.
					case 3:
						if (sprites[0].advance(3, 0, tick, true))
						{
							countdown--;
						}
						
						// The bomb gets released.
						if (countdown == 2 && bombs[lastSlot][6] == 0 && mode == 0)
						{
							bombs[lastSlot][6] = 1; // Show the flying bomb beyond the character. 
						}
						
						// The projectile gets released.
						if (lastSlot < maxProjectiles && countdown == 2 && projectiles[lastSlot][17] == 0 && mode == 1)
						{
							// The lastSlot < maxProjectiles test is needed because lastSlot may
							// hold a bomb index up to 19 while projectiles has only 8 rows.
							projectiles[lastSlot][17] = 1; // Show the flying projectile beyond the character. 
						}
						
						break;
					// Character is currently facing the right direction.
					case 4:
						if (advanceFree(sprites[0], scr, 2))
						{
							sprites[0].x += moveSpeed;
						}
						sprites[0].x = MathUtil.clamp(sprites[0].x,scr.screenLayout.tileW / 2,scr.screenLayout.pixelWidth - scr.screenLayout.tileW / 2);
						if (sprites[0].advance(4, 0, tick, true))
						{
							countdown--;
						}
						break;
					case 5:
						if (sprites[0].advance(5, 0, tick, true))
						{
							countdown--;
						}
						sprites[0].x--;
						if (countdown == 0)
						{
							scr.state = 11;
						}
						break;
					case 6:
						if (sprites[0].advance(6, 0, tick, true))
						{
							countdown--;
						}
						// The bomb gets released.
						if (countdown == 2 && bombs[lastSlot][6] == 0 && mode == 0)
						{
							bombs[lastSlot][6] = 1; // Show the flying bomb beyond the character. 
						}
						// The projectile gets released.
						if (lastSlot < maxProjectiles && countdown == 2 && projectiles[lastSlot][17] == 0 && mode == 1)
						{
							projectiles[lastSlot][17] = 1; // Show the flying projectile beyond the character. 
						}
						break;
					case 7:
						if (advanceFree(sprites[0], scr, 4))
						{
							sprites[0].y += moveSpeed;
						}
						sprites[0].y = MathUtil.clamp(sprites[0].y,scr.screenLayout.tileH / 2,scr.screenLayout.pixelHeight - scr.screenLayout.tileH / 2);
						if (sprites[0].advance(7, 0, tick, true))
						{
							countdown--;
						}
						break;
					case 8:
						if (sprites[0].advance(8, 0, tick, true))
						{
							countdown--;
						}
						sprites[0].y--;
						if (countdown == 0)
						{
							scr.state = 11;
						}
						break;
					case 9:
						if (sprites[0].advance(9, 0, tick, true))
						{
							countdown--;
						}
						// The bomb gets released.
						if (countdown == 2 && bombs[lastSlot][6] == 0 && mode == 0)
						{
							bombs[lastSlot][6] = 1; // Show the flying bomb beyond the character. 
						}
						
						// The projectile gets released.
						if (lastSlot < maxProjectiles && countdown == 2 && projectiles[lastSlot][17] == 0 && mode == 1)
						{
							projectiles[lastSlot][17] = 1; // Show the flying projectile beyond the character. 
						}
						break;
					case 10:
						if (advanceFree(sprites[0], scr, 1))
						{
							sprites[0].x -= moveSpeed;
						}
						sprites[0].x = MathUtil.clamp(sprites[0].x,scr.screenLayout.tileW / 2,scr.screenLayout.pixelWidth - scr.screenLayout.tileW / 2);
						if (sprites[0].advance(10, 0, tick, true))
						{
							countdown--;
						}
						break;
					case 11:
						if (sprites[0].advance(11, 0, tick, true))
						{
							countdown--;
						}
						sprites[0].x++;
						if (countdown == 0)
						{
							scr.state = 11;
						}
						break;
					case 12:
						if (sprites[0].advance(12, 0, tick, true))
						{
							countdown--;
						}
						// The bomb gets released.
						if (countdown == 2 && bombs[lastSlot][6] == 0 && mode == 0)
						{
							bombs[lastSlot][6] = 1; // Show the flying bomb beyond the character. 
						}
						
						// The projectile gets released.
						if (lastSlot < maxProjectiles && countdown == 2 && projectiles[lastSlot][17] == 0 && mode == 1)
						{
							projectiles[lastSlot][17] = 1; // Show the flying projectile beyond the character. 
						}
						break;
					// The fire is being cast.
					case 13:
						if(sprites[0].advance(13, 0, tick, false))
						{
							countdown--;
						}
						// Casting is done: the fire in the slot chosen in update() starts its
						// delay count.
						if (countdown == 0)
						{
							// Start the fire.
							fires[lastSlot][5] = 1;
						}
						break;
					default:
						break;
				}
			}
			else
			{
				// If the current animation currently includes the combat frames, revert it back to default.
				switch (sprites[0].animation)
				{
					// If the character is currently in the process of combat.
					case 3:
						// A finished firing animation returns to the walk animation of the same
						// facing.
						sprites[0].setAnimation(1, 0);
						break;
					case 6:
						sprites[0].setAnimation(4, 0);
						break;
					case 9:
						sprites[0].setAnimation(7, 0);
						break;
					case 12:
						sprites[0].setAnimation(10, 0);
						break;
					default:
						break;
				}
				// Index 2 of each walk sequence is its standing frame (0, 9, 18 or 27).
				sprites[0].setFrameIndex(2);
			}
			for (int i = 0; i < bombs.length; i++)
			{
				// Bombs that have been launched already and are flying.
				if (bombs[i][0] == 1 && bombs[i][6] == 1)
				{
					// Projectile is released from the character.
					bombs[i][1] += bombs[i][3];
					bombs[i][2] += bombs[i][4];
					sprites[1].x = bombs[i][1];
					sprites[1].y = bombs[i][2];
					// sprites[1] is placed at the bomb first because the hit check reads its
					// position.
					int hit = scr.resolveHit(this, 4);
					// Written after resolveHit(), so getLastDamage() during that call still
					// reports the previous check's damage.
					lastDamage = bombs[i][8];
					if (hit == 4)
					{
						bombs[i][6] = -1; // Hide it.
					}
					
					// The bomb gets destroyed and then recreated in the
					// location provided.
					if (scr.screenLayout.tileAt(bombs[i][1], bombs[i][2]) == ((ZombieGame)scr).wallTile)
					{
						// A bomb hitting a wall stops and leaves a one-shot explosion that
						// paint() draws and clears.
						bombs[i][6] = 0;  // Stop flying.
						bombs[i][7] = 1; // Show explosion where the pellet once was.
					}
					
					// Water stops the bomb too, after spawnEffect() has placed an effect on that
					// tile.
					if (spawnEffect(bombs[i][1], bombs[i][2], scr))
					{
						bombs[i][6] = 0; // Stop flying.
						bombs[i][7] = 1; // Show explosion where the pellet once was.
					}
				}
			}
			
			// A fire waits out its delay, then steps one frame per gated step; reaching frame 7
			// clears [5] in the same step, so paint() only ever sees frames 0 to 6, the seven
			// frames added.
			for (int i = 0; i < fires.length; i++)
			{
				if (fires[i][0] == 1 && fires[i][5] == 1)
				{
					// Countdown to when the fire is displayed.
					if (Screen.isMultipleOf(tick, 600) && fires[i][3] != 0)
					{
						fires[i][3]--;
					}
					
					// The fire will only be displayed once
					// the counter reaches zero.
					if (fires[i][3] == 0 && Screen.isMultipleOf(tick, 210))
					{
						// Show the next frame.
						fires[i][4] = MathUtil.clamp(fires[i][4] + 1, 0, 7);
						// Check for hits on the fourth frame.
						if (fires[i][4] == 4)
						{
							// Hits are checked only once per fire, on frame 4.
							sprites[2].x = fires[i][1];
							sprites[2].y = fires[i][2];
							scr.resolveHit(this, 3);
						}
					}
					
					// Fire is depleted.
					if (fires[i][4] == 7)
					{
					   // Hide fire.
					   fires[i][5] = 0;
					}
				}
			}
			
			for (int i = 0; i < projectiles.length; i++)
			{
				// Projectiles have been launched already and are flying.
				if (projectiles[i][0] == 1 && projectiles[i][17] == 1)
				{
					// Projectile is released from the character.
					// Deals with the first projectile set.
					if (projectiles[i][5] == 1)
					{
						projectiles[i][1] += projectiles[i][3];
						projectiles[i][2] += projectiles[i][4];
						sprites[1].x = projectiles[i][1];
						sprites[1].y = projectiles[i][2];
						// Each sub-shot moves and is hit-checked on its own; a hit ends only that
						// sub-shot.
						int hit = scr.resolveHit(this, 8);
						lastDamage = projectiles[i][21];
						if (hit == 8)
						{
							projectiles[i][18] = 1; // Show the appearance.
							projectiles[i][5] = 0; // Hide it.
						}
					}
					
					// Set the pellet so it is flying.
					// Deals with the second projectile set.
					if (projectiles[i][10] == 1)
					{
						projectiles[i][6] += projectiles[i][8];
						projectiles[i][7] += projectiles[i][9];
						sprites[1].x = projectiles[i][6];
						sprites[1].y = projectiles[i][7];
						int hit = scr.resolveHit(this, 8);
						lastDamage = projectiles[i][21];
						if (hit == 8)
						{
							projectiles[i][19] = 1; // Show the appearance.
							projectiles[i][10] = 0;
						}
					}
					
					// Deals with the third projectile set.
					if (projectiles[i][15] == 1)
					{
						projectiles[i][11] += projectiles[i][13];
						projectiles[i][12] += projectiles[i][14];
						sprites[1].x = projectiles[i][11];
						sprites[1].y = projectiles[i][12];
						int hit = scr.resolveHit(this, 8);
						lastDamage = projectiles[i][21];
						if (hit == 8)
						{
							projectiles[i][20] = 1; // Show the appearance.
							projectiles[i][15] = 0;
						}
					}
					
					// The projectile gets destroyed and then recreated in the
					// location provided.
					if (scr.screenLayout.tileAt(projectiles[i][1],projectiles[i][2]) == ((ZombieGame)scr).wallTile)
					{
						projectiles[i][18] = 1; // Show the appearance.
						projectiles[i][5] = 0; // Destroy the substance.
					}
					
					if (spawnEffect(projectiles[i][1], projectiles[i][2], scr))
					{
						projectiles[i][18] = 1; // Show the appearance.
						projectiles[i][5] = 0;
					}
					
					if (scr.screenLayout.tileAt(projectiles[i][6],projectiles[i][7]) == ((ZombieGame)scr).wallTile)
					{
						projectiles[i][19] = 1; // Show the appearance.
						projectiles[i][10] = 0;
					}
					
					if (spawnEffect(projectiles[i][6], projectiles[i][7], scr))
					{
						projectiles[i][19] = 1;
						projectiles[i][10] = 0;
					}
					
					if (scr.screenLayout.tileAt(projectiles[i][11],projectiles[i][12]) == ((ZombieGame)scr).wallTile)
					{
						projectiles[i][20] = 1; // Show the appearance.
						projectiles[i][15] = 0;
					}
					
					if (spawnEffect(projectiles[i][11], projectiles[i][12], scr))
					{
						projectiles[i][20] = 1;
						projectiles[i][15] = 0;
					}
				}
				
				// Hide the projectiles.
				if (projectiles[i][5] == 0 && projectiles[i][10] == 0 && projectiles[i][15] == 0)
				{
					// Runs for every row; once all three sub-shots have ended the release flag is
					// cleared so a new launch waits for its firing animation.
					projectiles[i][17] = 0;
				}
			}
			// Scrolls after all movement so the view follows this step's final position.
			scr.screenLayout.centerOn(sprites[0].x,sprites[0].y,scr.currentTime);
		}
		else
		{
			// Leaving: the character is held facing down on frame 0 while the scene's leave sprite
			// plays over it.
			sprites[0].setAnimation(7, 0);
			sprites[0].setFrameIndex(0);
			
			ZombieGame e = (ZombieGame)scr;
			e.leaveSprite.x = sprites[0].x;
			e.leaveSprite.y = sprites[0].y;
			
			if (Screen.isMultipleOf(tick, 300) && e.leaveSprite.advance(1, 0, tick, false))
			{
				// Frame 3 hides the character and frame 5 hides the leave sprite and asks
				// updateWin().
				if (e.leaveSprite.frameIndex == 3)
				{
					sprites[0].visible = false;
				}
				if (e.leaveSprite.frameIndex == 5)
				{
					e.leaveSprite.visible = false;
					if (e.updateWin(tick))
					{
						// A win with scr.stage below 12 goes to state 7, otherwise to state 9.
						if (scr.stage < 12)
						{
							e.state = 7;
						}
						else
						{
							e.state = 9;
						}
					}
				}
			}
		}
	}

	public final void	onEvent(String event) {
	}

	/**
	 * Returns a code for the detector that matched, or 0; every pickup returns 17 whatever its
	 * detector.
	 */
	public final int	checkAttack
						(GameScene scr, Entity other, int detector) {
		int hitDetected = 0;
		switch (detector)
		{
			case 1:
				distX = Math.abs(sprites[0].x - other.sprites[((ZombieGame)scr).kindFour].x);
				distY = Math.abs(sprites[0].y - other.sprites[((ZombieGame)scr).kindFour].y);
				if (distX <= sprites[0].sheet.width / 6 + other.sprites[((ZombieGame)scr).kindFour].sheet.width / 6 && distY <= sprites[0].sheet.height / 4)
				{
					hitDetected = 1;
				}
				break;
			case 2:
				distX = Math.abs(sprites[0].x - other.sprites[0].x);
				distY = sprites[0].y - other.sprites[0].y;
				distY = Math.abs(distY);
				if (distX <= other.sprites[0].sheet.width / 2 && distY <= other.sprites[0].sheet.height)
				{
					hitDetected = 2;
				}
				break;
			case 4:
				distX = Math.abs(sprites[0].x - other.sprites[0].x);
				// Counts only sprites within half a frame width whose y lies below this one by
				// less than half its frame height.
				if (distX <= other.sprites[0].sheet.width / 2 && other.sprites[0].y < sprites[0].y + sprites[0].sheet.height / 2 && other.sprites[0].y > sprites[0].y)
				{
					healthBar.onEvent("hit");
					hitDetected = 2;
					hurt = true;
				}
				break;
			case 6: // Zombies touch the character.
				// Reads sprites[0] up to LevelConfig.zombieTypes - 1 of the other unit, so it must
				// have at least that many sprites.
				for (int i = 0; i < LevelConfig.zombieTypes; i++)
				{
					distX = sprites[0].x - other.sprites[i].x;
					distY = sprites[0].y - other.sprites[i].y;
					if (Math.abs(distX) <= sprites[0].getWidth() / 2 + other.sprites[i].getWidth() / 2 && Math.abs(distY) <= other.sprites[i].getHeight() / 2)
					{
						// The sound plays only when not already hurt; later contacts just keep
						// hurt set.
						if (!hurt)
						{
							// Only play the sound on the first hit.
							healthBar.onEvent("hit");
						}
						hurt = true;
						hitDetected = 6;
					}
				}
				break;
			case 17: // Health pickup.
				distX = Math.abs(sprites[0].x - other.sprites[((ZombieGame)scr).kindFive].x);
				distY = Math.abs(sprites[0].y - other.sprites[((ZombieGame)scr).kindFive].y);
				if (distX <= sprites[0].sheet.width / 6 + other.sprites[((ZombieGame)scr).kindFive].sheet.width / 6 && distY <= sprites[0].sheet.height /2)
				{
					healthBar.onEvent("health");
					hitDetected = 17;
				}
				break;
			// Score pickups: the detector value is added to the score.
			case 14:
			case 19:
			case 20:
				distX = Math.abs(sprites[0].x - other.sprites[((ZombieGame)scr).kindFive].x);
				distY = Math.abs(sprites[0].y - other.sprites[((ZombieGame)scr).kindFive].y);
				if (distX <= sprites[0].sheet.width / 6 + other.sprites[((ZombieGame)scr).kindFive].sheet.width / 6 && distY <= sprites[0].sheet.height / 4)
				{
					// First, increase score.
					((ZombieGame)scr).bonusTotal += detector;
					// The detector value is the score gained, e.g. detector 19 adds 19.
					hitDetected = 17;
				}
				break;
			case 15: // Gain 10 missiles.
			case 16: // Gain 1 fire.
			case 18: // Gain 20 bombs.
				distX = Math.abs(sprites[0].x - other.sprites[((ZombieGame)scr).kindFive].x);
				distY = Math.abs(sprites[0].y - other.sprites[((ZombieGame)scr).kindFive].y);
				
				if (distX <= sprites[0].sheet.width / 6 + other.sprites[((ZombieGame)scr).kindFive].sheet.width / 6 && distY <= sprites[0].sheet.height /2)
				{
					int c = 0;
					switch (detector)
					{
						case 15: // Gain 10 missiles.
							// Frees used slots, possibly ones still flying; at most 8 exist, so
							// the limit of 10 is never reached.
							for (int i = 0; i < projectiles.length; i++)
							{
								if (projectiles[i][0] == 1)
								{
									projectiles[i][0] = 0;
									c++;
								}
								
								if (c == 10)
								{
									break;
								}
							}
							
							// Clamped to the slot count: 3 left plus 10 gives 13, stored as 8.
							projectilesLeft += 10;
							if (projectilesLeft > projectiles.length)
							{
								projectilesLeft = projectiles.length;
							}
							break;
						case 16: // Gain 1 fire.
							for (int i = 0; i < fires.length; i++)
							{
								// Skips burning fires so a fire in progress keeps its slot.
								if (fires[i][0] == 1 && fires[i][5] != 1)
								{
									fires[i][0] = 0;
									c++;
								}
								
								if (c == 1)
								{
									break;
								}
							}
								
							firesLeft++;
							if (firesLeft > fires.length)
							{
								firesLeft = fires.length;
							}
							break;
						case 18: // Gain 20 bombs.
							for (int i = 0; i < bombs.length; i++)
							{
								if (bombs[i][0] == 1)
								{
									bombs[i][0] = 0;
									// Clearing the flying flag too keeps a freed slot from moving
									// before it is launched again.
									bombs[i][6] = 0;
									c++;
								}
								
								if (c == 20)
								{
									break;
								}
							}
							
							bombsLeft += 20;
							if (bombsLeft > bombs.length)
							{
								bombsLeft = bombs.length;
							}
							break;
						default:
							break;
					}
					hitDetected = 17;
				}
				break;
			default:
				hitDetected = 0;
				break;
		}
		return hitDetected;
	}

	/**
	 * part picks the slot array (1 bombs, 2 fires, 3 to 5 the three projectile sub-shots) and slot
	 * the row to show. Only positions and animations are set on the shared sprites here; the leave
	 * sprite and effects are the only things drawn.
	 */
	public final void	paint(GameScene scr, Graphics g, int slot, int part) {
		if (leaving == true)
		{
			((ZombieGame)scr).leaveSprite.draw(scr,g);
		}
		
		if (part == 1)
		{
			// Bomb and explosion both set sprites[1]; when both apply the explosion wins.
			if (bombs[slot][0] == 1 && bombs[slot][6] == 1)
			{
				sprites[1].x = bombs[slot][1];
				sprites[1].y = bombs[slot][2];
				sprites[1].setAnimation(bombs[slot][5], 0);
			}
			
			if (bombs[slot][7] == 1)
			{
				sprites[1].x = bombs[slot][1];
				sprites[1].y = bombs[slot][2];
				sprites[1].setAnimation(1, 0);
				// One-shot: the explosion is shown once and then cleared.
				bombs[slot][7] = 0;
			}
		}
		
		if (part == 2)
		{
			if (fires[slot][0] == 1 && fires[slot][5] == 1)
			{
				sprites[2].x = fires[slot][1];
				sprites[2].y = fires[slot][2];
				sprites[2].setFrameIndex(fires[slot][4]);
				
				// The explosion sounds only while the fire is on frame 1.
				if (fires[slot][4] == 1)
				{
					scr.prepareSound("Explosion");
					scr.startSound("Explosion");
				}
			}
		}
		
		if (part == 3 || part == 4 || part == 5)
		{
			if (projectiles[slot][0] == 1 && projectiles[slot][17] == 1)
			{
				if (projectiles[slot][5] == 1 && part == 3)
				{
					sprites[1].setAnimation(projectiles[slot][16], 0);
					sprites[1].x = projectiles[slot][1];
					sprites[1].y = projectiles[slot][2];
					sprites[1].setFrameIndex(0);
				}
				if (projectiles[slot][10] == 1 && part == 4)
				{
					sprites[1].setAnimation(projectiles[slot][16], 0);
					sprites[1].x = projectiles[slot][6];
					sprites[1].y = projectiles[slot][7];
					sprites[1].setFrameIndex(1);
				}
				if (projectiles[slot][15] == 1 && part == 5)
				{
					sprites[1].setAnimation(projectiles[slot][16], 0);
					sprites[1].setFrameIndex(2);
					sprites[1].x = projectiles[slot][11];
					sprites[1].y = projectiles[slot][12];
				}
			}
		}
		
		if (effectsActive == true)
		{
			for (int i = 0; i < effects.length; i++)
			{ 
				// The effect is either active or hidden.
				// Only Effect is shown.
				if (effects[i][0] == 1 || effects[i][0] == 2)
				{
					if (effects[i][0] == 1)
					{
						ZombieGame.fireEffect.effectX = effects[i][1];
						ZombieGame.fireEffect.effectY = effects[i][2];
						// Show it.
						ZombieGame.fireEffect.render(scr,g);
					}
				}
			}
		}
	}

	// Checks if the movement direction is clear of obstacles so it won't be able to pass by them.
	// @param s - The sprite object to check.
	// @param scr - The screen.
	// @param dir - The direction to check for.
	// @returns - Whether or not the location is free.
	private 				boolean
		advanceFree (Sprite s, Screen scr, int dir) {
		// Probes three points on the leading edge, a quarter frame ahead and an eighth frame to
		// each side. dir is 1 left, 2 right, 3 up, 4 down, not an animation id.
		switch (dir)
		{
			case 1: // Left
				// Example: a 32x32 frame probes 8 px to the left at y - 4, y and y + 4.
				tempX = s.x - s.sheet.width / 4;
				// Tiles below waterTile are passable; waterTile and every higher tile block.
				if (scr.screenLayout.tileAt(tempX, s.y) < ((ZombieGame)scr).waterTile)
				{
					tempY = s.y - s.sheet.height / 8;
					if (scr.screenLayout.tileAt(tempX, tempY) < ((ZombieGame)scr).waterTile)
					{
						tempY = s.y + s.sheet.height / 8;
						if (scr.screenLayout.tileAt(tempX, tempY) < ((ZombieGame)scr).waterTile)
						{
							return true;
						}
					}
				}
				break;
			case 2: // Right
				tempX = s.x + s.sheet.width / 4;
				if (scr.screenLayout.tileAt(tempX, s.y) < ((ZombieGame)scr).waterTile)
				{
					tempY = s.y - s.sheet.height / 8;
					if (scr.screenLayout.tileAt(tempX, tempY) < ((ZombieGame)scr).waterTile)
					{
						tempY = s.y + s.sheet.height / 8;
						if (scr.screenLayout.tileAt(tempX, tempY) < ((ZombieGame)scr).waterTile)
						{
							return true;
						}
					}
				}
				break;
			case 3: // Up
				tempY = s.y - s.sheet.height / 4;
				if (scr.screenLayout.tileAt(s.x, tempY) < ((ZombieGame)scr).waterTile)
				{
					tempX = s.x + s.sheet.width / 8;
					if (scr.screenLayout.tileAt(tempX, tempY) < ((ZombieGame)scr).waterTile)
					{
						tempX = s.x - s.sheet.width / 8;
						if (scr.screenLayout.tileAt(tempX, tempY) < ((ZombieGame)scr).waterTile)
						{
							return true;
						}
					}
				}
				break;
			case 4: // Down
				tempY = s.y + s.sheet.height / 4;
				if (scr.screenLayout.tileAt(s.x, tempY) < ((ZombieGame)scr).waterTile)
				{
					tempX = s.x + s.sheet.width / 8;
					if (scr.screenLayout.tileAt(tempX, tempY) < ((ZombieGame)scr).waterTile)
					{
						tempX = s.x - s.sheet.width / 8;
						if (scr.screenLayout.tileAt(tempX, tempY) < ((ZombieGame)scr).waterTile)
						{
							return true;
						}
					}
				}
				break;
			default:
				break;
		}
		return false;
	}

	private		  			boolean
		spawnEffect
		(int _X, int _Y, GameScene scr) {
		// Returns true for any water tile, even when every effect slot is taken, so the caller
		// stops the shot either way.
		if (scr.screenLayout.tileAt(_X,_Y) == ((ZombieGame)scr).waterTile)
		{
			int i = 0;
			while (i < effects.length)
			{
				// Positions snap to the tile's horizontal center and top edge: with 16 px tiles,
				// (37, 50) becomes (40, 48). Slots fill from 0 and are never freed, so any
				// duplicate is found before the first free slot.
				if (
					_X / scr.screenLayout.tileW * scr.screenLayout.tileW + scr.screenLayout.tileW/2 == effects[i][1]
					&& _Y / scr.screenLayout.tileH * scr.screenLayout.tileH == effects[i][2]
				)
				{
					break;
				}
				else
				{
					// Effects are available.
					if (effects[i][0] == 0)
					{
						effectsActive = true;
						ZombieGame.fireEffect.setActive(false);
						effects[i][0] = 1;
						// Get out of while loop!
						break;
					}
					// Go to next effect.
					i++;
				}
			}
			
			// All effect slots may already be taken.
			if (i < effects.length)
			{
				effects[i][1] = _X / scr.screenLayout.tileW * scr.screenLayout.tileW + scr.screenLayout.tileW / 2;
				effects[i][2] = _Y / scr.screenLayout.tileH * scr.screenLayout.tileH;
			}
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * 2 after a bomb check, 1 after a projectile check.
	 */
	public final int	getLastDamage
						() {
		return lastDamage;
	}
}
