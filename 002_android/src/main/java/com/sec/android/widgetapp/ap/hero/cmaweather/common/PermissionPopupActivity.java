/*
 * Shows the permission confirmation popup over a dimmed window and, on the positive button, sends
 * one of three broadcasts chosen by the PERMISSION_FROM extra. Any button press also reads the
 * dontshow checkbox and, if it is ticked, stores the permission popup setting. Dismissing the
 * dialog, by a click or in onPause, finishes the activity through the dismiss listener.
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

public class PermissionPopupActivity extends Activity {
    private Dialog mConfirm = null;
    /**
     * Values 0, 1 and 2 each pick a broadcast, while -1 (extra absent) or any other value sends
     * none. If the intent has no extras at all, the field stays 0 and picks the first broadcast.
     */
    private int mFrom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mFrom = extras.getInt("PERMISSION_FROM", -1);
            }
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Constants.PERMISSION_POPUP goes in the last argument, where DataPopupActivity passes its
        // network status.
        mConfirm = CommonDialog.showDialog(this, CommonDialog.CONFIRM_PERMISSION_POPUP, new DialogInteraction() {

            @Override
            public void click(int buttonType) {
                // 10 is the OK button
                if(buttonType == CommonDialog.BUTTON_POSITIVE) {
                    if (mFrom == 0) {
                        sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION"));
                    } else if (mFrom == 1) {
                        sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION_EASY"));
                    } else if (mFrom == 2) {
                        Intent first_update = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ON_FIRST_UPDATE_DIALOG_TO_PERMISSION_EASY");
                        sendBroadcast(first_update);
                    }
                }

                // Read after any button, so closing with the box ticked still stores the setting.
                TwCheckBox cb = (TwCheckBox)mConfirm.findViewById(R.id.dontshow);
                if(cb.isChecked()) {
                    SLog.i("", "on dismiss");
                    Util.setShowPermissionPopup(PermissionPopupActivity.this, 2);
                }
                if(mConfirm != null) mConfirm.dismiss();
            }

        }, Constants.PERMISSION_POPUP);

        mConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {  
            @Override  
            public void onDismiss(DialogInterface dialog) {
                finish();  
            }
        });
        
    }

    @Override
    protected void onPause() {
        if(mConfirm != null) {
            mConfirm.dismiss();
            // Clearing the field after dismissing means a later onPause skips the dismiss.
            mConfirm = null;
        }
        super.onPause();
    }
}
