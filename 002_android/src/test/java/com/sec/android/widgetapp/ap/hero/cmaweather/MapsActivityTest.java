/*
 * Drives the map screen under Robolectric the way each calling screen opens it. The detail, search
 * and add screens each start MapsActivity with their own extras, and each test builds the activity
 * from the intent that screen started. Shared helpers draw the map so its markers get built, count
 * the markers in the map's itemized overlay, and tap a point by centring the map on it. setUp
 * starts the weather server and saves city 101010100, so every test sees one saved city alongside
 * unsaved ones. tearDown stops the server.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.Overlay;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuSearch;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.view.MyMapView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = TestWeather.startServer(ctx);
        // Saving 101010100 before any screen opens is what makes a tap on that city open its
        // detail screen rather than a preview, as the tap tests expect.
        TestCities.addCity(ctx, "101010100");
    }

    @After
    public void tearDown() throws Exception {
        TestWeather.stop(server);
    }

    /** The map as the detail screen of Beijing opens it. */
    private MapsActivity openFromDetail() throws Exception {
        // The detail screen gets the city id as its searchlocation extra. Its map button may start
        // the map screen later, so the test polls for the started intent. It then builds
        // MapsActivity from that intent, which carries the detail screen's extras such as the
        // mapweather list.
        final WeatherClockDetailGL detail = Robolectric.buildActivity(WeatherClockDetailGL.class,
                new Intent(ctx, WeatherClockDetailGL.class).putExtra("searchlocation", "101010100")).setup().get();
        detail.findViewById(R.id.detailmapbt).performClick();
        TestWeather.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MapsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Draws the map, as the screen does, and lets its markers be built. */
    static MyMapView draw(MapsActivity maps) {
        MyMapView map = (MyMapView) maps.findViewById(R.id.mapView);
        // Drawing onto a bitmap of the view's own size runs the map's draw path. The 300 ms of
        // looper time then lets the messages posted during drawing run before any markers are
        // counted.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return map;
    }

    static int markers(MyMapView map) {
        // Only the first itemized overlay found is counted. A result of 0 means none is attached
        // yet, for example before draw has run.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof ItemizedOverlay) {
                return ((ItemizedOverlay<?>) overlay).size();
            }
        }
        return 0;
    }

    /** Taps the marker of the point: the map is centred on it and tapped just above its centre. */
    static void tap(MyMapView map, int latE6, int lonE6) {
        map.getController().setCenter(new GeoPoint(latE6, lonE6));
        long t = SystemClock.uptimeMillis();
        // Down and up land on the same point 50 ms apart, making a touch with no movement.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 10;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void mapShowsTheMapCitiesWithTheirWeatherByZoom() throws Exception {
        MapsActivity maps = openFromDetail();
        ArrayList<MapCityInfo> cities = maps.getIntent().getParcelableArrayListExtra("mapweather");
        // The detail screen passes five map cities, each with a high or a current temperature.
        // Three get markers at the opening zoom, and all five once the zoom is set to 6 and the
        // same view is drawn again.
        assertEquals(5, cities.size());
        for (MapCityInfo city : cities) {
            assertTrue(city.getCityChn(), city.getHighTemp() != null || city.getCurTemp() != null);
        }
        MyMapView map = draw(maps);
        assertEquals(3, markers(map));
        map.getController().setZoom(6);
        draw(maps);
        assertEquals(5, markers(map));
    }

    @Test
    public void searchOnTheMapCentresTheCityOrSaysNothingMatches() throws Exception {
        MapsActivity maps = openFromDetail();
        MyMapView map = draw(maps);
        AutoCompleteTextView field = (AutoCompleteTextView) maps.findViewById(R.id.menu_add_search_edittext);
        field.setText("上海");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching a name found among the map cities leaves one marker and centres the map on
        // that city's point. The point is given in microdegrees, so 31.23 becomes 31230000.
        assertEquals(1, markers(map));
        assertEquals(31230000, map.getMapCenter().getLatitudeE6());
        assertEquals(121470000, map.getMapCenter().getLongitudeE6());

        field.setText("nowhere");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Text with no match shows the no-result toast. The test polls for it instead of checking
        // at once.
        TestWeather.await(() -> ctx.getString(R.string.message_no_search_result).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void locateMeCentresTheMapOnTheLocationThePlatformGives() throws Exception {
        // The location permission and an enabled network provider are set up before the map opens,
        // so the GPS button is pressed with no dialog in between.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Util.setShowPermissionPopup(ctx, 2);
        MapsActivity maps = openFromDetail();
        MyMapView map = draw(maps);

        maps.findViewById(R.id.gps_btn).performClick();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.1);
        // The simulated fix reaches the screen only once the main looper is idled. 22.5 degrees
        // then reads as 22500000 in the map's microdegree centre.
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22500000, map.getMapCenter().getLatitudeE6());
        assertEquals(114100000, map.getMapCenter().getLongitudeE6());
    }

    @Test
    public void tapFromTheDetailOpensASavedCitysDetailAndPreviewsAnUnsavedOne() throws Exception {
        MapsActivity maps = openFromDetail();
        // Tapping the saved city's point starts its detail screen and finishes the map straight
        // away, with no wait.
        tap(draw(maps), 39900000, 116400000);
        assertEquals(WeatherClockDetailGL.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
        assertTrue(maps.isFinishing());

        final MapsActivity again = openFromDetail();
        // A second map, opened the same way, is tapped on an unsaved city. Its preview carries a
        // CityInfo for 101020100 and is started asynchronously, hence the wait.
        tap(draw(again), 31230000, 121470000);
        TestWeather.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent preview = shadowOf(again).getNextStartedActivity();
        assertEquals(WeatherClockSearchDetailGL.class.getName(), preview.getComponent().getClassName());
        assertEquals("101020100", ((CityInfo) preview.getParcelableExtra("cityInfo")).getLocation());
    }

    @Test
    public void tapFromTheSearchScreenPreviewsTheCity() throws Exception {
        final MenuSearch search = Robolectric.buildActivity(MenuSearch.class).setup().get();
        search.findViewById(R.id.search_map_btn).performClick();
        TestWeather.await(() -> shadowOf(search).peekNextStartedActivity() != null);
        final MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // The flags extra the search screen sets is checked as a fixed value.
        assertEquals(12400, maps.getIntent().getIntExtra("flags", 0));

        // From the search screen, a tap starts a preview of city 101280101 rather than a detail
        // screen.
        tap(draw(maps), 23130000, 113260000);
        TestWeather.await(() -> shadowOf(maps).peekNextStartedActivity() != null);
        Intent preview = shadowOf(maps).getNextStartedActivity();
        assertEquals(WeatherClockSearchDetailGL.class.getName(), preview.getComponent().getClassName());
        assertEquals("101280101", ((CityInfo) preview.getParcelableExtra("cityInfo")).getLocation());
    }

    @Test
    public void tapFromTheAddScreenReturnsTheCityAndTheAddScreenAddsIt() throws Exception {
        final MenuAdd add = Robolectric.buildActivity(MenuAdd.class, new Intent(ctx, MenuAdd.class).putExtra("flags", 11999)).setup().get();
        add.findViewById(R.id.map_btn).performClick();
        TestWeather.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent open = shadowOf(add).getNextStartedActivity();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, open).setup().get();
        // The add screen, opened with flags 11999, passes 24999 on to the map.
        assertEquals(24999, maps.getIntent().getIntExtra("flags", 0));

        tap(draw(maps), 31230000, 121470000);
        assertTrue(maps.isFinishing());
        // The map finishes with result code 300. Handing that result back to the add screen makes
        // it save 101020100 asynchronously, so the test polls the database.
        assertEquals(300, shadowOf(maps).getResultCode());
        shadowOf(add).receiveResult(open, 300, shadowOf(maps).getResultIntent());
        TestWeather.await(() -> DBHelper.isRegisteredToCityList(ctx, "101020100"));
    }

    @Test
    public void aCityWithNoCurrentTemperatureStillGetsItsMarker() throws Exception {
        // A map city built by hand with an empty current temperature is opened directly with the
        // extras the map reads. It still yields exactly one marker.
        MapCityInfo city = new MapCityInfo();
        city.setLocation("101010100");
        city.setCityChn("北京");
        city.setCityEng("beijing");
        city.setLatitude("39.90");
        city.setLongitude("116.40");
        city.setIsSupportObserve(1);
        city.setIcon("01");
        city.setCurTemp("");
        city.setZoomlevel(5);
        ArrayList<MapCityInfo> list = new ArrayList<MapCityInfo>();
        list.add(city);
        Intent open = new Intent(ctx, MapsActivity.class).putParcelableArrayListExtra("mapweather", list)
                .putExtra("pre_lat", 39.9).putExtra("pre_lon", 116.4).putExtra("flags", -52100);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, open).setup().get();
        assertEquals(1, markers(draw(maps)));
    }

    @Test
    public void cancellingTheLocalMatchChooserKeepsTapsOnTheMarkersShown() throws Exception {
        final MapsActivity maps = openFromDetail();
        MyMapView map = draw(maps);
        assertEquals(3, markers(map));
        AutoCompleteTextView field = (AutoCompleteTextView) maps.findViewById(R.id.menu_add_search_edittext);
        field.setText("北");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The typed text brings up a chooser dialog, and its negative button cancels it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After cancelling, the three markers are still there, and a tap on an unsaved city still
        // starts its preview.
        assertEquals(3, markers(map));
        tap(map, 31230000, 121470000);
        TestWeather.await(() -> shadowOf(maps).peekNextStartedActivity() != null);
        Intent preview = shadowOf(maps).getNextStartedActivity();
        assertEquals("101020100", ((CityInfo) preview.getParcelableExtra("cityInfo")).getLocation());
    }
}
