/*
 * Checks that a new order for the saved cities is kept. setUp adds three cities and starts the
 * local weather server, and tearDown stops it. The test opens the change-orders screen from the
 * city list menu, drags the top row down past the third with raw touch events, saves, and then
 * reopens the city list to read the row names back. setUp must run before any screen opens,
 * because the list shows the cities it adds.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.touchwiz.widget.TwDndListView;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockCityList;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockCityListTest;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestCities;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestWeather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MenuChangeOrdersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = TestWeather.startServer(ctx);
        for (String id : new String[] { "101010100", "101020100", "101280101" }) {
            TestCities.addCity(ctx, id);
        }
    }

    @After
    public void tearDown() throws Exception {
        TestWeather.stop(server);
    }

    /**
     * Builds one event with the same down and event time and no meta state, hands it to the view,
     * then recycles it; the view must not keep the event after dispatch returns, since the pooled
     * object may be reused.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void rowDraggedByItsHandleMovesAndTheOrderIsKept() {
        WeatherClockCityList list = WeatherClockCityListTest.open(ctx);
        shadowOf(list).clickMenuItem(R.id.menu_ChangeOrders);
        // The screen is built from the intent the menu click started, so it gets whatever extras
        // the list put in.
        MenuChangeOrders orders = Robolectric.buildActivity(MenuChangeOrders.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TwDndListView rows = (TwDndListView) orders.findViewById(R.id.settings_list);
        View first = rows.getChildAt(0);
        // Ten pixels in from the right edge of the list, where the drag is expected to start;
        // every event uses this same x, so the gesture is a pure vertical drag.
        float handle = rows.getWidth() - 10;
        touch(rows, MotionEvent.ACTION_DOWN, handle, first.getTop() + first.getHeight() / 2f);
        // Each y lands one pixel below the top of a target row, inside that row, so the drag steps
        // through row 1 and ends in row 2.
        touch(rows, MotionEvent.ACTION_MOVE, handle, rows.getChildAt(1).getTop() + 1);
        touch(rows, MotionEvent.ACTION_MOVE, handle, rows.getChildAt(2).getTop() + 1);
        touch(rows, MotionEvent.ACTION_UP, handle, rows.getChildAt(2).getTop() + 1);

        // Saving must finish the screen; the order is then read from a freshly opened list, so
        // only what was saved counts, and the former first row is expected last.
        shadowOf(orders).clickMenuItem(R.id.menu_Save);
        assertTrue(orders.isFinishing());
        WeatherClockCityList reopened = WeatherClockCityListTest.open(ctx);
        assertEquals("上海", WeatherClockCityListTest.row(reopened, 0, R.id.mycitydataname));
        assertEquals("广州", WeatherClockCityListTest.row(reopened, 1, R.id.mycitydataname));
        assertEquals("北京", WeatherClockCityListTest.row(reopened, 2, R.id.mycitydataname));
    }
}
