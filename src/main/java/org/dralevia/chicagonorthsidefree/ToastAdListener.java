/*
 * Ad listener that shows a short toast when an ad finishes loading and does nothing for the other
 * ad events.
 */
package org.dralevia.chicagonorthsidefree;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
    private Context mContext;

    /**
     * The context is kept only to show the load toast.
     */
    public ToastAdListener(Context context) {
        mContext = context;
    }
    
    @Override
    public void onAdLoaded() {
        Toast.makeText(mContext, "onAdLoaded()", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Load failures are ignored
    }
    
    @Override
    public void onAdOpened() {
    }
    
    @Override
    public void onAdClosed() {
    }
    
    @Override
    public void onAdLeftApplication() {
    }
}
