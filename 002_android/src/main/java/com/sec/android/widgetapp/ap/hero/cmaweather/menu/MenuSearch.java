/*
 * Runs a city search screen. Typed text pulls name suggestions from the local city database, and a
 * search or a picked suggestion sends the text to the weather service and lists the cities it
 * returns. Tapping a row either opens the saved city's detail screen or chains an observation
 * request and a forecast request into a preview. The map button runs its own chain: one batched
 * observation request, then a batched forecast request merged by MapForecastHandler, then per-city
 * temperature requests through getMapDataHandler when temperatures are missing, and finally
 * MapsActivity. Requests are kept in mHttpThreads and share one loading dialog, and map replies
 * are also filtered by performMapCancled and syncstamp.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sec.android.widgetapp.ap.hero.cmaweather.MapsActivity;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockSearchDetailGL;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.SearchWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager.QueryType;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpStatus;

/**
 * Looks a city up by name and shows its weather without adding it. A saved city opens its detail
 * screen, any other one the preview (WeatherClockSearchDetailGL), which may add it. The map button
 * opens the weather map in search mode (flags 12400).
 */
public class MenuSearch extends ListActivity implements IActivityVisibleState {
    /**
     * Shared by the search, preview and temperature requests; the two batched map steps build
     * their own clients that carry a sync stamp.
     */
    private AdvancedHttpClient httpClient;
    private CmaWeatherUrlManager urlManager;
    private CmaWeatherResponseParser parser;
    /**
     * Local city database, used for the typed suggestions and for the list of map cities.
     */
    private CityDBHelper citydb;
    private AutoCompleteTextView searchEditText;
    private TextView mNoSearchText;
    private ImageView mClearTextBtn;
    private RelativeLayout map_btn;
    /**
     * Rows of the result list; SearchAdapter holds this same list, so clearing or filling it and
     * then calling notifyDataSetChanged() redraws the rows.
     */
    private ArrayList<CityInfo> lstCity = new ArrayList<CityInfo>();
    private SearchAdapter cityListAdapter;
    /**
     * Non-null while the loading dialog is up; the preview callback treats null as a cancelled
     * request.
     */
    private Dialog mLoadingDialog = null;
    private boolean mIsVisible = false;
    /**
     * Read in onResume() and used by SearchAdapter to pick Chinese or English names.
     */
    private boolean isLocaleChinese = false;
    /**
     * Number of temperature replies still pending; performGetTemp() sets it, each reply counts it
     * down, and the map opens at zero.
     */
    private int mapCityNotObserveCount;

    /**
     * A request's thread id is the list size when it is added, so the id is also its index here;
     * stopHttpThread() sets the list to null, and the next request creates a fresh list with ids
     * starting again at 0.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
    /**
     * Entries collected for the map, cleared at the start of each map run and filled by the
     * observation or forecast parse.
     */
    ArrayList<MapCityInfo> mapweather = new ArrayList<MapCityInfo>();
    /**
     * Map cities from the database, reloaded on each press of the map button; the forecast merge
     * compares their count with mapweather.
     */
    ArrayList<CityInfo> cities;
    // the map opens on the same region as from MenuAdd
    int[] point = new int[] { 21310015, 119353772 };
    /**
     * Temperature scale setting, read once in onCreate() and passed to the map.
     */
    int tempscale;
    /**
     * Stamp of the current map step; the map clients carry it and hand it back with the reply, so
     * a reply with another value belongs to a replaced step and is dropped.
     */
    long syncstamp;
    /**
     * Set when the loading dialog is dismissed or a map step fails; map replies are ignored while
     * it is true, and only the map button clears it.
     */
    public boolean performMapCancled = false;

    @Override
    public boolean isActivityVisible() {
        return mIsVisible;
    }

    @Override
    public void setActivityVisibleState(boolean visible) {
        mIsVisible = visible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weatherclockmenusearch);
        setActivityVisibleState(true);
        urlManager = new CmaWeatherUrlManager(this);
        parser = new CmaWeatherResponseParser();
        httpClient = new AdvancedHttpClient(this);
        citydb = new CityDBHelper(this);
        tempscale = DBHelper.getTempScaleSetting(this);

