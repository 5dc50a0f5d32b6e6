/*
 * One-argument callback, run by EventCtrl.TriggerEvent(name, p).
 */
package com.cyvatix.ctrl;

public interface EventHandler1<T> {
	
	public abstract void handler(T p);

}
