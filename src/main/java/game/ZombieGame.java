/*
 * Runs one stage of the game as a GameScene and supplies the base class with its command handler,
 * resource names, menu scene and loading scene. prepareScene reads the stage's .lev text and .til
 * grid and loads the sprites. It builds the blocked grid, spawn points and entity table in
 * initLevelTables, then passes each .lev line to the handler, advancing the loading bar after
 * every step. drawScene paints either an end screen or the map with its HUD, and in state 6 a
 * cached minimap. handleInput and onSoftKey move between states, pause and resume, and cycle
 * Tower.mode, while updateWin and updateLose step the end animations that drawScene shows.
 */
package game;

import bbs.framework.starter.BBSStarter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CommandHandler;
import unnamed.EnemyWave;
import unnamed.EnemyWave2;
import unnamed.Entity;
import unnamed.GameScene;
import unnamed.KeyState;
import unnamed.LoadingScene;
import unnamed.MathUtil;
import unnamed.MenuScene;
import unnamed.Preferences;
import unnamed.Sprite;
import unnamed.Tower;
import unnamed.TileMap;

/**
 * Main game scene: loads the stage data, draws the level with its HUD and
 * pause minimap, and handles the player's input.
 */
public final class ZombieGame extends GameScene
{
    public ZombieGame(BBSStarter gameStarter)
    {
        super(gameStarter);
    }

    protected final CommandHandler createHandler()
    {
        return new LevelConfig();
    }

    public final String[] createResourceNames()
    {
        return new String[]{"gameFont", "MenuPasif","MenuAktif"};
    }

    /**
     * Stores the canvas width in the static screenWidth as a side effect, before the menu scene is
     * built.
     */
    public final MenuScene createMenuScene()
    {
        screenWidth= canvasWidth;
        return new ZombieScreen(this);
    }

    public final LoadingScene createLoadingScene()
    {
        return new GreenTint(this, 3);
    }

    /**
     * A single shared buffer: each call to toDigits overwrites it and returns the same array, so a
     * result must be used before the next call.
     */
    private char digits[]=new char[6];

    /**
     * Splits number into six decimal digits, most significant first, by repeated division and
     * remainder. Positions above the number's highest digit are set to '\0', so 507 gives
     * {'\0','\0','\0','5','0','7'} and 0 gives five '\0' followed by '0'. Only 0 to 999999 fit the
     * six slots.
     */
    private char[] toDigits(int number){
        int hundredThousands = number/100000;
        int remainder = number%100000;
        int tenThousands = remainder/10000;
        remainder = remainder%10000;
        int thousands = remainder/1000 ;
        remainder = remainder%1000;
        int hundreds = remainder/100 ;
        remainder = remainder%100;
        int tens = remainder/10;
        remainder = remainder%10;
        // The ones digit is always written, so zero still shows as "0".
        digits[5]=(char)(remainder+'0');
        if(number>=10)
            digits[4]=(char)(tens+'0');
        else
            digits[4]='\0';
        if(number >=100)
            digits[3]=(char)(hundreds+'0');
        else{
            digits[3]='\0';
        }
        if(number>=1000)
            digits[2]=(char)(thousands+'0');
        else
            digits[2]='\0';
        if(number >= 10000)
            digits[1]=(char)(tenThousands+'0');
        else
            digits[1]='\0';
        if(number >= 100000)
            digits[0]=(char)(hundredThousands+'0');
        else{
            digits[0]='\0';
        }
        return digits;
    }

    /**
     * Set from canvasWidth in createMenuScene.
     */
    public static int screenWidth;
    public Entity player, entityLayer, zombies;
    /**
     * One row per special cell from the .til grid, filled by initLevelTables: [0] is the layout
     * cell index, [1] is the kind code (a kind field plus one, or 1 for code-2 cells), [2] and [3]
     * start at 0 except [2]=1 for code-4 cells, and [4] holds a per-type value.
     */
    public short[][] entities;
    /**
     * One slot per .til cell with code 12 or 13. drawScene counts entries equal to 12 and 13 for
     * the two key counters.
     */
    public short[] collectedKeys;
    /**
     * One entry per layout cell in row-major order: 1 blocked, 0 open. It is rebuilt for every
     * stage in initLevelTables.
     */
    public static short[] blocked;
    private int entityIndex = 0;
    public static unnamed.FireEffect fireEffect;
    /**
     * Spawn points stored as x,y pairs, so spawnCount is the number of pairs; the 50-slot array
     * has room for 25.
     */
    public static int spawnPositions[], spawnCount;
    
    
    public Sprite leaveSprite;
    private Sprite deathSprite, winSprite, keyIcon,fadeSprite,shadowSprite;
    /**
     * bonusTotal is checked against the gaps 14, 19 and 20 in drawScene and against 53 in
     * postUpdate; prepareScene resets it to 0.
     */
    public int bonusTotal=0, killScore=50;
    public static int score=0;
    /**
     * Scratch lists used only while initLevelTables runs. Codes 2, 3, 4, 5 and 10 hold Integer
     * cell indices; the 12 and 14 lists hold strings, with the matching tile codes kept in the
     * parallel Values lists.
     */
    private Vector type2Cells, type3Cells, type4Cells,type5Cells,type12Cells,type12Values,type14Cells,type14Values,type10Cells;
    public int deathEffects[][]=new int[15][4];
    /**
     * minimapCellW and minimapCellH are computed when the minimap is first built; pulse cycles 0
     * to 95 in steps of 5 to vary the player marker's red.
     */
    private int minimapCellW, minimapCellH,pulse=0;
    private boolean showFirstBonus=false,showSecondBonus=false,showThirdBonus=false;
    private Image minimapImage;
    
