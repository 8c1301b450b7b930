/*
 * Shows a confirmation popup over a dimmed window, set up from intent extras that give the
 * request's origin, the chosen index and the network status. On the positive button, the click
 * callback maps the stored origin string to a broadcast or, for the easy widget touch, to starting
 * a detail activity. Any button press also reads the dontshow checkbox and stores that choice by
 * network type. Dismissing the dialog, from a click or from onPause, finishes the activity through
 * the dismiss listener.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class DataPopupActivity extends Activity {
	private int mButtonType = 0;
	private int mAutoRefreshSetting = 0;

    private String mDialogFrom = null;
    private int mSelectedIndex = -1;
    private String mSelectedIndex_easy = null;
    private Dialog mConfirm = null;
    private int mnetConnSatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Default origin; it matches no branch in click, so OK then sends nothing and only the
        // checkbox is handled.
        mDialogFrom = "FROM_NO";

        Intent intent = getIntent();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.7f;
        // A fresh LayoutParams replaces the window attributes, leaving only the dim-behind flag
        // with a dim amount of 0.7.
        getWindow().setAttributes(params);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String str = extras.getString("ACCOUNTING_DIALOG_FROM");
                // A missing or empty origin leaves FROM_NO in place.
                if (str != null && !str.equals("")) {
                    mDialogFrom = str;
                }
                mSelectedIndex = extras.getInt("SELECTED_INDEX", -1);
                mSelectedIndex_easy = extras.getString("SELECTED_INDEX_EASY", null);
				mAutoRefreshSetting = extras.getInt("AUTOREFRESH_SETTING");
				// Defaults to -1 when absent, which later falls into the switch's default case and
				// only logs an error.
				mnetConnSatus = extras.getInt("NETCONN", -1);
            }

        }
        
		SLog.d("", "onCreate : from : " + mDialogFrom + ", idx = " + mSelectedIndex  + ", idx_easy = " +mSelectedIndex_easy + ", setting = " + mAutoRefreshSetting + ", network = "+mnetConnSatus);
		// The returned Dialog is kept so the callback can find its checkbox and dismiss it.
		mConfirm = CommonDialog.showDialog(this, CommonDialog.CONFIRM_DATA_POPUP, new DialogInteraction() {
			@Override
			public void click(int buttonType) {
				SLog.d("", "bTy: "+ buttonType + " from : " + mDialogFrom);
				mButtonType = buttonType;


				if(mDialogFrom != null){
					// 10 is the OK button
					if(buttonType == CommonDialog.BUTTON_POSITIVE) {
						
						if (mDialogFrom.equals("FROM_REFRESH")) {
							sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG"));
							
						} else if (mDialogFrom.equals("FROM_REFRESH_EASY")) {
							sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_EASY"));
						
						} else if (mDialogFrom.equals("FROM_CITY_CNT_ZERO")) {
							Intent first_update = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ON_FIRST_UPDATE");
							sendBroadcast(first_update);
						
						} else if (mDialogFrom.equals("FROM_TOUCH_WIDGET")) {
							Intent first_update = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ACTIVITY_FROM_ACCOUNTING_DIALOG");
							// The index is forwarded unchanged; it is -1 when the extra was
							// absent.
							first_update.putExtra("SELECTED_INDEX", mSelectedIndex);
							sendBroadcast(first_update);

						} else if (mDialogFrom.equals("FROM_TOUCH_WIDGET_EASY")) {
							// The easy variant carries its index as a string, passed as
							// searchlocation to a detail activity started in a new task that
							// clears any existing one.
							String idx = mSelectedIndex_easy;
							Intent mIntent = new Intent(
									"com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL");
							mIntent.putExtra("flags",
									Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
							mIntent.putExtra("widget_mode",
									Constants.WIDGET_MODE_REMOTE);
							mIntent.putExtra("searchlocation",
									idx);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(mIntent);
						}
					}
				
				
				    // Runs for every button, not only OK, so ticking dontshow and cancelling still
				    // stores the setting.
				    TwCheckBox cb = (TwCheckBox)mConfirm.findViewById(R.id.dontshow);
				    if(cb.isChecked()) {
					    SLog.i("", "on dismiss");
					    // Status 1 stores the value in the mobile popup setting and 2 in the WLAN
					    // one.
					    switch(mnetConnSatus) {
						    case 1:
							   Util.setShowMobilePopup(DataPopupActivity.this, 2);
							   break;
						    case 2:
							   Util.setShowWlanPopup(DataPopupActivity.this, 2);
							   break;
						    default:
							   SLog.e("", "net status error");
							   break;
					    }
				    }
				}
				// Dismissing fires the listener set below, which finishes the activity.
				if(mConfirm != null) mConfirm.dismiss();
			}
		}, mnetConnSatus);
		
		mConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {  
			@Override  
			public void onDismiss(DialogInterface dialog) {
				finish();  
			}
		});
    }
    
    @Override
	protected void onPause() {
    	// Dismissing here also finishes the activity through the dismiss listener, so it does not
    	// linger once it leaves the screen.
    	if(mConfirm != null) mConfirm.dismiss();
    	super.onPause();
    }
}
