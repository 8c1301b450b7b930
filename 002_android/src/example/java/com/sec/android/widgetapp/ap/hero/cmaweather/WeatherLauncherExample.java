package com.sec.android.widgetapp.ap.hero.cmaweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.motion.MotionRecognitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

/**
 * Example: the app started from its launcher intent, with the stand-in weather server in this
 * process; prints the texts and list rows of the screen the launcher opens, adds a city on the add
 * screen and starts the app again, twice. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherLauncherExample {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void startAddAndStartAgain() throws Exception {
        WeatherServer server = TestWeather.startServer(ctx);
        try {
            Activity screen = start();
            add((MenuAdd) screen, "beijing");
            screen = start();
            shadowOf(screen).clickMenuItem(R.id.menu_Add);
            add(Robolectric.buildActivity(MenuAdd.class, shadowOf(screen).getNextStartedActivity()).setup().get(), "上海");
            start();
        } finally {
            server.stop();
        }
    }

    /** Starts the app as the home screen does and prints the screen the launcher opens. */
    @SuppressWarnings("unchecked")
    private Activity start() throws Exception {
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Intent next = shadowOf(Robolectric.buildActivity(WeatherLauncher.class, launch).setup().get()).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // the device's motion service, which the city list asks for
        Activity activity = TestWeather.withMotion(Robolectric.buildActivity(screen, next), new MotionRecognitionManager()).setup().get();
        System.out.println("== " + screen.getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    /** Searches the name on the add screen and adds the first city found. */
    private void add(final MenuAdd add, String name) throws Exception {
        System.out.println("-- add " + name);
        AutoCompleteTextView field = (AutoCompleteTextView) add.findViewById(R.id.menu_add_search_edittext);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = add.getListView();
        TestWeather.await(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestWeather.await(() -> add.isFinishing());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "row " + i + ":");
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