    /**
     * Kind indices; entities[][1] stores a kind plus one, and kindFive also selects the
     * entityLayer sprite for the bonus icons. prepareScene overwrites kindThree, kindFour and
     * kindFive for every stage, but kindSix only for stages below 4, so otherwise it keeps its
     * previous value.
     */
    public short kindNone=0, kindOne=1,kindTwo=2,kindThree=3,kindFour=4,kindFive=5,kindSix=6;  
    
    
    public final void prepareScene()
    {
        // Read the level definition file
        byte[] rawData = MathUtil.readFile(this,"objects/stage"+stage+".lev");
        for (int i = 0; i < rawData.length; i++){
            int enc = rawData[i];
            rawData[i] = (byte)enc;
        }
        

        // Lines are split on CR LF, and each line then becomes an array of comma-separated fields
        // for handler.execute.
        String[] cells = MathUtil.split(new String(rawData), "\r\n");
        String[][] lines = new String[cells.length][];
        for (int i = 0; i < cells.length; i++)
        {
            String[] columns = MathUtil.split(cells[i], ",");
            lines[i] = new String[columns.length];
            System.arraycopy(columns, 0, lines[i], 0, columns.length);
        }


        // The total load is the number of level lines plus the fixed loading steps.
        loadingScene.total = lines.length + 14;
        // Clears the per-stage end-of-level, animation and bonus state so that a new or replayed
        // stage starts fresh.
        congratsTimer=0;
        exitReady=false;
        gameOver=false;
        animStep=0;
        finishing=false;
        levelComplete=false;
        bonusTotal=0;
        lastTrigger=0;
        showFirstBonus=false;
        showThirdBonus=false;
        showSecondBonus=false;
        // The stage number picks a tile set and kind layout: stages below 4 use wall/floor/water
        // 254/253/252, stages 4 to 7 use 240/239/238, and stage 8 and up use 120/119/118 with each
        // kind shifted up by one. For example, stage 5 gives floorTile 239 and kindFive 4.
        if(stage>3&&stage<=7){
            wallTile=240;
            floorTile=239;
            waterTile=238;
            
            kindThree=2;
            kindFour=3;
            kindFive=4;
        }
        if(stage<4){
            wallTile=254;
            floorTile=253;
            waterTile=252;
            
            kindSix=1;
            kindThree=2;
            kindFour=3;
            kindFive=4;
        }else if(stage>=8){
            kindThree=3;
            kindFour=4;
            kindFive=5;
            wallTile=120;
            floorTile=119;
            waterTile=118;            
        }
        // Add level-specific resources to load
        loadingScene.advance(this);

        // This method makes fourteen fixed loadingScene.advance calls plus one per .lev line,
        // which matches the total set above; adding or removing a step means changing the 14.
        leaveSprite = new Sprite(this, "sprites/isinlama.sif", 0, 0, 0, 0, 0, 0);
        leaveSprite.addFrames(new int[]{0, 1, 2,3,4,5}, 30, true);
        leaveSprite.setAnimation(1, 0);
        loadingScene.advance(this);
        winSprite = new Sprite(this, "sprites/zombiWin.sif", 0, 0, 0, 0, 0, 0);
        winSprite.addFrames(new int[]{0, 1}, 30, true);
        winSprite.setAnimation(1, 0);
        loadingScene.advance(this);
        deathSprite = new Sprite(this, "sprites/kzombi.sif", 0, 0, 0, 0, 0, 0);
        deathSprite.addFrames(new int[]{0, 1,2,3}, 30, true);
        deathSprite.setAnimation(1, 0);
        loadingScene.advance(this);
        shadowSprite = new Sprite(this, "sprites/golge.sif", -10, -100, 0, 0, 0, 0);
        shadowSprite.addFrames(new int[]{0}, 30, true);
        shadowSprite.setAnimation(1, 0);
        loadingScene.advance(this);
        fireEffect = new unnamed.FireEffect(this, canvasWidth/2, canvasHeight-20, "sprites/fire.sif",null, 0, 2, 1,3);
        loadingScene.advance(this);
        
        keyIcon = new Sprite(this, "sprites/iconKey.sif", 0, 100, 0, 0, 0, 0);
        keyIcon.addFrames(new int[]{0, 1,2}, 30, true);
        keyIcon.setAnimation(1, 0);
        loadingScene.advance(this);
        fadeSprite = new Sprite(this, "sprites/trans2.sif", -100, -100, 0, 0, 0, 0);
        fadeSprite.addFrames(new int[]{0}, 30, true);
        fadeSprite.setAnimation(1, 0);
        loadingScene.advance(this);

        // Load the tile layout for the active map.
        byte[] tileData=MathUtil.readFile(this,"maps/stage"+stage+".til");
        // .til layout: byte 0 is the width and byte 1 the height, both read unsigned, and cell
        // codes start at byte 5 in row-major order. With width 20, byte 47 is cell 42, so row 2,
        // column 2.
        int width=tileData[0]&0xFF;
        tileMap=new byte[tileData[1]&0xFF][width];
        loadingScene.advance(this);
        for(int i=5;i<tileData.length;i++)
        {
            tileMap[(i-5)/width][(i-5)%width]=tileData[i];
        }
        loadingScene.advance(this);

        // Initialize the tile map for the stage.
        screenLayout = new TileMap();
        // Must be loaded before initLevelTables, which reads its pixel size, tile size and tile
        // codes.
        screenLayout.load(this, stage, 5, 0, 0, 2, false);
        loadingScene.advance(this);

        // Needs both tileMap and screenLayout, so it has to come after the two loads above.
        this.initLevelTables();
        loadingScene.advance(this);

        // Process each line of the level data through the command handler.
        for (int i = 0; i < lines.length; i++)
        {
            // Each .lev line is passed as its field array together with its line index.
            handler.execute(this, lines[i], i);
            loadingScene.advance(this);
        }

        // Layers are committed first because the loop below reads layers[i].group and the layers'
        // sprites.
        commitLayers();
        loadingScene.advance(this);
        for  (int i=0;i<layers.length;i++){
            // In every group-0 layer the first six sprites are hidden, so such layers need at
            // least six sprites.
            if(layers[i].group==0){
                layers[i].sprites[0].visible=false;
                layers[i].sprites[1].visible=false;
                layers[i].sprites[2].visible=false;
                layers[i].sprites[3].visible=false;
                layers[i].sprites[4].visible=false;
                layers[i].sprites[5].visible=false;
                
            }
        }
        loadingScene.advance(this);
    }

  
    /**
     * Builds the blocked grid, the spawn points and the entity table from the screen layout and
     * the .til cell codes. It must run after both are loaded.
     */
    private void initLevelTables()
    {
    	
        this.type2Cells = new Vector();
        this.type4Cells = new Vector();
        this.type3Cells = new Vector();
        this.type5Cells = new Vector();
        this.type12Cells = new Vector();
        this.type12Values= new Vector();
        this.type10Cells=new Vector();
        // Sized as columns times rows, both derived from the layout's pixel size divided by its
        // tile size.
        blocked=new short[(screenLayout.pixelWidth/screenLayout.tileW)*(screenLayout.pixelHeight/screenLayout.tileH)];
        this.type14Cells= new Vector();
        this.type14Values=new Vector();
        
        // Spawn state and entityIndex are reset here because the fields are reused across stages.
        spawnPositions=new int[50];
        spawnCount=0;
        entityIndex = 0;

        // A cell is blocked (1) unless its tile is 82 or the stage's floor tile. Cells are
        // indexed as row * columns + column, so with 30 columns, row 2 column 5 is index 65.
        for(int i=0;i<screenLayout.pixelHeight/screenLayout.tileH;i++){
            for (int j=0;j<screenLayout.pixelWidth/screenLayout.tileW;j++){
                if(screenLayout.tileAt(j*screenLayout.tileW, i*screenLayout.tileH)!=82 &&screenLayout.tileAt(j*screenLayout.tileW, i*screenLayout.tileH)!=floorTile){
                    blocked[(i*(screenLayout.pixelWidth/screenLayout.tileW))+j]=1;
                }else{
                    blocked[(i*(screenLayout.pixelWidth/screenLayout.tileW))+j]=0;
                }
            }
        }
        // Row length is read from row 1, so the grid needs at least two rows. Cell indices below
        // use the layout's column count, so the .til width has to match the layout.
        for(int i=0;i<tileMap.length;i++){
            for(int j=0;j<tileMap[1].length;j++){

                if(tileMap[i][j]==1){
                    // x is the right edge of the cell and y its vertical middle. With 16-pixel
                    // tiles, row 3, column 4 gives x=80, y=56.
                    spawnPositions[spawnCount<<1]=(j+1)*screenLayout.tileW;
                    spawnPositions[(spawnCount<<1)+1]=(i*screenLayout.tileH)+screenLayout.tileH/2;
                    spawnCount++;
                }else if(tileMap[i][j]==2){
                    this.type2Cells.addElement(new Integer(i*(screenLayout.pixelWidth/screenLayout.tileW)+j));
                }else if(tileMap[i][j]==3){
                    this.type3Cells.addElement(new Integer(i*(screenLayout.pixelWidth/screenLayout.tileW)+j));
                }else if(tileMap[i][j]==4){
                    this.type4Cells.addElement(new Integer(i*(screenLayout.pixelWidth/screenLayout.tileW)+j));
                }else if(tileMap[i][j]==5){
                    this.type5Cells.addElement(new Integer(i*(screenLayout.pixelWidth/screenLayout.tileW)+j));
                }else if(tileMap[i][j]==10){
                    this.type10Cells.addElement(new Integer(i*(screenLayout.pixelWidth/screenLayout.tileW)+j));
                }else if(tileMap[i][j]>=14&&tileMap[i][j]<=20){
                    this.type14Cells.addElement(Integer.toString(i*(screenLayout.pixelWidth/screenLayout.tileW)+j));
                    this.type14Values.addElement(Integer.toString(tileMap[i][j]));
                }else if(tileMap[i][j]==12||tileMap[i][j]==13){
                    this.type12Cells.addElement(Integer.toString(i*(screenLayout.pixelWidth/screenLayout.tileW)+j));
                    this.type12Values.addElement(Integer.toString(tileMap[i][j]));
                }
                
            }
        }
        // One row per collected cell across all seven lists, five shorts each.
        entities=new short[this.type2Cells.size()+this.type3Cells.size()+this.type4Cells.size()+this.type5Cells.size()+this.type12Cells.size()+this.type14Cells.size()+this.type10Cells.size()][5];
        collectedKeys=new short[this.type12Cells.size()];
        int count=0;
        // Each pass takes the last remaining cell from every non-empty list. Rows therefore
        // interleave by type and run in reverse scan order within a type. Code-2 cells A then B
        // and code-3 cell C give rows B, C, A.
        while(!this.type2Cells.isEmpty()||!this.type3Cells.isEmpty()||!this.type4Cells.isEmpty()||!this.type5Cells.isEmpty()||!this.type12Cells.isEmpty()||!this.type14Cells.isEmpty()||!this.type10Cells.isEmpty()){
            if(!this.type2Cells.isEmpty()){
                entities[entityIndex][0]=Short.parseShort(this.type2Cells.lastElement().toString());
                this.type2Cells.removeElementAt(this.type2Cells.size()-1);
                // Code-2 cells get the fixed kind code 1 and value 13, and code-3 cells get
                // kindOne+1 with value 12, rather than their .til code.
                entities[entityIndex][1]=1;
                entities[entityIndex][2]=0;
                entities[entityIndex][3]=0;
                entities[entityIndex][4]=13;
                entityIndex++;
            }
            if(!this.type3Cells.isEmpty()){
                entities[entityIndex][0]=Short.parseShort(this.type3Cells.lastElement().toString());
                this.type3Cells.removeElementAt(this.type3Cells.size()-1);
                entities[entityIndex][1]=(short)(this.kindOne+1);
                entities[entityIndex][2]=0;
                entities[entityIndex][3]=0;
                entities[entityIndex][4]=12;
                entityIndex++;
            }

            if(!this.type4Cells.isEmpty()){
                entities[entityIndex][0]=Short.parseShort(this.type4Cells.lastElement().toString());
                this.type4Cells.removeElementAt(this.type4Cells.size()-1);
                entities[entityIndex][1]=(short)(this.kindTwo+1);
                entities[entityIndex][2]=1;
                entities[entityIndex][3]=0;
                entities[entityIndex][4]=0;
                entityIndex++;
            }
            if(!this.type5Cells.isEmpty()){
                entities[entityIndex][0]=Short.parseShort(this.type5Cells.lastElement().toString());
                this.type5Cells.removeElementAt(this.type5Cells.size()-1);
                entities[entityIndex][1]=(short)(this.kindThree+1);
                entities[entityIndex][2]=0;
                entities[entityIndex][3]=0;
                entities[entityIndex][4]=0;
                entityIndex++;
            }
            if(!this.type12Cells.isEmpty()){
                entities[entityIndex][0]=Short.parseShort(this.type12Cells.lastElement().toString());
                this.type12Cells.removeElementAt(this.type12Cells.size()-1);
                entities[entityIndex][1]=(short)(this.kindFour+1);
                entities[entityIndex][2]=0;
                entities[entityIndex][3]=0;
                // The value is the original tile code, 12 or 13.
                entities[entityIndex][4]=Short.parseShort(this.type12Values.lastElement().toString());
                this.type12Values.removeElementAt(this.type12Values.size()-1);
                entityIndex++;
            }
            if(!this.type14Cells.isEmpty()){
                entities[entityIndex][0]=Short.parseShort(this.type14Cells.lastElement().toString());
                this.type14Cells.removeElementAt(this.type14Cells.size()-1);
                entities[entityIndex][1]=(short)(this.kindFive+1);
                entities[entityIndex][2]=0;
                entities[entityIndex][3]=0;
                // The value is the tile code from 14 to 20; the pause minimap draws codes 14, 19
                // and 20.
                entities[entityIndex][4]=Short.parseShort(this.type14Values.lastElement().toString());
                this.type14Values.removeElementAt(this.type14Values.size()-1);
                entityIndex++;
            }
            if(!this.type10Cells.isEmpty()){
                entities[entityIndex][0]=Short.parseShort(this.type10Cells.lastElement().toString());
                this.type10Cells.removeElementAt(this.type10Cells.size()-1);
                entities[entityIndex][1]=(short)(this.kindSix+1);
                entities[entityIndex][2]=0;
                entities[entityIndex][3]=0;
                // Code-10 entities alternate the value 0, 1, 0, … in the order they are taken.
                entities[entityIndex][4]=(short)(count%2);
                count++;
                entityIndex++;
            }
        }
    }
    private int lastTrigger=0;
    
