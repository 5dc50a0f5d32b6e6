/*
 * Plain field holder. GameDataManager.isRegist compares its loginTime with its regTime.
 */
package com.cyvatix.gamedata;

public class GamePlayerData
{
	public String bindId;
	public String nickName;
	public String regTime;
	public String loginTime;
	public String uid;
}
