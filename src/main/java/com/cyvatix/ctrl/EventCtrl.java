/*
 * Routes named events to listeners through a single shared instance. Each handler arity, from zero
 * to four arguments, has its own map from event name to an ordered listener list. AddEventListener
 * and RemoveEventListener choose the map from the handler's interface type, and TriggerEvent
 * chooses it from how many arguments follow the name. A listener registered as EventHandler2
 * therefore runs only for TriggerEvent calls with exactly two arguments, even when other arities
 * use the same name.
 */
package com.cyvatix.ctrl;

import java.util.HashMap;
import java.util.LinkedList;

public class EventCtrl {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static EventCtrl _inst = null;
	/**
	 * Holds zero-argument listeners; the four maps below hold the other arities and are
	 * independent, so one event name can appear in several of them.
	 */
	private HashMap<String, LinkedList<EventHandler>> _router = new HashMap<String, LinkedList<EventHandler>>();
	private HashMap<String, LinkedList<EventHandler1>> _router1 = new HashMap<String, LinkedList<EventHandler1>>();
	private HashMap<String, LinkedList<EventHandler2>> _router2 = new HashMap<String, LinkedList<EventHandler2>>();
	private HashMap<String, LinkedList<EventHandler3>> _router3 = new HashMap<String, LinkedList<EventHandler3>>();
	private HashMap<String, LinkedList<EventHandler4>> _router4 = new HashMap<String, LinkedList<EventHandler4>>();
	
	/**
	 * Private, so getInstance is the only way to obtain the instance.
	 */
	private EventCtrl(){}
	
	public static EventCtrl getInstance()
	{
		if(_inst == null)
		{
			_inst = new EventCtrl();
		}
		
		return _inst;
	}
	
	/**
	 * The list for a name is created on its first registration. The contains check compares with
	 * equals, so adding the same handler twice keeps one entry. The list keeps registration order,
	 * which is also the dispatch order.
	 */
	public void AddEventListener(String evtname,EventHandler handler)
	{
		if (!_router.containsKey(evtname))
		{
			LinkedList<EventHandler> handlerList = new LinkedList<EventHandler>();
			_router.put(evtname, handlerList);
		}
		
		if (!_router.get(evtname).contains(handler))
		{
			_router.get(evtname).add(handler);
		}
		
	}

	public void AddEventListener(String evtname,EventHandler1 handler)
	{
		if (!_router1.containsKey(evtname))
		{
			LinkedList<EventHandler1> handlerList = new LinkedList<EventHandler1>();
			_router1.put(evtname, handlerList);
		}
		
		if (!_router1.get(evtname).contains(handler))
		{
			_router1.get(evtname).add(handler);
		}
		
	}
	
	public void AddEventListener(String evtname,EventHandler2 handler)
	{
		if (!_router2.containsKey(evtname))
		{
			LinkedList<EventHandler2> handlerList = new LinkedList<EventHandler2>();
			_router2.put(evtname, handlerList);
		}
		
		if (!_router2.get(evtname).contains(handler))
		{
			_router2.get(evtname).add(handler);
		}
		
	}
	
	public void AddEventListener(String evtname,EventHandler3 handler)
	{
		if (!_router3.containsKey(evtname))
		{
			LinkedList<EventHandler3> handlerList = new LinkedList<EventHandler3>();
			_router3.put(evtname, handlerList);
		}
		
		if (!_router3.get(evtname).contains(handler))
		{
			_router3.get(evtname).add(handler);
		}
		
	}
	
	public void AddEventListener(String evtname,EventHandler4 handler)
	{
		if (!_router4.containsKey(evtname))
		{
			LinkedList<EventHandler4> handlerList = new LinkedList<EventHandler4>();
			_router4.put(evtname, handlerList);
		}
		
		if (!_router4.get(evtname).contains(handler))
		{
			_router4.get(evtname).add(handler);
		}
		
	}
	
