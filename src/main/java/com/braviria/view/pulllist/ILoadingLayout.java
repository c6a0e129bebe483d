/*
 * Declares setters for a loading layout's pull, release, refreshing and last-updated label texts,
 * its loading drawable and its text typeface.
 */
package com.braviria.view.pulllist;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {


    public void setPullLabel(CharSequence pullLabel);

    public void setLoadingDrawable(Drawable drawable);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setLastUpdatedLabel(CharSequence label);

    public void setTextTypeface(Typeface tf);
}
