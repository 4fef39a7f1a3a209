package com.lanlenex.pickview.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	/**
	 * Get items count.
	 * 
	 * @return the items count
	 */
	public abstract int getItemsCount();

	/**
	 * Get a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public abstract String getItem(int index);

	/**
	 * Gets maximum item length. It is used to determine the wheel width. If
	 * returns -1 it means item widths are unknown.
	 * 
	 * @return the maximum item length or -1
	 */
	public abstract int getMaximumLength();
}
