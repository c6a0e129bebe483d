package com.braviria.widget.wheel;

/**
 * Told by a {@link WheelView} each time its current item changes, whether by
 * setCurrentItem or while the wheel is being dragged or flung.
 */
public interface OnWheelChangedListener {

	/**
	 * @param wheel    the wheel whose current item changed
	 * @param oldValue the previous current item index
	 * @param newValue the new current item index
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
