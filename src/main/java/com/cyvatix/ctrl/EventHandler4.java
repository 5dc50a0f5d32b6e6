/*
 * Four-argument callback, run by EventCtrl's four-argument TriggerEvent.
 */
package com.cyvatix.ctrl;

public interface EventHandler4<T,U,V,W> {
	
	public abstract void handler(T p1,U p2,V p3,W p4);

}
