/*
 * Base for a menu made of groups of option strings. The constructor builds items, remembers the
 * current Screen.state, forces state 1 and then calls onEnter; restoreState later puts the
 * remembered state back. cursor picks the group and selected the highlighted entry, both counted
 * from 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class MenuScene {
    private int savedState;

    protected String[][] items;  // 二维数组：每个子菜单的选项
    protected int cursor = 1;    // 当前子菜单组（1起始）
    protected int selected = 1;   // 当前选中项（1起始）

    public MenuScene(Screen screen) {
        this.items = createItems();
        // 保存当前游戏状态，状态 1 = 标题菜单
        this.savedState = Screen.state;
        Screen.state = 1;
        onEnter(screen);
    }

    // === 抽象方法（子类必须实现） ===
    public abstract String[][] createItems();
    public abstract void onSelect(Screen screen, int i);
    public abstract void onBack(Screen screen);
    public abstract void onChange(Screen screen, int i);     // 每帧调用
    public abstract void drawMenu(Screen screen, Graphics g);  // 渲染菜单
    public void onEnter(Screen screen) {}  // 进入时调用
    public abstract void handleKeys(Screen screen, KeyState keys, int i);  // 按键输入

    protected final void drawItems(Screen screen, Graphics g, int x, int y, int hopX, int hopY, int spacingY, int startIdx, int endIdx) {
        for (int i = 0; i < items[this.cursor - 1].length; i++) {
            int font = 2; // 默认字体
            // Example: with selected 2, y 100 and hopY 20, the second entry is drawn at y 120 in
            // font 3 and the others in font 2.
            if (i == this.selected - 1)
                font = 3; // 选中项字体
            screen.drawText(g, x, y + i * hopY, 
            		items[this.cursor - 1][i], null, font, Graphics.LEFT);
        }
    }

    public final void restoreState(Screen screen) {
        Screen.state = this.savedState;
    }
}
