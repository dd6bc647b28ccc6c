/*
 * Moves, damages and draws every zombie held in one static ZombieManager. `step` counts down
 * spawns and advances death effects. It also picks a direction for each live enemy: along a
 * PathFinder route toward the player's sprite while in range, or at random otherwise. It then
 * moves the enemy a few pixels with wall, water and edge checks. `checkAttack` tests attackers
 * against enemy positions, applying blast or tower damage and freeing killed slots into the
 * scene's `deathEffects` table. `paint` copies one enemy's state onto the sprite shared by its
 * type, so the caller must draw that sprite right after each `paint` call.
 */
package unnamed;

import game.LevelConfig;
import game.PathFinder;
import game.RandomUtil;
import game.ZombieGame;
import game.ZombieManager;

import javax.microedition.lcdui.Graphics;

public final class EnemyWave extends Entity {
  /**
   * Static, so `GameScene.renderSorted` reads it directly; every constructor call replaces it with
   * a new manager.
   */
  public static ZombieManager enemies;
  private int deltaX = 0;
  private int deltaY = 0;
  /**
   * Scratch value reused for each enemy within `step`; it holds the tile index of the enemy being
   * steered.
   */
  private int currentTile = - 1;
  /**
   * Used both as the frame delay of every walk sequence and as the tick period that gates movement
   * in `step`.
   */
  private int animDelay = 210;
  /**
   * One-based layer number: `scene.layers[towerIndex - 1]` is cast to Tower to read
   * `getLastDamage` in hit types 4 and 8.
   */
  private int towerIndex;
  /**
   * Number of `step` calls a killed enemy waits in `spawnTime` before it counts as spawned again.
   */
  private short respawnDelay = 250;
  /**
   * Holds the most recent range test from `step`; the movement checks read it even on steps where
   * it was not recomputed for the current enemy.
   */
  private boolean inRange = false;
  private Sprite target;
  /**
   * One finder is shared by all enemies; its result is copied into the enemy's own row of
   * `enemies.paths` before the next enemy reuses it.
   */
  private PathFinder pathFinder = new PathFinder();

  /**
   * `sprites` needs `LevelConfig.zombieTypes` + 1 entries: one per zombie type plus the
   * death-effect sprite at the end.
   */
  public EnemyWave(Sprite[] sprites, int group, int order, int towerIndex) {
    super(sprites, group, order);
    this.layer = 1;
    this.towerIndex = towerIndex;
    enemies = new ZombieManager();
    // Each type gets eight sequences in order: four single still frames, then four six-frame
    // walks, of which only the last loops.
    for (int t = 0; t < LevelConfig.zombieTypes; t++) {
      this.sprites[t].addFrames(new int[] { 14 }, animDelay, false);
      this.sprites[t].addFrames(new int[] { 2 }, animDelay, false);
      this.sprites[t].addFrames(new int[] { 20 }, animDelay, false);
      this.sprites[t].addFrames(new int[] { 8 }, animDelay, false);
      this.sprites[t].addFrames(new int[] { 18, 19, 20, 21, 22, 23 }, animDelay, false);
      this.sprites[t].addFrames(new int[] { 6, 7, 8, 9, 10, 11 }, animDelay, false);
      this.sprites[t].addFrames(new int[] { 12, 13, 14, 15, 16, 17 }, animDelay, false);
      this.sprites[t].addFrames(new int[] { 0, 1, 2, 3, 4, 5 }, animDelay, true);
      this.sprites[t].setAnimation(7, 0);
    }
    // Death-effect sprite has one looping six-frame sequence; its frame is set by hand from
    // deathEffects in paint.
    this.sprites[LevelConfig.zombieTypes].addFrames(new int[] { 0, 1, 2, 3, 4, 5 }, 30, true);
    this.sprites[LevelConfig.zombieTypes].setAnimation(1, 0);
  }
  
