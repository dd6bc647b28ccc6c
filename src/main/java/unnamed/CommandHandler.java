/*
 * Declares the callback a scene uses to run commands: `execute` receives the scene, a command as a
 * string array, and an integer mode.
 */
package unnamed;

public abstract class CommandHandler {
  public abstract void execute(GameScene scene, String[] command, int mode);
}