    private byte tileMap[][];// per-cell codes read from the stage's .til file
    /**
     * Defaults; prepareScene sets wallTile, waterTile and floorTile for each stage range.
     */
    public int wallTile=120,waterTile=118;
    private int floorTile=119;
    /**
     * Called after the level has been loaded; sets up the stage popup and the music.
     */
    public final void onLoadComplete()
    {
        // Stage 2 hides the popup and stage 4 shows it; every other stage calls showHint instead.
        if(stage==2){
            this.setPopupVisible(false);
            
        }else if (stage==4){
            this.setPopupVisible(true);
        }else{
            showHint();
        }
        // Music follows the same stage ranges as the tile sets: below 4, 4 to 7, and above 7. With
        // music off, all three tracks are stopped.
        if(musicEnabled){
            if(stage<4){
                prepareMusic("cityMusic");
                startMusic("cityMusic");
            }else if (stage>7){
                prepareMusic("dungeonMusic");
                startMusic("dungeonMusic");
            }else{
                prepareMusic("music");
                startMusic("music");
            }
        }else{
            stopSound("cityMusic");
            stopSound("dungeonMusic");
            stopSound("music");
        }
    }
    private int animStep=0;
    public final void drawScene(Graphics g2d)
    {
    	g2d.setColor(0, 0, 0);
        g2d.fillRect(0, 0, canvasWidth, canvasHeight);
        // While finishing or in state 11, the map and HUD are replaced by an end screen on a black
        // background.
        if(finishing||state==11){
            g2d.setColor(0, 0, 0);
            g2d.fillRect(0, 0, canvasWidth, canvasHeight);
            if(finishing&&levelComplete){
            	 drawText(g2d, canvasWidth/2, canvasHeight/2, "CONGRATULATIONS", null, 3, Graphics.HCENTER);
                 // congratsTimer counts frames drawn, so exitReady turns on at the 151st frame,
                 // and the next key press in handleInput returns to the menu.
                 congratsTimer++;
                 if(congratsTimer>150){
                     exitReady=true;
                 }
            }else if(finishing){
                // Sprite positions add the layout origin, while drawText calls use plain canvas
                // coordinates.
                winSprite.x=screenLayout.originX+canvasWidth/2;
                winSprite.y=screenLayout.originY+canvasHeight/2;
                winSprite.draw(this, g2d);
            }
            if(state==11){
                deathSprite.x=screenLayout.originX+canvasWidth/2;
                deathSprite.y=screenLayout.originY+canvasHeight/2;
                deathSprite.draw(this, g2d);
            }
        }else{
            screenLayout.paint(this, g2d);
            // lastTrigger is set to the gap just matched, not to a step count, and the next gap is
            // measured from that value. From a fresh stage the first flag turns on when
            // bonusTotal reaches 14. The flags are only set here; prepareScene clears them.
            if(bonusTotal-lastTrigger==14){
                showFirstBonus=true;
                lastTrigger=14;
            }else if(bonusTotal-lastTrigger==19){
                showSecondBonus=true;
                lastTrigger=19;
            }else if(bonusTotal-lastTrigger==20){
                showThirdBonus=true;
                lastTrigger=20;
            }
            if(showFirstBonus){
                // The bonus icons use entityLayer sprite kindFive, which is 4 or 5 depending on the
                // stage. Each icon shows its own frame and sits one sheet width to the right of
                // the one before.
                this.entityLayer.sprites[kindFive].x=screenLayout.originX+(canvasWidth/2);
                this.entityLayer.sprites[kindFive].y=screenLayout.originY+entityLayer.sprites[kindFive].sheet.height;
                this.entityLayer.sprites[kindFive].setFrameIndex(4);
                this.entityLayer.sprites[kindFive].draw(this, g2d);
            }
            if(showSecondBonus){
                this.entityLayer.sprites[kindFive].x=screenLayout.originX+(canvasWidth/2)+this.entityLayer.sprites[kindFive].sheet.width;
                this.entityLayer.sprites[kindFive].y=screenLayout.originY+entityLayer.sprites[kindFive].sheet.height;
                this.entityLayer.sprites[kindFive].setFrameIndex(3);
                this.entityLayer.sprites[kindFive].draw(this, g2d);
            }
            if(showThirdBonus){
                this.entityLayer.sprites[kindFive].x=screenLayout.originX+(canvasWidth/2)+this.entityLayer.sprites[kindFive].sheet.width*2;
                this.entityLayer.sprites[kindFive].y=screenLayout.originY+entityLayer.sprites[kindFive].sheet.height;
                this.entityLayer.sprites[kindFive].setFrameIndex(5);
                this.entityLayer.sprites[kindFive].draw(this, g2d);
            }
            // The weapon icon sits in the bottom-right corner. Sprites 1 and 2 share one position,
            // and Tower.mode decides which one is drawn and with which animation. Sprite 1's sheet
            // size is the unit for the whole HUD layout.
            player.sprites[1].x=screenLayout.originX+canvasWidth-(player.sprites[1].sheet.width*4);
            player.sprites[1].y=screenLayout.originY+canvasHeight-(player.sprites[1].sheet.height/2);
            player.sprites[2].x=screenLayout.originX+canvasWidth-(player.sprites[1].sheet.width*4);
            player.sprites[2].y=screenLayout.originY+canvasHeight-(player.sprites[1].sheet.height/2);
            switch(Tower.mode){
                case 0:
                    player.sprites[1].setAnimation(2, 0);
                    player.sprites[1].setFrameIndex(0);
                    player.sprites[1].draw(this, g2d);
                    break;
                case 1:
                    player.sprites[1].setAnimation(3, 0);
                    player.sprites[1].setFrameIndex(0);
                    player.sprites[1].draw(this, g2d);
                    break;
                case 2:
                    player.sprites[2].setAnimation(1, 0);
                    player.sprites[2].setFrameIndex(0);
                    player.sprites[2].draw(this, g2d);
                    break;
            }
            
            // The score is right-aligned at the top, one sheet width in from the edge.
            this.drawText(g2d,canvasWidth-player.sprites[1].sheet.width, 0, null, toDigits(score), 1, Graphics.RIGHT);
            this.drawText(g2d, canvasWidth-((this.player.sprites[1].sheet.width*7)/2), canvasHeight-(player.sprites[1].sheet.height*2), "x", null, 1, Graphics.LEFT);
            switch(Tower.mode){
                case 0:
                    // The number next to the weapon icon is the ammunition for the current mode:
                    // bombs, projectiles or fires.
                    this.drawText(g2d, canvasWidth-((this.player.sprites[1].sheet.width*5)/2), canvasHeight-(player.sprites[1].sheet.height*2),null, toDigits(Tower.bombsLeft), 1, Graphics.LEFT);
                    break;
                case 1:
                    this.drawText(g2d, canvasWidth-((this.player.sprites[1].sheet.width*5)/2), canvasHeight-(player.sprites[1].sheet.height*2),null, toDigits(Tower.projectilesLeft), 1, Graphics.LEFT);
                    break;
                case 2:
                    this.drawText(g2d, canvasWidth-((this.player.sprites[1].sheet.width*5)/2), canvasHeight-(player.sprites[1].sheet.height*2), null,toDigits(Tower.firesLeft), 1, Graphics.LEFT);
                    break;
            }
            
            int doorKeys=0;
            int gateKeys=0;
            // Tallies collectedKeys entries equal to 12 and 13 for the two key counters on the HUD.
            for(int i=0;i<this.collectedKeys.length;i++){
                if(this.collectedKeys[i]==12){
                    gateKeys++;
                }
                if(this.collectedKeys[i]==13){
                    doorKeys++;
                }
            }
            // The first key icon, frame 0, is paired with the code-13 count and the second, frame
            // 2, with the code-12 count, six sheet widths to the right.
            keyIcon.x=screenLayout.originX+player.sprites[1].sheet.width/2;
            keyIcon.y=screenLayout.originY+player.sprites[1].sheet.height*4;
            keyIcon.setFrameIndex(0);
            keyIcon.draw(this, g2d);
            this.drawText(g2d, player.sprites[1].sheet.width, (5*player.sprites[1].sheet.height)/2, "x", null, 1, Graphics.LEFT);
            this.drawText(g2d,player.sprites[1].sheet.width*2 , (5*player.sprites[1].sheet.height)/2, null,toDigits(doorKeys), 1, Graphics.LEFT);
            
            keyIcon.x=screenLayout.originX+player.sprites[1].sheet.width*6;
            keyIcon.y=screenLayout.originY+player.sprites[1].sheet.height*4;
            keyIcon.setFrameIndex(2);
            keyIcon.draw(this, g2d);
            this.drawText(g2d, (player.sprites[1].sheet.width*13)/2,(5*player.sprites[1].sheet.height)/2, "x", null, 1, Graphics.LEFT);
            this.drawText(g2d, (player.sprites[1].sheet.width*15)/2, (5*player.sprites[1].sheet.height)/2, null, toDigits(gateKeys), 1, Graphics.LEFT);
            
            
            
            // State 6 covers the screen with fadeSprite tiles offset by the layout's scroll, then
            // draws the PAUSED and EXIT labels and the minimap.
            if(state==6){
                for (int i=0;i<=canvasHeight+12;i+=screenLayout.tileW){
                    for (int j=0;j<=canvasWidth;j+=screenLayout.tileH){
                        fadeSprite.x=screenLayout.scrollX+j;
                        fadeSprite.y=screenLayout.scrollY+i;
                        fadeSprite.draw(this, g2d);
                    }
                }
            	drawText(g2d, canvasWidth/2,0, "PAUSED", null, 3, Graphics.HCENTER);
                this.drawText(g2d, canvasWidth-((this.player.sprites[1].sheet.width*15)/2), canvasHeight-(player.sprites[1].sheet.height*3), "EXIT", null, 3, Graphics.LEFT);
                // The minimap image is built once and cached. handleInput clears it when moving to
                // the next stage, so it is rebuilt there. Each cell is two-thirds of the canvas
                // divided by the grid size, so 240 pixels and 30 columns give 5-pixel cells and a
                // 150-pixel-wide image.
                if(this.minimapImage==null){
                    // Build the minimap once: walls are drawn as black cells.
                    minimapCellW=(2*canvasWidth)/3/screenLayout.cols;
                    minimapCellH=(2*canvasHeight)/3/screenLayout.rows;
                    this.minimapImage=Image.createImage(minimapCellW*screenLayout.cols, minimapCellH*screenLayout.rows);
                    // bufferGraphics draws into the minimap image rather than onto the screen.
                    this.bufferGraphics=minimapImage.getGraphics();
                    this.bufferGraphics.setColor(190, 210, 250);
                    this.bufferGraphics.fillRect(0, 0, minimapImage.getWidth(), minimapImage.getHeight());
                    for(int i=0;i<=screenLayout.cols;i++){
                        for(int j=0;j<=screenLayout.rows;j++){
                            if(screenLayout.tileAt(i*screenLayout.tileW, j*screenLayout.tileH)==wallTile){
                                this.bufferGraphics.setColor(0, 0, 0);
                                this.bufferGraphics.fillRect(i*minimapCellW, j*minimapCellH, minimapCellW, minimapCellH);
                            }
                        }
                    }
                    
                }
                g2d.drawImage(minimapImage, canvasWidth/2, canvasHeight/2, Graphics.HCENTER|Graphics.VCENTER);
                
                int xD,yD;
                // The player's cell is taken from sprite 0's pixel position.
                int playerX=player.sprites[0].x/screenLayout.tileW;
                int playerY=player.sprites[0].y/screenLayout.tileH;
                g2d.setColor(0, 0, 0);
                g2d.drawRect(canvasWidth/2-minimapImage.getWidth()/2, canvasHeight/2-minimapImage.getHeight()/2, minimapImage.getWidth(), minimapImage.getHeight());
                // pulse steps 0, 5, …, 95, so the marker's red runs from 155 to 250 and then
                // wraps.
                pulse+=5;
                pulse%=100;
                g2d.setColor(155+pulse, 0, 0);
                // The marker is two cells across and centred on the top-left corner of the
                // player's cell, then outlined in white by the next call.
                g2d.fillArc(canvasWidth/2-(minimapImage.getWidth()/2)+(minimapCellW*playerX)-minimapCellW, canvasHeight/2-minimapImage.getHeight()/2+(minimapCellH*playerY)-minimapCellH, minimapCellW*2, minimapCellH*2, 0, 360);
                g2d.setColor(255, 255, 255);
                g2d.drawArc(canvasWidth/2-(minimapImage.getWidth()/2)+(minimapCellW*playerX)-minimapCellW, canvasHeight/2-minimapImage.getHeight()/2+(minimapCellH*playerY)-minimapCellH, minimapCellW*2, minimapCellH*2, 0, 360);
                // Each enemy slot whose active flag is 1 is drawn as an orange square.
                for(int i=0;i<EnemyWave.enemies.capacity;i++){
                    if(EnemyWave.enemies.active[i]==1){
                        xD=EnemyWave.enemies.xPos[i]/screenLayout.tileW;
                        yD=EnemyWave.enemies.yPos[i]/screenLayout.tileH;
                        g2d.setColor(250, 150, 0);
                        g2d.fillRect(canvasWidth/2-(minimapImage.getWidth()/2)+(minimapCellW*xD)-minimapCellW, canvasHeight/2-minimapImage.getHeight()/2+(minimapCellH*yD)-minimapCellH, minimapCellW, minimapCellH);
                    }
                }
               
                // Only entities with kind code kindFive+1 and [2] equal to 0 are drawn. Their cell
                // index is converted to pixels by EnemyWave2 and then to tiles; codes 14, 19 and
                // 20 are red, blue and green, and other codes are not drawn.
                for(int i=0;i<entities.length;i++){
                    if(entities[i][1]==this.kindFive+1&&entities[i][2]==0){
                        switch(entities[i][4]){
                        case 14:
                            int xE=EnemyWave2.tileX(this, entities[i][0])/screenLayout.tileW;
                            int yE=EnemyWave2.tileY(this, entities[i][0])/screenLayout.tileH;
                            g2d.setColor(180, 0,0);
                            g2d.fillRect(canvasWidth/2-(minimapImage.getWidth()/2)+(minimapCellW*xE)-minimapCellW, canvasHeight/2-minimapImage.getHeight()/2+(minimapCellH*yE)-minimapCellH, minimapCellW, minimapCellH);
                            break;
                        case 19:
                             xE=EnemyWave2.tileX(this, entities[i][0])/screenLayout.tileW;
                             yE=EnemyWave2.tileY(this, entities[i][0])/screenLayout.tileH;
                            g2d.setColor(0, 0, 180);
                            g2d.fillRect(canvasWidth/2-(minimapImage.getWidth()/2)+(minimapCellW*xE)-minimapCellW, canvasHeight/2-minimapImage.getHeight()/2+(minimapCellH*yE)-minimapCellH, minimapCellW, minimapCellH);
                            break;
                        case 20:
                             xE=EnemyWave2.tileX(this, entities[i][0])/screenLayout.tileW;
                             yE=EnemyWave2.tileY(this, entities[i][0])/screenLayout.tileH;
                            g2d.setColor(0, 180, 0);
                            g2d.fillRect(canvasWidth/2-(minimapImage.getWidth()/2)+(minimapCellW*xE)-minimapCellW, canvasHeight/2-minimapImage.getHeight()/2+(minimapCellH*yE)-minimapCellH, minimapCellW, minimapCellH);
                            break;
                        }
                    }
                }
            }
        }
        // These overlays are drawn on top of either branch above.
        if((state==7||state==9)&&!this.levelComplete){
        	drawText(g2d,canvasWidth/2,(canvasHeight/8), "NEXT LEVEL", null, 3, Graphics.HCENTER);
        }
        if(this.gameOver){
        	drawText(g2d,canvasWidth/2,(canvasHeight/8), "GAMEOVER", null, 3, Graphics.HCENTER);
        }
        System.gc();
    }
    private boolean gameOver;
    private boolean finishing=false;
    /**
     * Setting finishing makes drawScene show the win screen. The frame alternates 0, 1 each time
     * isMultipleOf(delta, 120) holds, and the method returns true once eight steps have run;
     * animStep is reset in prepareScene.
     */
    public final boolean updateWin(int delta){
        finishing=true;
        if(isMultipleOf(delta, 120)){
            this.winSprite.setFrameIndex(animStep%2);
            animStep++;
        }
        if(animStep==8){
            return true;
        }
        return false;
    }
    /**
     * Only in state 11, the death sprite cycles its four frames on each isMultipleOf(delta, 300)
     * step. After sixteen steps gameOver is set, which shows GAMEOVER and lets the next key press
     * return to the menu. The method always returns false.
     */
    public final boolean updateLose(int delta){
        if(isMultipleOf(delta, 300)&&state==11){
            this.deathSprite.setFrameIndex(animStep%4);
            animStep++;
            if(animStep>=16){
                gameOver=true;
            }
        }
        return false;
    }
    private boolean levelComplete=false;
    public final void postUpdate()
    {
    	// At a bonus total of 53 the player starts leaving the stage, so player must be a
    	// Tower.
    	if(bonusTotal==53){    		
    		((Tower)player).leaving=true;
    	}
    }
    
