package unnamed;

/**
 * The keys held on the current tick, as Screen.runGameLoop sets them. newPress is true when no key
 * was held on the tick before.
 */
public final class KeyState {
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean fire;
    public boolean doubleFire;
    public boolean gameA;
    public boolean gameB;
    public boolean newPress;
}
