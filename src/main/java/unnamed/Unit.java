package unnamed;

/**
 * A layer with the counters its subclasses step down.
 */
public abstract class Unit extends Entity {
    protected int countdown = 0;
    protected int hitTimer = 0;

    public Unit(Sprite[] sprites, int group, int order) {
        super(sprites, group, order);
    }
}
