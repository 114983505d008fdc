// Stand-in for Google Mobile Ads (BaseAdView): a banner view that stays empty (0 x 0); loadAd gets no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseAdView extends ViewGroup {

    protected BaseAdView(Context context) {
        super(context);
    }

    /**
     * Both setters drop their argument; the library's view keeps size and unit id for loading.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** The load gets no fill; no caller listens for banner events, so nothing is reported. */
    public void loadAd(AdRequest adRequest) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
