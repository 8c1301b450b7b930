/*
 * Drives the city search screen against the local weather server. A name is typed and the search
 * key action fires, and the test waits for the answer because it arrives asynchronously. One test
 * follows the first result into the preview screen and reads the city name and temperatures shown
 * there; the other checks the no-result message. searchAndPreview is public and static, so other
 * tests can reach a preview the same way.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockSearchDetailGL;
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
public class MenuSearchTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = TestWeather.startServer(ctx);
    }

    @After
    public void tearDown() throws Exception {
        TestWeather.stop(server);
    }

    /** Searches the name and opens the first result; returns the preview the search screen starts. */
    public static Intent searchAndPreview(String name) throws Exception {
        final MenuSearch search = Robolectric.buildActivity(MenuSearch.class).setup().get();
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.search_menu_add_search_edittext);
        field.setText(name);
        // Sends the search action as the soft keyboard would, which starts the lookup; the results
        // appear only once the await below succeeds.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = search.getListView();
        TestWeather.await(() -> list.getAdapter().getCount() > 0);
        // The row view comes straight from the adapter because the list may have no laid-out
        // children yet; the position and id are both 0, the first result.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // peek leaves the intent queued so the wait can poll it; getNextStartedActivity then takes
        // it off the queue.
        TestWeather.await(() -> shadowOf(search).peekNextStartedActivity() != null);
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void searchedCityIsPreviewedWithItsWeather() throws Exception {
        Intent preview = searchAndPreview("shang");
        assertEquals(WeatherClockSearchDetailGL.class.getName(), preview.getComponent().getClassName());

        WeatherClockSearchDetailGL detail = Robolectric.buildActivity(WeatherClockSearchDetailGL.class, preview).setup().get();
        assertEquals("上海", ((TextView) detail.findViewById(R.id.weather_city)).getText().toString());
        // The expected texts follow the server's data for the first match of "shang", so they
        // change if that data changes.
        assertEquals("18", ((TextView) detail.findViewById(R.id.current_temper)).getText().toString());
        assertEquals("19", ((TextView) detail.findViewById(R.id.onedayhightemptext)).getText().toString());
    }

    @Test
    public void searchWithNoMatchSaysSo() throws Exception {
        MenuSearch search = Robolectric.buildActivity(MenuSearch.class).setup().get();
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.search_menu_add_search_edittext);
        field.setText("nowhere");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final TextView none = (TextView) search.findViewById(R.id.search_nosearch);
        // The no-result view is shown asynchronously, so the test waits for it to become visible
        // before comparing its text.
        TestWeather.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(ctx.getString(R.string.message_no_search_result), none.getText().toString());
    }
}
