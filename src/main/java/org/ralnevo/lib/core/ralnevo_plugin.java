package org.ralnevo.lib.core;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * A plugin registered with ralnevo: it answers commands sent under its name and receives the
 * activity's lifecycle events.
 */
public interface ralnevo_plugin
{
	/**
	 * The category used to route commands, e.g. "firebase_analytics".
	 */
	String getName();

	void init(Activity activity);

	/**
	 * Writes the reply into result. Returns false when a required parameter is missing.
	 */
	boolean callCommand(String command, JSONObject params, JSONObject result);

	void onStart();

	void onStop();

	void onPause();

	void onResume();

	void onDestroy();

	boolean onBackPressed();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