  /**
   * deathEffects rows are death effects: [0] in use, [1] and [2] position, [3] frame 0 to 5. Frames
   * advance once per 180-tick multiple and stop at 5; paint frees the row after drawing frame
   * 5.
   */
  public final void step(GameScene scene, int tickDelta) {
    int i = 0;
    while (i < (((ZombieGame) (scene)).deathEffects.length)) {
      if (((ZombieGame) (scene)).deathEffects[i][0] == 1) {
	if (Screen.isMultipleOf(tickDelta, 180)) {
	  ((ZombieGame) (scene)).deathEffects[i][3] = MathUtil.clamp(((ZombieGame) (scene)).deathEffects[i][3] + 1, 0, 5);
	}
      }
      i++;
    }
    int enemyIndex;
    enemyIndex = 0;
    // Loops to `enemies.capacity`, while `checkAttack` and `GameScene` loop to
    // `LevelConfig.zombieCount`.
    while (enemyIndex < (enemies.capacity)) {
      // Every enemy chases the player's first sprite, looked up once on the first update.
      if (target == null) {
	target = ((ZombieGame) (scene)).player.sprites[0];
      }
      // A slot that is neither spawned nor active is handed back to the manager to spawn, with the
      // tile width passed along.
      if ((!enemies.spawned[enemyIndex]) && (enemies.active[enemyIndex] == 0)) {
	enemies.spawn(enemyIndex, scene.screenLayout.tileW);
      }
      // A slot whose `spawnTime` is still above zero only counts down (see the else branch) and is
      // not moved or checked.
      if (enemies.spawnTime[enemyIndex] == 0) {
	enemies.spawned[enemyIndex] = true;
	if (enemies.spawned[enemyIndex]) {
	  // The type's shared sprite is moved to this enemy first, so the type-6 hit test in
	  // `resolveHit` sees this enemy's position; the returned result is not used.
	  sprites[enemies.type[enemyIndex]].x = enemies.xPos[enemyIndex];
	  sprites[enemies.type[enemyIndex]].y = enemies.yPos[enemyIndex];
	  scene.resolveHit(this, 6);
	}
	// A new direction is chosen only once the previous move's `stepsLeft` has run out; between
	// choices the enemy keeps walking.
	if (enemies.stepsLeft[enemyIndex] == 0) {
	  deltaX = enemies.xPos[enemyIndex] - target.x;
	  deltaY = enemies.yPos[enemyIndex] - target.y;
	  // Distance in whole cells, truncated by integer division, is compared squared against
	  // zombieRanges for the type. With 16-pixel cells, deltaX 70 and deltaY -40 give 4 and 2; 16
	  // + 4 = 20 is in range when the value is 5.
	  inRange = Math.abs((deltaX / scene.screenLayout.tileW)) * Math.abs((deltaX / scene.screenLayout.tileW)) + Math.abs((deltaY / scene.screenLayout.tileH)) * Math.abs((deltaY / scene.screenLayout.tileH)) < LevelConfig.zombieRanges[enemies.type[enemyIndex]] * LevelConfig.zombieRanges[enemies.type[enemyIndex]];
	  if (inRange && enemies.active[enemyIndex] == 1) {
	    currentTile = RandomUtil.tileIndex(scene, enemies.xPos[enemyIndex], enemies.yPos[enemyIndex]);
	    // The path is recomputed only when the target has moved to another tile. targetTile is
	    // reset to -1 whenever the enemy is out of range, forcing a new path on return.
	    if (enemies.targetTile[enemyIndex] != ((short) (RandomUtil.tileIndex(scene, target.x, target.y)))) {
	      enemies.targetTile[enemyIndex] = (short) RandomUtil.tileIndex(scene, target.x, target.y);
	      pathFinder.findPath(scene, enemies.xPos[enemyIndex], enemies.yPos[enemyIndex], target.x, target.y);
	      enemies.pathLength[enemyIndex] = pathFinder.pathLength;
	      if (enemies.pathLength[enemyIndex] > 0) {
		System.arraycopy(pathFinder.path, 0, enemies.paths[enemyIndex], 0, pathFinder.pathLength);
	      }
	      // The route is read from its end backward as `paths[pathLength - pathStep]`, so pathStep
	      // 1 takes the last entry. For example, with pathLength 5 the reads go to index 4, then
	      // 3, and so on.
	      enemies.pathStep[enemyIndex] = 1;
	    }
	    // With no route (pathLength 0 and pathStep 1) or once every entry is used, the result is
	    // negative and a random direction is taken.
	    if (enemies.pathLength[enemyIndex] - enemies.pathStep[enemyIndex] >= 0) {
	      int diff;
	      // The difference between the current tile and the next route tile picks the move. Here 1
	      // means the next tile is to the left (direction 5) and -1 to the right (6). A difference
	      // of cols means one row up (8) and -cols one row down (7). Any other difference, such as
	      // 0, leaves the old direction in place.
	      if ((diff = currentTile - enemies.paths[enemyIndex][enemies.pathLength[enemyIndex] - enemies.pathStep[enemyIndex]]) == 1) {
		enemies.direction[enemyIndex] = 5;
	      } else if (diff == (-1)) {
		enemies.direction[enemyIndex] = 6;
	      } else if (diff == scene.screenLayout.cols) {
		enemies.direction[enemyIndex] = 8;
	      } else if (diff == (-scene.screenLayout.cols)) {
		enemies.direction[enemyIndex] = 7;
	      }
	      enemies.pathStep[enemyIndex]++;
	      enemies.animState[enemyIndex] = enemies.direction[enemyIndex];
	      // Steps needed to cross one cell, since each step moves zombieSpeeds pixels: 16-pixel
	      // cells at 2 per step give 8.
	      enemies.stepsLeft[enemyIndex] = (short) (scene.screenLayout.tileW / LevelConfig.zombieSpeeds[enemies.type[enemyIndex]]);
	    } else {
	      // After the route runs out, the value returned by `setAnimation` for the new direction
	      // becomes the step count.
	      enemies.direction[enemyIndex] = (short) randomDirection();
	      enemies.animState[enemyIndex] = enemies.direction[enemyIndex];
	      enemies.stepsLeft[enemyIndex] = (short) sprites[enemies.type[enemyIndex]].setAnimation(enemies.animState[enemyIndex], 0);
	    }
	  } else {
	    // A direction of 0 means none has been chosen yet, so one is drawn at random.
	    if (enemies.direction[enemyIndex] == 0) {
	      enemies.direction[enemyIndex] = (short) randomDirection();
	      enemies.animState[enemyIndex] = enemies.direction[enemyIndex];
	      enemies.stepsLeft[enemyIndex] = ((short) (sprites[enemies.type[enemyIndex]].setAnimation(enemies.direction[enemyIndex], 0)));
	    } else {
	      // Out of range with a direction already set, the enemy keeps walking that way. Clearing
	      // `targetTile` makes the next in-range step compute a new route.
	      enemies.targetTile[enemyIndex] = -1;
	      enemies.animState[enemyIndex] = enemies.direction[enemyIndex];
	      enemies.stepsLeft[enemyIndex] = (short) sprites[enemies.type[enemyIndex]].setAnimation(enemies.direction[enemyIndex], 0);
	    }
	  }
	}
	if (enemies.stepsLeft[enemyIndex] > 0) {
	  // Movement happens only on ticks that isMultipleOf accepts for animDelay. stepsLeft and
	  // attackDelay fall by one per step whether or not the enemy moved.
	  if ((Screen.isMultipleOf(tickDelta, animDelay))) {
	    switch (enemies.direction[enemyIndex]) {
	      case 5 :
		// Moving left, the probe point sits half the player sprite's width ahead. The move is
		// refused by a wall or water tile, by the left edge, or when `attackDelay` is exactly 0
		// while the enemy is out of range. A refused move only draws a new random direction.
		if (((scene.screenLayout.tileAt(enemies.xPos[enemyIndex] - target.getWidth() / 2, enemies.yPos[enemyIndex]) != ((ZombieGame) (scene)).wallTile) && (scene.screenLayout.tileAt(enemies.xPos[enemyIndex] - target.getWidth() / 2, enemies.yPos[enemyIndex]) != ((ZombieGame) (scene)).waterTile)) && ((enemies.xPos[enemyIndex] - target.getWidth() / 2 > 0) && (enemies.attackDelay[enemyIndex] != 0 || inRange))) {
		  enemies.xPos[enemyIndex] -= LevelConfig.zombieSpeeds[enemies.type[enemyIndex]];
		} else {
		  enemies.direction[enemyIndex] = (short) randomDirection();
		}
		enemies.stepsLeft[enemyIndex]--;
		// `stepsLeft` and `attackDelay` drop even when the move was refused. Once `attackDelay`
		// goes below 0 it is nonzero again and no longer blocks movement.
		enemies.attackDelay[enemyIndex]--;
	      break;
	      case 6 :
		// Same test to the right, bounded by the layout's `pixelWidth`.
		if (((scene.screenLayout.tileAt(enemies.xPos[enemyIndex] + target.getWidth() / 2, enemies.yPos[enemyIndex]) != ((ZombieGame) (scene)).wallTile) && (scene.screenLayout.tileAt(enemies.xPos[enemyIndex] + target.getWidth() / 2, enemies.yPos[enemyIndex]) != ((ZombieGame) (scene)).waterTile)) && ((enemies.xPos[enemyIndex] + target.getWidth() / 2 < scene.screenLayout.pixelWidth) && (enemies.attackDelay[enemyIndex] != 0 || inRange))) {
		  enemies.xPos[enemyIndex] += LevelConfig.zombieSpeeds[enemies.type[enemyIndex]];
		} else {
		  enemies.direction[enemyIndex] = (short) randomDirection();
		}
		enemies.stepsLeft[enemyIndex]--;
		enemies.attackDelay[enemyIndex]--;
	      break;
	      case 7 :
		// Direction 7 moves down, probing half the player sprite's height below and bounded by
		// `pixelHeight`.
		if (((scene.screenLayout.tileAt(enemies.xPos[enemyIndex], enemies.yPos[enemyIndex] + target.getHeight() / 2) != ((ZombieGame) (scene)).wallTile) && (scene.screenLayout.tileAt(enemies.xPos[enemyIndex], enemies.yPos[enemyIndex] + target.getHeight() / 2) != ((ZombieGame) (scene)).waterTile)) && ((enemies.yPos[enemyIndex] + target.getHeight() / 2 < scene.screenLayout.pixelHeight) && (enemies.attackDelay[enemyIndex] != 0 || inRange))) {
		  enemies.yPos[enemyIndex] += LevelConfig.zombieSpeeds[enemies.type[enemyIndex]];
		} else {
		  enemies.direction[enemyIndex] = (short) randomDirection();
		}
		enemies.stepsLeft[enemyIndex]--;
		enemies.attackDelay[enemyIndex]--;
	      break;
	      case 8 :
		// Direction 8 moves up, but probes only one pixel above the enemy rather than half a
		// sprite.
		if (((scene.screenLayout.tileAt(enemies.xPos[enemyIndex], enemies.yPos[enemyIndex] - 1) != ((ZombieGame) (scene)).wallTile) && (scene.screenLayout.tileAt(enemies.xPos[enemyIndex], enemies.yPos[enemyIndex] - 1) != ((ZombieGame) (scene)).waterTile)) && ((enemies.yPos[enemyIndex] - 1 > 0) && (enemies.attackDelay[enemyIndex] != 0 || inRange))) {
		  enemies.yPos[enemyIndex] -= LevelConfig.zombieSpeeds[enemies.type[enemyIndex]];
		} else {
		  enemies.direction[enemyIndex] = (short) randomDirection();
		}
		enemies.stepsLeft[enemyIndex]--;
		// A direction outside 5 to 8 matches no case, so the enemy neither moves nor uses up
		// `stepsLeft`.
		enemies.attackDelay[enemyIndex]--;
	    }
	  }
	}
      } else {
	enemies.spawnTime[enemyIndex]--;
      }
      enemyIndex++;
    }
  }
  
