/*
 * Two-argument callback, run by EventCtrl's two-argument TriggerEvent.
 */
package com.cyvatix.ctrl;

public interface EventHandler2<T,U> {
	
	public abstract void handler(T p1,U p2);

}
