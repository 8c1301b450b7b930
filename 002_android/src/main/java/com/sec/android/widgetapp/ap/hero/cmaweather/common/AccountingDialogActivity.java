/*
 * Shows a confirmation dialog over a dimmed window and turns its outcome into a follow-up action
 * for whichever widget entry point launched it. onCreate reads the caller's extras into fields,
 * then picks one of two dialog flows depending on WeatherClockApplication.isCMCC(). When that is
 * false, the touch-widget dialog's dismiss listener sends the follow-up broadcast. Otherwise the
 * auto-refresh dialog's click callback handles the positive button and may store a don't-show
 * preference. Either way, dismissing the dialog finishes the activity. onPause clears the origin
 * so that a later dismissal takes no origin-specific action.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class AccountingDialogActivity extends Activity {
    /**
     * Read from the AUTOREFRESH_SETTING extra and passed to the touch-widget dialog; stays 0 when
     * the extra is missing.
     */
    private int mAutoRefreshSetting = 0;
    /**
     * Button type last reported by the auto-refresh dialog's click callback.
     */
    private int mButtonType = 0;
    /**
     * Entry point that opened the dialog; only "FROM_REFRESH", "FROM_TOUCH_WIDGET" and
     * "FROM_TOUCH_WIDGET_EASY" lead to a follow-up action.
     */
    private String mDialogFrom = null;
    /**
     * City index forwarded on the FROM_TOUCH_WIDGET path; -1 when the caller sent none.
     */
    private int mSelectedIndex = -1;
    /**
     * Location string forwarded on the FROM_TOUCH_WIDGET_EASY path; null when absent.
     */
    private String mSelectedIndex_easy = null;
    /**
     * The dialog on screen; both flows finish the activity from its dismiss listener.
     */
    private Dialog mConfirm = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Default origin that matches no branch, so with no usable extra a dismissal only finishes
        // the activity, plus the charger-popup reset in the touch-widget flow.
        mDialogFrom = "FROM_NO";
        Intent intent = this.getIntent();
        // A fresh LayoutParams replaces the window attributes so the content behind is dimmed to
        // 0.7.
        WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
        winParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        winParams.dimAmount = 0.7f;
        this.getWindow().setAttributes(winParams);

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String tmpDialogFrom = extras.getString("ACCOUNTING_DIALOG_FROM");
                // An empty origin string is treated like a missing one and keeps "FROM_NO".
                if (tmpDialogFrom != null && (!tmpDialogFrom.equals(""))) {
                    mDialogFrom = tmpDialogFrom;
                }
                
                mSelectedIndex = extras.getInt("SELECTED_INDEX", -1);
                mSelectedIndex_easy = extras.getString("SELECTED_INDEX_EASY", null);
                // getInt without a default returns 0 when the key is absent.
                mAutoRefreshSetting = extras.getInt("AUTOREFRESH_SETTING");
            }
        }
        SLog.d("", "onCreate : from : " + mDialogFrom + ", idx = " + mSelectedIndex + ", idx_easy = " + mSelectedIndex_easy + ", setting = " + mAutoRefreshSetting);
        
        if(!WeatherClockApplication.isCMCC() ){            
            // No click callback is given here, so all follow-up work runs in the dismiss listener
            // and happens however the dialog is closed.
            mConfirm = CommonDialog.showDialog(this, CommonDialog.CONFIRM_TOUCH_WIDGET, null, mAutoRefreshSetting);
            mConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the charger-popup flag on every dismissal, before any origin check.
                    Util.setShowChargerPopup(getApplicationContext(), false);
                    if (mDialogFrom != null) {
                        SLog.d("", "onDismiss : " + mDialogFrom);
                        if (mDialogFrom.equals("FROM_REFRESH")) {
                            Intent intentSend = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG");
                            AccountingDialogActivity.this.sendBroadcast(intentSend);
                        } else if (mDialogFrom.equals("FROM_TOUCH_WIDGET")) {
                            Intent intentSend = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ACTIVITY_FROM_ACCOUNTING_DIALOG");
                            intentSend.putExtra("SELECTED_INDEX", mSelectedIndex);
                            AccountingDialogActivity.this.sendBroadcast(intentSend);
                        } else if (mDialogFrom.equals("FROM_TOUCH_WIDGET_EASY")) {
                            // Unlike the auto-refresh flow, this path does not start the detail
                            // screen itself; it broadcasts the target action name in "cls"
                            // together with the flags and location.
                            Intent intentSend = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.ACTIVITY");
                            intentSend.putExtra("cls", "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL");
                            intentSend.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
                            intentSend.putExtra("searchlocation", mSelectedIndex_easy);
                            AccountingDialogActivity.this.sendBroadcast(intentSend);
                        }
                    }
                    // The activity exists only to host the dialog, so it ends with it.
                    AccountingDialogActivity.this.finish();
                }
            });
        } else {
            mConfirm = CommonDialog.showDialog(this, CommonDialog.CONFIRM_AUTO_REFRESH, new DialogInteraction() {
                @Override
                public void click(int bTy) {
                    SLog.d("", "bTy"+bTy+ " from : " + mDialogFrom);
                    mButtonType = bTy;
                    if (mDialogFrom != null) {
                        // Only the positive button triggers an action; any other button type falls
                        // through to the dismiss.
                        if (bTy == CommonDialog.BUTTON_POSITIVE) {
                            if (mDialogFrom.equals("FROM_REFRESH")) {
                                Intent intentSend = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG");
                                AccountingDialogActivity.this.sendBroadcast(intentSend);
                            } else if (mDialogFrom.equals("FROM_TOUCH_WIDGET")) {
                                Intent intentSend = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ACTIVITY_FROM_ACCOUNTING_DIALOG");
                                intentSend.putExtra("SELECTED_INDEX", mSelectedIndex);
                                AccountingDialogActivity.this.sendBroadcast(intentSend);
                            } else if (mDialogFrom.equals("FROM_TOUCH_WIDGET_EASY")) {
                                String selectedCity = mSelectedIndex_easy;
                                Intent intentSend = new Intent("com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL");
                                intentSend.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
                                intentSend.putExtra("widget_mode", Constants.WIDGET_MODE_REMOTE);
                                intentSend.putExtra("searchlocation", selectedCity);
                                // Starts the detail screen in a new task, clearing whatever task
                                // it would otherwise join.
                                intentSend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                AccountingDialogActivity.this.startActivity(intentSend);                                
                            }
                            // When the "dontshow" box is ticked with a positive click,
                            // CONFIRM_AUTOREFRESH is stored as false in the "config" preferences
                            // and the charger-popup flag is cleared.
                            TwCheckBox checkBox = (TwCheckBox) mConfirm.findViewById(R.id.dontshow);
                            if (checkBox.isChecked()) {
                                if (mButtonType == CommonDialog.BUTTON_POSITIVE) {
                                    SLog.i("" ,"on dismiss");
                                    SharedPreferences.Editor editor = AccountingDialogActivity.this.getSharedPreferences("config", 0).edit();
                                    editor.putBoolean("CONFIRM_AUTOREFRESH", false);
                                    editor.commit();
                                    Util.setShowChargerPopup(AccountingDialogActivity.this, false);
                                }
                            }
                        }
                    }
                    // Dismissing fires the listener set below, which finishes the activity.
                    if (mConfirm != null) {
                        mConfirm.dismiss();
                    }
                }
            });
            
            mConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AccountingDialogActivity.this.finish();
                }
            });
        }
    }
    
    @Override
    protected void onPause() {
        // Resetting the origin here means a dismissal that arrives after the pause sends no
        // broadcast and starts no activity.
        mDialogFrom = "FROM_NO";
        super.onPause();
    }
}
