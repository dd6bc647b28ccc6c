package unnamed;

/**
 * Made by EnemyWave2 when it is built; it holds nothing.
 */
final class Initializer {
}
