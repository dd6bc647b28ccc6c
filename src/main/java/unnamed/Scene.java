package unnamed;

/**
 * The type of Screen's pending scene (state 2).
 */
public interface Scene {
}
