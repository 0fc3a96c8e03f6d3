package org.ralnevo.lib.core;

/**
 * A size in pixels, built as (height, width).
 */
public class Size
{
	private int height;
	private int width;

	/**
	 * Height comes first: new Size(50, 320) is 320 wide and 50 high.
	 */
	public Size(int height, int width)
	{
		this.height = height;
		this.width = width;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
