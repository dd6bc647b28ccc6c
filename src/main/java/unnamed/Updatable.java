package unnamed;

/**
 * A cached object that frees what it holds when Screen.release empties the cache.
 */
public interface Updatable {
    void release();
}
