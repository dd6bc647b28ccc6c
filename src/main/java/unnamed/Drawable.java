package unnamed;

/**
 * Marks a screen that paints a scene of layers.
 */
public interface Drawable {
}
