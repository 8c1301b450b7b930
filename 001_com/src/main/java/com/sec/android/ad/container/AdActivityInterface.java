/*
 * Declares the display, lifecycle, back-key and handler hooks that an ad shown inside a hosting
 * activity implements, such as AdExpandable.
 */
package com.sec.android.ad.container;

import android.os.Handler;
import android.view.View;

public interface AdActivityInterface {
	public void setMode(int mode);
	public void obtainMainView(View v);
	public boolean onBackKeyDown(int kc);
	public void onResume();
	public void onPause();
	public void onClosed();
	public void preloadAd();
	public void showAd();
	public void onRefused();
	public void setActivityHandler(Handler handler);
}
