/*
 * Supplies the title string shown for a given position.
 */
package com.braviria.widget.viewflow;

public interface TitleProvider {
	public String getTitle(int position);
}
