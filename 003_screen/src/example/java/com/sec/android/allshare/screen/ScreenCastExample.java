package com.sec.android.allshare.screen;

import android.view.SurfaceView;

import com.sec.android.allshare.ScreenCastService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: an app gets the ScreenCastManager from the (stand-in) screen-cast service, casts a
 * SurfaceView in DUAL mode and stops. Run: mvn -q -pl 003_screen -am test -Dtest=ScreenCastExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCastExample {
    @Test
    public void castDualScreen() {
        ScreenCastManager manager = ScreenCastService.getScreenCastManager();
        manager.setScreenCastEventListener(new ScreenCastManager.IScreenCastEventListener() {
            @Override
            public void onStarted(ScreenCastManager screenCastManager) {
                System.out.println("screen cast started");
            }

            @Override
            public void onStopped(ScreenCastManager screenCastManager) {
                System.out.println("screen cast stopped");
            }
        });
        System.out.println("setMode(DUAL): " + manager.setMode(ScreenCastManager.ScreenMode.DUAL));
        System.out.println("setDualScreenDrawer: " + manager.setDualScreenDrawer(new SurfaceView(RuntimeEnvironment.getApplication())));
        manager.activateManagerUI();
        manager.stop();
    }
}
