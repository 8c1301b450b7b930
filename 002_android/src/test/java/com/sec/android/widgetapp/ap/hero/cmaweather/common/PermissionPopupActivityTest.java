/*
 * Checks the permission popup shown on the way to a refresh. It is started with PERMISSION_FROM 0,
 * and its dialog is fetched through WeatherClockCityListTest.shownDialog. The test ticks the
 * don't-show box and presses OK, then checks the last broadcast, the stored permission-popup
 * setting and the activity's finishing state.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockCityListTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionPopupActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void okForwardsTheRefreshAndKeepsDontShowAgain() {
        PermissionPopupActivity popup = Robolectric.buildActivity(PermissionPopupActivity.class,
                new Intent(ctx, PermissionPopupActivity.class).putExtra("PERMISSION_FROM", 0)).setup().get();
        AlertDialog dialog = WeatherClockCityListTest.shownDialog();
        assertEquals(ctx.getString(R.string.dialog_message_permission),
                ((TextView) dialog.findViewById(R.id.menu_settings_title)).getText().toString());
        ((TwCheckBox) dialog.findViewById(R.id.dontshow)).setChecked(true);
        WeatherClockCityListTest.press(dialog, AlertDialog.BUTTON_POSITIVE);

        List<Intent> sent = shadowOf((Application) ctx).getBroadcastIntents();
        // OK relays the refresh as the permission variant of the accounting-dialog action, read as
        // the last recorded broadcast.
        assertEquals("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION", sent.get(sent.size() - 1).getAction());
        // With don't-show ticked, the setting becomes 2, the same value the data popup stores.
        assertEquals(2, Util.isShowPermissionPopup(ctx));
        assertTrue(popup.isFinishing());
    }
}
