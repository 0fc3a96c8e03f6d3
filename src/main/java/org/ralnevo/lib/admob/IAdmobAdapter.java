package org.ralnevo.lib.admob;

/**
 * A mediation adapter added by the library's caller; it follows the tracking setting and the
 * activity's lifecycle.
 */
public interface IAdmobAdapter {
    /**
     * Gets the value passed to the plugin's enableTracking command, at the moment it is sent.
     */
    void setTrackingEnabled(boolean enabled);

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    boolean onBackPressed();

    void onDestroy();
}
