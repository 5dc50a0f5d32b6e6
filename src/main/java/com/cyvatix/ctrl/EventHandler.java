/*
 * Zero-argument callback, run by EventCtrl.TriggerEvent when it is called with only the event
 * name.
 */
package com.cyvatix.ctrl;

public interface EventHandler {
	
	public abstract void handler();

}