	/**
	 * Returns true only if the handler was present. After the last handler is removed, the empty
	 * list stays in the map.
	 */
	public boolean RemoveEventListener(String evtname,EventHandler handler)
	{
		if (_router.containsKey(evtname))
		{
			return _router.get(evtname).remove(handler);
		}
		
		return false;
	}

	public boolean RemoveEventListener(String evtname,EventHandler1 handler)
	{
		if (_router1.containsKey(evtname))
		{
			return _router1.get(evtname).remove(handler);
		}
		
		return false;
	}
	
	public boolean RemoveEventListener(String evtname,EventHandler2 handler)
	{
		if (_router2.containsKey(evtname))
		{
			return _router2.get(evtname).remove(handler);
		}
		
		return false;
	}
	
	public boolean RemoveEventListener(String evtname,EventHandler3 handler)
	{
		if (_router3.containsKey(evtname))
		{
			return _router3.get(evtname).remove(handler);
		}
		
		return false;
	}
	
	public boolean RemoveEventListener(String evtname,EventHandler4 handler)
	{
		if (_router4.containsKey(evtname))
		{
			return _router4.get(evtname).remove(handler);
		}
		
		return false;
	}
	
	/**
	 * An exception thrown by a handler propagates out of this call and skips the handlers after
	 * it.
	 */
	public void TriggerEvent(String evtname)
	{
		if (_router.containsKey(evtname))
		{
			LinkedList<EventHandler> handlerList = new LinkedList<EventHandler>(_router.get(evtname));
			// The list is copied before the loop. Handlers added or removed while dispatching
			// take effect from the next trigger.
			int count = handlerList.size();
			
			for (int i = 0; i < count; i++)
			{
				EventHandler handler = handlerList.get(i);
				handler.handler();
			}
		}	
	}
	
	/**
	 * Handlers are stored as raw types, so p reaches each EventHandler1 without type checking. For
	 * example, TriggerEvent("x", a) reaches _router1 listeners only.
	 */
	public <T> void TriggerEvent(String evtname,T p )
	{
		if (_router1.containsKey(evtname))
		{
			LinkedList<EventHandler1> handlerList = new LinkedList<EventHandler1>(_router1.get(evtname));
			int count = handlerList.size();
			
			for (int i = 0; i < count; i++)
			{
				EventHandler1 handler = handlerList.get(i);
				handler.handler(p);
			}
		}	
	}
	
	
	/**
	 * Two arguments after the name select _router2; a listener registered with another arity is
	 * never called from here.
	 */
	public <T,U> void TriggerEvent(String evtname,T p1,U p2 )
	{
		if (_router2.containsKey(evtname))
		{
			LinkedList<EventHandler2> handlerList = new LinkedList<EventHandler2>(_router2.get(evtname));
			int count = handlerList.size();
			
			for (int i = 0; i < count; i++)
			{
				EventHandler2 handler = handlerList.get(i);
				handler.handler(p1,p2);
			}
		}	
	}
	
	public <T,U,V> void TriggerEvent(String evtname,T p1,U p2,V p3 )
	{
		if (_router3.containsKey(evtname))
		{
			LinkedList<EventHandler3> handlerList = new LinkedList<EventHandler3>(_router3.get(evtname));
			int count = handlerList.size();
			
			for (int i = 0; i < count; i++)
			{
				EventHandler3 handler = handlerList.get(i);
				handler.handler(p1,p2, p3);
			}
		}	
	}
	
	/**
	 * Dispatches to four-argument listeners in registration order, using a snapshot of the list
	 * like the other overloads.
	 */
	public <T,U,V,W> void TriggerEvent(String evtname,T p1,U p2,V p3 ,W p4)
	{
		if (_router4.containsKey(evtname))
		{
			LinkedList<EventHandler4> handlerList = new LinkedList<EventHandler4>(_router4.get(evtname));
			int count = handlerList.size();
			
			for (int i = 0; i < count; i++)
			{
				EventHandler4 handler = handlerList.get(i);
				handler.handler(p1,p2,p3,p4);
			}
		}	
	}
	
}
