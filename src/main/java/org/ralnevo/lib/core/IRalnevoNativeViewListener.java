package org.ralnevo.lib.core;

/**
 * Lets the native side drive a bound view by its id.
 */
public interface IRalnevoNativeViewListener
{
	/**
	 * Values are in pixels: left and top become margins, width and height the layout size.
	 */
	void setBounds(float left, float top, float width, float height);

	void detachView();

	void setVisible(boolean visible);

	void setAlpha(float alpha);

	float getWidth();

	float getHeight();
}
