package game;

import bbs.framework.starter.BBSStarter;

import unnamed.GameEngine;

public class ZombieHunter extends BBSStarter
{
    public GameEngine getGame()
    {
        return new ZombieGame(this);
    }
    
    /**
     * With a null url, destroyApp opens nothing; its catch absorbs the failed length check.
     */
    public String getUrl()
    {
        return null;
    }
}
