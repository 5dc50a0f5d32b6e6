/*
 * Three-argument callback, run by EventCtrl's three-argument TriggerEvent.
 */
package com.cyvatix.ctrl;

public interface EventHandler3<T,U,V> {
	
	public abstract void handler(T p1,U p2,V p3);

}