        mNoSearchText = (TextView) findViewById(R.id.search_nosearch);
        searchEditText = (AutoCompleteTextView) findViewById(R.id.search_menu_add_search_edittext);
        mClearTextBtn = (ImageView) findViewById(R.id.menu_search_clear_text);
        map_btn = (RelativeLayout) findViewById(R.id.search_map_btn);

        cityListAdapter = new SearchAdapter(this, lstCity);
        setListAdapter(cityListAdapter);
        searchEditText.setSingleLine();
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Suggestions come from the local city database, by Chinese name when the text holds
            // anything but Latin letters, digits and punctuation, else by English name.
            public void afterTextChanged(Editable s) {
                // The trimmed text controls both the clear button and the lookup; the button shows
                // for any text that is not blank.
                String inputText = s.toString().trim();
                mClearTextBtn.setVisibility(inputText.length() > 0 ? View.VISIBLE : View.GONE);
                // Blank text, or text over 31 characters, leaves the previous suggestion adapter
                // in place.
                if (inputText.length() == 0 || inputText.length() > 31) {
                    return;
                }
                // For example "Beijing" or "St. John's" matches the pattern and is looked up by
                // English name, while "北京" does not match and is looked up by Chinese name; a mix
                // such as "Beijing北" also counts as Chinese.
                boolean isChinese = !inputText.matches("^[a-zA-Z0-9'., -]+$");
                ArrayList<String> names = new ArrayList<String>();
                // A null result leaves the suggestion list empty.
                ArrayList<CityItem> list = citydb.searchCityName(MenuSearch.this, inputText, isChinese);
                if (list != null) {
                    for (CityItem item : list) {
                        // English names pass through Util.makeFirstCharToUpper() before they are
                        // shown.
                        names.add(isChinese ? item.getCityNameChn() : Util.makeFirstCharToUpper(item.getCityNameEng()));
                    }
                }
                // Every qualifying change sets a new adapter, which replaces the suggestions for
                // the previous text.
                searchEditText.setAdapter(new ArrayAdapter<String>(MenuSearch.this, android.R.layout.simple_list_item_1, names));
            }
        });
        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text runs afterTextChanged() again before the search reads the
                // field, so the search uses exactly the chosen suggestion.
                searchEditText.setText((String) parent.getAdapter().getItem(position));
                getSearchData();
            }
        });
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME search action and a hardware Enter key start a search; the event
                // may be null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    getSearchData();
                    // Returning true consumes the action; any other action falls through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        mClearTextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mNoSearchText.setVisibility(View.GONE);
                // Clearing the text fires afterTextChanged(), which hides this button again
                // because the trimmed length is 0.
                searchEditText.setText(null);
            }
        });
        map_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AdvancedHttpClient.isNetWorkConnected(MenuSearch.this)) {
                    // The city list is reloaded on every press and performMapCancled is cleared,
                    // so replies of this run are accepted even after an earlier run was cancelled.
                    cities = citydb.getMapCityList();
                    performMapCancled = false;
                    performMapCities();
                } else {
                    Util.toast(MenuSearch.this, R.string.message_network_unavailable);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActivityVisibleState(true);
        // Refreshed on every resume, so rows drawn after a locale change use the new language.
        isLocaleChinese = Util.isLocaleChinsese(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setActivityVisibleState(false);
        // A preview reply that arrives after the pause is dropped, because mLoadingDialog is then
        // null.
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setActivityVisibleState(false);
        stopHttpThread();
        // Pending temperature messages are removed so that none of them starts a request after the
        // activity is gone.
        getMapDataHandler.removeCallbacksAndMessages(null);
    }

    private void stopHttpThread() {
        // The list may already be null after an earlier dismissal.
        if (mHttpThreads != null) {
            for (Thread thread : mHttpThreads) {
                // Null slots belong to requests that deleteMe() has already marked finished.
                if (thread != null)
                    thread.interrupt();
            }
            // deleteMe() checks the list for null and for size before it clears a slot, so replies
            // of interrupted threads find nothing to change.
            mHttpThreads = null;
        }
    }

    /**
     * Clear the slot of the finished request thread at the given index; slots keep their
     * positions so that the indices of the other running requests stay valid
     */
    public void deleteMe(int id) {
        // An id past the end, or a null list after stopHttpThread(), is ignored.
        if (mHttpThreads != null && mHttpThreads.size() > id) {
            mHttpThreads.set(id, null);
        }
    }

    /**
     * Dismissing the dialog, by the user or through hideLoadingDialog(), cancels the requests it
     * covers.
     */
    private void showLoadingDialog() {
        // The dialog and its listener are created only when none is showing; a second request made
        // while one is up reuses it.
        if (mLoadingDialog == null) {
            mLoadingDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE);
            mLoadingDialog.setOnDismissListener(new OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mLoadingDialog = null;
                    // Any dismissal counts as a cancel for the map chain, so a map reply that
                    // arrives afterwards is dropped.
                    performMapCancled = true;
                    stopHttpThread();
                }
            });
        }
        // A touch outside the dialog does not close it.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            try {
                // Any exception from dismiss() is only logged, and the field is cleared anyway.
                mLoadingDialog.dismiss();
            } catch (Exception e) {
                Util.debug("MenuSearch.hideLoadingDialog() " + e.getLocalizedMessage());
            }
            mLoadingDialog = null;
        }
    }

    /**
     * Network is checked before the text, so with no network a blank field reports the network and
     * not the empty input.
     */
    private void getSearchData() {
        if (!AdvancedHttpClient.isNetWorkConnected(this)) {
            Util.toast(this, R.string.message_network_unavailable);
        } else if (searchEditText.getText().toString().trim().length() == 0) {
            Util.toast(this, R.string.error_text_input_filled);
        } else {
            performSearch();
        }
    }

    // requests the list of cities matching the search text
    private void performSearch() {
        // A null URL ends the search silently, before any dialog is shown.
        URL url = urlManager.makeUrlForGetCityList(searchEditText.getText().toString().trim());
        if (url == null)
            return;
        showLoadingDialog();
        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();
        // The id passed is the current size, which becomes this thread's index once add() stores
        // it.
        mHttpThreads.add(httpClient.get(mHttpThreads.size(), this, url, urlManager.makeHeader(), new HttpResponseHandler() {
            @Override
            public void onReceive(int threadId, int statusCode, String reason, String body) {
                super.onReceive(threadId, statusCode, reason, body);
                // The dialog is hidden on every reply, whether it succeeded or not, before the
                // status is checked.
                hideLoadingDialog();
                // A status other than 200, or a null body, leaves the previous rows in place and
                // only shows a toast.
                if (statusCode != HttpStatus.SC_OK || body == null) {
                    Util.toast(MenuSearch.this, R.string.message_service_not_available);
                    return;
                }
                ArrayList<CityInfo> result = parser.parseCityList(body);
                // The list is cleared before the result is checked, so an empty result also
                // empties the list and shows the no-result text.
                lstCity.clear();
                if (result == null || result.isEmpty()) {
                    mNoSearchText.setVisibility(View.VISIBLE);
                    mNoSearchText.setText(R.string.message_no_search_result);
                } else {
                    mNoSearchText.setVisibility(View.GONE);
                    lstCity.addAll(result);
                }
                cityListAdapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * A saved city opens its detail screen; any other one is fetched (observation, then forecast)
     * and previewed.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        CityInfo city = lstCity.get(position);
        // A city already in the saved list is matched by location; it becomes the last selected
        // city, and the detail screen is reused if it is already in the task.
        if (DBHelper.isRegisteredToCityList(this, city.getLocation())) {
            DBHelper.updateLastSelectedLocation(this, city.getLocation());
            Intent intent = new Intent(this, WeatherClockDetailGL.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (AdvancedHttpClient.isNetWorkConnected(this)) {
            // Starts the two-step chain with the observation request, when no observed city exists
            // yet.
            performGetPreview(city.getLocation(), QueryType.OBSERVE, null);
        } else {
            Util.toast(this, R.string.message_network_unavailable);
        }
    }

    private void performGetPreview(String location, final QueryType type, final CityInfo observed) {
        URL url = urlManager.makeUrlForGetData(location, type);
        if (url == null)
            return;
        // This runs again for the forecast step while the dialog is still up, so one dialog covers
        // both steps.
        showLoadingDialog();
        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();
        mHttpThreads.add(httpClient.get(mHttpThreads.size(), this, url, urlManager.makeHeader(), new HttpResponseHandler() {
            @Override
            public void onReceive(int threadId, int statusCode, String reason, String body) {
                super.onReceive(threadId, statusCode, reason, body);
                // A null dialog means it was dismissed by the user, by onPause() or by
                // hideLoadingDialog(), so the reply is dropped without deleteMe().
                if (mLoadingDialog == null)
                    return;
                // A status other than 200 in either step ends the chain with a connection-failed
                // toast.
                if (statusCode != HttpStatus.SC_OK) {
                    hideLoadingDialog();
                    Util.toast(MenuSearch.this, R.string.message_network_connnection_failed);
                } else if (type == QueryType.OBSERVE) {
                    CityInfo cityInfo = parser.parseObserve(body);
                    if (cityInfo == null) {
                        hideLoadingDialog();
                        Util.toast(MenuSearch.this, R.string.message_service_not_available);
                    } else {
                        // The dialog stays up, and the forecast is requested for the location the
                        // observation returned, with the parsed city passed on as observed.
                        performGetPreview(cityInfo.getLocation(), QueryType.FORECAST, cityInfo);
                    }
                } else {
                    // observed is the CityInfo from the first step; the parser combines it with
                    // the forecast body.
                    DetailWeatherInfo info = parser.parseForecastWeather(MenuSearch.this, observed, body, null);
                    hideLoadingDialog();
                    // A forecast without today's entry is treated as unusable, because
                    // showPreview() reads today's info.
                    if (info == null || info.getTodayWeatherInfo() == null) {
                        Util.toast(MenuSearch.this, R.string.message_service_not_available);
                    } else {
                        showPreview(observed, info);
                    }
                }
                // Reached on every path in which the reply was not dropped.
                deleteMe(threadId);
            }
        }));
    }

    private void showPreview(CityInfo cityInfo, DetailWeatherInfo info) {
        // Today's weather is wrapped in SearchWeatherInfo and given the text that matches its icon
        // number.
        SearchWeatherInfo todayInfo = new SearchWeatherInfo(info.getTodayWeatherInfo());
        todayInfo.setWeatherText(Util.getWeatherText(this, todayInfo.getIconNum()));
        // Before it is sent, the city takes today's summer-time value, and its own location
        // becomes its real location.
        cityInfo.setSummerTime(info.getTodayWeatherInfo().getSummerTime());
        cityInfo.setRealLocation(cityInfo.getLocation());
        Intent intent = new Intent(this, WeatherClockSearchDetailGL.class);
        intent.putExtra("todayInfo", todayInfo);
        intent.putExtra("cityInfo", cityInfo);
        intent.putExtra("flags", Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL);
        // The forecast is copied into an ArrayList because putParcelableArrayListExtra() requires
        // that type.
        intent.putParcelableArrayListExtra("forcastList", new ArrayList<GeneralWeatherInfo>(info.getForecastInfo()));
        // The request code is the same constant passed as the flags extra.
        startActivityForResult(intent, Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL);
    }

    /**
     * First map step: one request for the observations of every map city that supports them. The
     * reply body is handed to performMapCitiesNotSupportObserve().
     */
    private void performMapCities() {
        // An empty city list returns before the dialog is shown or any request is made.
        if (cities.isEmpty())
            return;
        showLoadingDialog();
        // Cleared here so entries from an earlier run never reach this map.
        mapweather.clear();
        // Stamp of this step, also given to the client below, which hands it back with the reply
        // as synctime.
        syncstamp = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        for (CityInfo st : cities) {
            // Only cities flagged 1 are joined, separated by the URL-encoded bar "%7C"; for
            // locations a, b and c all flagged 1, the query text is "a%7Cb%7Cc".
            if (st.getIsSupportObserve() == 1) {
                if (sb.length() > 0)
                    sb.append(URLEncoder.encode("|"));
                sb.append(st.getLocation());
            }
        }
        URL url = urlManager.makeUrlForGetMultiData(sb.toString(), QueryType.OBSERVE);
        if (url == null)
            return;
        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();
        // A separate client is built with the stamp so that its reply carries the stamp back.
        AdvancedHttpClient client = new AdvancedHttpClient(this, true, syncstamp);
        mHttpThreads.add(client.get(mHttpThreads.size(), this, url, urlManager.makeHeader(), new HttpResponseHandler() {
            @Override
            public void onReceive(int threadId, int statusCode, String reason, String body, long synctime) {
                super.onReceive(threadId, statusCode, reason, body, synctime);
                // A reply after cancellation, or from a replaced step, is dropped, and deleteMe()
                // is skipped for it.
                if (performMapCancled || syncstamp != synctime)
                    return;
                if (statusCode != HttpStatus.SC_OK) {
                    // The failure is reported through MapFailedTask on the UI thread.
                    runOnUiThread(new MapFailedTask(MenuSearch.this));
                } else {
                    // The second step starts directly from this callback, with the raw observation
                    // body.
                    performMapCitiesNotSupportObserve(body);
                }
                deleteMe(threadId);
            }
        }));
    }

    /**
     * Second map step. When some cities lack observation support, their forecasts are requested
     * and merged by MapForecastHandler. When every city supports it, the map opens from the
     * observations alone.
     */
    private void performMapCitiesNotSupportObserve(final String responseBodyObserve) {
        // A new stamp is taken, so from here only replies of the forecast step match.
        syncstamp = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        for (CityInfo st : cities) {
            // Cities flagged 0 are joined the same way as in the first step.
            if (st.getIsSupportObserve() == 0) {
                if (sb.length() > 0)
                    sb.append(URLEncoder.encode("|"));
                sb.append(st.getLocation());
            }
        }
        // An empty buffer means no city is flagged 0.
        boolean haveCity = sb.length() != 0;
        if (!haveCity) {
            try {
                // With no forecast step, the observation body alone fills mapweather.
                mapweather.addAll(new CmaWeatherResponseParser().parseDetailWeatherLocCityObserve(responseBodyObserve));
                // Each entry takes the zoom level of the city with the same location; the nested
                // scan costs entries times cities, so 10 entries and 10 cities make 100
                // comparisons.
                for (MapCityInfo c : mapweather) {
                    for (CityInfo k : cities) {
                        if (k.getLocation().equals(c.getLocation())) {
                            c.setZoomlevel(k.getZoomlevel());
                        }
                    }
                }
                // OpenMapTask runs on the UI thread even though this method is called from the
                // reply callback.
                runOnUiThread(new OpenMapTask(this));
            } catch (Exception e) {
                // Any exception in parsing or matching reports a connection failure and ends the
                // run.
                runOnUiThread(new MapFailedTask(this));
            }
            return;
        }
        URL url = urlManager.makeUrlForGetMultiData(sb.toString(), QueryType.FORECAST);
        if (url == null)
            return;
        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();
        AdvancedHttpClient client = new AdvancedHttpClient(this, true, syncstamp);
        // MapForecastHandler receives the reply, merges it with the observation body and decides
        // the next step.
        mHttpThreads.add(client.get(mHttpThreads.size(), this, url, urlManager.makeHeader(),
                new MapForecastHandler(this, responseBodyObserve, haveCity)));
    }

    /**
     * Fetches today's high/low for every map entry without observation support, one request per
     * entry; the map opens when the last reply is in, whether it succeeded or not.
     */
    void performGetTemp(ArrayList<MapCityInfo> mapCityList) {
        // Every entry flagged 0 is counted before any message is sent, so the counter is complete
        // before the first reply can decrement it.
        mapCityNotObserveCount = 0;
        for (int i = 0; i < mapCityList.size(); i++) {
            if (mapCityList.get(i).getIsSupportObserve() == 0)
                mapCityNotObserveCount++;
        }
        for (int i = 0; i < mapCityList.size(); i++) {
            if (mapCityList.get(i).getIsSupportObserve() == 0) {
                // Each request is posted to getMapDataHandler with the entry's index in arg1; for
                // entries 0 to 3 with 1 and 3 flagged 0, the count is 2 and two messages carry 1
                // and 3.
                Message msg = Message.obtain();
                msg.arg1 = i;
                getMapDataHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Built with the activity on its thread's looper, so each message starts its temperature
     * request from that thread.
     */
    Handler getMapDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 indexes mapweather, which is the list performGetTemp() is given, so the indices
            // line up.
            final MapCityInfo tempMapCityInfo = mapweather.get(msg.arg1);
            URL url = urlManager.makeUrlForGetData(tempMapCityInfo.getLocation(), QueryType.TEMP);
            if (url == null)
                return;
            if (mHttpThreads == null)
                mHttpThreads = new ArrayList<Thread>();
            // These requests use the shared client without a stamp, so only performMapCancled
            // filters their replies.
            mHttpThreads.add(httpClient.get(mHttpThreads.size(), MenuSearch.this, url, urlManager.makeHeader(), new HttpResponseHandler() {
                @Override
                public void onReceive(int threadId, int statusCode, String reason, String body) {
                    super.onReceive(threadId, statusCode, reason, body);
                    if (performMapCancled)
                        return;
                    // A status other than 200 gives null and leaves both temperatures unchanged;
                    // index 0 holds the high and index 1 the low.
                    String[] tempStrs = statusCode == HttpStatus.SC_OK ? parser.parseTemp(body) : null;
                    if (tempStrs != null) {
                        // only a missing ("999") value is replaced, and never by "999"
                        if ("999".equals(tempMapCityInfo.getHighTemp()) && tempStrs[0] != null && !tempStrs[0].equals("999"))
                            tempMapCityInfo.setHighTemp(tempStrs[0]);
                        // The low temperature follows the same rule as the high.
                        if ("999".equals(tempMapCityInfo.getLowTemp()) && tempStrs[1] != null && !tempStrs[1].equals("999"))
                            tempMapCityInfo.setLowTemp(tempStrs[1]);
                    }
                    deleteMe(threadId);
                    // Every reply that is not dropped counts down, failed or not; with two pending
                    // entries, the second reply brings the count to 0 and opens the map.
                    mapCityNotObserveCount--;
                    if (mapCityNotObserveCount == 0) {
                        // Runs directly, not through runOnUiThread().
                        new OpenMapTask(MenuSearch.this).run();
                    }
                }
            }));
        }
    };

    /**
     * Rows show the city and its province in the UI language.
     */
    private class SearchAdapter extends ArrayAdapter<CityInfo> {
        /**
         * The adapter holds lstCity itself, so changes to lstCity show after
         * notifyDataSetChanged().
         */
        SearchAdapter(Context context, ArrayList<CityInfo> items) {
            super(context, R.layout.weatherclockmenusearchrow, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused; a new row is inflated only when none is given.
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.weatherclockmenusearchrow, parent, false);
            }
            // Names follow isLocaleChinese as it was set by the last onResume().
            CityInfo city = getItem(position);
            ((TextView) v.findViewById(R.id.searchrowcity)).setText(isLocaleChinese ? city.getCityChn() : city.getCityEng());
            ((TextView) v.findViewById(R.id.searchrowstate)).setText(isLocaleChinese ? city.getStateChn() : city.getStateEng());
            return v;
        }
    }

    /**
     * Launches the map from the merged entries, either on the UI thread after the observation step
     * or directly after the last temperature reply.
     */
    static class OpenMapTask implements Runnable
    {
        final MenuSearch menuSearch;

        OpenMapTask(MenuSearch menuSearch)
        {
            this.menuSearch = menuSearch;
        }

        public void run()
        {
            // Nothing is launched once the activity is no longer visible.
            if (menuSearch.isActivityVisible()) {
                menuSearch.hideLoadingDialog();
                Intent intent = new Intent(menuSearch, MapsActivity.class);
                // The map receives mapweather along with the fixed start point, the scale and the
                // search launcher marker.
                intent.putParcelableArrayListExtra("mapweather", menuSearch.mapweather);
                intent.putExtra("latitude", menuSearch.point[0]);
                intent.putExtra("longitude", menuSearch.point[1]);
                intent.putExtra("tempscale", menuSearch.tempscale);
                intent.putExtra("launcher", Constants.MAP_LAUNCHER_SEARCH);
                intent.putExtra("flags", Constants.SEARCH_TO_MAP);
                // An existing map screen is brought forward instead of being stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The map's result returns with request code SEARCH_TO_MAP.
                menuSearch.startActivityForResult(intent, Constants.SEARCH_TO_MAP);
            }
        }
    }

    /**
     * Ends a failed map run by hiding the dialog and showing a toast.
     */
    static class MapFailedTask implements Runnable
    {
        final MenuSearch menuSearch;

        MapFailedTask(MenuSearch menuSearch)
        {
            this.menuSearch = menuSearch;
        }

        public void run()
        {
            // The flag makes this failure path run at most once, and onReceive ignores responses after
            // it is set.
            if (!menuSearch.performMapCancled) {
                menuSearch.performMapCancled = true;
                menuSearch.hideLoadingDialog();
                Util.toast(menuSearch, R.string.message_network_connnection_failed);
            }
        }
    }

    /**
     * Merges one response into mapweather. Once every city has arrived, it either fetches the missing
     * temperatures or opens the map.
     */
    static class MapForecastHandler extends HttpResponseHandler {
        /**
         * The activity whose fields this handler reads and writes.
         */
        final MenuSearch menuSearch;
        /**
         * Raw body of the observation step, parsed again for each reply.
         */
        private final String responseBodyObserve;
        /**
         * Decides whether the forecast parse of the reply replaces the observation parse.
         */
        private final boolean haveCity;

        MapForecastHandler(MenuSearch menuSearch, String responseBodyObserve, boolean haveCity) {
            this.menuSearch = menuSearch;
            this.responseBodyObserve = responseBodyObserve;
            this.haveCity = haveCity;
        }

        /**
         * Receives the forecast-step reply together with the stamp its client was given.
         */
        public void onReceive(int id, int status, String reason, String body,
                long timestamp) {
            // Only the four-argument super method is called; the timestamp is checked here
            // instead.
            super.onReceive(id, status, reason, body);
            // A response is dropped after cancellation, or when its timestamp no longer matches
            // syncstamp because a newer search started.
            if (!menuSearch.performMapCancled && menuSearch.syncstamp == timestamp) {
                if (status != HttpStatus.SC_OK) {
                    menuSearch.runOnUiThread(new ForecastRequestFailedTask(this));
                } else {
                    try {
                        CmaWeatherResponseParser parser;
                        ArrayList<MapCityInfo> parsedCities;
                        // Logging only; the null check keeps a missing city list from failing
                        // here.
                        if (menuSearch.cities != null)
                            SLog.d("", (new StringBuilder())
                                    .append("a result arrived")
                                    .append(menuSearch.cities.size()).toString());
                        parser = new CmaWeatherResponseParser();
                        // The observation body is parsed first on every reply.
                        parsedCities = parser
                                .parseDetailWeatherLocCityObserve(responseBodyObserve);
                        // When haveCity is set, the forecast list parsed from body replaces the
                        // observation list entirely.
                        if (haveCity == true) {
                            ArrayList<MapCityInfo> forecastCities = parser
                                    .parseDetailWeatherLocCityForecast(body);
                            parsedCities = forecastCities;
                        }
                        // All handlers lock the same class object, so the stamp re-check and the
                        // append act as one step for each of them.
                        synchronized (MenuSearch.class) {
                            // a newer request has replaced this one
                            if (menuSearch.syncstamp != timestamp)
                                return;
                            // A null parse result adds nothing to mapweather.
                            if (parsedCities != null)
                                for (MapCityInfo parsedCity : parsedCities) {
                                    menuSearch.mapweather.add(parsedCity);
                                }
                        }
                        SLog.d("", (new StringBuilder())
                                .append("msize() ")
                                .append(menuSearch.mapweather.size()).toString());
                        if (menuSearch.cities != null) {
                            SLog.d("", (new StringBuilder())
                                    .append("csize()")
                                    .append(menuSearch.cities.size())
                                    .toString());
                            // Work continues only when the merged count equals cities.size(); for
                            // example, three cities need three merged entries.
                            if (menuSearch.mapweather.size() == menuSearch.cities
                                    .size()) {
                                // The two do-while loops walk every entry and, for each entry,
                                // every city, the same as two nested for loops; i advances only
                                // when the inner loop runs out of cities.
                                int i = 0;
                                do {
                                    if (i >= menuSearch.mapweather.size())
                                        break;
                                    MapCityInfo mapCity = menuSearch.mapweather
                                            .get(i);
                                    // Zoom 5 is the default when no city has the same location. A
                                    // match overwrites zoom and both state names, and the last match
                                    // wins.
                                    mapCity.setZoomlevel(5);
                                    String location = mapCity.getLocation();
                                    Iterator<CityInfo> iterator = menuSearch.cities
                                            .iterator();
                                    do {
                                        if (iterator.hasNext() != true) {
                                            i++;
                                            break;
                                        } else {
                                            CityInfo cityInfo = iterator.next();
                                            // Locations are compared with equals(), so only an
                                            // exact string match counts.
                                            if (cityInfo.getLocation().equals(location)) {
                                                mapCity.setZoomlevel(cityInfo
                                                        .getZoomlevel());
                                                mapCity.setStateChn(cityInfo
                                                        .getStateChn());
                                                mapCity.setStateEng(cityInfo
                                                        .getStateEng());
                                                // Stores the same object back at its own index.
                                                menuSearch.mapweather.set(i,
                                                        mapCity);
                                            }
                                        }
                                    } while (true);
                                } while (true);
                                SLog.d("", (new StringBuilder())
                                        .append("size")
                                        .append(menuSearch.mapweather.size())
                                        .append(" cities").toString());
                                if (menuSearch.mapweather != null) {
                                    // Missing high and low temperatures for today lead to another
                                    // fetch instead of opening the map.
                                    if (Util.isTodayHighLowTempEmpty(menuSearch.mapweather) == true) {
                                        // performGetTemp() only posts messages to
                                        // getMapDataHandler, so the temperature requests start on
                                        // that handler's thread.
                                        menuSearch.performGetTemp(menuSearch.mapweather);
                                    } else {
                                        // No temperature is missing, so the map opens on the UI
                                        // thread.
                                        menuSearch.runOnUiThread(new ForecastOpenMapTask(this));
                                    }
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        // A NullPointerException anywhere in parsing or merging is reported as a
                        // network failure.
                        menuSearch.runOnUiThread(new ForecastFailedTask(this));
                    }
                }
                // This is skipped for cancelled or stale responses, including the early return inside
                // the lock.
                menuSearch.deleteMe(id);
            }
        }

    }

    /**
     * Opens the map after the forecast merge; it matches OpenMapTask except that it reaches the
     * activity through the handler.
     */
    static class ForecastOpenMapTask implements Runnable {

        final MapForecastHandler handler;

        ForecastOpenMapTask(MapForecastHandler handler) {
            this.handler = handler;
        }

        public void run() {
            // The map opens only while the activity is visible, and its result returns with request
            // code SEARCH_TO_MAP.
            if (handler.menuSearch.isActivityVisible() == true) {
                handler.menuSearch.hideLoadingDialog();
                Intent intent = new Intent(handler.menuSearch, MapsActivity.class);
                intent.putParcelableArrayListExtra("mapweather",
                        handler.menuSearch.mapweather);
                intent.putExtra("latitude", handler.menuSearch.point[0]);
                intent.putExtra("longitude", handler.menuSearch.point[1]);
                intent.putExtra("tempscale", handler.menuSearch.tempscale);
                intent.putExtra("launcher", Constants.MAP_LAUNCHER_SEARCH);
                intent.putExtra("flags", Constants.SEARCH_TO_MAP);
                // The same CLEAR_TOP | SINGLE_TOP flags as OpenMapTask.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                handler.menuSearch.startActivityForResult(intent, Constants.SEARCH_TO_MAP);
            }
        }

    }

    /**
     * Reports a failure that came up while parsing or merging the forecast reply.
     */
    static class ForecastFailedTask implements Runnable {

        final MapForecastHandler handler;

        ForecastFailedTask(MapForecastHandler handler) {
            this.handler = handler;
        }

        public void run() {
            // Setting performMapCancled first shows the toast only once and makes onReceive drop any
            // later responses.
            if (handler.menuSearch.performMapCancled != true) {
                handler.menuSearch.performMapCancled = true;
                handler.menuSearch.hideLoadingDialog();
                Util.toast(handler.menuSearch,
                        R.string.message_network_connnection_failed);
            }
        }

    }

    /**
     * Reports a forecast reply whose status is not 200.
     */
    static class ForecastRequestFailedTask implements Runnable {

        final MapForecastHandler handler;

        ForecastRequestFailedTask(MapForecastHandler handler) {
            this.handler = handler;
        }

        public void run() {
            // This runs for a non-200 status, and setting the flag makes onReceive ignore further
            // responses for this search.
            if (handler.menuSearch.performMapCancled != true) {
                handler.menuSearch.performMapCancled = true;
                handler.menuSearch.hideLoadingDialog();
                Util.toast(handler.menuSearch,
                        R.string.message_network_connnection_failed);
            }
        }

    }
}
