// Stands in for the Google Mobile Ads SDK's AdView (the SDK is not served): a plain "Ad" bar that
// counts its loads and keeps its paused and destroyed state. It shows no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public int loadCount;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(0xff000000);
        setBackgroundColor(0xffd0d0d0);
    }

    /**
     * Unlike the SDK's loadAd(AdRequest), this takes no request and only counts calls.
     */
    public void loadAd() {
        if (!destroyed) {
            loadCount++;
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
