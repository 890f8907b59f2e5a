/*
 * Stores listeners through weak references, grouped by an int key, and leaves the actual delivery
 * to the subclass's deliver. A listener registered with register() sits under ANY_KEY and receives
 * every dispatch. A listener registered for a specific key receives only that key. All public
 * methods lock on the registry, and deliver runs while that lock is held.
 */
package com.talteren.onepunch.base.dispatch;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

abstract public class WeakListenerRegistry<C,V>
{
	/**
	 * Integer.MIN_VALUE serves as the wildcard key; registerForKey(ANY_KEY, x) behaves the same as
	 * register(x).
	 */
	public static final int ANY_KEY = Integer.MIN_VALUE;

	/**
	 * Created on the first register call and reset to null by clear().
	 */
	protected SparseArray<ArrayList<WeakReference<C>>> listeners;
	
    public WeakListenerRegistry()
    {
    }
    
    public synchronized void register(C listener) 
    {
    	registerForKey(ANY_KEY, listener);
    }
    
    public synchronized void registerForKey(int key, C listener)
    {
    	if (null==listener) 
    		return;
    	
    	if (null==listeners)
    		listeners = new SparseArray<ArrayList<WeakReference<C>>>();
    	
        ArrayList<WeakReference<C>> obs = listeners.get(key);
        if (obs == null) 
        {
            obs = new ArrayList<WeakReference<C>>();
            listeners.put(key, obs);
        }
        
       	// Duplicates are not checked. Registering the same listener twice adds two references, so
       	// it receives each message twice.
       	obs.add(new WeakReference<C>(listener));
    }
    
    public synchronized void unregisterForKey(int key, C listener)
    {
        if (listener == null) 
            return;

        if (null==listeners)
        	return;
        
    	ArrayList<WeakReference<C>> obs = listeners.get(key);
    	if (null==obs)
    		return;
    	
    	// Walks backwards so that removing an entry does not shift the ones still to be visited.
    	// Every reference that matches by identity is removed.
    	for (int i = obs.size() - 1; i >= 0; i--) 
    	{
            WeakReference<C> ref = obs.get(i);
            if (ref != null && listener == ref.get()) 
            {
            	// Remove the item from the list.
            	obs.remove(ref);
            }	
        }    	
    }
    
    public synchronized void unregister(C listener)
    {
        if (listener == null) 
            return;

        if (null==listeners)
        	return;
        
        // Removes the listener from the list of every key, including ANY_KEY.
        int count = listeners.size();
        for (int index = 0; index < count; index++)
        {
        	ArrayList<WeakReference<C>> obs = listeners.valueAt(index);        	
        	if (null==obs)
        		return;
        
        	for (int i = obs.size() - 1; i >= 0; i--) 
        	{
        		WeakReference<C> ref = obs.get(i);
        		if (ref != null && listener == ref.get()) 
        		{
        			// Remove the item from the list.
        			obs.remove(ref);
        		}	
        	}    	    	
        }
    }

    /**
     * 把消息分发给注册在该key以及ANY_KEY上的监听者
     * @param msg
     */
    public synchronized void dispatch(int key, V msg) 
    {
    	if (msg == null) return;
        if (listeners == null) 
            return;

        // Snapshot of the references: the key's own list first, then ANY_KEY's. This lets deliver
        // register or unregister listeners without disturbing the loop. WeakReference compares by
        // identity, so two separate references to one listener both stay.
        Set<WeakReference<C>> notSentListeners = new LinkedHashSet<WeakReference<C>>();
    	ArrayList<WeakReference<C>> obs = listeners.get(key);
    	if (null!=obs)
    		notSentListeners.addAll(obs);
    	
    	// 若当前Key不是通配，再拿key=ANY_KEY的监听者列表
    	if (key!=ANY_KEY)
    	{
	    	obs = listeners.get(ANY_KEY);
	    	if (null!=obs)
	    		notSentListeners.addAll(obs);
    	}	
    	
    	Iterator<WeakReference<C>> it = notSentListeners.iterator();
		while (it.hasNext()) 
        {
            WeakReference<C> ref = it.next();
            if (null!=ref)
            {
            	// A cleared reference yields null here and is skipped. Cleared entries stay in the
            	// lists until that listener is unregistered or clear runs.
            	C listener = ref.get();
            	if (null!=listener)
            		deliver(listener, msg);
            }	
        }
    }
 
    /**
     * Called only with a listener and message that are both non-null.
     */
    protected abstract void deliver(C listener, V msg);

    /**
     * Once cleared, the next register call creates a new key map.
     */
    public synchronized void clear() 
    {
    	if (listeners!=null)
    	{
	        listeners.clear();
	        listeners = null;
    	}	
    }
}
