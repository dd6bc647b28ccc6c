/*
 * Runs one of Screen's game, render or sound loops on its own thread, chosen by the mode passed
 * in.
 */
package unnamed;

public final class GameThread extends Thread {
    private Screen host;
    private int mode;
    public static int MODE_GAME = 1;
    public static int MODE_RENDER = 2;
    public static int MODE_SOUND = 3;

    public GameThread(Screen engine, int mode) {
        this.host = engine;
        this.mode = mode;
        // Starts in the constructor after both fields are set, because run reads them at once; an
        // unknown mode makes run return at once.
        this.start();
    }

    public final void run() {
        if (this.mode == MODE_GAME) {
            this.host.runGameLoop();
        } else if (this.mode == MODE_RENDER) {
            this.host.runRenderLoop();
        } else if (this.mode == MODE_SOUND) {
            this.host.runSoundLoop();
        }

    }
}
