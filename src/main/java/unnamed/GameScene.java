/*
 * Runs a scene built from an array of Entity layers. `updateScene` steps each layer unless the
 * state is 6, and `resolveHit` asks the layers of other groups to test an attack. `renderSorted`
 * builds five-int records each frame for map entities, tower items, visible enemies, death effects
 * and two fixed sprites, sorts most of them by tile index, and paints those whose layer matches
 * the pass. Layers are queued with `addLayer` and only take effect when `commitLayers` copies them
 * into `layers`, after which the queue is empty. The many casts to ZombieGame require the concrete
 * scene to be one.
 */
package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.LevelConfig;
import game.RandomUtil;
import game.ZombieGame;

public abstract class GameScene extends Screen implements Drawable {
  /**
   * Record layer fields 0 to 3 index this array directly, and `layers[0]` and `layers[2]` sprites
   * are read by position, so at least four layers must be committed before rendering.
   */
  public Entity[] layers;
  private Vector pendingLayers = new Vector();
  /**
   * Runs as a field initializer after the Screen constructor but before subclass fields are
   * set, so createHandler must not rely on them.
   */
  public CommandHandler handler = createHandler();
  private int sortCount = 0;
  /**
   * Fixed at 250 ints, which is fifty five-int records per frame.
   */
  private int[] sortBuffer = new int[250];
  private int[] sortedBuffer = new int[250];
  /**
   * Width of one record; every copy, swap and step in `renderSorted` moves by this many ints.
   */
  private int sortStride = 5;
  /**
   * These byte codes go into a record's extra field and reach Tower `paint` to say which kind of
   * item to draw.
   */
  private byte typeBomb = 1;
  private byte typeFire = 2;
  private byte typeFirstShot = 3;
  private byte typeSecondShot = 4;
  private byte typeThirdShot = 5;
  private byte typeNone = 0;
  /**
   * Number of leading records left out of the sort so they keep their collection order.
   */
  private byte unsortedCount;

  protected abstract CommandHandler createHandler();

  public GameScene(BBSStarter starter) {
    super(starter);
  }

  public final void updateScene(int tickDelta) {
    int i;
    // No layer is stepped while state is 6 or before `commitLayers` has run.
    if (state != 6 && layers != null) {
      i = 0;
      while (i < layers.length) {
        layers[i].step(this, tickDelta);
        i++;
      }
    }
  }

