package com.sec.android.widgetapp.ap.hero.cmaweather.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** citylist.db is copied from the assets to the app's own database path and answers the app's queries. */
@RunWith(RobolectricTestRunner.class)
public class CityDBHelperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void suggestionsMapCitiesAndObserveFlagComeFromTheShippedList() {
        CityDBHelper helper = new CityDBHelper(ctx);
        assertEquals("Shanghai", helper.searchCityName(ctx, "shang", false).get(0).getCityNameEng());
        assertEquals(5, helper.getMapCityList().size());
        assertTrue(helper.isSupportObserveQuery("101010100"));
    }
}
