/*
 * Base for a loading screen that counts finished steps in done against total. advance moves state
 * 3 to 4 once the count reaches total. finish drops every cache entry named in resourceNames, sets
 * state 5 and calls onLoadComplete. The constructor calls setup, so setup runs before any subclass
 * field initializers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class LoadingScene {
    public int total;         // 进度总步数

    protected int done = 0;        // 已完成步数
    protected int mode;  // 构造时传入的模式

    protected int frameDelay = 3;
    protected int frameDelayB = 3;
    protected int frameDelayC = 3;

    public LoadingScene(Screen screen, int mode) {
        this.mode = mode;
        setup();
    }

    /** 进度步进（每完成一个步骤调用） */
    public final void advance(Screen screen) {
        this.done++;
        // Setting 1 makes the render loop draw and flush one more frame.
        screen.renderPending = 1;

        // 全部完成且处于状态3时切换到状态4
        if (this.done >= this.total && Screen.state == 3) {
            Screen.state = 4;
        	System.gc();
        }
    }

    protected void finish(Screen screen)
    {
        // 释放所有临时加载资源
        for (int i = 0; i < screen.resourceNames.length; i++)
            screen.removeCache(screen.resourceNames[i]);

        System.gc();

        // State 5 = GAME
        Screen.state = 5;

        // 通知屏幕加载完成
        screen.onLoadComplete();
    }

    // === 抽象方法（子类必须实现） ===
    public abstract void setup();   // 初始化
    public abstract void onKey(int i);  // 每帧调用
    public abstract void draw(Screen screen, Graphics g, int cursor);  // 渲染加载界面
    public abstract void update(Screen screen, KeyState keys);  // 接收输入
}
