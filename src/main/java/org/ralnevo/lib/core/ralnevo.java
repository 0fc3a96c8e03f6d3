/*
 * Static hub shared by the game and its plugins, holding the activity, the registered plugins and
 * the native view registry. Plugins are registered with addInvokation, then init stores the
 * activity and initializes each one; callCommand routes JSON-string commands by plugin name, and
 * the lifecycle methods forward to every plugin. The beforeOnPause, beforeOnStop and
 * beforeOnDestroy hooks set UIWithResultDeadlock.ignore and abort a pending wait, and each plain
 * lifecycle hook clears the flag again. The ignore flag is the only state read and written under a
 * lock.
 */
package org.ralnevo.lib.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class ralnevo
{
	protected static String logTag = "ralnevo";
	private static String storeMetaKey = "store";
	private static Activity activity;
	/**
	 * push adds at the front, so iteration visits the newest plugin first; with duplicate names,
	 * callCommand reaches the most recently registered one.
	 */
	static LinkedList<ralnevo_plugin> plugins = new LinkedList<ralnevo_plugin>();
	/**
	 * Keyed by the id handed out in bindNativeView; holds at most one entry per placement string.
	 */
	public static HashMap<Integer, ralnevoNativeView> nativeViewMap = new HashMap<Integer, ralnevoNativeView>();
	/**
	 * Starts at 0, so the first bound view gets id 0.
	 */
	private static int nextViewId;

	/**
	 * Reads the "store" entry from the manifest meta-data. Any failure, including an activity not
	 * yet set or a missing meta-data bundle (NullPointerException), logs and yields "", so the
	 * result is never null.
	 */
	public static String getStoreMetadata()
	{
		String value = null;
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			value = info.metaData.getString(storeMetaKey);
		}
		catch (PackageManager.NameNotFoundException ex) {
			Log.e("cocos2d-x", "[ralnevo] Failed to load meta-data, NameNotFound: " + ex.getMessage());
		}
		catch (NullPointerException ex) {
			Log.e("cocos2d-x", "[ralnevo] Failed to load meta-data, NullPointer: " + ex.getMessage());
		}
		catch (Exception ex) {
            Log.e("cocos2d-x", "[ralnevo] Failed to load meta-data, Exception: " + ex.getMessage());
        }
		return value != null ? value : "";
	}

	/**
	 * Plugins added after init do not get their init call, since init only walks the list as it is
	 * then.
	 */
	public static void addInvokation(ralnevo_plugin invok)
	{
		plugins.push(invok);
	}

	//
	// Execution functions
	//
	public static void init(Activity act)
	{
		activity = act;

		//init all plugins
		for(ralnevo_plugin plugin: plugins)
			plugin.init(act);
	}

	// Utility
	public static String callCommand(String pluginName, String funcname, String params)
	{
		try
		{
			// params must be JSON object text; otherwise this throws and the caller gets the
			// "Parsing Error" object.
			JSONObject paramsObj = new JSONObject(params);
			JSONObject result = new JSONObject();
			for(ralnevo_plugin invok: plugins)
			{
				if(invok.getName().equals(pluginName))
				{
					// The plugin's boolean is ignored; whatever it put into result is returned,
					// "{}" if nothing.
					invok.callCommand(funcname, paramsObj, result);
					return result.toString();
				}
			}
			// Reached only when no registered plugin's getName() equals pluginName.
			return "{\"error\":\"SDK not found\"}";
		}
		catch(JSONException e) { return "{\"error\":\"Parsing Error\"}"; }
	}
	
	/**
	 * Returns false without calling native code when category or eventName is null; data goes
	 * across as JSON text.
	 */
	public static boolean raiseRalneVoEvent(String category, String eventName, JSONObject data)
	{
		if(category == null || eventName == null)
			return false;
		
		nativeRaiseRalneVoEvent(category, eventName, data.toString());
		return true;
	}
	
	//
	// Retrieve the native UI view, and return a unique id for that view
	//
	public static int bindNativeView(View v, String pos, IRalnevoNativeViewListener l){
		Log.d(logTag, "binding native view");
		// Linear scan by placement: binding the same placement again returns the existing id and
		// discards the new view and listener.
		Iterator<Entry<Integer, ralnevoNativeView>> entries = nativeViewMap.entrySet().iterator();
		while(entries.hasNext()){
			Entry<Integer, ralnevoNativeView> thisEntry = entries.next();
			if(thisEntry.getValue().placement.equals(pos)){
				Log.d(logTag, "placement already binded, returning its id");
				return thisEntry.getValue().id;
			}
		}
		// Post-increment hands out 0, 1, 2 and so on; ids are never reused because release does
		// not remove entries.
		int id = nextViewId++;
		ralnevoNativeView snv = new ralnevoNativeView(id, v, pos, l);
		nativeViewMap.put(id, snv);
		return id;
	}
	
	//
	// Release the native UI control connected to the given id
	//
	public static boolean releaseNativeView(int id){
		Log.d(logTag, "releaseNativeView id: " + String.valueOf(id));
		try
        {
            // Release only hides the view through its listener; the entry stays, so the id and
            // placement remain bound. An exception from the listener is printed and gives false.
            if(nativeViewMap.containsKey(id)){
                nativeViewMap.get(id).listener.setVisible(false);
                return true;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		return false;
	}
	
	private static native void nativeRaiseRalneVoEvent(String category, String eventName,String data);
	
	//
	// Get the activity of that application
	//
	public static Activity getActivity()
	{
		return activity;
	}

	//get activity root view
	public static ViewGroup getRootView()
	{
		// Needs init to have stored the activity first.
		return (ViewGroup) (getActivity().getWindow().getDecorView().getRootView());
	}
	
	//
	// Reporting events from games lifecycle
	//
 	public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every plugin gets the result regardless of what others return; this method always
		// returns false.
		for(ralnevo_plugin plugin : plugins)
			plugin.onActivityResult(requestCode, resultCode, data);
		return false;
	}

	public static void onStart()
	{
		// Clearing ignore lets UIWithResultDeadlock post and wait again after a before-hook set
		// it.
		synchronized (UIWithResultDeadlock.ignore)
		{
			UIWithResultDeadlock.ignore[0] = false;
		}

		for(ralnevo_plugin plugin : plugins)
			plugin.onStart();
	}
	
	public static void onStop()
	{
		synchronized (UIWithResultDeadlock.ignore)
		{
			UIWithResultDeadlock.ignore[0] = false;
		}

		for(ralnevo_plugin plugin : plugins)
			plugin.onStop();
	}
	
	/**
	 * Set to true by onResume and onPause and never cleared in this class.
	 */
	public static boolean hack_IronSourceFirstRun = false;

	public static void onResume()
	{
		synchronized(UIWithResultDeadlock.ignore)
		{
			UIWithResultDeadlock.ignore[0] = false;
		}

		hack_IronSourceFirstRun = true;

		for(ralnevo_plugin plugin : plugins)
			plugin.onResume();
	}

	public static void onPause()
	{
		synchronized (UIWithResultDeadlock.ignore)
		{
     		UIWithResultDeadlock.ignore[0] = false;
 		}

		hack_IronSourceFirstRun = true;

         for(ralnevo_plugin plugin : plugins)
             plugin.onPause();
	}

	public static void onDestroy()
	{
		synchronized (UIWithResultDeadlock.ignore)
		{
			UIWithResultDeadlock.ignore[0] = false;
		}
		
		for(ralnevo_plugin plugin : plugins)
			plugin.onDestroy();
	}

    /**
     * Setting ignore first makes any new wait return at once, then abort releases a pending wait
     * whose UI call has not started running yet.
     */
    public static void beforeOnPause()
    {
        synchronized (UIWithResultDeadlock.ignore)
        {
            UIWithResultDeadlock.ignore[0] = true;
        }

        UIWithResultDeadlock.abort();
    }

	/**
	 * Same order as beforeOnPause: block new waits, then release one still queued.
	 */
	public static void beforeOnDestroy()
	{
		synchronized (UIWithResultDeadlock.ignore)
		{
			UIWithResultDeadlock.ignore[0] = true;
		}

		UIWithResultDeadlock.abort();
	}

	/**
	 * Same order as beforeOnPause: block new waits, then release one still queued.
	 */
	public static void beforeOnStop()
	{
		synchronized (UIWithResultDeadlock.ignore)
		{
			UIWithResultDeadlock.ignore[0] = true;
		}

		UIWithResultDeadlock.abort();
	}
	
	/**
	 * Every plugin sees the back press; their answers are ignored and false is always returned.
	 */
	public static boolean onBackPressed()
	{
		for(ralnevo_plugin plugin : plugins)
			plugin.onBackPressed();
		return false;
	}
}
