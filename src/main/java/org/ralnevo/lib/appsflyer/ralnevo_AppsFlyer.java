/*
 * Bridges JSON commands routed by ralnevo.callCommand to the AppsFlyer SDK singleton. callCommand
 * picks a branch by command name, reads its arguments from params, and writes any return value
 * into the shared result object, which ralnevo then serializes for the caller. The "init" command
 * registers the purchase-validation listener and starts tracking on the UI thread. Every command
 * reaches the SDK through ralnevo.getActivity(), so ralnevo.init must have stored an activity
 * first. The lifecycle hooks do nothing.
 */
package org.ralnevo.lib.appsflyer;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_AppsFlyer implements ralnevo_plugin
{
	private static String pluginName = "appsflyer";

	/**
	 * {@link ralnevo_plugin#getName()}
	 */
	@Override
	public String getName()
	{
		return pluginName;
	}

	/**
	 * {@link ralnevo_plugin#init(Activity)}
	 */
	@Override
	public void init(Activity activity)
	{

	}

	/**
	 * {@link ralnevo_plugin#callCommand(String, JSONObject, JSONObject)}
	 */
	@Override
	public boolean callCommand(String command, JSONObject params, JSONObject result)
	{
		try
		{
			// An unknown command name matches no branch and still returns true, leaving result
			// empty.
			if(command.equals("init"))
			{
				// Expects params shaped like {"config":{"apikey":"..."}}; a missing field throws
				// JSONException to the outer catch, so neither the listener nor tracking is
				// started.
				String key = params.getJSONObject("config").getString("apikey");
				// This listener receives the outcome of the validateAndTrackInAppPurchase calls
				// made below.
				AppsFlyerLib.getInstance().registerValidatorListener(ralnevo.getActivity(),new ralnevo_AppsFlyerIAPValidationListener());
				this.startTracking(key);
			}
			else if(command.equals("trackEvent"))
			{
				String eventName = params.getString("event_name");
				JSONObject eventValues = params.getJSONObject("event_values");
				this.trackEvent(eventName, eventValues);
				Log.d("cocos2d-x", "[ralnevo_AppsFlyer] tracking event :" + eventName + " with parameters " + eventValues );
			}
			else if(command.equals("enableTracking"))
			{
				// The SDK takes a stop flag, so "enable" is inverted: enable=true gives
				// stopTracking=false.
				Boolean stopTracking = !params.getBoolean("enable");

				AppsFlyerLib.getInstance().stopTracking(stopTracking, ralnevo.getActivity());
				Log.d("cocos2d-x", "[ralnevo_AppsFlyer] enableTracking: stopTracking value:" + stopTracking.toString());
			}
			else if(command.equals("setCustomerUserId"))
			{
				String customerUserId = params.getString("id");
				AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
			}
			else if(command.equals("validateAndTrackInAppPurchase"))
			{
				// Starting at null matters because the inner catch swallows a missing field, and
				// the SDK call below still runs; e.g. with no "price", price, currency and the
				// extra map stay null.
				String publicKey = null;
				String signature = null;
				String purchaseData= null;
				String price = null;
				String currency = null;
				HashMap<String,String> additionalParametersMap = null;
				try
				{
					publicKey = params.getString("public_key");
					signature = params.getString("signature");
					purchaseData = params.getString("purchase_data");
					price = params.getString("price");
					currency = params.getString("currency");
					// "additional_parameters" is optional; without it the map stays null. Each
					// value is read with getString, so a number such as 3 is passed as "3".
					if(params.has("additional_parameters"))
					{
						JSONObject additionalParameters = params.getJSONObject("additional_parameters");
						additionalParametersMap = new HashMap<String,String>();
						Iterator<String>  keys=  additionalParameters.keys();
						while( keys.hasNext() )
						{
							String key = keys.next();
							additionalParametersMap.put(key,additionalParameters.getString(key));
						}
					}

				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}

				AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(  	ralnevo.getActivity(),
						publicKey,
						signature,
						purchaseData,
						price,
						currency,
						additionalParametersMap);

			}
			else if(command.equals("getAppsFlyerUID"))
			{
				// The UID is returned through the result object under "appsflyer_uid".
				result.put("appsflyer_uid",this.getAppsFlyerUid());
			}

			// True means no JSON error reached this level. It says nothing about the SDK result,
			// and ralnevo.callCommand ignores it.
			return true;
		}
		catch(JSONException e)
		{
			Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * {@link ralnevo_plugin#onBackPressed()}
	 */
	@Override
	public boolean onBackPressed()
	{
		// ralnevo.onBackPressed ignores this value.
		return false;
	}

	/**
	 * {@link ralnevo_plugin#onResume()}
	 */
	@Override
	public void onResume()
	{

	}

	/**
	 * {@link ralnevo_plugin#onPause()}
	 */
	@Override
	public void onPause()
	{

	}

	/**
	 * {@link ralnevo_plugin#onStart()}
	 */
	@Override
	public void onStart()
	{

	}
	/**
	 * {@link ralnevo_plugin#onStop()}
	 */
	@Override
	public void onStop()
	{

	}

	/**
	 * {@link ralnevo_plugin#onDestroy()}
	 */
	@Override
	public void onDestroy()
	{

	}


	/**
	 * {@link ralnevo_plugin#onActivityResult(int, int, Intent)}
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	/**
	 * Posts the SDK start to the UI thread and returns true at once, so the caller never learns
	 * whether starting succeeded; failures are only logged on the UI thread.
	 */
	private boolean startTracking(String key)
	{
		final Activity activity = ralnevo.getActivity();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AppsFlyerLib.getInstance().startTracking(activity.getApplication(),key);
				}
				catch(Exception e)
				{
					Log.e("cocos2d-x", "[ralnevo_AppsFlyer] Error while starting to track events. Error: " + e.getMessage());
					e.printStackTrace();
				}
			}
		});
		return true;
	}

	/**
	 * Copies the JSON object into a map for the SDK; values come from get(), so nested objects or
	 * arrays stay JSON types. An empty object yields an empty map and the event is still sent,
	 * while a JSON error returns false before any SDK call.
	 */
	private boolean trackEvent(String eventName, JSONObject values)
	{
		Iterator<String>  keys=  values.keys();
		Map<String,Object> eventValues = new HashMap<String,Object>();
		try
		{
			while( keys.hasNext() )
			{
				String key = keys.next();
				eventValues.put(key, values.get(key));
			}
		}
		catch(JSONException e)
		{
			Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured in trackEvent");
			e.printStackTrace();
			return false;
		}

		AppsFlyerLib.getInstance().trackEvent(ralnevo.getActivity().getApplicationContext(), eventName, eventValues);
		return true;
	}

	private String getAppsFlyerUid()
	{
		// Reads the UID through the application context of the stored activity.
		return AppsFlyerLib.getInstance().getAppsFlyerUID(ralnevo.getActivity().getApplicationContext());
	}
}