  public final void onEvent(String event) {
  }
  
  /**
   * Returns the hit type when at least one enemy was struck (types 3, 4, 7 and 8), and 0
   * otherwise; type 5 always returns 0.
   */
  public final int checkAttack(GameScene scene, Entity attacker, int type) {
    int j = 0;
    
    switch (type) {
      case 3 :
        {
	  // Area hit: any spawned enemy whose squared distance to the attacker's third sprite is
	  // within LevelConfig.blastRadiusSquared dies outright.
	  for (int i = 0; i < LevelConfig.zombieCount; i++) {
	  // The blast centre is the attacker's third sprite. With a radius of 30 pixels,
	  // `blastRadiusSquared` would be 900, and an enemy at dx 18, dy 24 (324 + 576 = 900) is
	  // caught.
	  int dx = attacker.sprites[2].x - enemies.xPos[i];
	  int dy = attacker.sprites[2].y - enemies.yPos[i];
	  if ((dx * dx + dy * dy <= LevelConfig.blastRadiusSquared) && ((enemies.spawned[i]))) {
	    // A kill adds killScore to the score and leaves a death effect. It also frees the enemy
	    // for respawn after respawnDelay updates and releases its slot usage.
	    ZombieGame.score += ((ZombieGame) (scene)).killScore;
	    addEffect(i, scene);
	    enemies.spawned[i] = false;
	    enemies.spawnTime[i] = respawnDelay;
	    enemies.active[i] = 0;
	    // The static total and the per-slot usage count are lowered together, undoing the counts
	    // of a live enemy.
	    ZombieManager.spawnedTotal--;
	    enemies.slotUsage[(enemies.slot[i])]--;
	    j = 3;
	  }
	}
        break;
       }
       case 4: {
         // A hit is the attacker's second sprite lying within half the enemy sheet's width and
         // height of the enemy. Any contact returns 4, even when the damage does not kill.
         for (int k = 0; k < LevelConfig.zombieCount; k++) {
	  int enemyattX = Math.abs(attacker.sprites[1].x - enemies.xPos[k]);
	  int enemyattY = Math.abs(attacker.sprites[1].y - enemies.yPos[k]);
	  if (((enemyattX <= sprites[enemies.type[k]].sheet.width / 2)) && ((enemyattY <= sprites[enemies.type[k]].sheet.height / 2)) && ((enemies.spawned[k]))) {
	    // towerIndex - 1 must index a Tower in scene.layers.
	    enemies.hitPoints[k] -= ((Tower) (scene.layers[towerIndex - 1])).getLastDamage();
	    if (enemies.hitPoints[k] <= 0) {
	      ZombieGame.score += ((ZombieGame) (scene)).killScore;
	      addEffect(k, scene);
	      enemies.spawned[k] = false;
	      enemies.spawnTime[k] = respawnDelay;
	      enemies.active[k] = 0;
	      ZombieManager.spawnedTotal--;
	      enemies.slotUsage[(enemies.slot[k])]--;
	    }
	    j = 4;
	  }
	}
       break;
      }
      case 5 : {
        int attX;
	// Tests this layer's first sprite, not any single enemy. It is hidden when the attacker's
	// first sprite is within half the attacker's width horizontally and lies strictly between its
	// top and half its height below.
	if ((attX = Math.abs(sprites[0].x - attacker.sprites[0].x)) <= (attacker.sprites[0].sheet.width / 2)) {
	  if ((attacker.sprites[0].y < sprites[0].y + (sprites[0].sheet.height / 2)) && (attacker.sprites[0].y > sprites[0].y)) {
	    sprites[0].visible = false;
	  }
	}
      break;
      }
      case 7 :
        // Only reports contact with a spawned enemy inside the attacker's half-size box; no damage
        // is applied here.
        for (int i = 0; i < enemies.capacity; i++) {
	  int attX = Math.abs(enemies.xPos[i] - attacker.sprites[0].x);
	  int attY = Math.abs(enemies.yPos[i] - attacker.sprites[0].y);
	  if (attX <= (attacker.sprites[0].getWidth() / 2)) {
	    if ((attY <= (attacker.sprites[0].getHeight() / 2)) && (enemies.spawned[i])) {
	      j = 7;
	    }
	  }
	}
      break;
      case 8 :
        // Same box test and tower damage as type 4, returning 8 on any contact.
        for (int k = 0; k < LevelConfig.zombieCount; k++) {
	  int carX = Math.abs(attacker.sprites[1].x - enemies.xPos[k]);
	  int carY = Math.abs(attacker.sprites[1].y - enemies.yPos[k]);
	  if (carX <= (sprites[enemies.type[k]].sheet.width / 2)) {
	    if (carY <= (sprites[enemies.type[k]].sheet.height / 2)) {
	      if ((enemies.spawned[k])) {
		enemies.hitPoints[k] -= ((Tower) (scene.layers[towerIndex - 1])).getLastDamage();
		if (enemies.hitPoints[k] <= 0) {
		  ZombieGame.score += ((ZombieGame) (scene)).killScore;
		  addEffect(k, scene);
		  enemies.spawned[k] = false;
		  enemies.spawnTime[k] = respawnDelay;
		  enemies.active[k] = 0;
		  ZombieManager.spawnedTotal--;
		  enemies.slotUsage[(enemies.slot[k])]--;
		}
		j = 8;
	      }
	    }
	  }
	}
      break;
      default : 
	j = 0;
    }
    return j;
  }

