package org.ralnevo.lib.core;

import android.view.View;

/**
 * A view bound for the native side under an id, one per placement.
 */
public class ralnevoNativeView
{
	/**
	 * Key in ralnevo.nativeViewMap, and the id the native side passes back to reach this view.
	 */
	public int id;
	public View view;
	public String placement;
	public IRalnevoNativeViewListener listener;

	public ralnevoNativeView(int id, View view, String placement, IRalnevoNativeViewListener listener)
	{
		this.id = id;
		this.view = view;
		this.placement = placement;
		this.listener = listener;
	}
}
