/*
 * Supplies BBSStarter with a new ZombieGame as its screen and a null URL.
 */
package game;

import bbs.framework.starter.BBSStarter;

import unnamed.Screen;

public class ZombieHunter extends BBSStarter
{
    public Screen getGame()
    {
        return new ZombieGame(this);
    }
    
    public String getUrl()
    {
        return null;
    }
}
