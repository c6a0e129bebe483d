/*
 * Listener contract for indicators that follow a ViewFlow's view switches and scroll offsets.
 */
package com.braviria.widget.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);
	
	public void onScrolled(int h, int v, int oldh, int oldv);
	
}