  /**
   * `zombieIndex` is the item field of a sort record; the caller draws `sprites[type]` right after
   * this returns, which is why the shared per-type sprite is overwritten here.
   */
  public final void paint(GameScene scene, Graphics graphics, int zombieIndex, int extra) {
    sprites[enemies.type[zombieIndex]].x = enemies.xPos[zombieIndex];
    sprites[enemies.type[zombieIndex]].y = enemies.yPos[zombieIndex];
    sprites[enemies.type[zombieIndex]].animation = enemies.animState[zombieIndex];
    sprites[enemies.type[zombieIndex]].direction = enemies.facing[zombieIndex];
    sprites[enemies.type[zombieIndex]].visible = enemies.spawned[zombieIndex];
    short frameTick = enemies.stepsLeft[zombieIndex];
    if (sprites[enemies.type[zombieIndex]].currentFrames != null) {
      // Sequence 0 is skipped; for the others `setAnimation` restarts the sequence and the frame
      // is then set by hand from `stepsLeft`.
      if (sprites[enemies.type[zombieIndex]].animation != 0) {
	sprites[enemies.type[zombieIndex]].setAnimation(sprites[enemies.type[zombieIndex]].animation, 0);
	int frameCount = sprites[enemies.type[zombieIndex]].currentFrames.length;
	// The frame follows the remaining stepsLeft. With six frames, stepsLeft 6 gives frame 0, 1 gives
	// frame 5, and 7 (remainder 0) gives frame 5.
	if (frameTick % (frameCount + 1) == 0) {
	  sprites[enemies.type[zombieIndex]].setFrameIndex(frameCount - 1);
	} else {
	  sprites[enemies.type[zombieIndex]].setFrameIndex(frameCount - frameTick % (frameCount + 1));
	}
      }
    }
    // Runs on every `paint` call, so every active death effect is drawn each time. A row freed
    // after frame 5 is skipped by later calls in the same pass.
    for (int i = 0; i < ((ZombieGame) (scene)).deathEffects.length; i++) {
      if (((ZombieGame) (scene)).deathEffects[i][0] == 1) {
	sprites[LevelConfig.zombieTypes].x = ((ZombieGame) (scene)).deathEffects[i][1];
	sprites[LevelConfig.zombieTypes].y = ((ZombieGame) (scene)).deathEffects[i][2];
	sprites[LevelConfig.zombieTypes].setFrameIndex(((ZombieGame) (scene)).deathEffects[i][3]);
	sprites[LevelConfig.zombieTypes].draw(scene, graphics);
	if (((ZombieGame) (scene)).deathEffects[i][3] == 5) {
	  ((ZombieGame) (scene)).deathEffects[i][0] = 0;
	  ((ZombieGame) (scene)).deathEffects[i][3] = 0;
	}
      }
    }
  }