    private boolean exitReady=false;
    private int congratsTimer=0;
    /**
     * Any new key press resolves the end states first; the pause, weapon and player handling
     * follow on the same call.
     */
    public final void handleInput(KeyState keys, int tick)
    {	
    	if(keys.newPress){
            // Leaving state 7 moves to the next stage and saves progress under "Stage" and
            // "Score". An empty saved string counts as 0, and the save happens only when the
            // stored stage is not above the new one, so the saved stage never decreases. With 5
            // stored, reaching stage 4 saves nothing.
            if(state==7){
                state=3;
                minimapImage=null;
                stage+=1;
                Preferences preferences=new Preferences("Zombie");
                String key="Stage";
                String stageStr=preferences.getString(key);
                int savedStage=0;
                if(!stageStr.equals(""))
                    savedStage=Integer.parseInt(stageStr);
                if(savedStage<=stage){
                    preferences.putString(key, String.valueOf(stage));
                    preferences.putString("Score", String.valueOf(score));
                    preferences.save();
                }
            
            }
            if(this.gameOver)this.switchToMenu(2);
            // levelComplete makes drawScene show CONGRATULATIONS instead of the win sprite once
            // finishing is set.
            if(state==9){
                this.levelComplete=true;
            }
            if(exitReady){
                this.switchToMenu(2);
            }        
        }
        // State 5 pauses; in any other state the same key calls resume.
        if (keys.gameA && keys.newPress)
        {
            if (state == 5){
                this.pause();
            }else{
                this.resume();
            }
        }
        if (keys.gameB && keys.newPress)
        {
        	// While paused (state 6, where EXIT is drawn), this key leaves to the menu; in state 5
        	// it cycles the weapon mode.
        	if (state == 6){
                this.switchToMenu(2);
            }else if (state == 5){
                // The mode cycles through 0..maxMode. With maxMode 2 it goes 0, 1, 2, 0; with
                // maxMode 0 it stays 0.
                Tower.mode=MathUtil.clamp((Tower.mode+1)%(((Tower)player).maxMode+1), 0, ((Tower)player).maxMode);
            }
        }        
        // The player is updated on every call, whether or not a key was pressed.
        player.update(this, keys);
    }

    /**
     * Soft key 1 works like gameA (pause or resume) and soft key 2 like gameB (exit while paused
     * or cycle the weapon mode), as in handleInput.
     */
    protected final void onSoftKey(int key)
    {
        if (key == 1)
        {
            if (state == 5){
                this.pause();
            }else{
                this.resume();
            }
        }
        else if (key == 2)
        {
            if (state == 6){
                this.switchToMenu(2);
            }else if (state == 5){
                Tower.mode=MathUtil.clamp((Tower.mode+1)%(((Tower)player).maxMode+1), 0, ((Tower)player).maxMode);
            }
        }
    }
    /**
     * Graphics of the minimap image, set when the minimap is built in drawScene.
     */
    private Graphics bufferGraphics;
    
    
}
