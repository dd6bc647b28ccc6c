/*
 * Ties the MIDlet lifecycle to a Screen that a subclass supplies. The first startApp fetches the
 * URL and Screen from the subclass, shows the Screen full-screen and calls init, and pauseApp
 * pauses it. quitApp runs destroyApp, which may hand the URL to platformRequest, and then notifies
 * the platform.
 */
package bbs.framework.starter;

import game.ZombieGame;
import game.ZombieHunter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Screen;

public abstract class BBSStarter extends MIDlet
{
    private String      url;
    private Screen      engine;

    
    public abstract Screen     getGame();
    public abstract String     getUrl();
    
    public void pauseApp()
    {
        engine.pause();
    }
    
    protected void startApp()
    {
    	new ZombieGame(this);
    	
        // A null engine marks the first start; when the platform calls startApp again after a
        // pause, the resume branch runs instead.
        if(engine == null)
        {
            url     = getUrl();
            engine  = getGame();
            Display.getDisplay(this).setCurrent(engine);
            engine.setFullScreenMode(true);
            engine.init();
        }
        else
            engine.resume();
    }
    
    public void quitApp()
    {
        destroyApp(true);
        notifyDestroyed();
    }
    
    public void destroyApp(boolean unconditional)
    {
        System.gc();
        try
        {
            if(url.length() > 0)
                platformRequest(url);
        }
        catch(Exception exception)
        {}
    }
    
    protected void startAppBackup(ZombieHunter game)
    {
            
        if(engine == null)
        {
            url     = getUrl();
            engine  = getGame();
            Display.getDisplay(this).setCurrent(engine);
            engine.setFullScreenMode(true);
            engine.init();
        }
        else
            engine.resume();
    }
}
