package unnamed;

/**
 * Menu behaviour: up and down move the selection, fire selects, and showMenu changes the menu on
 * the next update, so keys handled in the same tick still reach the old menu.
 */
public abstract class GameState extends MenuScene {
    /** The slide of a menu change, brought back to 0 by onChange. */
    protected int offsetX;
    protected int offsetY;
    private boolean changing;
    private int nextMenu;
    private int transition;

    public GameState(Screen screen) {
        super(screen);
    }

    /** Starts the game (menu 0). */
    public abstract void enterStage(Screen screen);

    /**
     * 0 starts the game, -1 quits, any other number opens that menu at its first item. transition
     * 1 slides forward, 2 back.
     */
    public final void showMenu(int menu, int transition) {
        this.nextMenu = menu;
        this.transition = transition;
        this.changing = true;
    }

    public void handleKeys(Screen screen, KeyState keys, int tick) {
        if (keys.up && this.selected > 1)
            this.selected--;
        else if (keys.down && this.selected < this.items[this.cursor - 1].length)
            this.selected++;
        else if (keys.fire)
            onSelect(screen, this.selected);
    }

    public void onChange(Screen screen, int tick) {
        if (this.changing) {
            this.changing = false;
            if (this.nextMenu == 0) {
                enterStage(screen);
            } else if (this.nextMenu == -1) {
                screen.exit();
            } else {
                this.cursor = this.nextMenu;
                this.selected = 1;
                this.offsetX = this.transition == 2 ? -screen.canvasWidth : screen.canvasWidth;
            }
        } else {
            this.offsetX = this.offsetX * 2 / 3;
            this.offsetY = this.offsetY * 2 / 3;
        }
    }

    /**
     * Nothing calls it: BACK rows select their menu through onSelect.
     */
    public void onBack(Screen screen) {
    }
}
