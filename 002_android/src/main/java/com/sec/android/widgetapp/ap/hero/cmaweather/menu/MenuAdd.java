package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.MapsActivity;
import com.sec.android.widgetapp.ap.hero.cmaweather.MyCurrentLocation;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager.QueryType;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpStatus;
import org.apache.http.message.HeaderGroup;

public class MenuAdd extends ListActivity implements IActivityVisibleState {
    /**
     * Set in onResume from the LAUNCH_MODE extra, so it is false during onCreate. When true, a
     * picked city is returned with setResult and the screen finishes instead of storing it, the
     * map button is hidden, and performClickGpsBtn skips every location-setting check and goes
     * straight to getLocationInfo.
     */
    private boolean COLLAB_MODE = false;
    /**
     * Static because the static DropListAdapter reads it. afterTextChanged sets it to true when
     * the typed text has any character outside letters, digits and ' . , space -, and the
     * drop-down then shows Chinese city names instead of English ones.
     */
    private static boolean isInputChinese = false;
    /**
     * Static so the static MenuAddAdapter can read it; refreshed from Util.isLocaleChinsese on
     * every onResume. It picks Chinese or English names for list rows and for the text put into
     * the search field when a suggestion is chosen.
     */
    private static boolean isLocaleChinese = false;
    /**
     * Shared client built in onCreate and used by performSearch and getMapDataHandler; the weather
     * chain methods each build their own client carrying the current syncstamp instead.
     */
    private AdvancedHttpClient httpClient;
    private CityDBHelper citydb;
    private Intent intent;
    private CmaWeatherUrlManager urlManager;
    private CmaWeatherResponseParser parser;

    /**
     * the Context used for operation
     */
    private Context ctx;

    /**
     * the handler posting back data got from weather provider
     */
    private Handler getDataHandler = new Handler();

    /**
     * the list of the name of city and province, which are chosen by user
     * either from searched list or gps
     */
    private ArrayList<CityInfo> lstCity;

    /**
     * the city and state name adaptor rendering searched list of city name,
     * which contains the name of city and province
     */
    private MenuAddAdapter cityListAdapter;

    /**
     * the city and state name adaptor rendering the chosen list of city name,
     * which contains the name of city and province
     */

    private MenuAddAdapter cityListAdapter2;

    /**
     * the instance for getting current location
     */

    private MyCurrentLocation mcl;

    /**
     * whether the activity is currently visible
     */
    boolean mIsVisible = false;

    /**
     * the dialog shown while loading data or getting current location
     */
    public Dialog mLoadingDialog = null;

    /**
     * Dismissed by hideAllDialog when set; cleanResource drops the reference.
     */
    public Dialog mNetworkErrorDialog = null;

    /**
     * Holds the most recent location-setting, retry or GPS notice dialog. onPause leaves all
     * dialogs up while this one is showing and dismisses them all otherwise.
     */
    public Dialog mPopupDialog = null;

    /**
     * Holds each started request thread at the index that was passed to httpClient.get as its id,
     * since the id is taken from size() just before add(). deleteMe sets finished entries to null
     * instead of removing them so later ids keep matching indexes. stopHttpThread sets the list to
     * null, and each request method recreates it before starting a new thread.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();

    /**
     * Set from REGION_POINTS when the map button is clicked; point[0] and point[1] are sent to the
     * map activity as the latitude and longitude extras.
     */
    int[] point = null;

    public int textcount = 0;

    /**
     * the text shown when a search finds nothing
     */
    private TextView mNoSearchText;

    /**
     * the hint text of the search field
     * */

    private TextView mSearchText;

    // the edittext presenting the name of the city to search
    private AutoCompleteTextView searchEditText;
    /**
     * Shown while the trimmed search text is empty and hidden as soon as text is typed;
     * afterTextChanged toggles it.
     */
    private LinearLayout mSearchLayout;
    /**
     * Visible only while the trimmed search text is non-empty; a click clears the text, hides the
     * no-result message, refocuses the field and asks for the keyboard.
     */
    private ImageView mClearTextBtn = null;
    /**
     * the button labeled with GPS, when it is clicked, and current location
     * will be get
     */
    private RelativeLayout gps_btn;
    /**
     * A click downloads weather for the map city list and then opens the map activity; hidden in
     * COLLAB_MODE by onResume.
     */
    private RelativeLayout map_btn;

    /**
     * it's used to control device keyboard's behavior
     * */
    private InputMethodManager inputManager;

    /**
     * it is used for timer-control operation
     */
    private Timer mTimer;
    /**
     * Result of Util.getOrientation, refreshed in onConfigurationChanged. The code only tests it
     * against 0, and the two cases select different drop-down heights in setKeyboardVisible,
     * onConfigurationChanged and afterTextChanged.
     */
    private int RUNTIME_ORIENTATION = 0;
    /**
     * Drop-down height used for QVGA screens and for WSVGA_HARDKEY screens at orientation 0.
     * setKeyboardVisible sets it when the keyboard opens and resets it to WRAP_CONTENT when the
     * keyboard hides, and onConfigurationChanged changes it only when it is not WRAP_CONTENT.
     */
    private int mDropBoxHeight = WindowManager.LayoutParams.WRAP_CONTENT;

    /**
     * Weather for the map cities, filled from the observe and forecast replies and sent to the map
     * activity as the mapweather extra. getMapDataHandler fills missing temperatures in it by
     * index, so it must stay the same list between performGetTemp and the last temperature reply.
     */
    ArrayList<MapCityInfo> mapweather;

    /**
     * True from onCreate and each onResume until onPause or onDestroy; request callbacks check it
     * before showing toasts or dialogs and before opening the map or detail screen.
     */
    @Override
    public boolean isActivityVisible() {
        return mIsVisible;
    }

    /**
     * This interface cancels all threads be working in background. It is used
     * for canceling asking weather service
     */

    private void stopHttpThread() {
        // Interrupts each stored request thread; entries already set to null by deleteMe are
        // skipped.
        if (mHttpThreads != null) {
            if (mHttpThreads.size() > 0) {
                for (Thread thread : mHttpThreads) {
                    if (thread != null)
                        thread.interrupt();
                }
            }

            // With the list gone, deleteMe calls from replies that still arrive do nothing, and
            // the next request method makes a new list, so thread ids restart at 0.
            mHttpThreads = null;
        }

        // Removes the pending map timeout so its network toast does not appear for a request that
        // was stopped.
        if (mapHandler != null) {
            mapHandler.removeMessages(MAP_EXCEPTION_MSG);
        }
    }

    /**
     * This interface hides a dialog shown.
     */

    private void hideLoadingDialog() {
        // Re-enables the search field first because showLoadingDialog and showLocatingDialog
        // disabled it.
        enableEditField();

        if (mLoadingDialog != null) {
            try {
                // Dismissing runs the dismiss listener that showLoadingDialog or
                // showLocatingDialog installed, so hiding the dialog also sets the cancel flags,
                // stops the request threads and clears the keep-screen-on flag.
                mLoadingDialog.dismiss();
            } catch (Exception e) {
                // Any exception from dismiss is only logged; the reference is still cleared below
                // so the next show creates a fresh dialog.
                Util.debug("MenuAdd.hideLoadingDialog() " + e.getLocalizedMessage());
            }
            mLoadingDialog = null;
        }

    }

    /**
     * This interface hides all dialogs shown.
     */