  // Each record in the sort buffer holds five ints: tile index, layer, sprite, item index, extra.
  private void renderSorted(Entity[] sources, Graphics gfx, int targetLayer) {
    // The layer field indexes sources and the sprite field picks what is drawn. The item and extra
    // fields reach paint as its index and tick arguments.
    if (sources != null) {
      int cell;
      int cellY;
      // The scroll origin's tile gives the first visible column and row; the view size in tiles
      // gives the last. For example, tile 45 with 20 cols gives cellX 5 and cellY 2. A 176-pixel
      // view with 16-pixel tiles then gives lastCellX 16.
      cell = RandomUtil.tileIndex(this, screenLayout.scrollX, screenLayout.scrollY);
      int cellX = cell % screenLayout.cols;
      cellY = cell / screenLayout.cols;
      int lastCellX = cellX + screenLayout.viewWidth / screenLayout.tileW;
      int lastCellY = cellY + screenLayout.viewHeight / screenLayout.tileH;
      sortCount = 0;
      unsortedCount = 0;
      int entityIndex = 0;
      while (entityIndex < ((ZombieGame) (this)).entities.length) {
        if (((ZombieGame) (this)).entities[entityIndex][0] % screenLayout.cols >= cellX - 1 && ((ZombieGame) (this)).entities[entityIndex][0] % screenLayout.cols <= lastCellX) {
          // Entities of kind kindSix + 1 are collected first and counted in unsortedCount. The
          // sort starts after them, so they keep their order and paint before everything else.
          if (((ZombieGame) (this)).entities[entityIndex][0] / screenLayout.cols >= cellY && ((ZombieGame) (this)).entities[entityIndex][0] / screenLayout.cols <= lastCellY + 2 && ((ZombieGame) (this)).entities[entityIndex][1] == ((ZombieGame) (this)).kindSix + 1) {
            sortBuffer[sortCount++] = ((ZombieGame) (this)).entities[entityIndex][0];
            sortBuffer[sortCount++] = 1;
            sortBuffer[sortCount++] = ((ZombieGame) (this)).entities[entityIndex][1] - 1;
            sortBuffer[sortCount++] = entityIndex;
            sortBuffer[sortCount++] = 0;
            unsortedCount++;
          }
        }
        entityIndex++;
      }
      int index = 0;
      while (index < ((ZombieGame) (this)).entities.length) {
        // This pass uses a wider column window (cellX - 2 to lastCellX + 1) than the first pass,
        // skips entities whose [2] is 2, and skips the kind already collected.
        if (((ZombieGame) (this)).entities[index][0] % screenLayout.cols >= cellX - 2) {
          if (((ZombieGame) (this)).entities[index][0] % screenLayout.cols <= lastCellX + 1) {
            if (((ZombieGame) (this)).entities[index][0] / screenLayout.cols >= cellY) {
              if (((ZombieGame) (this)).entities[index][0] / screenLayout.cols <= lastCellY + 2) {
                if (((ZombieGame) (this)).entities[index][2] != 2) {
                  if (((ZombieGame) (this)).entities[index][1] != ((ZombieGame) (this)).kindSix + 1) {
                    sortBuffer[sortCount++] = ((ZombieGame) (this)).entities[index][0];
                    sortBuffer[sortCount++] = 1;
                    sortBuffer[sortCount++] = ((ZombieGame) (this)).entities[index][1] - 1;
                    sortBuffer[sortCount++] = index;
                    sortBuffer[sortCount++] = 0;
                  }
                }
              }
            }
          }
        }
        index++;
      }
      // One record for the first sprite of `layers[2]`, placed by its current tile.
      sortBuffer[sortCount++] = RandomUtil.tileIndex(this, layers[2].sprites[0].x, layers[2].sprites[0].y);
      sortBuffer[sortCount++] = 2;
      sortBuffer[sortCount++] = 0;
      sortBuffer[sortCount++] = 0;
      sortBuffer[sortCount++] = 0;
      index = 0;
      // Each visible tower item adds one record. A projectile adds three, one each for its sub-shots at
      // [1..2], [6..7] and [11..12].
      while (index < Tower.fires.length) {
        // Index [5] of fires, [6] of bombs and [17] of projectiles flag items that are active;
        // only those are recorded.
        if (Tower.fires[index][5] == 1) {
          cell = RandomUtil.tileIndex(this, Tower.fires[index][1], Tower.fires[index][2]);
          sortBuffer[sortCount++] = cell;
          sortBuffer[sortCount++] = 2;
          sortBuffer[sortCount++] = 2;
          sortBuffer[sortCount++] = index;
          sortBuffer[sortCount++] = typeFire;
        }
        index++;
      }
      index = 0;
      while (index < Tower.bombs.length) {
        if (Tower.bombs[index][6] == 1) {
          cell = RandomUtil.tileIndex(this, Tower.bombs[index][1], Tower.bombs[index][2]);
          sortBuffer[sortCount++] = cell;
          sortBuffer[sortCount++] = 2;
          sortBuffer[sortCount++] = 1;
          sortBuffer[sortCount++] = index;
          sortBuffer[sortCount++] = typeBomb;
        }
        index++;
      }
      index = 0;
      while (index < Tower.projectiles.length) {
        if (Tower.projectiles[index][17] == 1) {
          cell = RandomUtil.tileIndex(this, Tower.projectiles[index][1], Tower.projectiles[index][2]);
          sortBuffer[sortCount++] = cell;
          sortBuffer[sortCount++] = 2;
          sortBuffer[sortCount++] = 1;
          sortBuffer[sortCount++] = index;
          sortBuffer[sortCount++] = typeFirstShot;
          cell = RandomUtil.tileIndex(this, Tower.projectiles[index][6], Tower.projectiles[index][7]);
          sortBuffer[sortCount++] = cell;
          sortBuffer[sortCount++] = 2;
          sortBuffer[sortCount++] = 1;
          sortBuffer[sortCount++] = index;
          sortBuffer[sortCount++] = typeSecondShot;
          cell = RandomUtil.tileIndex(this, Tower.projectiles[index][11], Tower.projectiles[index][12]);
          sortBuffer[sortCount++] = cell;
          sortBuffer[sortCount++] = 2;
          sortBuffer[sortCount++] = 1;
          sortBuffer[sortCount++] = index;
          sortBuffer[sortCount++] = typeThirdShot;
        }
        index++;
      }
      index = 0;
      while (index < LevelConfig.zombieCount) {
        // Enemies are kept only when inside the view rectangle in pixels, edges included. Their
        // type selects the sprite and their index reaches `EnemyWave.paint`.
        if (EnemyWave.enemies.xPos[index] >= screenLayout.scrollX && EnemyWave.enemies.xPos[index] <= screenLayout.scrollX + screenLayout.viewWidth) {
          if (EnemyWave.enemies.yPos[index] >= screenLayout.scrollY && EnemyWave.enemies.yPos[index] <= screenLayout.scrollY + screenLayout.viewHeight) {
            cell = RandomUtil.tileIndex(this, EnemyWave.enemies.xPos[index], EnemyWave.enemies.yPos[index]);
            sortBuffer[sortCount++] = cell;
            sortBuffer[sortCount++] = 3;
            sortBuffer[sortCount++] = EnemyWave.enemies.type[index];
            sortBuffer[sortCount++] = index;
            sortBuffer[sortCount++] = 0;
          }
        }
        index++;
      }
      index = 0;
      while (index < ((ZombieGame) (this)).deathEffects.length) {
        if (((ZombieGame) (this)).deathEffects[index][0] == 1) {
          cell = RandomUtil.tileIndex(this, ((ZombieGame) (this)).deathEffects[index][1], ((ZombieGame) (this)).deathEffects[index][2]);
          sortBuffer[sortCount++] = cell;
          sortBuffer[sortCount++] = 3;
          // Sprite index `zombieTypes` is the death-effect sprite set up by EnemyWave.
          sortBuffer[sortCount++] = LevelConfig.zombieTypes;
          sortBuffer[sortCount++] = index;
          sortBuffer[sortCount++] = 0;
        }
        index++;
      }
      cell = RandomUtil.tileIndex(this, layers[0].sprites[0].x, layers[0].sprites[0].y);
      // This record is written without advancing `sortCount`, so the sort never moves it. The
      // paint loop below runs up to and including `sortCount`, so it is painted last, with extra
      // 1907.
      sortBuffer[sortCount] = cell;
      sortBuffer[sortCount + 1] = 0;
      sortBuffer[sortCount + 2] = 0;
      sortBuffer[sortCount + 3] = 0;
      sortBuffer[sortCount + 4] = 1907;
      // Bubble sort over the records after the unsorted prefix, swapping whole records when the
      // left tile index is larger. Equal tiles are not swapped, so they keep their order. For
      // example, tiles 40 then 12 become 12 then 40, so lower tile indices paint first.
      cellY = sortStride * unsortedCount;
      while (cellY < (sortCount - sortStride)) {
        int pos = sortStride * unsortedCount;
        while (pos < (sortCount - sortStride)) {
          if (sortBuffer[pos] > sortBuffer[pos + sortStride]) {
            int buf1 = pos + sortStride;
            int buf2 = pos;
            int n = 0;
            while (n < sortStride) {
              cell = sortBuffer[buf2];
              sortBuffer[buf2] = sortBuffer[buf1];
              sortBuffer[buf1] = cell;
              buf2++;
              buf1++;
              n++;
            }
          }
          pos += sortStride;
        }
        cellY += sortStride;
      }
      // After the copy both buffers hold identical records, so reading either one in the loop
      // below gives the same values.
      System.arraycopy(sortBuffer, 0, sortedBuffer, 0, sortedBuffer.length);
      cellY = 0;
      while (cellY <= sortCount) {
        // Only records whose layer matches targetLayer are painted in this pass.
        if (sources[sortBuffer[cellY + 1]].layer == targetLayer) {
          if (sources[sortedBuffer[cellY + 1]].sprites != null) {
            // `paint` runs first so it can position the shared sprite before that sprite is drawn.
            sources[sortedBuffer[cellY + 1]].paint(this, gfx, sortedBuffer[cellY + 3], sortedBuffer[cellY + 4]);
            sources[sortedBuffer[cellY + 1]].sprites[sortedBuffer[cellY + 2]].draw(this, gfx);
          }
        }
        cellY += sortStride;
      }
    }
  }

