/*
 * Sends a launch to one of three screens based on how many cities are saved, then calls finish so
 * this activity closes after starting the next one. The city list is loaded once in onCreate and
 * examined in onResume. Zero cities opens MenuAdd, exactly one opens WeatherClockDetailGL with
 * that city's location, and two or more open WeatherClockCityList.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;

import java.util.ArrayList;

public class WeatherLauncher extends Activity {
    private ArrayList<CityListItem> cityList;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // FEATURE_NO_TITLE must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.cityList = DBHelper.getAllCityList(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // A null list counts as zero cities, so a failed or empty load leads to the add screen.
        int size = this.cityList == null ? 0 : this.cityList.size();
        if (size == 0) {
            Intent addIntent = new Intent(this, MenuAdd.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target
            // activity in the task instead of stacking a new one.
            addIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            addIntent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST);
            startActivity(addIntent);
        } else if (size != 1) {
            Intent listIntent = new Intent(this, WeatherClockCityList.class);
            listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            listIntent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST);
            startActivity(listIntent);
        } else {
            String searchLocation = null;
            if (this.cityList != null && this.cityList.size() > 0) {
                // The size here is exactly 1, so this takes the location of the only saved city.
                searchLocation = this.cityList.get(0).getLocation();
            }
            Intent detailIntent = new Intent(this, WeatherClockDetailGL.class);
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            detailIntent.putExtra("searchlocation", searchLocation);
            startActivity(detailIntent);
        }
        // finish is called before super.onResume, so this activity is torn down once the chosen
        // screen has been started.
        finish();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
