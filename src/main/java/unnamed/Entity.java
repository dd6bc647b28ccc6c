package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A layer of the scene that GameScene updates, hit-checks and paints.
 */
public abstract class Entity {
    public Sprite[] sprites;
    /** The paint pass of the layer: 1 between the map layers, 2 on top. */
    public int layer;
    /** Layers of one group are never checked against each other (GameScene.resolveHit). */
    public int group;

    /**
     * order is the line of the level file that made the layer; it is not kept.
     */
    public Entity(Sprite[] sprites, int group, int order) {
        this.sprites = sprites;
        this.group = group;
    }

    public abstract void step(GameScene scene, int tick);

    /**
     * Returns a positive code when the attacker's check of the given type hits this layer, else 0.
     */
    public abstract int checkAttack(GameScene scene, Entity attacker, int type);

    public abstract void paint(GameScene scene, Graphics g, int index, int extra);

    public abstract void onEvent(String event);

    /**
     * Key input of the tick; only the player layer reads it.
     */
    public void update(GameScene scene, KeyState keys) {
    }
}
