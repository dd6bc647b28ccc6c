package unnamed;

/**
 * Starts itself on construction. Mode picks which engine loop runs on this thread.
 */
public final class GameThread extends Thread {
    private Screen host;
    private int mode;
    public static int MODE_UPDATE = 1;
    public static int MODE_PAINT = 2;
    public static int MODE_LOAD = 3;

    public GameThread(Screen engine, int mode) {
        this.host = engine;
        this.mode = mode;
        this.start();
    }

    /**
     * An unrecognised mode returns at once and the thread ends.
     */
    public final void run() {
        if (this.mode == MODE_UPDATE) {
            this.host.runGameLoop();
        } else if (this.mode == MODE_PAINT) {
            this.host.runRenderLoop();
        } else if (this.mode == MODE_LOAD) {
            this.host.runUpdateLoop();
        }

    }
}
