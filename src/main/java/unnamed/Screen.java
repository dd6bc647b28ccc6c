/*
 * A GameCanvas base that drives a game through three polling loops, for logic, drawing and sound,
 * all steered by the shared static state: 1 menu, 3 and 4 loading, 5 gameplay, 6 paused, 10 exit.
 * runGameLoop turns hardware keys or touches into a KeyState and sends input and per-tick updates
 * to the popup, the hint, the menu or loading scene, or the subclass hooks. It then sets
 * renderPending, and runRenderLoop draws the same target, flushes and clears it. A Hashtable cache
 * holds images, bitmap fonts and other resources until release empties it. init must run first so
 * that resourceNames and the Graphics exist.
 */
package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class Screen extends GameCanvas implements Updatable {
    public boolean vibrateEnabled = false;
    public boolean musicEnabled = false;
    public boolean soundEnabled = false;
    // true when no key was held during the previous tick
    private boolean keysReleased = true;
    /**
     * True from press to release; while true, the game loop replaces the hardware key state with
     * keys derived from the touch position.
     */
    private boolean pointerHeld = false;
    private boolean tapPending = false;
    /**
     * Set by the first press and not cleared in this class; together with pointerTime it keeps the
     * touch overlay drawn for 5 seconds after the latest pointer event.
     */
    private boolean pointerTouched = false;
    public int stage = 1;

    /** 渲染循环信号：1=需要重绘, 0=已完成 */
    public int renderPending = 0;
    /** 画布宽度（像素） */
    public int canvasWidth;
    /** 画布高度（像素） */
    public int canvasHeight;
    /** 当前游戏状态 */
    public static int state = 0;
    /** 之前的游戏状态（用于暂停/恢复） */
    private int previousState = 0;
    /** 当前按键状态（位掩码） */
    private int keyStates = 0;
    /** 指针X坐标 */
    private int pointerX = 0;
    /** 指针Y坐标 */
    private int pointerY = 0;
    /** 当前帧时间戳（毫秒） */
    public long currentTime = System.currentTimeMillis();
    /** 最后一次指针事件的时间 */
    private long pointerTime = 0L;
    /** 上一次按下FIRE键的时间 */
    private long lastKeyTime = 0L;

    /** 资源文件名数组（由子类提供） */
    public String[] resourceNames;
    /** 资源缓存哈希表 */
    private Hashtable cache = new Hashtable();
    /** 按键状态对象 */
    private KeyState keyState = new KeyState();
    /** 瓦片地图屏幕布局（可选） */
    public TileMap screenLayout;
    /** 当前菜单场景 */
    private MenuScene menuScene;
    /** 加载界面场景 */
    protected LoadingScene loadingScene;
    /** 待加载的场景 */
    private Scene pendingScene;
    /** 共享的Graphics对象 */
    private Graphics graphics;
    /** 游戏启动器引用 */
    public BBSStarter starter;
    /** 游戏线程列表 */
    private Vector threads = new Vector();
    /** 下一个要进入的模式 */
    private int nextMenu = 1;
    /** 弹窗管理器 */
    private PopupManager popupManager;
    /** 提示管理器 */
    private HintManager hintManager;

    public Screen(BBSStarter starter) {
        // With key events suppressed, game keys are read through getKeyStates in the game loop,
        // while keyPressed still handles soft keys.
        super(true); // true = 抑制按键事件
        this.starter = starter;
        this.popupManager = new PopupManager(this);
        this.hintManager = new HintManager();
    }

    /**
     * 初始化屏幕，加载资源并创建线程
     */
    public final void init() {
        // Created first because drawText and LoadingScene.finish index this array.
        this.resourceNames = createResourceNames();
        // 根据当前画布尺寸对齐内部像素尺寸
        sizeChanged(getWidth(), getHeight());
        // 创建三个游戏线程
        this.threads.addElement(new GameThread(this, GameThread.MODE_GAME));
        this.threads.addElement(new GameThread(this, GameThread.MODE_RENDER));
        this.threads.addElement(new GameThread(this, GameThread.MODE_SOUND));
        // 状态 1 = 标题菜单
        state = 1;
    }

    /**
     * 尺寸变化回调（屏幕旋转等）
     */
    protected final synchronized void sizeChanged(int w, int h) {
        // Runs only when the size differs; the layout is resized, and the Graphics is fetched once
        // and then reused by the render loop for every frame.
        if (this.canvasWidth != w || this.canvasHeight != h) {
            this.canvasWidth = w;
            this.canvasHeight = h;
            // 如果有瓦片地图，重新调整大小
            if (this.screenLayout != null)
                this.screenLayout.resize(this);
            // 获取Graphics对象
            if (this.graphics == null)
                this.graphics = getGraphics();
        }
    }

    /**
     * 载入或倒回音效（仅在soundEnabled为true时调用SoundPlayer.prepare）
     */
    public final void prepareSound(String name) {
        if (this.soundEnabled)
            SoundPlayer.prepare(this, name, false);
    }

    /**
     * 载入或倒回音乐（仅在musicEnabled为true时调用SoundPlayer.prepare）
     */
    public final void prepareMusic(String name) {
        if (this.musicEnabled)
            SoundPlayer.prepare(this, name, true);
    }

    /**
     * 请求播放音乐（仅在musicEnabled为true时调用SoundPlayer.start）
     */
    public final void startMusic(String name) {
        if (this.musicEnabled)
            SoundPlayer.start(this, name);
    }

    /**
     * 请求播放音效（仅在soundEnabled为true时调用SoundPlayer.start）
     */
    public final void startSound(String name) {
        if (this.soundEnabled)
            SoundPlayer.start(this, name);
    }

    /**
     * 停止播放（音效或音乐）
     */
    public final void stopSound(String name) {
        // Unlike the other sound calls, this ignores musicEnabled and soundEnabled, so a sound can
        // still be stopped after its flag is switched off.
        SoundPlayer.stop(name);
    }

    /**
     * 加载图片（从缓存或磁盘）
     */
    public final Image loadImage(String name) {
        // Looks in the cache first, then loads "/res/" + name, so "logo.png" is read from
        // "/res/logo.png". On a load failure the exception is swallowed, null is returned and
        // nothing is cached, so the next call tries again.
        Image img = null;
        // 先检查缓存
        if (this.cache.containsKey(name))
            img = (Image)this.cache.get(name);
        // 缓存中没有则从磁盘加载
        if (img == null)
            try {
                img = Image.createImage("/res/" + name);
                this.cache.put(name, img);
                System.gc();
            } catch (Exception e) {
                // 忽略加载失败
            }
        return img;
    }

    /**
     * 缓存资源（通用版本）
     */
    public final Object putCache(String key, Object res) {
        this.cache.put(key, res);
        return res;
    }

    /**
     * 获取缓存资源
     */
    public final Object getCache(String key) {
        Object res = null;
        if (this.cache.containsKey(key))
            res = this.cache.get(key);
        return res;
    }

    /**
     * 移除缓存资源
     */
    public final void removeCache(String key) {
        if (this.cache.containsKey(key)) {
            this.cache.remove(key);
            System.gc();
        }
    }

    /**
     * 设置弹窗可见性
     */
    public final void setPopupVisible(boolean visible) {
        this.popupManager.setVisible(visible);
    }

    public final void showHint() {	//show hint
    	this.hintManager.show(this);
    }

    /**
     * 绘制自定义字体文本
     * @param g 绘图上下文（Graphics对象）
     * @param x 起始X坐标
     * @param y 起始Y坐标
     * @param str 要绘制的文本（和chars二选一）
     * @param chars 要绘制的字符数组（和str二选一）
     * @param fontIndex 字体图片索引（从1开始，对应resourceNames）
     * @param align 对齐方式（Graphics.HCENTER=居中，Graphics.RIGHT=右对齐，其他=左对齐）
     */
    public final void drawText(Graphics g, int x, int y, String str, char[] chars, int fontIndex, int align) {
        // 加载字体图片（如果尚未缓存）
        if (!cache.containsKey(resourceNames[fontIndex - 1]))
            cache.put(resourceNames[fontIndex - 1], new BitmapFont(this, resourceNames[fontIndex - 1]));

        // A font is cached under its resource name even if its image failed to load; such a font
        // makes this method draw nothing until the entry is removed.
        BitmapFont bf = (BitmapFont)cache.get(resourceNames[fontIndex - 1]);
        if (bf.image != null) {
            // 确定字符数量
            int charCount = 0;
            char ch = 0;
            // When both str and chars are given, chars wins: it sets the count and overwrites each
            // character taken from str.
            if (str != null) charCount = str.length();
            if (chars != null) charCount = chars.length;

            if (charCount > 0) {
                // 计算实际文本宽度（根据字符在字体中的位置）
                int textWidth = 0;
                for (int i = 1; i <= charCount; i++) {
                    if (str != null) ch = str.charAt(i - 1);
                    if (chars != null) ch = chars[i - 1];

                    // Characters missing from the font's chars string add no width and do not move
                    // x.
                    int pos = bf.chars.indexOf(ch);
                    // Each glyph advances 70% of its region width, rounded down: three glyphs 10
                    // pixels wide give 7 each, 21 in all, so HCENTER moves x left by 10 and RIGHT
                    // moves it left by 21.
                    if (pos != -1) {
                        // 字符间距为区域宽度的70%
                        textWidth += 7 * bf.regions[pos][2] / 10;
                    }
                }

                // 根据对齐方式调整X坐标
                if (align == Graphics.HCENTER) x -= textWidth / 2;
                else if (align == Graphics.RIGHT) x -= textWidth;

                // 绘制每个字符
                for (int i = 1; i <= charCount; i++) {
                    if (str != null) ch = str.charAt(i - 1);
                    if (chars != null) ch = chars[i - 1];

                    int pos = bf.chars.indexOf(ch);
                    if (pos != -1) {
                        // A glyph is drawn only when its top-left corner lies within one glyph
                        // width or height beyond the canvas edges; skipped glyphs still advance x,
                        // so the rest of the line keeps its place.
                        int[] region = bf.regions[pos];
                        // 只绘制可见字符，跳过屏幕外的字符
                        if (x > -region[2] && x < canvasWidth + region[2]
                            && y > -region[3] && y < canvasHeight + region[3])
                            g.drawRegion(bf.image, region[0], region[1],
                                region[2], region[3], 0, x, y, 0);

                        x += 7 * region[2] / 10; // 移动X坐标（间距70%）
                    }
                }
            }
        }
    }

    /**
     * 切换到菜单模式
     */
    public final void switchToMenu(int mode) {
        // Asks for menu group 2 on the next menu the game loop builds; the loop builds one only
        // when menuScene is null, otherwise the current menu continues and nextMenu waits.
        this.nextMenu = 2;
        state = 1;
    }

    /**
     * 震动（如果启用）
     */
    public final void vibrate(int duration) {
        if (this.vibrateEnabled) {
            try {
                Display.getDisplay(this.starter).vibrate(duration);
            } catch (Exception e2) {
                // 忽略震动失败
            }
        }
    }

    /**
     * 判断时间戳是否为n的倍数
     */
    public static boolean isMultipleOf(long time, int n) {
        // Example: time 90 and n 30 give true, 100 and 30 give false; n 0 throws
        // ArithmeticException.
        if (time % n == 0L)
            return true;
        return false;
    }

    /**
     * 暂停通知（系统回调）
     */
    public final void hideNotify() {
        pause();
    }

    /**
     * 恢复通知（系统回调）
     */
    public final void showNotify() {
        resume();
    }

    /**
     * 暂停游戏
     */
    public final void pause() {
        // Only gameplay state 5 can be paused, so previousState is always 5 when resume restores
        // it.
        if (state == 5) {
            this.previousState = state;
            state = 6;
        }
    }

    /**
     * 恢复游戏
     */
    public final void resume() {
        // Only state 6 is resumed; any other state, such as a menu entered meanwhile, is left
        // alone.
        if (this.state == 6)
            this.state = this.previousState;
    }

    /**
     * 退出游戏
     */
    public final void exit() {
        // State 10 ends all three loops at their next check; they sleep at most 30 ms per pass, so
        // the 300 ms pause gives them time to stop before release frees what they use.
        state = 10; // 状态10=退出
        try {
            Thread.sleep(300L);
        } catch (Exception e) {
            // 忽略休眠中断
        }
        // 释放所有资源
        release();
        this.starter.quitApp();
        this.starter = null;
    }

    /**
     * 指针按下事件（触摸）
     */
    protected final void pointerPressed(int x, int y) {
        // Coordinates are kept after release, so only pointerHeld decides whether touch keys are
        // produced.
        this.pointerX = x;
        this.pointerY = y;
        this.pointerHeld = true;
        this.pointerTouched = true;
        this.pointerTime = this.currentTime;
    }

    /**
     * 指针释放事件（触摸结束）
     */
    protected final void pointerReleased(int x, int y) {
        this.pointerHeld = false;
        this.pointerTime = this.currentTime;
    }

    /**
     * 指针拖动事件（触摸移动）
     */
    protected final void pointerDragged(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        this.pointerTime = this.currentTime;
    }

    /**
     * 绘制循环（独立线程）
     * 负责屏幕渲染，当renderPending=1时重绘
     */
    public final void runRenderLoop() {
        // Polls every 5 ms and draws only when the game loop has set renderPending to 1; popup and
        // hint take priority over the state, and states 0 and 2 draw nothing.
        while (state != 10) { // 状态10=退出
            if (this.renderPending == 1) {
                Graphics g = this.graphics;

                // 根据当前状态绘制不同内容
                if (this.popupManager.isVisible())
                    popupManager.draw(this, g);               // 弹窗
                else if (this.hintManager.isActive())
                    hintManager.draw(this, g);           //hint
                else if (state == 0)
                {
                }
                else if (state == 1)
                { //title
                    // 菜单模式
                    if (this.menuScene != null)
                        this.menuScene.drawMenu(this, g);
                }
                else if (state == 2)
                {
                    if (this.pendingScene != null) {
                    }
                }
                else if (state == 3 || state == 4) //load
                {
                    // 加载界面
                    if (this.loadingScene != null)
                        this.loadingScene.draw(this, g, this.stage);
                }
                else
            	{	// 游戏模式
                	// Every other state, including paused state 6, draws the game scene.
                	drawScene(g);
            	}
                
                //touch controls overlay
                g = this.graphics;
                // The touch controls are overlaid for 5 seconds after the latest pointer event, on
                // top of whatever was drawn.
                if (pointerTouched && currentTime - pointerTime < 5000) {
	                // s is a sixth of the smaller side: on 240x320 it is 40, so the game A box
	                // spans x 40..80 and y 240..280, and the four arrows surround the fire square
	                // at x 140..180, y 240..280.
	                int s = Math.min(canvasWidth / 6, canvasHeight / 6);	//element size
	
                	g.setColor(200, 200, 100);

	        		//game A key box
	        		g.drawRect(s, canvasHeight - s * 2, s, s);
	        		g.drawRect(s + 2, canvasHeight - s * 2 + 2, s - 4, s - 4);
                	
                	g.fillTriangle(canvasWidth - s * 5 / 2, canvasHeight - s * 2, canvasWidth - s * 3 / 2, canvasHeight - s * 2, canvasWidth - s * 2, canvasHeight - s * 2 - s / 4);	//up
	        		g.fillTriangle(canvasWidth - s * 5 / 2, canvasHeight - s * 2, canvasWidth - s * 5 / 2, canvasHeight - s, canvasWidth - s * 5 / 2 - s / 4, canvasHeight - s * 3 / 2);	//left
	        		g.fillTriangle(canvasWidth - s * 5 / 2, canvasHeight - s, canvasWidth - s * 3 / 2, canvasHeight - s, canvasWidth - s * 2, canvasHeight - s + s / 4);	//down
	        		g.fillTriangle(canvasWidth - s * 3 / 2, canvasHeight - s * 2, canvasWidth - s * 3 / 2, canvasHeight - s, canvasWidth - s * 3 / 2 + s / 4, canvasHeight - s * 3 / 2);	//right
                }
                
                // 刷新屏幕到真实显示
                flushGraphics();
                // Cleared after flushing; the game loop sets it again on its next tick.
                this.renderPending = 0; // 清除重绘信号
            }

            // 休眠5ms
            try {
                Thread.sleep(5L);
            } catch (Exception e2) {
                // 忽略休眠中断
            }
        }
    }

    /**
     * 音频更新循环（独立线程）
     */
    public final void runSoundLoop() {
        while (state != 10) { // 状态10=退出
            SoundPlayer.updateAll(this);

            // 休眠30ms
            try {
                Thread.sleep(30L);
            } catch (Exception e) {
                // 忽略休眠中断
            }
        }
    }

    /**
     * 主游戏循环（独立线程）
     * 负责输入处理、逻辑更新、状态切换
     */
    public final void runGameLoop() {
        // lastTime marks when the current tick was planned to start and is used to pace ticks at
        // 30 ms.
        long lastTime = this.currentTime;
        // tickFrames rises by 30 per tick and is passed to the handlers as a coarse clock; it runs
        // 0, 30, ..., 120000 and then wraps to 0.
        int tickFrames = 0;

        while (state != 10) { // 状态10=退出
            // 获取当前按键状态
            this.keyStates = getKeyStates();

            // 将指针（触摸）事件转换为按键事件
            if (this.pointerHeld == true) {
            	// A held touch replaces the hardware key state entirely. With s 40 on 240x320, a
            	// touch at (200, 300) falls in both the right zone (x >= 180, y > 180) and the
            	// down zone (y >= 280), giving RIGHT and DOWN together; a touch at (160, 260)
            	// gives FIRE only.
            	int screenW = this.canvasWidth;
            	int screenH = this.canvasHeight;
            	int touchX = this.pointerX;
            	int touchY = this.pointerY;
            	int s = Math.min(screenW / 6, screenH / 6);	//element size
            	int k = 0;	//pseudokeys

            	//virtual dpad
            	if (touchX >= screenW - s * 3 / 2 && touchY > screenH - s * 7 / 2) k += RIGHT_PRESSED;//right
            	if (touchX <= screenW - s * 5 / 2 && touchX > screenW - s * 4 && touchY > screenH - s * 7 / 2) k += LEFT_PRESSED;//left
            	if (touchX > screenW - s * 4 && touchY >= screenH - s) k += DOWN_PRESSED;//down
            	if (touchX > screenW - s * 4 && touchY <= screenH - s * 2 && touchY > screenH - s * 7 / 2) k += UP_PRESSED;//up
            	//virtual keys
	            if (touchX > screenW - s * 5 / 2 && touchX < screenW - s * 3 / 2 && touchY > screenH - s * 2 && touchY < screenH - s) k += FIRE_PRESSED;//fire key
	            if (touchX > s && touchX < s * 2 && touchY > screenH - s * 2 && touchY < screenH - s) k += GAME_A_PRESSED;//game A key
	            this.keyStates = k;
            }
            else
            	tapPending = false;
            
            // With no key down the block is skipped: no input handler runs, and the KeyState
            // object keeps last tick's flags.
            if (this.keyStates != 0) {
                // 根据位掩码设置KeyState字段
            	KeyState ks = this.keyState;
            	int k = this.keyStates;
            	// All flags are cleared first, so a key released since the last tick does not stay
            	// set.
            	ks.up = ks.down = ks.left = ks.right = ks.fire = ks.doubleFire = ks.gameA = ks.gameB = false;
                // 4 = LEFT键
                if ((k & LEFT_PRESSED) != 0) this.keyState.left = true;
                // 32 = RIGHT键
                if ((k & RIGHT_PRESSED) != 0) this.keyState.right = true;
                // 2 = UP键
                if ((k & UP_PRESSED) != 0) this.keyState.up = true;
                // 64 = DOWN键
                if ((k & DOWN_PRESSED) != 0) this.keyState.down = true;
                // 256 = FIRE键（状态3时忽略）
                if ((k & FIRE_PRESSED) != 0 && state != 3) this.keyState.fire = true;
                // 512 = GAME_A键
                if ((k & GAME_A_PRESSED) != 0) this.keyState.gameA = true;
                // 1024 = GAME_B键
                if ((k & GAME_B_PRESSED) != 0) this.keyState.gameB = true;

                // 双击检测：新按下的FIRE距上次FIRE不足240ms时转为双击
                if (this.keyState.fire) {
                    // A fire press counts as a double only when no key at all was held on the
                    // previous tick and fire was last seen under 240 ms ago. Example: fire held
                    // until t=1000, released, then pressed at t=1180 gives doubleFire. Because
                    // lastKeyTime updates on every held tick, the gap is measured from the last
                    // held tick.
                    if (this.keysReleased
                        && this.currentTime - this.lastKeyTime < 240L) {
                        this.keyState.doubleFire = true;
                        this.keyState.fire = false;
                    }
                    this.lastKeyTime = this.currentTime;
                }

                // 上一帧无按键时为新按下
                this.keyState.newPress = this.keysReleased;

                // Popup and hint come before the state. Menu and loading input is sent only on a
                // new press, so a held key acts once, while gameplay handleInput gets the keys on
                // every tick they are down.
                if (this.popupManager.isVisible())
                    // 弹窗输入
                    this.popupManager.handleInput(ks);
                else if (this.hintManager.isActive())
                    // 提示输入
                    this.hintManager.handleInput(ks);
                else if (state == 0)
                {
                }
                else if (state == 1)
                {//title
                    // 菜单输入
                    if (this.menuScene != null && this.keysReleased)
                        this.menuScene.handleKeys(this, ks, tickFrames);
                }
                else if (state == 2)
                {
                    if (this.pendingScene != null && this.keysReleased)
                    {
                    }
                }
                else if (state == 3 || state == 4)	//load
                {
                    // 加载界面输入
                    if (this.loadingScene != null && this.keysReleased)
                        this.loadingScene.update(this, ks);
                }
                else
            	{	// 游戏输入
            		handleInput(ks, tickFrames);
                }
            }

            // 更新逻辑
            if (popupManager.isVisible())
            { // 弹窗逻辑
            	// Updates run every tick whether or not a key is down, in the same priority order
            	// as input.
            	popupManager.update(this);
            }
            else if (this.hintManager.isActive())
            { // 提示逻辑
            	this.hintManager.update(this);
            }
            else if (state == 0)
            {
            }
            else if (state == 1)
            { //title menu
                // A missing menu is built only after the render loop has flushed (renderPending
                // 0). release runs first, so the new menu starts with an empty cache and released
                // audio; its cursor takes nextMenu, which then goes back to 1.
                if (this.menuScene != null) {
                    // 菜单模式：每帧更新菜单
                    this.menuScene.onChange(this, tickFrames);
                }
                else if (this.renderPending == 0) {
                    // 菜单场景为空，创建新菜单
                    this.release();
                    this.menuScene = this.createMenuScene();
                    this.menuScene.cursor = this.nextMenu;
                    this.nextMenu = 1; //reset to title on exit
                }
            }
            else if (state == 2)
            {
                if (this.pendingScene == null
                    && this.renderPending == 0) {
                    this.menuScene = null;
                    this.release();
                    this.pendingScene = null;
                }
            }
            else if (state == 3 || state == 4) //load
            { //loadmenu
                // The loading scene gets onKey with tickFrames every tick. When none exists and
                // the last frame has been flushed, old scenes are dropped and resources released
                // before it is created, and prepareScene runs only after it exists.
                if (this.loadingScene != null) {
                    // 加载模式：跟踪加载进度
                    this.loadingScene.onKey(tickFrames);
                }
                else if (this.renderPending == 0) {
                    // 加载界面为空，加载游戏场景
                    this.menuScene = null;
                    this.pendingScene = null;
                    this.release();
                    this.loadingScene = this.createLoadingScene();
                    this.prepareScene();
                }
            }
            else
            {	// 游戏逻辑
            	// 清除残留的场景引用
                if (this.loadingScene != null) {
                    this.menuScene = null;
                    this.pendingScene = null;
                    this.loadingScene = null;
                }
            	updateScene(tickFrames);
                postUpdate();
            }

            // Set on every tick, so one frame is requested per tick.
            this.renderPending = 1; // 标记需要重绘

            // 更新按键释放标志（下一帧用）
            if (this.keyStates == 0)
                this.keysReleased = true;   // 无按键按下
            else
                this.keysReleased = false;  // 有按键按下

            // 递增帧计数器（0-120000循环）
            tickFrames += 30;
            if (tickFrames > 120000)
                tickFrames = 0;

            // 计算剩余休眠时间，保持固定帧率（30ms/帧 ≈ 33fps）
            long remainingTime = Math.max(30L - ((this.currentTime = System.currentTimeMillis()) - lastTime), 0L);
            // lastTime becomes the planned wake time, so the next tick is measured from it; a late
            // tick is not made up later.
            lastTime = this.currentTime + remainingTime;
            // 休眠剩余时间
            if (remainingTime > 0L) {
                try {
                    Thread.sleep(remainingTime);
                } catch (Exception e) {
                    // 忽略休眠中断
                }
            }
        }
    }

    //optional hook for subclasses
    public void paintBackground(Graphics g, int i) {}
    
    //optional hook for subclasses
    public void paintFrame(Graphics g, int i, int a) {}
    
    /**
     * 软键事件处理（可选重写）
     */
    protected void onSoftKey(int key) {}

    /**
     * 按键按下处理
     */
    protected void keyPressed(int i) {
        // Soft keys are recognised first by a key name starting with "soft", whose last character
        // gives the number, so "SOFT2" calls onSoftKey(2). Otherwise the listed raw key codes map
        // to soft key 2 or 1, and all other codes are ignored here because game keys are read by
        // getKeyStates.
        String keyName;
        // 检查是否为软键（键名以"soft"开头）
        if ((keyName = getKeyName(i).toLowerCase()).startsWith("soft")) {
            // 从键名最后一个字符取数字（soft0→0, soft1→1, ...）
            onSoftKey(keyName.charAt(keyName.length() - 1) - '0');
        } else {
            // 处理特殊键码（不同手机型号可能不同）
            switch (i) {
                case -203:
                case -22:
                case -12:
                case -7:
                case 22:
                case 106:
                    // 右软键（映射到软键2）
                    onSoftKey(2);
                    break;
                case -202:
                case -21:
                case -11:
                case -6:
                case 21:
                case 105:
                    // 左软键（映射到软键1）
                    onSoftKey(1);
                    break;
            }
        }
    }

    // ==================== 抽象方法（子类必须实现） ====================

    /** 创建资源名称数组 */
    public abstract String[] createResourceNames();
    /** 创建菜单场景 */
    public abstract MenuScene createMenuScene();
    /** 创建加载界面场景 */
    public abstract LoadingScene createLoadingScene();
    /** 准备游戏场景 */
    public abstract void prepareScene();
    /** 加载完成回调 */
    public abstract void onLoadComplete();
    /** 场景绘制 */
    public abstract void drawScene(Graphics g);
    /** 场景更新（游戏逻辑） */
    public abstract void updateScene(int i);
    
    public abstract void postUpdate();	//called from normal game updates

    /**
     * Receives the KeyState and tickFrames on every gameplay tick with a key down, not only on new
     * presses.
     */
    public abstract void handleInput(KeyState keys, int i);
    /** 释放资源 */
    public void release() {
        // 释放音频
        SoundPlayer.releaseAll();
        // 释放瓦片地图
        if (this.screenLayout != null) {
            this.screenLayout.release();
            this.screenLayout = null;
        }
        // 释放所有缓存的Updatable对象
        Enumeration e = this.cache.elements();
        // Only Updatable entries are released; the rest are simply dropped by clear, so images and
        // fonts load again on first use.
        while (e.hasMoreElements()) {
            Object o;
            if ((o = e.nextElement()) instanceof Updatable)
                ((Updatable)o).release();
        }
        // 清空缓存
        this.cache.clear();
        System.gc();
    }
}