  /**
   * Layers in the attacker's group are skipped. The loop stops at the first positive result,
   * otherwise it returns the last value checked, or 0 if none was checked.
   */
  public final int resolveHit(Entity attacker, int type) {
    int result = 0;
    if (layers != null) {
      int i = 0;
      while (i < layers.length && (layers[i].group == attacker.group || (result = layers[i]
          .checkAttack(this, attacker, type)) <= 0)) {
        i++;
      }
    }
    return result;
  }

  public final void addLayer(Entity layer) {
    pendingLayers.addElement(layer);
  }

  /**
   * One-based index into the queue, so it only finds layers added since the last `commitLayers`.
   */
  public final Entity getLayer(int layerId) {
    return (Entity) pendingLayers.elementAt(layerId - 1);
  }

  /**
   * Replaces the active layers with everything queued, in the order added, and empties the queue.
   */
  protected final void commitLayers() {
    layers = new Entity[pendingLayers.size()];
    pendingLayers.copyInto(layers);
    pendingLayers.removeAllElements();
  }

  public final void release() {
    layers = null;
    super.release();
  }

  /**
   * The offsets are not used; this always paints the records of layer 0.
   */
  public final void paintFrame(Graphics gfx, int offsetX, int offsetY) {
    renderSorted(layers, gfx, 0);
  }

  public final void paintBackground(Graphics gfx, int layer) {
    renderSorted(layers, gfx, layer);
  }
}
