package com.braviria.widget.wheel;

/**
 * Told by a {@link WheelView} when a drag or fling begins and when the wheel has
 * come to rest on an item again.
 */
public interface OnWheelScrollListener {

	/** A drag (or fling) of the wheel has started. */
	void onScrollingStarted(WheelView wheel);

	/** The wheel has stopped and is aligned on its current item. */
	void onScrollingFinished(WheelView wheel);
}
