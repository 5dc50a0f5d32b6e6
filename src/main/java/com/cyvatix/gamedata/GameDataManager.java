/*
 * Holds shared player and login state in one lazily created instance, whose fields are read and
 * written directly.
 */
package com.cyvatix.gamedata;

public class GameDataManager
{
    private static GameDataManager _inst = null;
    public GamePlayerData playerData = null;
    public boolean gameLogined = false;
    public String registrationToken = "";

    private GameDataManager(){
    }

    public static GameDataManager getInstance(){
        if(_inst == null)
        {
            _inst = new GameDataManager();
        }
        return _inst;
    }

    /**
     * False when playerData is null. Otherwise true when loginTime equals regTime, and a null
     * loginTime throws.
     */
    public boolean isRegist(){
        return playerData!=null&&playerData.loginTime.equals(playerData.regTime);
    }
}