  /**
   * Takes the first free deathEffects row; with none free, the kill shows no effect.
   */
  private static void addEffect(int enemyIndex, GameScene scene) {
    // Frame [3] is not reset here; `paint` sets it back to 0 when it frees the row.
    for (int i = 0; i < ((ZombieGame) (scene)).deathEffects.length; i++) {
      if (((ZombieGame) (scene)).deathEffects[i][0] == 0) {
	((ZombieGame) (scene)).deathEffects[i][0] = 1;
	((ZombieGame) (scene)).deathEffects[i][1] = enemies.xPos[enemyIndex];
	((ZombieGame) (scene)).deathEffects[i][2] = enemies.yPos[enemyIndex];
	return;
      }
    }
  }

  // Picks a direction in 5..8 that differs from the last two picks.
  private static int randomDirection() {
    short direction;
    // The history in lastDirections is static, so the rule also holds across consecutive picks for
    // different enemies. Four values minus two excluded leave at least two choices.
    while ((direction = (short) RandomUtil.randomDirection(5, 8)) == enemies.lastDirections[0] || direction == enemies.lastDirections[1]) {
      ;
    }
    // Shifts the history so the two most recent picks are always held, oldest first.
    enemies.lastDirections[0] = enemies.lastDirections[1];
    enemies.lastDirections[1] = direction;
    return direction;
  }
}