    // hide all dialogs and loading screen
    private void hideAllDialog() {

        // Goes through hideLoadingDialog so the search field is re-enabled and the loading
        // dialog's cancel listener runs.
        hideLoadingDialog();

        // The network-error and popup dialogs are dismissed but their references are kept;
        // exceptions from dismiss are ignored.
        if (mNetworkErrorDialog != null) {
            try {
                mNetworkErrorDialog.dismiss();
            } catch (Exception e) {
            }
        }

        if (mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            } catch (Exception e) {
                // do nothing..
            }
        }
    }

    /**
     * Clear the finished request thread at the given index; entries keep their positions
     *
     * @param id
     */
    public void deleteMe(int id) {
        // Called by each request callback with its thread id. The size test makes an id past the
        // end a no-op, for example id 3 after stopHttpThread was followed by a new list holding
        // two threads.
        if (mHttpThreads != null) {

            if (mHttpThreads.size() > id)
                mHttpThreads.set(id, null);
        }
    }

    /**
     * Remove the reference of objects in order to release resource .
     */
    public void cleanResource() {
        // Runs from onDestroy: stops the threads and the map timeout first, then empties the lists
        // and drops the references.
        SLog.i("", "===stopHttpThread===");
        stopHttpThread();

        // Both list adapters were built on this same list in onCreate, so clearing it empties what
        // they show.
        if (lstCity != null) {
            lstCity.clear();
            lstCity = null;
        }

        if (cityListAdapter != null) {
            cityListAdapter.clear();
            cityListAdapter = null;
        }

        if (cityListAdapter2 != null) {
            cityListAdapter2.clear();
            cityListAdapter2 = null;
        }

        if (cities != null) {
            cities.clear();
            cities = null;
        }
        if (citynames != null) {
            citynames.clear();
            citynames = null;
        }

        if (mapweather != null) {
            mapweather.clear();
            mapweather = null;
        }

        httpClient = null;
        citydb = null;
        intent = null;
        urlManager = null;
        parser = null;
        mLoadingDialog = null;
        mNetworkErrorDialog = null;
        mPopupDialog = null;

        gps_btn = null;
        map_btn = null;
        mTextWatcher = null;
        searchEditText = null;
        mSearchLayout = null;
        mSearchText = null;

        mNoSearchText = null;

        mcl = null;

        // Drops queued per-city temperature requests before the handler is released;
        // performGetTemp logs and skips when it finds the handler null.
        if (getMapDataHandler != null) {
            getMapDataHandler.removeCallbacksAndMessages(null);
            getMapDataHandler = null;
        }
    }

    @Override
    public void setActivityVisibleState(boolean visible) {

        mIsVisible = visible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weatherclockmenuadd);
        // Read before any listener is set, so setKeyboardVisible and the text watcher have a value
        // from their first use.
        RUNTIME_ORIENTATION = Util.getOrientation(this);


        setActivityVisibleState(true);
        ctx = this;
        mcl = new MyCurrentLocation(this);
        urlManager = new CmaWeatherUrlManager(this);
        parser = new CmaWeatherResponseParser();
        httpClient = new AdvancedHttpClient(this);
        // Read once here; it is only passed to the map activity as the tempscale extra.
        tempscale = DBHelper.getTempScaleSetting(ctx);

        mNoSearchText = (TextView) findViewById(R.id.nosearch);

        lstCity = new ArrayList<CityInfo>();
        // Both adapters are built on the same lstCity list. The search results use
        // cityListAdapter, installed below; the current-location result later gets a new
        // cityListAdapter2 built on lstCity.
        cityListAdapter = new MenuAddAdapter(this, R.layout.weatherclockmenuaddrow, lstCity);
        cityListAdapter2 = new MenuAddAdapter(this, R.layout.weatherclockmenuaddrow, lstCity);

        searchEditText = (AutoCompleteTextView) findViewById(R.id.menu_add_search_edittext);
        mSearchLayout = (LinearLayout) findViewById(R.id.menu_add_search_layout);
        mSearchText = (TextView) findViewById(R.id.menu_add_search_text);

        gps_btn = (RelativeLayout) findViewById(R.id.gps_btn);

        map_btn = (RelativeLayout) findViewById(R.id.map_btn);

        mClearTextBtn = (ImageView) findViewById(R.id.menu_add_clear_text);

        // A single-line field sends Enter to the editor action listener below instead of inserting
        // a new line.
        searchEditText.setSingleLine();
        setListAdapter(cityListAdapter);
        // Installs the GPS button click listener.
        setSeachBtnController();

        // The watcher drives the local auto-complete, the clear button and the hint layout.
        searchEditText.addTextChangedListener(mTextWatcher);

        // A long press shows a hint toast and sets refresh_toast_display. Returning false leaves
        // the press unconsumed, so a click can still follow, and the click listener then only
        // resets the flag instead of starting a lookup; sound effects are turned off so that click
        // is silent.
        gps_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setSoundEffectsEnabled(false);

                toastHint = Util.toastHint(MenuAdd.this, v, getResources().getString(R.string.find_current_location));

                gps_btn.performHapticFeedback(0);

                refresh_toast_display = true;

                return false;
            }
        });

        map_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setSoundEffectsEnabled(false);

                toastHint = Util.toastHint(MenuAdd.this, v, getResources().getString(R.string.weather_map));

                map_btn.performHapticFeedback(0);

                refresh_toast_display = true;

                return false;
            }
        });

        // Touch handler used only to end a long press that moved off the button.
        gps_btn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;

                // When a long press ends with the button no longer pressed, the event is consumed
                // and the flag is reset.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (refresh_toast_display && !v.isPressed()) {
                        refresh_toast_display = false;

                        v.setSoundEffectsEnabled(true);

                        ret = true;
                    }
                }

                return ret;
            }
        });

        map_btn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                // Same rule as for the GPS button: an ACTION_UP after a long press with the button
                // no longer pressed is consumed, the flag is reset and click sounds come back.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (refresh_toast_display && !v.isPressed()) {
                        refresh_toast_display = false;

                        v.setSoundEffectsEnabled(true);

                        ret = true;
                    }
                }

                return ret;
            }
        });

        // When focus moves, any hint toast is canceled and the long-press flag reset, so the next
        // click acts normally.
        map_btn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (toastHint != null) {
                    toastHint.cancel();
                }

                v.setSoundEffectsEnabled(true);

                refresh_toast_display = false;
            }
        });

        // Same focus rule as for the map button.
        gps_btn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (toastHint != null) {
                    toastHint.cancel();
                }

                v.setSoundEffectsEnabled(true);

                refresh_toast_display = false;
            }
        });

        // Makes only the selected row scroll its city name; the other visible rows are set back to
        // an ellipsis.
        getListView().setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent != null && view != null) {

                    TextView city_text = null;

                    int childCount = parent.getChildCount();
                    // Runs over the visible child views, since those are the only row views the
                    // list holds.
                    for (int checkedCnt = 0; checkedCnt < childCount; checkedCnt++) {
                        View v = parent.getChildAt(checkedCnt);
                        if (v != null) {
                            city_text = (TextView) v.findViewById(R.id.addrowcity);
                            if (city_text != null) {
                                city_text.setEllipsize(TruncateAt.END);
                            }
                        }
                    }

                    city_text = (TextView) view.findViewById(R.id.addrowcity);
                    if (city_text != null) {
                        city_text.setEllipsize(TruncateAt.MARQUEE);
                        // A repeat limit of -1 keeps the marquee scrolling for as long as the row
                        // stays selected.
                        city_text.setMarqueeRepeatLimit(-1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set listeners ////////////////////////

        map_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setSoundEffectsEnabled(true);

                // A click that follows a hint long press only clears the flag.
                if (refresh_toast_display) {
                    refresh_toast_display = false;
                } else {
                    if (AdvancedHttpClient.isNetWorkConnected(MenuAdd.this)) {
                        if (mapweather != null)
                            mapweather.clear();
                        // Region 1 is used for each map click, so the map opens centered on the
                        // values in REGION_POINTS[1].
                        region = 1;

                        point = REGION_POINTS[region];

                        // citydb is created in onResume, so it exists by the time a click can
                        // arrive; the list is read again on every click.
                        cities = citydb.getMapCityList();

                        // The flag may still be true from an earlier canceled map load, and
                        // performMapCities stops at once while it is true.
                        performMapCancled = false;
                        performMapCities();
                    } else {
                        Util.toast(MenuAdd.this, R.string.message_network_unavailable);
                    }
                }
            }
        });

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        int systemResolution = Util.getSystemResolution(this);
        // The cts_enable_japan_protocol resource selects between the normal search title hint and
        // the hint_jpn_text hint.
        if (!this.getResources().getBoolean(R.bool.cts_enable_japan_protocol))
        {
            if (systemResolution == Constants.WXGA) {
                mSearchText.setHint(" ");
            }
            mSearchText.setHint(R.string.menu_search_title);
        }
        else
        {
            mSearchText.setHint(R.string.hint_jpn_text);
        }

        searchEditText.setContentDescription(getString(R.string.search_query_tts));
        // Gaining focus opens the keyboard and losing it hides the keyboard; setKeyboardVisible
        // also sets the drop-down height.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                SLog.d("", "--->>333%setOnFocusChangeListener");
                setKeyboardVisible(hasFocus);
            }
        });

        // After a search the field is made non-focusable; a click makes it editable again and
        // opens the keyboard.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (clickedView != null && clickedView instanceof AutoCompleteTextView) {
                    if (!((AutoCompleteTextView) clickedView).isFocusable())
                        enableEditField();
                    setKeyboardVisible(true);
                }
            }
        });

        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (itemView != null) {
                    TextView city_text = (TextView) itemView.findViewById(android.R.id.text1);
                    if (city_text != null) {
                        Adapter adapter = parent.getAdapter();
                        // The item comes from the DropListAdapter that the text watcher most
                        // recently installed.
                        CityItem mItem = (CityItem) adapter.getItem(position);
                        if (mItem != null) {

                            if (!isLocaleChinese) {
                                // setText runs the text watcher again, which rebuilds the
                                // suggestion list for the full name before the server search
                                // starts.
                                searchEditText.setText(Util.makeFirstCharToUpper(mItem.getCityNameEng()));
                            } else {
                                searchEditText.setText(mItem.getCityNameChn());
                            }
                            // Starts the server search for the chosen name; getSearchData checks
                            // the network and empty text first.
                            getSearchData();
                            searchEditText.setSelection(searchEditText.getText().length());
                        }
                    }
                }

            }
        });

        // Touching a non-focusable field makes it editable again; returning false lets the field
        // handle the touch as usual.
        searchEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v != null && v instanceof AutoCompleteTextView && !((AutoCompleteTextView) v).isFocusable()) {
                    enableEditField();
                }

                return false;
            }
        });
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean hasFoundValue = false;
                if (v != null) {
                    // Before the action is checked, the text is replaced by the first suggestion
                    // when the drop-down adapter holds any, so pressing search after typing "bei"
                    // searches for the full name of the top match.
                    ListAdapter adapter = searchEditText.getAdapter();
                    CityItem mItem = null;
                    if (adapter != null && adapter.getCount() != 0) {
                        mItem = ((CityItem) adapter.getItem(0));
                        if (mItem != null) {

                            if (!isLocaleChinese) {
                                searchEditText.setText(Util.makeFirstCharToUpper(mItem.getCityNameEng()));
                            } else {
                                searchEditText.setText(mItem.getCityNameChn());
                            }
                        }
                    }
                }
                // Only the search action, Enter or the D-pad center key start a search, and only
                // then is the event reported as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchData();
                    hasFoundValue = true;
                } else if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    getSearchData();
                    hasFoundValue = true;
                }

                return hasFoundValue;
            }
        });

        mClearTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoSearchText.setVisibility(View.GONE);
                // Setting null text runs the watcher, which hides the clear button and shows the
                // hint layout again.
                searchEditText.setText(null);
                searchEditText.requestFocus();
                setKeyboardVisible(true);
            }
        });

        // Opens the keyboard on start unless a hardware keyboard is reported.
        showSoftKeyboard(true);
    }

    /**
     * When asked to show and no hardware keyboard is present, the keyboard is opened 600 ms later
     * by a TimerTask; in the other cases it is hidden at once. mTimer keeps the latest timer so
     * onDestroy can cancel it.
     */
    private void showSoftKeyboard(boolean isVisible) {
        if (isVisible && !checkKeyboard()) {
            TimerTask mHideTimerTask = new TimerTask() {
                @Override
                public void run() {
                    setKeyboardVisible(true);
                }
            };

            mTimer = new Timer();
            mTimer.schedule(mHideTimerTask, 600L);
        } else {
            setKeyboardVisible(false);
        }
    }


    // true when a hardware keyboard is attached, exposed or hidden
    private boolean checkKeyboard() {
        // A device with no keys yields 0. Otherwise hardKeyboardHidden is tested bit by bit: a
        // value of 1 or 2 gives true, while 0 gives false.
        Configuration config = getResources().getConfiguration();
        int keyboard = config.keyboard == Configuration.KEYBOARD_NOKEYS ? 0 : config.hardKeyboardHidden;
        return (keyboard & 1) == 1
                || (keyboard & 2) == 2
                || (keyboard & 4) == 4;
    }

    /**
     * Shows the sensor confirm dialog while the CHECK_SENSOR preference in "config" is true and
     * returns that preference. The positive button stores EFFECT_SEMSOR as 1; dismissing the
     * dialog writes CHECK_SENSOR as false, so it appears once, and starts a current-location
     * lookup when no city is registered yet and the screen is not in COLLAB_MODE.
     */
    private boolean checkSensor() {
        SharedPreferences sharedP = getSharedPreferences("config", 0);
        boolean checkFirstSensor = sharedP.getBoolean("CHECK_SENSOR", true);
        SLog.d("", "chkSensor Show first sensor popup checked = " + checkFirstSensor);

        if (checkFirstSensor) {
            Dialog mSenConfirm = CommonDialog.showDialog(this, CommonDialog.CONFIRM_SENSOR, new DialogInteraction() {
                @Override
                public void click(int which) {
                    if (which == CommonDialog.BUTTON_POSITIVE) {
                        DBHelper.updateSettings(MenuAdd.this, "EFFECT_SEMSOR", 1);
                    }
                }
            });

            mSenConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    SharedPreferences.Editor editor = sharedP.edit();
                    editor.putBoolean("CHECK_SENSOR", false);
                    editor.commit();

                    if (DBHelper.getRegisteredCityCount(ctx) == 0 && !COLLAB_MODE) {
                        performClickGpsBtn(gps_btn);
                    }
                }
            });
        }

        return checkFirstSensor;
    }

    /**
     * This interface overrides 'onPause' of super class.
     */
    @Override
    protected void onPause() {
        // Stops all request threads and empties the four handlers' queues, so replies that were
        // already posted do not update the screen after pause.
        super.onPause();
        stopHttpThread();

        // clean handlers
        getDataHandler.removeCallbacksAndMessages(null);
        getLocDataHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        searchHandler.removeCallbacksAndMessages(null);

        setActivityVisibleState(false);
        // The search text is not kept in the saved instance state.
        searchEditText.setSaveEnabled(false);

        if (toastHint != null) {
            toastHint.cancel();
        }

        // Dialogs are left up only while mPopupDialog is showing; otherwise hideAllDialog runs,
        // which also cancels requests through the loading dialog's dismiss listener.
        if (mPopupDialog == null || (mPopupDialog != null && !mPopupDialog.isShowing())) {
            hideAllDialog();
        }

    }

    /**
     * This interface overrides 'onDestroy' of super class.
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();

        setActivityVisibleState(false);
        // Hides the keyboard and cancels the last keyboard timer before the references are
        // dropped.
        setKeyboardVisible(false);
        if (mTimer != null) {
            mTimer.cancel();
        }
        cleanResource();
    }

    /**
     * This interface overrides 'onActivityResult' of super class.
     */

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Handles three cases: a city picked on the map (ACTIVITY_FLAG_ADD_TO_MAP with data), the map
        // closed without a pick (without data), and return from the location settings.
        SLog.d("", "@@@@@@@@@@@ " + requestCode + " " + resultCode);

        // The map activity sends the picked city as a MapCityInfo parcel under "cityinfo".
        if (requestCode == Constants.ACTIVITY_FLAG_ADD_TO_MAP && data != null) {
            MapCityInfo cityterm = data.getParcelableExtra("cityinfo");

            if (cityterm != null) {
                String selected_location = cityterm.getLocation();

                // Provider 0 makes MenuAddAdapter show the state name rather than the
                // current-location label, and location and real location both get the picked id.
                CityInfo cityinfo = new CityInfo();

                cityinfo.setCityChn(cityterm.getCityChn());
                cityinfo.setCityEng(cityterm.getCityEng());
                cityinfo.setLatitude(cityterm.getLatitude());
                cityinfo.setLongitude(cityterm.getLongitude());
                cityinfo.setProvider(0);
                cityinfo.setStateChn(cityterm.getStateChn());
                cityinfo.setStateEng(cityterm.getStateEng());
                cityinfo.setLocation(selected_location);
                cityinfo.setRealLocation(selected_location);

                // In COLLAB_MODE the city is handed back in the result intent and nothing is
                // stored.
                if(COLLAB_MODE) {
                    Intent intent = new Intent();
                    intent.putExtra("CITY_NAME_CHN", cityinfo.getCityChn());
                    intent.putExtra("CITY_NAME_ENG", cityinfo.getCityEng());
                    intent.putExtra("CITY_STATE_CHN", cityinfo.getStateChn());
                    intent.putExtra("CITY_STATE_ENG", cityinfo.getStateEng());
                    intent.putExtra("CITY_ID", cityinfo.getLocation());

                    setResult(Activity.RESULT_OK, intent);
                    this.finish();
                    return;
                }


                // Only ACTIVITY_RESULT_OK adds the city; any other result just ends the loading
                // state.
                if (resultCode != Constants.ACTIVITY_RESULT_OK) {
                    hideLoadingDialog();
                    mRequestCanceled = false;
                }

                else {
                    // An already registered location only gets a toast.
                    if (!DBHelper.isRegisteredToCityList(ctx, selected_location)) // it is not registered into city list
                    {
                        intent = getIntent();

                        // The search field, the list and both adapters are emptied before the
                        // download starts.
                        if (lstCity != null) {
                            lstCity.clear();
                        }

                        if (searchEditText != null) {
                            searchEditText.setText("");
                        }

                        if (cityListAdapter != null) {
                            cityListAdapter.clear();
                            cityListAdapter.notifyDataSetChanged();
                        }

                        if (cityListAdapter2 != null) {
                            cityListAdapter2.clear();
                            cityListAdapter2.notifyDataSetChanged();
                        }

                        // The launch flag decides the next step. ACTIVITY_FLAG_MAIN_DIRECT_ADD also records
                        // the location as last selected; ACTIVITY_FLAG_ADD_LIST and
                        // ACTIVITY_FLAG_ADD_TO_CTYLIST only add it; any other value does nothing.
                        if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD) {
                            DBHelper.updateLastSelectedLocation(this, selected_location);
                            getData(cityinfo);
                        } else if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_LIST) {
                            getData(cityinfo);
                        } else if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST) {
                            getData(cityinfo);
                        }
                    } else // it is registered into city list
                    {
                        Util.toast(this, R.string.already_registered_message);
                    }
                }
            }
        } else if (requestCode == Constants.ACTIVITY_FLAG_ADD_TO_MAP && data == null)
        {
            // The map was closed without a result; with nothing listed, the field is made
            // focusable and the keyboard shown again.
            if (cityListAdapter.getCount() == 0) {
                searchEditText.setFocusable(true);
                showSoftKeyboard(true);
            }
        } else if (Util.LOCATION_SETTING_REQUEST_CODE == requestCode) {
            // After the location settings screen, the lookup starts only if location services are
            // now enabled.
            int modifiedSetting = Util.getLocationservice(ctx);
            // Only ENABLE_LOCATION_SERVICES starts a location lookup on return from the settings.
            if (modifiedSetting == Constants.ENABLE_LOCATION_SERVICES) {
                SLog.d("", "[oAR] try to find CL");
                getLocationInfo();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This interface overrides 'onListItemClick' of super class.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        int currentPosition = position;

        // The row is read from cityListAdapter, which wraps the lstCity list built in onCreate.
        CityInfo cityItem = cityListAdapter.getItem(currentPosition);
        String cityTemp = cityItem.getLocation();

        if (!COLLAB_MODE) {

            // Same flag dispatch as for a city picked on the map: ACTIVITY_FLAG_MAIN_DIRECT_ADD
            // also records the location as last selected, the two add flags only download, and any
            // other flag does nothing.
            if (!DBHelper.isRegisteredToCityList(ctx, cityTemp)) {
                intent = getIntent();
                if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD) {
                    DBHelper.updateLastSelectedLocation(this, cityTemp);
                    getData(cityItem);

                } else if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_LIST) {
                    getData(cityItem);
                } else if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST) {
                    getData(cityItem);
                }
            } else {
                Util.toast(this, R.string.already_registered_message);
            }
        } else {
            // In COLLAB_MODE the picked city's names, states and id go back to the caller and the
            // screen closes without storing anything.
            Intent i = new Intent();
            i.putExtra("CITY_NAME_CHN", cityItem.getCityChn());
            i.putExtra("CITY_NAME_ENG", cityItem.getCityEng());
            i.putExtra("CITY_STATE_CHN", cityItem.getStateChn());
            i.putExtra("CITY_STATE_ENG", cityItem.getStateEng());
            i.putExtra("CITY_ID", cityItem.getLocation());

            setResult(Activity.RESULT_OK, i);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows drawn after this use the current locale's names.
        isLocaleChinese = Util.isLocaleChinsese(this);


        // Only a LAUNCH_MODE extra equal to "COLLAB_MODE" turns the mode on; a missing extra or
        // any other value turns it off.
        String mode = getIntent().getStringExtra("LAUNCH_MODE");
        if(mode != null ) {
            if(mode.equals("COLLAB_MODE")) {
                COLLAB_MODE = true;
            } else {
                COLLAB_MODE = false;
            }
        } else {
            COLLAB_MODE = false;
        }


        if(COLLAB_MODE) {
            if(map_btn != null)
                map_btn.setVisibility(View.GONE);
        }

        // A new database helper is created on every resume; the map click and the local search use
        // it.
        citydb = new CityDBHelper(this);

        if(mapweather != null)
            SLog.d("", "size = " + mapweather.size());

        setActivityVisibleState(true);

        // Restores the clear button's visibility for text kept across the pause.
        if (searchEditText.getText() == null || searchEditText.getText().length() <= 0) {
            mClearTextBtn.setVisibility(View.GONE);
        } else {
            mClearTextBtn.setVisibility(View.VISIBLE);
        }

        SLog.setContext(this);
    }

    /**
     * Re-evaluates the drop-down height for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the orientation and recomputes the drop-down height for the existing text.
        super.onConfigurationChanged(newConfig);
        RUNTIME_ORIENTATION = Util.getOrientation(this);

        if (searchEditText != null) {
            // Only a height already changed from WRAP_CONTENT is replaced. For example a QVGA
            // screen at a non-zero orientation goes to 110, a QVGA screen at orientation 0 goes to
            // 50, and a WSVGA_HARDKEY screen at orientation 0 goes to 210.
            if (RUNTIME_ORIENTATION != 0) {
                if (Util.getSystemResolution(this) == Constants.QVGA && mDropBoxHeight != WindowManager.LayoutParams.WRAP_CONTENT) {
                    mDropBoxHeight = 110;
                }
            } else if (Util.getSystemResolution(this) != Constants.QVGA) {
                if (Util.getSystemResolution(this) == Constants.WSVGA_HARDKEY && mDropBoxHeight != WindowManager.LayoutParams.WRAP_CONTENT) {
                    mDropBoxHeight = 210;
                }
            } else if (mDropBoxHeight != WindowManager.LayoutParams.WRAP_CONTENT) {
                mDropBoxHeight = 50;
            }

            // Passing null makes the watcher recompute the adapter and height without dismissing
            // or showing the drop-down.
            mTextWatcher.afterTextChanged(null);
        }
    }

    private void setSeachBtnController() {


        // A click after a hint long press only resets the flag. Otherwise a non-zero result of
        // Util.isShowPermissionPopup goes straight to the lookup and 0 shows the permission popup
        // first.
        gps_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setSoundEffectsEnabled(true);

                if (refresh_toast_display) {
                    refresh_toast_display = false;
                } else {
                    if (Util.isShowPermissionPopup(ctx) != 0) {
                        performClickGpsBtn(v);
                    } else {
                        showPermissionPopup(v);
                    }
                }
            }
        });


    }

    private void showPermissionPopup(final View v) {
        final Dialog mConfirm = CommonDialog.showDialog(ctx, CommonDialog.CONFIRM_PERMISSION_POPUP, new DialogInteraction() {
            @Override
            public void click(int which) {
                if (which == CommonDialog.BUTTON_POSITIVE) {
                    // The GPS button is disabled during the lookup and enabled again right away
                    // when neither a loading dialog nor a popup was opened; otherwise the dismiss
                    // listeners of those dialogs enable it.
                    v.setEnabled(false);
                    performClickGpsBtn(v);
                    if (mLoadingDialog == null && (mPopupDialog == null || !mPopupDialog.isShowing())) {
                        v.setEnabled(true);
                    }
                }
            }
        }, Constants.PERMISSION_POPUP);

        mConfirm.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A checked dontshow box stores 2 through Util.setShowPermissionPopup.
                if (((TwCheckBox) mConfirm.findViewById(R.id.dontshow)).isChecked()) {
                    SLog.i("", "on dismiss");
                    Util.setShowPermissionPopup(ctx, 2);
                }
            }
        });
    }

    /**
     * A non-focusable field takes no input while a request runs or after results are listed;
     * touching or clicking it calls enableEditField.
     */
    private void disableEditField() {
        if (searchEditText != null) {
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);
        }
    }

    private void enableEditField() {
        if (searchEditText != null) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
        }
    }

    private void getLocationInfo() {
        if (AdvancedHttpClient.isNetWorkConnected(this)) {
            // hideAllDialog runs the old loading dialog's cancel listener, and showLocatingDialog,
            // when it runs, resets mRequestCanceled as it creates the new dialog.
            hideAllDialog();
            LocationManager mLocationServiceManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // The locating dialog is shown only when GPS or the network provider is enabled; the
            // lookup is started either way and its outcome comes back as a message to
            // getLocDataHandler.
            if (mLocationServiceManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || mLocationServiceManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                showLocatingDialog();
            }

            SLog.d("", "gLI Gbtn " + System.currentTimeMillis());
            mcl.performGetCurrentLocation(getLocDataHandler, 0, true, false, false, false, false);
        } else {
            Util.toast(this, R.string.message_network_unavailable);
        }

    }

    /**
     * This interface overrides 'onSearchRequested' of super class.
     */

    @Override
    public boolean onSearchRequested() {
        // Moves focus to the search field, which opens the keyboard through its focus listener.
        SLog.d("", "MA_oSR");
        searchEditText.requestFocus();
        return super.onSearchRequested();
    }

    // will conduct weather request service
    private void getSearchData() {
        // Text of only spaces trims to length 0 and gets the fill-in toast instead of a search.
        if (AdvancedHttpClient.isNetWorkConnected(this)) {
            String searchRegion = String.valueOf(searchEditText.getText()).trim();

            if (searchRegion.length() != 0) {
                performSearch();
            } else {
                Util.toast(MenuAdd.this, R.string.error_text_input_filled);
            }
        } else {
            Util.toast(this, R.string.message_network_unavailable);
        }
    }

    private void setKeyboardVisible(boolean keyboardVisible) {

        // With a hardware keyboard the soft keyboard is only hidden, never shown.
        if (checkKeyboard()) {
            keyboardVisible = false;
        }

        if (keyboardVisible == false) {
            // Hiding also resets the stored drop-down height to WRAP_CONTENT.
            mDropBoxHeight = WindowManager.LayoutParams.WRAP_CONTENT;
            inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        } else {
            // Height table: QVGA uses 110 at a non-zero orientation and 50 at orientation 0;
            // WSVGA_HARDKEY uses 210 at orientation 0 and keeps the old value otherwise; each
            // other resolution uses WRAP_CONTENT.
            if (Util.getSystemResolution(this) != Constants.QVGA) { // 320x240
                if (Util.getSystemResolution(this) == Constants.WSVGA_HARDKEY) // 1024x600
                {
                    if (RUNTIME_ORIENTATION == 0) {
                        mDropBoxHeight = 210;
                    }
                }
                else {
                    mDropBoxHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            } else {
                if (RUNTIME_ORIENTATION != 0) {
                    mDropBoxHeight = 110;
                } else {
                    mDropBoxHeight = 50;
                }
            }
            inputManager.showSoftInput(searchEditText, 0);
        }

    }

    ArrayList<String> citynames;
    /**
     * Only afterTextChanged does work; it is also called with null from onConfigurationChanged.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ArrayList<CityItem> list = null;
            // A language of "de" turns off the local suggestions; a null or empty language counts
            // as not "de". For example locale de_DE gives isEnglishLang false, so only the buttons
            // are updated.
            String language = (getResources().getConfiguration().locale).getLanguage();
            boolean isEnglishLang = true;
            if (!(language == null || "".equals(language))) {
                String languageCode = language.toLowerCase().trim();
                isEnglishLang = "de".equals(languageCode) ? false : true;
            }

            String inputText = searchEditText.getText().toString().trim();

            // The clear button is shown for non-empty trimmed text and hidden for empty text, and
            // each change is made only when the visibility actually differs.
            if (mClearTextBtn != null) {
                if (mClearTextBtn.getVisibility() != View.VISIBLE) {
                    if (inputText.length() > 0) {
                        mClearTextBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (inputText.length() <= 0) {
                        mClearTextBtn.setVisibility(View.GONE);
                    }
                }
            }

            // The hint layout works the other way round: visible for empty text, hidden once text
            // is typed.
            if (mSearchLayout != null) {
                if (mSearchLayout.getVisibility() != View.VISIBLE) {
                    if (inputText.length() <= 0) {
                        mSearchLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (inputText.length() > 0) {
                        mSearchLayout.setVisibility(View.GONE);
                    }
                }
            }

            // Suggestions stop here when the screen is not visible or the language is "de".
            if (!isActivityVisible() || isEnglishLang == false) {
                return;
            }

            // Only text of 1 to 31 characters after trimming is looked up locally.
            if (inputText.length() <= 31 && inputText.length() > 0 && !inputText.equals(" ")) {
                if (s != null) {
                    searchEditText.dismissDropDown();
                }
                // An empty adapter goes in first so stale suggestions disappear when nothing
                // matches.
                searchEditText.setAdapter(new DropListAdapter(MenuAdd.this, android.R.layout.simple_list_item_1, new ArrayList<CityItem>()));
                // Any character outside the pattern selects a Chinese-name search. For example
                // "New York" matches and searches English names, while text with Chinese
                // characters fails the pattern and searches Chinese names.
                if (!inputText.matches("^[a-zA-Z0-9'., -]+$")) {
                    list = citydb.searchCityName(MenuAdd.this, inputText, true);
                    isInputChinese = true;
                } else {
                    list = citydb.searchCityName(MenuAdd.this, inputText, false);
                    isInputChinese = false;
                }

                // Heights depend on orientation, resolution and match count. At a non-zero
                // orientation, QVGA uses WRAP_CONTENT for up to 2 matches and mDropBoxHeight above
                // that, and other screens use WRAP_CONTENT for up to 11 matches and a fixed height
                // per resolution above that.
                if (list != null && list.size() != 0) {
                    searchEditText.setAdapter(new DropListAdapter(MenuAdd.this, android.R.layout.simple_list_item_1, list));

                    int systemResolution = Util.getSystemResolution(MenuAdd.this);
                    if (RUNTIME_ORIENTATION != 0) {
                        if (systemResolution == Constants.QVGA) { // 320x240
                            if (list.size() <= 2) {
                                searchEditText.setDropDownHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                            } else {
                                searchEditText.setDropDownHeight(mDropBoxHeight);
                            }
                        } else if (list.size() <= 11) {
                            searchEditText.setDropDownHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        } else {
                            switch (systemResolution) {
                            case Constants.WVGA: // 480x800
                                searchEditText.setDropDownHeight(330);
                                break;
                            case Constants.HVGA: // 480x320
                                searchEditText.setDropDownHeight(200);
                                break;
                            case Constants.FULL_HD: // 1920x1080
                                searchEditText.setDropDownHeight(850);
                                break;
                            case Constants.QHD: // 960x540
                                searchEditText.setDropDownHeight(465);
                                break;
                            default:
                                searchEditText.setDropDownHeight(530);
                                break;
                            }
                        }
                    } else {
                        // At orientation 0, QVGA uses mDropBoxHeight, other screens use
                        // WRAP_CONTENT for up to 3 matches, and above that a per-resolution
                        // height. For example a WVGA screen with 5 matches and neither check
                        // reporting a hardware keyboard gets 110.
                        if (systemResolution == Constants.QVGA) { // 320x240
                            searchEditText.setDropDownHeight(mDropBoxHeight);
                        } else if (list.size() <= 3) {
                            searchEditText.setDropDownHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        } else {
                            switch (systemResolution) {
                            case Constants.WVGA: // 480x800
                                if (Util.isHardkeyboard(MenuAdd.this) || checkKeyboard()) {
                                    searchEditText.setDropDownHeight(370);
                                } else {
                                    searchEditText.setDropDownHeight(110);
                                }
                                break;
                            case Constants.HVGA: // 480x320
                                searchEditText.setDropDownHeight(90);
                                break;
                            case Constants.FULL_HD: // 1920x1080
                                searchEditText.setDropDownHeight(225);
                                break;
                            case Constants.WSVGA_HARDKEY: // 1024x600
                                searchEditText.setDropDownHeight(mDropBoxHeight);
                                break;
                            case Constants.QHD: // 960x540
                                searchEditText.setDropDownHeight(139);
                                break;
                            case Constants.HD: // 1280x720
                                searchEditText.setDropDownHeight(180);
                                break;
                            default:
                                searchEditText.setDropDownHeight(250);
                                break;
                            }
                        }
                    }

                    // The drop-down is opened only for a real text change, not for the null call
                    // from onConfigurationChanged.
                    if (s != null) {
                        searchEditText.showDropDown();
                    }
                }
            }
        }
    };

    /**
     * Set true by the loading and locating dialogs' dismiss listeners and reset when a dialog is
     * created, when getData starts and on a non-OK map result; callbacks check it before doing
     * more work. volatile makes main-thread writes visible to the threads that read it.
     */
    private volatile boolean mRequestCanceled;
    /**
     * Number of map cities still waiting for a temperature reply; performGetTemp sets it, each
     * reply in getMapDataHandler lowers it, and the map opens when it reaches 0.
     */
    private int mapCityNotObserveCount;

    /**
     * This interface shows dialog of 'LOADING...' while it is working.
     */

    private void showLoadingDialog() {
        // The screen stays on until the dismiss listener clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        disableEditField();

        // An existing dialog is shown again instead of replaced, and mRequestCanceled is reset
        // only when a new dialog is made.
        if (mLoadingDialog == null) {
            mRequestCanceled = false;
            mLoadingDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE);
            mLoadingDialog.setOnDismissListener(new OnDismissListener() {
                // Dismissing by any path, by the user or through hideLoadingDialog, cancels the
                // work in progress: the cancel flags are set, the map timeout removed, threads
                // interrupted and a pending location lookup canceled.
                @Override
                public void onDismiss(DialogInterface arg0) {
                    mLoadingDialog = null;
                    mRequestCanceled = true;
                    performMapCancled = true;

                    if (mapHandler != null) {
                        mapHandler.removeMessages(MAP_EXCEPTION_MSG);
                    }

                    stopHttpThread();

                    if (mcl != null) {
                        mcl.cancelGetLastLocation(0);
                    }

                    enableEditField();

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (gps_btn != null) {
                        gps_btn.setEnabled(true);
                    }
                }
            });
        }

        // Touches outside the dialog do not dismiss it.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    public void showLocatingDialog() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        disableEditField();

        // Same reuse rule as showLoadingDialog. ProgressDialog.show is called with indeterminate
        // and cancelable both true, so back dismisses it and runs the listener.
        if (mLoadingDialog == null) {
            mRequestCanceled = false;
            mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.dialog_gps_progressing), true, true);
            mLoadingDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    // Unlike the loading dialog's listener, this one leaves performMapCancled and
                    // the map timeout alone.
                    mLoadingDialog = null;
                    mRequestCanceled = true;
                    if (mcl != null) {
                        mcl.cancelGetLastLocation(0);
                    }

                    stopHttpThread();

                    enableEditField();

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (gps_btn != null) {
                        gps_btn.setEnabled(true);
                    }
                }
            });
        }

        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * Shared by both buttons: set by a long press, cleared by the next click, by a touch release
     * off the button or by a focus change.
     */
    private boolean refresh_toast_display = false;
    private Toast toastHint;

    // will conduct weathers request service of GPS information
    private void performClickGpsBtn(final View v) {
        SLog.d("", "G Btn Clicked " + System.currentTimeMillis());

        // The location status code picks the branch below; in COLLAB_MODE all checks are skipped
        // and the last branch runs the lookup.
        int locationset = Util.getLocationCheck(ctx);
        SLog.d("", "[pCGB] loSe = " + locationset);

        if (locationset == Constants.NETWORK_UNAVAILABLE && !COLLAB_MODE) {
            Util.toast(ctx, R.string.message_network_unavailable);

        } else if (locationset == Constants.DISABLE_CURRENT_LOCATION && !COLLAB_MODE) {
            // Current location is turned off. Positive sets result 1 and finishes the screen;
            // negative and dismiss both reopen the keyboard after 300 ms and enable the GPS button
            // again.
            mPopupDialog = CommonDialog.showDialog(this, CommonDialog.CONFIRM_GPS_LOCATING, new DialogInteraction() {
                @Override
                public void click(int which) {
                    if (isActivityVisible()) {
                        if (which == CommonDialog.BUTTON_POSITIVE) {
                            SLog.i("", "set err!");
                            setResult(1);
                            finish();
                            performClickGpsBtn(v);
                        } else {
                            TimerTask mHideTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    setKeyboardVisible(true);
                                }
                            };


                            mTimer = new Timer();
                            mTimer.schedule(mHideTimerTask, 300L);

                            v.setEnabled(true);
                        }
                    }
                }
            });

            mPopupDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {

                    TimerTask mHideTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            setKeyboardVisible(true);
                        }
                    };

                    mTimer = new Timer();
                    mTimer.schedule(mHideTimerTask, 300L);

                    v.setEnabled(true);
                }
            });

        } else if (locationset == Constants.LOCATION_SERVICE_GPS_ONLY && !Util.getPreferenceGPSOnlyDoNotShow(this)  && !COLLAB_MODE) {
            // GPS-only mode with the notice still enabled. Negative opens the location settings,
            // the check button stores CHECK_GPS_ONLY_DONOT_SHOW as true in "config", and positive
            // starts the lookup.
            mPopupDialog = CommonDialog.showDialog(this, CommonDialog.NOTICE_GPS_ONLY, new DialogInteraction() {
                @Override
                public void click(int which) {
                    switch (which) {
                    case CommonDialog.BUTTON_NEGATIVE:
                        mPopupDialog.dismiss();
                        Util.startLocationSettingActivity(MenuAdd.this);
                        break;
                    case CommonDialog.BUTTON_CHECK:
                        SharedPreferences sharedP = getSharedPreferences("config", 0);
                        SharedPreferences.Editor editor = sharedP.edit();
                        editor.putBoolean("CHECK_GPS_ONLY_DONOT_SHOW", true);
                        editor.commit();
                        break;
                    case CommonDialog.BUTTON_POSITIVE:
                        getLocationInfo();
                        break;
                    }
                }
            });

            mPopupDialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    v.setEnabled(true);
                }
            });

        } else if (locationset == Constants.LOCATION_SERVICE_GPS_ONLY && Util.getPreferenceGPSOnlyDoNotShow(this) && !COLLAB_MODE) {
            // GPS-only mode with the notice turned off goes straight to the lookup.
            getLocationInfo();
        } else if (locationset == Constants.DISABLE_LOCATION_SERVICES && !COLLAB_MODE) {
            // Location services are off; positive opens the location settings and dismissal
            // enables the GPS button again.
            mPopupDialog = CommonDialog.showDialog(this, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {
                @Override
                public void click(int which) {
                    if (which == CommonDialog.BUTTON_POSITIVE) {
                        mPopupDialog.dismiss();
                        Util.startLocationSettingActivity(MenuAdd.this);
                    }
                }
            });

            mPopupDialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    v.setEnabled(true);
                }
            });

        } else if (locationset == Constants.LOCATION_READY || COLLAB_MODE)
        {
            // Also reached for any status in COLLAB_MODE.
            getLocationInfo();
        }
    }

    // perform to asking data from weather provider
    private void getData(CityInfo cityterm) {
        if (AdvancedHttpClient.isNetWorkConnected(this)) {
            // Cleared here because an earlier dismissal may have left it true, which would make
            // the first reply be dropped.
            mRequestCanceled = false;
            performGetData(cityterm);
        } else {
            Util.toast(this, R.string.message_network_unavailable);
        }
    }

    /**
     * Each step of a request chain stores a new timestamp and gives it to its own client; replies
     * whose synctime differs are dropped. For example, the observe reply passes its check with
     * stamp T1 and calls performGetForecast, which stores T2, so from then on only the forecast
     * reply is processed.
     */
    long syncstamp;

    private void performGetData(CityInfo cityterm) {
        HeaderGroup headers = urlManager.makeHeader();
        int tempScaleSetting = DBHelper.getTempScaleSetting(ctx);
        String location = cityterm.getLocation();
        SLog.d("", "performGD tempSC= " + tempScaleSetting);
        // The first step asks for observed weather; the parsed server city, not the row that was
        // tapped, goes on to performGetForecast.
        URL url = urlManager.makeUrlForGetData(location, QueryType.OBSERVE);

        // A null URL ends the chain before any dialog is shown.
        if (url == null)
            return;

        syncstamp = System.currentTimeMillis();

        Thread t = null;

        // The loading dialog is the cancel point of the chain; shown only while a network is
        // connected.
        if (AdvancedHttpClient.isNetWorkConnected(this)) {
            showLoadingDialog();
        }

        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();

        AdvancedHttpClient httpClient = new AdvancedHttpClient(this, true, syncstamp);
        // The thread id is the list size now, which is the index this thread takes at add() below;
        // deleteMe() clears that index.
        t = httpClient.get(mHttpThreads.size(), MenuAdd.this, url, headers, new HttpResponseHandler() {
            @Override
            public void onReceive(int threadId, int statusCode, String reason, String body, long synctime) {
                super.onReceive(threadId, statusCode, reason, body, synctime);

                // A canceled or superseded reply is ignored.
                if (mRequestCanceled || syncstamp != synctime)
                    return;

                // A non-200 status hides the loading dialog and shows a connection-failed toast,
                // both on the main thread.
                if (statusCode != HttpStatus.SC_OK) {
                    if (isActivityVisible() && !mRequestCanceled && syncstamp == synctime) {
                        getDataHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                if (isActivityVisible()) {
                                    Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
                                    SLog.d("", "MAd pG n c f.");
                                }
                            }
                        });
                    }
                } else {
                    // A body that parses to null shows the service-not-available toast instead.
                    CityInfo serverlocation = parser.parseObserve(body);
                    if (serverlocation == null) {
                        if (isActivityVisible() && !mRequestCanceled && syncstamp == synctime) {
                            getDataHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    if (isActivityVisible()) {
                                        Util.toast(MenuAdd.this, R.string.message_service_not_available);
                                        SLog.d("", "MAd pG s n a.");
                                    }
                                }
                            });
                        }
                    } else {
                        performGetForecast(serverlocation);
                    }
                }

                deleteMe(threadId);
            }
        });

        mHttpThreads.add(t);
    }

    /**
     * Called when the forecast lacks today's high or low; it fills them, stores the city and
     * continues to the three-hour forecast, the same steps performGetForecast runs when
     * temperatures are present.
     */
    private void performGetTemp(final CityInfo cityterm, final DetailWeatherInfo detailInfo) {
        if (detailInfo != null) {
            HeaderGroup headers = urlManager.makeHeader();
            String location = detailInfo.getLocation();

            // "cityId:current" is not a server id, so the request uses the real location instead.
            if (location.equals("cityId:current"))
                location = detailInfo.getRealLocation();

            URL url = urlManager.makeUrlForGetData(location, QueryType.TEMP);

            if (url == null)
                return;

            syncstamp = System.currentTimeMillis();

            Thread t = null;

            if (mHttpThreads == null)
                mHttpThreads = new ArrayList<Thread>();

            AdvancedHttpClient httpClient = new AdvancedHttpClient(this, true, syncstamp);
            t = httpClient.get(mHttpThreads.size(), MenuAdd.this, url, headers, new HttpResponseHandler() {
                @Override
                public void onReceive(int requestId, int statusCode, String reason, String body, long synctime) {
                    super.onReceive(requestId, statusCode, reason, body, synctime);

                    if (mRequestCanceled || syncstamp != synctime)
                        return;

                    if (statusCode != HttpStatus.SC_OK) {
                        SLog.e("", "pGT http not ok response : " + statusCode);
                    } else {
                        // parseTemp gives the high at index 0 and the low at index 1.
                        String[] tempStrs = parser.parseTemp(body);
                        if (tempStrs != null) {

                            String hiTempStr = tempStrs[0];
                            String lowTempStr = tempStrs[1];

                            float hiTemp = detailInfo.getTodayWeatherInfo().getHighTemp();
                            float lowTemp = detailInfo.getTodayWeatherInfo().getLowTemp();

                            try {

                                // Only a value still equal to CMA_TEMP_NO_VALUE is filled, and a
                                // received "999" is not used. For example a missing high with "12"
                                // received becomes 12.0, while "999" leaves it missing.
                                if (hiTemp == Constants.CMA_TEMP_NO_VALUE && hiTempStr != null && !hiTempStr.equals("999"))
                                    detailInfo.getTodayWeatherInfo().setHighTemp(Float.valueOf(hiTempStr));

                                if (lowTemp == Constants.CMA_TEMP_NO_VALUE && lowTempStr != null && !lowTempStr.equals("999"))
                                    detailInfo.getTodayWeatherInfo().setLowTemp(Float.valueOf(lowTempStr));
                            } catch (NumberFormatException e) {
                                // Text that is not a number puts both original values back.
                                SLog.e("", "pGT" + e.getLocalizedMessage());
                                detailInfo.getTodayWeatherInfo().setHighTemp(hiTemp);
                                detailInfo.getTodayWeatherInfo().setLowTemp(lowTemp);
                            }
                        } else {
                            SLog.e("", "pGT tempStrs is n");
                        }
                    }

                    final TodayWeatherInfo todayWeatherInfo = detailInfo.getTodayWeatherInfo();
                    String mainDefaultLocation = DBHelper.getMainDefaultLocation(ctx);

                    if (mainDefaultLocation == null) {

                    }

                    // With the city list full, the screen closes without storing.
                    if (DBHelper.isMaxCityListAdded(ctx)) {
                        getDataHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });

                        return;
                    }

                    String selectedLocationTemp = detailInfo.getLocation();
                    boolean isCurrentLocation = false;

                    // A row whose state text equals the current-location label marks the city as
                    // the current location; MenuAddAdapter shows that label for provider 1.
                    TextView addrowstate_text = (TextView) MenuAdd.this.findViewById(R.id.addrowstate);
                    if (addrowstate_text != null) {
                        if (addrowstate_text.getText().toString().equals(getResources().getString(R.string.dialog_title_gps_info))) {
                            isCurrentLocation = true;
                        }

                        if (isCurrentLocation) {
                            // The city is stored under "cityId:current" with the server id kept as
                            // the real location, and the current-city check setting is set to 1 if
                            // it was 0.
                            selectedLocationTemp = "cityId:current";
                            cityterm.setRealLocation(cityterm.getLocation());
                            cityterm.setLocation(selectedLocationTemp);

                            if (DBHelper.getCheckCurrentCityLocation(ctx) == 0) {
                                DBHelper.updateCheckCurrentCityLocation(ctx, 1);
                            }
                        }
                    }

                    cityterm.setSummerTime(todayWeatherInfo.getSummerTime());

                    // if it is in city list, and text state has "Current location" string, update it , too.
                    if (!DBHelper.isRegisteredToCityList(ctx, selectedLocationTemp)) {
                        int ret = DBHelper.insertCity(ctx, cityterm, detailInfo);

                        if (999 == checkResultCode(ret)) {
                            getDataHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(999, null);
                                    finish();
                                }
                            });

                            return;
                        }

                    } else {
                        if (isCurrentLocation) {
                            int ret = DBHelper.updateCity(ctx, selectedLocationTemp, cityterm, detailInfo);

                            if (999 == checkResultCode(ret)) {
                                getDataHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(999, null);
                                        finish();
                                    }
                                });

                                return;
                            }
                        }
                    }

                    SLog.d("", "LC : " + selectedLocationTemp + " -> ");
                    // Records the location as last selected before the three-hour request starts.
                    DBHelper.updateLastSelectedLocation(getApplicationContext(), selectedLocationTemp);
                    performGetForecast3H(cityterm, detailInfo);

                    deleteMe(requestId);
                }
            });

            mHttpThreads.add(t);
        } else {
            SLog.e("", "pGT detailInfo is n");
        }
    }

    /**
     * First step of the map load: one observe request for the map cities that support observation,
     * joined by an encoded "|".
     */
    private void performMapCities() {
        showLoadingDialog();
        // Starts the 90 second map timeout.
        if (mapHandler != null) {
            mapHandler.sendEmptyMessage(MAP_START_MSG);
        }

        HeaderGroup headers = urlManager.makeHeader();
        syncstamp = System.currentTimeMillis();

        Thread t = null;
        AdvancedHttpClient httpClient = new AdvancedHttpClient(this, true, syncstamp);

        // Works on a copy so the iterator can remove entries without touching cities.
        final ArrayList<CityInfo> citiesTemp = new ArrayList<CityInfo>(cities);
        Iterator<CityInfo> it = citiesTemp.iterator();

        if (citiesTemp.size() > 0 && !performMapCancled) {
            StringBuffer sb = new StringBuffer();
            int citySize = cities.size();

            // join the locations of cities supporting observation with '|'
            while (it.hasNext() && citySize > 0) {
                // The separator "|" encodes to "%7C". For cities A with flag 1, B with 0 and C
                // with 1 the loop builds "A%7CC"; for A with 1 and B with 0 it builds "A%7C",
                // which the check below trims to "A".
                CityInfo st = it.next();
                it.remove();
                if (st.getIsSupportObserve() == 1)
                    sb.append(st.getLocation());

                citySize--;
                if (it.hasNext() && citySize > 0 && st.getIsSupportObserve() == 1)
                    sb.append(URLEncoder.encode("|"));
            }

            // Removes one trailing encoded separator left when the last supported city was
            // followed only by unsupported ones.
            if (sb.length() >= URLEncoder.encode("|").length() && sb.substring((sb.length() - URLEncoder.encode("|").length()), sb.length()).equals(URLEncoder.encode("|"))) {
                sb.delete((sb.length() - URLEncoder.encode("|").length()), sb.length());
            }

            URL url = urlManager.makeUrlForGetMultiData(sb.toString(), QueryType.OBSERVE);
            if (url != null) {

                if (mHttpThreads == null)
                    mHttpThreads = new ArrayList<Thread>();

                t = httpClient.get(mHttpThreads.size(), MenuAdd.this, url, headers, new HttpResponseHandler() {
                    @Override
                    public void onReceive(int threadId, int statusCode, String reason, String body, long synctime) {
                        super.onReceive(threadId, statusCode, reason, body);

                        // A canceled load or a reply from an older map request is dropped.
                        if (performMapCancled || syncstamp != synctime)
                            return;

                        if (statusCode != HttpStatus.SC_OK) {
                            // The first failure sets performMapCancled so later failures stay
                            // silent, hides the dialog and shows a toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!performMapCancled) {
                                        performMapCancled = true;
                                        hideLoadingDialog();
                                        Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
                                    }
                                }
                            });
                        } else {
                            // The observe body is handed on so both replies can be combined after
                            // the second request.
                            performMapCitiesNotSupportObserve(body);
                        }

                        deleteMe(threadId);
                    }
                });

                mHttpThreads.add(t);
            }
        }
    }

    // starts the map request timeout
    private static final int MAP_START_MSG = -81200;
    // sent when the map data did not arrive in time
    private static final int MAP_EXCEPTION_MSG = -82100;
    /**
     * Set true by the loading dialog's dismiss listener and by each map error path, so only the
     * first failure shows a toast; the map click resets it.
     */
    public boolean performMapCancled = false;
    Handler mapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message creates mapweather if it is missing, so the timeout check below has a
            // list to size.
            if (mapweather == null)
                mapweather = new ArrayList<MapCityInfo>();

            switch (msg.what) {
            case MAP_START_MSG:
                if (mapHandler != null) {

                    // 90000 ms is 90 seconds. performMapCities and
                    // performMapCitiesNotSupportObserve each send MAP_START_MSG, and
                    // removeMessages clears every queued timeout.
                    mapHandler.sendEmptyMessageDelayed(MAP_EXCEPTION_MSG, 90000L);
                }

                break;
            case MAP_EXCEPTION_MSG:
                // On timeout the dialog is hidden and a toast shown only when fewer map entries
                // than cities arrived. For example 12 map cities and 0 entries gives the toast; 12
                // entries gives nothing.
                if (mapweather == null || cities == null || (mapweather != null && cities != null && mapweather.size() < cities.size())) {
                    hideLoadingDialog();
                    Util.toast(MenuAdd.this, R.string.error_network_access_check);
                }

                break;
            }
        }
    };

    /**
     * Second step of the map load: one forecast request for the map cities without observation
     * support, built the same way as the observe list.
     */
    private void performMapCitiesNotSupportObserve(final String responseBodyObserveFinal) {
        if (mapHandler != null) {
            mapHandler.sendEmptyMessage(MAP_START_MSG);
        }

        HeaderGroup headers = urlManager.makeHeader();
        syncstamp = System.currentTimeMillis();
        Thread t = null;
        AdvancedHttpClient httpClient = new AdvancedHttpClient(MenuAdd.this, true, syncstamp);
        final ArrayList<CityInfo> citiesTemp = new ArrayList<CityInfo>(cities);
        Iterator<CityInfo> it = citiesTemp.iterator();

        if (citiesTemp.size() > 0 && !performMapCancled) {
            StringBuffer sb = new StringBuffer();
            int citySize = cities.size();
            final boolean isNeedPeformCities;

            // join the locations of cities without observation support with '|'
            while (it.hasNext() && citySize > 0) {
                CityInfo st = it.next();
                it.remove();

                if (st.getIsSupportObserve() == 0)
                    sb.append(st.getLocation());

                citySize--;
                if (it.hasNext() && citySize > 0 && st.getIsSupportObserve() == 0)
                    sb.append(URLEncoder.encode("|"));
            }
            // A non-empty list needs the forecast request; an empty one means each city supports
            // observation, and the observe body alone is parsed.
            if (sb.length() != 0) {

                isNeedPeformCities = true;
                if (sb.substring((sb.length() - URLEncoder.encode("|").length()), sb.length()).equals(URLEncoder.encode("|"))) {
                    sb.delete((sb.length() - URLEncoder.encode("|").length()), sb.length());
                }
            } else {
                isNeedPeformCities = false;
            }

            URL url = urlManager.makeUrlForGetMultiData(sb.toString(), QueryType.FORECAST);

            if (!isNeedPeformCities)// we needn't to request search
            {
                try {
                    if (cities != null)
                        SLog.d("", "a result arrived " + cities.size());

                    if (mapweather != null) {
                        mapweather.clear();
                        mapweather = null;
                    }

                    // Each parsed entry gets the zoom level of the city with the same location.
                    mapweather = new CmaWeatherResponseParser().parseDetailWeatherLocCityObserve(responseBodyObserveFinal);
                    for (Iterator<MapCityInfo> i = mapweather.iterator(); i.hasNext(); ) {
                        MapCityInfo c = i.next();
                        String melocation = c.getLocation();
                        for (CityInfo k : cities) {
                            if (k.getLocation().equals(melocation)) {
                                c.setZoomlevel(k.getZoomlevel());
                                break;
                            }
                        }
                    }

                    SLog.d("", "MCI size()" + mapweather.size());

                    if (mapweather != null) {

                        // When today's high and low are missing, per-city temperature requests run
                        // and getMapDataHandler opens the map after the last reply.
                        if (Util.isTodayHighLowTempEmpty(mapweather)) {
                            performGetTemp(mapweather);
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityVisible()) {
                                    hideLoadingDialog();
                                    Intent intent = new Intent(MenuAdd.this, MapsActivity.class);

                                    // The map gets the entries, the region center, the temperature
                                    // scale, the launcher and the add flag.
                                    intent.putParcelableArrayListExtra("mapweather", mapweather);
                                    intent.putExtra("latitude", point[0]);
                                    intent.putExtra("longitude", point[1]);
                                    intent.putExtra("tempscale", tempscale);
                                    intent.putExtra("launcher", Constants.MAP_LAUNCHER_ADD);
                                    // Request code and flag ACTIVITY_FLAG_ADD_TO_MAP bring the city picked on the map
                                    // back to onActivityResult().
                                    intent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_MAP);

                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                    startActivityForResult(intent, Constants.ACTIVITY_FLAG_ADD_TO_MAP);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // A parse error hides the dialog and shows a single connection-failed toast.
                    e.printStackTrace();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!performMapCancled) {
                                performMapCancled = true;
                                hideLoadingDialog();
                                Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
                            }
                        }
                    });
                }
            } else if (url != null) {

                if (mHttpThreads == null)
                    mHttpThreads = new ArrayList<Thread>();

                t = httpClient.get(mHttpThreads.size(), MenuAdd.this, url, headers, new HttpResponseHandler() {
                    @Override
                    public void onReceive(int threadId, int statusCode, String reason, String body, long synctime) {
                        super.onReceive(threadId, statusCode, reason, body);

                        if (performMapCancled || syncstamp != synctime)
                            return;

                        if (statusCode == HttpStatus.SC_OK) {
                            try {

                                if (cities != null)
                                    SLog.d("", "a result arrived " + cities.size());

                                if (mapweather != null) {
                                    mapweather.clear();
                                    mapweather = null;
                                }

                                CmaWeatherResponseParser parser = new CmaWeatherResponseParser();
                                // isNeedPeformCities is true on this path, so the list parsed from
                                // the forecast body replaces the one parsed from the observe body.
                                mapweather = parser.parseDetailWeatherLocCityObserve(responseBodyObserveFinal);
                                if (isNeedPeformCities)
                                    mapweather = parser.parseDetailWeatherLocCityForecast(body);
                                for (Iterator<MapCityInfo> i = mapweather.iterator(); i.hasNext(); ) {
                                    MapCityInfo c = i.next();
                                    String melocation = c.getLocation();
                                    for (CityInfo k : cities) {
                                        if (k.getLocation().equals(melocation)) {
                                            c.setZoomlevel(k.getZoomlevel());
                                            break;
                                        }
                                    }
                                }

                                SLog.d("", "MCI size()" + mapweather.size());

                                if (mapweather != null) {

                                    // Same rule as above: missing temperatures are fetched first,
                                    // otherwise the map opens right away.
                                    if (Util.isTodayHighLowTempEmpty(mapweather)) {
                                        performGetTemp(mapweather);
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isActivityVisible()) {
                                                    hideLoadingDialog();
                                                    Intent intent = new Intent(MenuAdd.this, MapsActivity.class);

                                                    intent.putParcelableArrayListExtra("mapweather", mapweather);
                                                    intent.putExtra("latitude", point[0]);
                                                    intent.putExtra("longitude", point[1]);
                                                    intent.putExtra("tempscale", tempscale);
                                                    intent.putExtra("launcher", Constants.MAP_LAUNCHER_ADD);
                                                    intent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_MAP);

                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                                    startActivityForResult(intent, Constants.ACTIVITY_FLAG_ADD_TO_MAP);
                                                }
                                            }
                                        });
                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!performMapCancled) {
                                            performMapCancled = true;
                                            hideLoadingDialog();
                                            Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
                                        }
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!performMapCancled) {
                                        performMapCancled = true;
                                        hideLoadingDialog();
                                        Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
                                    }

                                }
                            });
                        }

                        deleteMe(threadId);
                    }
                });

                mHttpThreads.add(t);
            }
        }
    }

    /**
     * Counts the cities whose flag is 0 and queues one temperature request per such city through
     * getMapDataHandler, passing its location and its index in the list. For example with 5 cities
     * of which 2 have flag 0, the count is 2 and the map opens after the second reply.
     */
    private void performGetTemp(final ArrayList<MapCityInfo> mapCityList) {
        if (mapCityList != null) {

            mapCityNotObserveCount = 0;

            for (int i = 0; i < mapCityList.size(); i++) {
                if (mapCityList.get(i).getIsSupportObserve() == 0)
                    mapCityNotObserveCount++;
            }

            for (int i = 0; i < mapCityList.size(); i++) {
                final MapCityInfo mapCity = mapCityList.get(i);

                if (mapCity.getIsSupportObserve() == 0) {
                    if (getMapDataHandler != null) {
                        Message msg = Message.obtain();
                        Bundle b = new Bundle();
                        b.putString("LOCATION", mapCity.getLocation());
                        b.putInt("INDEX", i);
                        msg.setData(b);

                        getMapDataHandler.sendMessage(msg);
                    } else {
                        SLog.e("", "getMapDataHandler is cleared");
                    }
                }
            }
        } else {
            SLog.e("", "pGT mapCityList is n");
        }
    }

    /**
     * Runs on the main thread for each queued city and starts its temperature request with the
     * shared httpClient.
     */
    Handler getMapDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String location = msg.getData().getString("LOCATION");
            final int index = msg.getData().getInt("INDEX");
            // INDEX points into mapweather, the same list performGetTemp was given.
            final MapCityInfo tempMapCityInfo = mapweather.get(index);

            HeaderGroup headers = urlManager.makeHeader();
            URL url = urlManager.makeUrlForGetData(location, QueryType.TEMP);

            if (url == null)
                return;

            if (mHttpThreads == null)
                mHttpThreads = new ArrayList<Thread>();

            Thread t = httpClient.get(mHttpThreads.size(), MenuAdd.this, url, headers, new HttpResponseHandler() {
                @Override
                public void onReceive(int threadId, int statusCode, String reason, String body) {
                    super.onReceive(threadId, statusCode, reason, body);

                    // Only the map cancel flag is checked; this client carries no syncstamp.
                    if (performMapCancled)
                        return;

                    if (statusCode == HttpStatus.SC_OK) {
                        final String[] tempStrs = parser.parseTemp(body);

                        if (tempStrs != null) {

                            String hiTempStr = tempStrs[0];
                            String lowTempStr = tempStrs[1];

                            String hiTemp = tempMapCityInfo.getHighTemp();
                            String lowTemp = tempMapCityInfo.getLowTemp();

                            try {

                                // A value still equal to "999" is replaced by a received value
                                // that is not "999".
                                if (hiTemp != null && hiTemp.equals("999") && hiTempStr != null && !hiTempStr.equals("999"))
                                    tempMapCityInfo.setHighTemp(hiTempStr);

                                if (lowTemp != null && lowTemp.equals("999") && lowTempStr != null && !lowTempStr.equals("999"))
                                    tempMapCityInfo.setLowTemp(lowTempStr);
                            } catch (NumberFormatException e) {
                                SLog.e("", "pGT" + e.getLocalizedMessage());
                                tempMapCityInfo.setHighTemp(hiTemp);
                                tempMapCityInfo.setLowTemp(lowTemp);
                            }
                        } else {
                            SLog.e("", "pGT tempStrs is n");
                        }
                    } else {
                        SLog.e("", "pGT http not ok response : " + statusCode);
                    }

                    // The counter drops for each reply that is not canceled, success or failure,
                    // so one failed city does not hold back the map.
                    deleteMe(threadId);
                    mapCityNotObserveCount--;

                    // all pending temperatures have arrived, open the map
                    if (mapCityNotObserveCount == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityVisible()) {
                                    hideLoadingDialog();
                                    Intent intent = new Intent(MenuAdd.this, MapsActivity.class);

                                    intent.putParcelableArrayListExtra("mapweather", mapweather);
                                    intent.putExtra("latitude", point[0]);
                                    intent.putExtra("longitude", point[1]);
                                    intent.putExtra("tempscale", tempscale);
                                    intent.putExtra("launcher", Constants.MAP_LAUNCHER_ADD);
                                    intent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_MAP);

                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                    startActivityForResult(intent, Constants.ACTIVITY_FLAG_ADD_TO_MAP);
                                }
                            }
                        });
                    }
                }
            });

            mHttpThreads.add(t);
        }

    };

    // maps the database result to 999 when saving failed
    private int checkResultCode(int ret) {
        // Turns the insert or update result into 999 when it is -1 or 0 and into 0 otherwise. For
        // example 5 gives 0 and the chain continues, while 0 gives 999 and the screen finishes
        // with result 999.
        int result_code = 0;

        switch (ret) {
        case -1:
        case 0:
            result_code = 999;
            break;
        }

        return result_code;
    }

    // requests the list of cities matching the search text
    private void performSearch() {
        // Asks the server for cities matching the trimmed text; the reply is passed to
        // searchHandler as a message holding the status and body, so list and dialog changes
        // happen on the main thread.
        HeaderGroup headers = urlManager.makeHeader();
        String input = searchEditText.getText().toString().trim();
        URL url = urlManager.makeUrlForGetCityList(input);

        // A null URL returns before the loading dialog is shown.
        if (url == null)
            return;

        if (AdvancedHttpClient.isNetWorkConnected(this)) {
            showLoadingDialog();
        }
        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();

        // Uses the shared httpClient built in onCreate; the reply is forwarded whatever its
        // status.
        Thread t = httpClient.get(mHttpThreads.size(), this, url, headers, new HttpResponseHandler() {
            @Override
            public void onReceive(int threadId, int statusCode, String reason, String body) {
                super.onReceive(threadId, statusCode, reason, body);

                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putInt("RESPONSE_CODE", statusCode);
                data.putString("RESPONSE_BODY", body);
                msg.setData(data);

                searchHandler.sendMessage(msg);
                deleteMe(threadId);
            }
        });

        mHttpThreads.add(t);
    }

    /**
     * Handles server search replies on the main thread.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String body = data.getString("RESPONSE_BODY");
            int responseCode = data.getInt("RESPONSE_CODE");

            // A 200 reply with a body fills lstCity with the parsed cities and reinstalls
            // cityListAdapter, replacing any current-location adapter.
            if (responseCode == HttpStatus.SC_OK && body != null) {
                ArrayList<CityInfo> result = parser.parseCityList(body);
                if (lstCity == null) {
                    lstCity = new ArrayList<CityInfo>();
                } else {
                    lstCity.clear();
                }

                // No match shows the no-result message and hides the keyboard.
                if (result == null || result.isEmpty()) {
                    mNoSearchText.setVisibility(View.VISIBLE);
                    mNoSearchText.setText(getResources().getString(R.string.message_no_search_result));
                    setKeyboardVisible(false);
                } else {
                    mNoSearchText.setVisibility(View.GONE);
                    setKeyboardVisible(false);

                    lstCity.addAll(result);
                    // disable edittext
                    disableEditField();
                }

                getListView().setEnabled(true);
                setListAdapter(cityListAdapter);
                cityListAdapter.notifyDataSetChanged();
                getListView().setVisibility(View.VISIBLE);

                hideLoadingDialog();
            } else if (responseCode == HttpStatus.SC_OK) {
                SLog.e("", "searchHandler : fail : location or responseBody are null");
            } else {
                // Any other status hides the dialog and shows the service-not-available toast.
                hideLoadingDialog();
                if (isActivityVisible()) {
                    Util.toast(MenuAdd.this, R.string.message_service_not_available);
                }
            }
        }
    };

    /**
     * Second step of the add chain: asks for the forecast of the server city returned by the
     * observe step.
     */
    private void performGetForecast(final CityInfo cityinfo) {
        HeaderGroup headers = urlManager.makeHeader();
        String location = cityinfo.getLocation();
        URL url = urlManager.makeUrlForGetData(location, QueryType.FORECAST);
        if (url == null)
            return;

        syncstamp = System.currentTimeMillis();
        Thread t = null;
        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();

        AdvancedHttpClient httpClient = new AdvancedHttpClient(this, true, syncstamp);
        t = httpClient.get(mHttpThreads.size(), MenuAdd.this, url, headers, new HttpResponseHandler() {
            public void onReceive(int threadId, int statusCode, String reason, String body, long synctime) {
                super.onReceive(threadId, statusCode, reason, body, synctime);
                if (statusCode != HttpStatus.SC_OK) {
                    // Failures are reported only for the latest, non-canceled request while the
                    // screen is visible.
                    if (isActivityVisible() && !mRequestCanceled && syncstamp == synctime) {
                        getDataHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                if (isActivityVisible()) {
                                    Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
                                    SLog.d("", "MAd pGF n c f.");
                                }
                            }
                        });
                    }
                } else {
                    DetailWeatherInfo mcityInfo = parser.parseForecastWeather(MenuAdd.this, cityinfo, body, null);


                    if (mcityInfo == null) {
                        if (isActivityVisible() && !mRequestCanceled && syncstamp == synctime) {
                            getDataHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    if (isActivityVisible()) {
                                        Util.toast(MenuAdd.this, R.string.message_service_not_available);
                                        SLog.d("", "MAd pGF s n a.");
                                    }
                                }
                            });
                        }
                    } else {

                        // On success the stale check comes after parsing, so a superseded reply is
                        // parsed and then dropped.
                        if (mRequestCanceled || syncstamp != synctime)
                            return;


                        // With today's high or low missing, performGetTemp stores the city after
                        // filling them; otherwise the storage steps run here.
                        if (Util.isTodayHighLowTempEmpty(mcityInfo)) {
                            performGetTemp(cityinfo, mcityInfo);     // we will add to DB at getTemp()
                        } else {
                            final TodayWeatherInfo todayWeatherInfo = mcityInfo.getTodayWeatherInfo();

                            String mainDefaultLocation = DBHelper.getMainDefaultLocation(ctx);
                            if (mainDefaultLocation == null) {


                            }

                            // With the city list full, the screen closes without storing.
                            if (DBHelper.isMaxCityListAdded(ctx)) {
                                getDataHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });

                                return;
                            }

                            String selectedLocationTemp = mcityInfo.getLocation();


                            boolean isCurrentLocation = false;

                            // Same current-location detection and storage rule as in
                            // performGetTemp.
                            TextView addrowstate_text = (TextView) MenuAdd.this.findViewById(R.id.addrowstate);
                            if (addrowstate_text != null) {
                                if (addrowstate_text.getText().toString().equals(getResources().getString(R.string.dialog_title_gps_info))) {
                                    isCurrentLocation = true;
                                }

                                if (isCurrentLocation) {
                                    selectedLocationTemp = "cityId:current";
                                    cityinfo.setRealLocation(cityinfo.getLocation());
                                    cityinfo.setLocation(selectedLocationTemp);

                                    if (DBHelper.getCheckCurrentCityLocation(ctx) == 0) {
                                        DBHelper.updateCheckCurrentCityLocation(ctx, 1);
                                    }
                                }
                            }
                            cityinfo.setSummerTime(todayWeatherInfo.getSummerTime());


                            // if it is in city list, and text state has "Current location" string, update it , too.
                            if (!DBHelper.isRegisteredToCityList(ctx, selectedLocationTemp)) {
                                int ret = DBHelper.insertCity(ctx, cityinfo, mcityInfo);

                                if (999 == checkResultCode(ret)) {
                                    getDataHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setResult(999, null);
                                            finish();
                                        }
                                    });

                                    return;
                                }


                            } else {
                                if (isCurrentLocation) {
                                    int ret = DBHelper.updateCity(ctx, selectedLocationTemp, cityinfo, mcityInfo);
                                    if (999 == checkResultCode(ret)) {
                                        getDataHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setResult(999, null);
                                                finish();
                                            }
                                        });

                                        return;
                                    }
                                }
                            }

                            SLog.d("", "LC : " + selectedLocationTemp + " -> ");
                            DBHelper.updateLastSelectedLocation(getApplicationContext(), selectedLocationTemp);
                            performGetForecast3H(cityinfo, mcityInfo);
                        }
                    }
                }

                deleteMe(threadId);
            }
        });

        mHttpThreads.add(t);

    }

    /**
     * Last step of the add chain: asks for three-hour forecast data, stores it, and then closes
     * the screen or opens the detail screen.
     */
    private void performGetForecast3H(final CityInfo cityinfo, final DetailWeatherInfo detailInfo) {
        HeaderGroup headers = urlManager.makeHeader();
        int tempScale = DBHelper.getTempScaleSetting(ctx);
        String location = detailInfo.getLocation();

        SLog.d("", "performGF tempSC= " + tempScale);

        // "cityId:current" is replaced by the real server id for the request.
        if (location.equals("cityId:current"))
            location = detailInfo.getRealLocation();

        URL url = urlManager.makeUrlForGetData(location, QueryType.FORECAST3H);
        if (url == null)
            return;

        // Kept for the daemon city comparison that runs later on the main thread.
        final String finalLocation = location;

        syncstamp = System.currentTimeMillis();
        Thread t = null;

        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();

        AdvancedHttpClient httpClient = new AdvancedHttpClient(this, true, syncstamp);
        t = httpClient.get(mHttpThreads.size(), MenuAdd.this, url, headers, new HttpResponseHandler() {
            @Override
            public void onReceive(int threadId, int statusCode, String reason, final String body, long synctime) {
                super.onReceive(threadId, statusCode, reason, body, synctime);

                DetailWeatherInfo hourInfo = null;

                if (mRequestCanceled || syncstamp != synctime)
                    return;

                // A failed request hides the dialog and logs without a toast; the closing step
                // below still runs.
                if (statusCode != HttpStatus.SC_OK) {
                    if (isActivityVisible() && !mRequestCanceled && syncstamp == synctime) {
                        getDataHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                if (isActivityVisible()) {
                                    SLog.d("", "MAd pGF3 n c f.");
                                }
                            }
                        });
                    }
                } else {
                    // cleanResource sets parser to null, so one is made again if needed.
                    if (parser == null) {
                        parser = new CmaWeatherResponseParser();
                    }

                    hourInfo = parser.parseForecastWeather3H(MenuAdd.this, body);

                    if (hourInfo == null) {
                        if (isActivityVisible() && !mRequestCanceled && syncstamp == synctime) {
                            getDataHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    if (isActivityVisible()) {
                                        SLog.d("", "MAd pGF3 s n a.");
                                    }
                                }
                            });
                        }
                    } else {
                        // The three-hour record carries today's weather from the forecast step.
                        hourInfo.setTodayWeatherInfo(detailInfo.getTodayWeatherInfo());

                        // Inserted for a city without a stored three-hour record, updated
                        // otherwise.
                        if (!DBHelper.isRegisteredToDetailHourInfo(MenuAdd.this, cityinfo)) {
                            DBHelper.insertDetailHourInfo(MenuAdd.this, cityinfo, hourInfo);
                        } else {
                            DBHelper.updateDetailHourInfo(MenuAdd.this, cityinfo, hourInfo);
                        }
                    }
                }

                // Runs whether or not the three-hour data arrived. It ends the add flow by closing
                // the screen, or, for launch flag ACTIVITY_FLAG_ADD_TO_CTYLIST, by opening the detail screen.
                getDataHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();

                        // A full city list shows a toast with MAX_CITIES as the limit.
                        if (DBHelper.isMaxCityListAdded(ctx)) {
                            // The limit shown in the message is MAX_CITIES; finish() runs from
                            // the toast's handler.
                            Util.toast(MenuAdd.this, String.format(getResources().getString(R.string.max_item_saved_message), Constants.MAX_CITIES),
                                    new Handler() {
                                        public void handleMessage(Message msg) {
                                            finish();
                                        }
                                    });
                        } else {
                            // When the stored city is the daemon's city or the current location,
                            // the three-hour body is passed to
                            // DaemonInterface.checkSameDaemonCityIdAtDate.
                            if ((DaemonInterface.getSettingDaemonCityId(ctx) != null && DaemonInterface.getSettingDaemonCityId(ctx).equals(finalLocation))
                                    || cityinfo.getLocation().equals("cityId:current")) {
                                DaemonInterface.checkSameDaemonCityIdAtDate(ctx, null, body.toString());
                            }
                            // ACTIVITY_FLAG_ADD_TO_CTYLIST opens the detail screen on the first registered city
                            // instead of just closing.
                            if (getIntent().getIntExtra("flags", -999) != Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST) {
                                finish();
                            } else {
                                // The detail screen opens on the first city of the registered
                                // list; with an empty list the searchlocation extra is null.
                                ArrayList<CityListItem> allCityInfoList = DBHelper.getAllCityList(MenuAdd.this);

                                String locationId = null;

                                if (allCityInfoList != null && allCityInfoList.size() > 0) {
                                    locationId = allCityInfoList.get(0).getLocation();
                                }

                                Intent intent = new Intent(MenuAdd.this, WeatherClockDetailGL.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("searchlocation", locationId);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });

                deleteMe(threadId);
            }
        });

        mHttpThreads.add(t);
    }

    /**
     * Draws lstCity rows with city and state names in the current locale.
     */
    private static class MenuAddAdapter extends ArrayAdapter<CityInfo> {
        private Context context;
        private ArrayList<CityInfo> items;

        public MenuAddAdapter(Context context, int textViewResourceId, ArrayList<CityInfo> listitems) {
            super(context, textViewResourceId, listitems);
            this.context = context;
            this.items = listitems;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Inflates a row only when no recycled view is passed in.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.weatherclockmenuaddrow, null);
            }

            CityInfo mCityTerm = items.get(position);
            if (mCityTerm != null) {
                TextView city_text = (TextView) v.findViewById(R.id.addrowcity);
                TextView state_text = (TextView) v.findViewById(R.id.addrowstate);

                if (city_text != null) {
                    if (!isLocaleChinese)
                        city_text.setText(mCityTerm.getCityEng());
                    else
                        city_text.setText(mCityTerm.getCityChn());
                }

                if (state_text != null) {
                    // Provider 1 shows the current-location label instead of a state, and the add
                    // chain later detects the current location from that label.
                    if (mCityTerm.getProvider() != 1) {
                        if (!isLocaleChinese) {
                            state_text.setText(mCityTerm.getStateEng());
                        } else {
                            state_text.setText(mCityTerm.getStateChn());
                        }
                    } else {
                        state_text.setText(R.string.dialog_title_gps_info);
                    }
                }
            }

            return v;
        }
    }

    /**
     * Draws the auto-complete rows; the name language follows isInputChinese, and English names
     * get an upper-case first letter.
     */
    private static class DropListAdapter extends ArrayAdapter<CityItem> {

        public DropListAdapter(Context context, int textViewResourceId, List<CityItem> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View ret_view = convertView;
            if (ret_view == null) {
                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ret_view = inflater.inflate(android.R.layout.simple_list_item_1, null);
            }

            CityItem item = getItem(position);

            if (item != null) {
                TextView city_text = (TextView) ret_view.findViewById(android.R.id.text1);
                if (city_text != null) {
                    if (!isInputChinese) {
                        city_text.setText(Util.makeFirstCharToUpper(item.getCityNameEng()));
                    } else {
                        city_text.setText(item.getCityNameChn());
                    }
                }
            }

            return ret_view;
        }
    }

    /**
     * Temperature scale from DBHelper, read in onCreate and sent to the map activity.
     */
    private int tempscale = 0;

    /**
     * Has the same length as REGION_POINTS, with index 0 empty in both.
     */
    String[] REGION_NAMES = new String[] {
            "", "Asia", "Middle East", "Oceania", "North America", "Central America", "South America", "Europe", "Africa", "Europe"
    };

    /**
     * Index 0 is an empty array; the map click uses index 1, whose two values become the latitude
     * and longitude extras.
     */
    int[][] REGION_POINTS = new int[][] {
            {},
            { 21310015, 119353772 },
            { 28064550, 50768881 },
            { -23087476, 159665444 },
            { 45392537, -108313118 },
            { 5782524, -84912273 },
            { -21800137, -59152084 },
            { 53224921, 10849393 },
            { -14115268, 30547839 },
            { 53224921, 10849393 }
    };
    /**
     * Map cities from the city database, reloaded on each map click; the map request builders
     * iterate copies of it and take zoom levels from it.
     */
    ArrayList<CityInfo> cities;
    /**
     * The map click sets this to 1 before it is used.
     */
    int region = 7;

    /**
     * Results of MyCurrentLocation. GET_CURRENT_LOCATION_OK carries a cityinfo parcel;
     * GET_CURRENT_LOCATION_PROVIDER_ERR shows the location settings popup; GET_CURRENT_LOCATION_ERROR
     * and GET_DATA_NETWORK_ERROR offer a retry; GET_DATA_OK opens the detail screen;
     * NOT_ENOUGHT_SPACE_ERR finishes with result 999.
     */
    Handler getLocDataHandler = new Handler() {
        // Runs on the main thread. The OK, provider-error and two error cases check visibility
        // before touching the screen; GET_DATA_OK and NOT_ENOUGHT_SPACE_ERR act regardless.
        public void handleMessage(Message msg) {

            SLog.d("", "LDH Gbtn " + System.currentTimeMillis());

            SLog.d("", "LDH rc " + msg.what);

            switch (msg.what) {
            case Constants.GET_CURRENT_LOCATION_PROVIDER_ERR:
                // Hides every dialog and offers the location settings when the screen is visible.
                hideAllDialog();

                if (isActivityVisible()) {
                    mPopupDialog = CommonDialog.showDialog(MenuAdd.this, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {
                        @Override
                        public void click(int which) {
                            if (which == CommonDialog.BUTTON_POSITIVE) {
                                Util.startLocationSettingActivity(MenuAdd.this);
                            }
                        }
                    });
                }
                break;

            case Constants.GET_CURRENT_LOCATION_OK:
                if (isActivityVisible()) {

                    SLog.i("", "GET_CURRENT_LOCATION_OK");

                    CityInfo tempLocation = msg.getData().getParcelable("cityinfo");

                    // The found place replaces the list contents, the search text is cleared, and
                    // a new cityListAdapter2 on lstCity is installed.
                    if(!COLLAB_MODE) {
                        if (lstCity == null) {
                            lstCity = new ArrayList<CityInfo>();
                        } else {
                            lstCity.clear();
                        }

                        lstCity.add(tempLocation);

                        if (mNoSearchText != null)
                            mNoSearchText.setVisibility(View.GONE);

                        if (searchEditText != null) {
                            searchEditText.setText(null);
                        }

                        cityListAdapter2 = new MenuAddAdapter(MenuAdd.this, R.layout.weatherclockmenuaddrow, lstCity);

                        getListView().setAdapter(cityListAdapter2);
                        getListView().setEnabled(true);
                        getListView().setVisibility(View.VISIBLE);
                        cityListAdapter2.notifyDataSetChanged();
                        hideAllDialog();
                    } else {
                        if (lstCity == null) {
                            lstCity = new ArrayList<CityInfo>();
                        } else {
                            lstCity.clear();
                        }
                        lstCity.add(tempLocation);


                        if (lstCity.size() <= 0) {
                            mNoSearchText.setVisibility(View.VISIBLE);
                            mNoSearchText.setText(getResources().getString(R.string.message_no_search_result));
                            getListView().setVisibility(View.INVISIBLE);
                            setKeyboardVisible(true);
                        } else {
                            cityListAdapter2 = new MenuAddAdapter(MenuAdd.this, R.layout.weatherclockmenuaddrow, lstCity);

                            setKeyboardVisible(false);
                            getListView().setAdapter(cityListAdapter2);
                            getListView().setEnabled(true);
                            getListView().setVisibility(View.VISIBLE);
                            cityListAdapter2.notifyDataSetChanged();
                        }
                        hideAllDialog();
                    }
                }

                break;
            // Either error offers a retry popup; positive repeats getLocationInfo and negative
            // hides all dialogs.
            case Constants.GET_CURRENT_LOCATION_ERROR:
            case Constants.GET_DATA_NETWORK_ERROR:
                hideLoadingDialog();

                if (isActivityVisible()) {
                    mPopupDialog = CommonDialog.showDialog(MenuAdd.this, CommonDialog.ERROR_LOCATION_MESSAGE,
                            new DialogInteraction() {
                                @Override
                                public void click(int which) {
                                    switch (which) {
                                    case CommonDialog.BUTTON_POSITIVE:
                                        getLocationInfo();
                                        break;
                                    case CommonDialog.BUTTON_NEGATIVE:
                                        hideAllDialog();
                                        break;
                                    }
                                }
                            });
                }

                break;
            // Opens the detail screen with ACTIVITY_FLAG_MAIN_TO_DETAIL and closes this one.
            case Constants.GET_DATA_OK:
                Intent intent = new Intent(MenuAdd.this, WeatherClockDetailGL.class);
                intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);

                hideLoadingDialog();

                startActivity(intent);
                finish();

                break;
            // Finishes with result 999, the same code used when storing a city fails.
            case Constants.NOT_ENOUGHT_SPACE_ERR:
                hideAllDialog();
                setResult(999, null);
                finish();

                break;
            }
        }
    };
}
