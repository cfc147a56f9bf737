// Stand-in for Google Mobile Ads' banner AdView: a plain view that layouts hold; no ad server is
// here, so loadAd only logs the request it takes.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "banner requested");
    }
}
