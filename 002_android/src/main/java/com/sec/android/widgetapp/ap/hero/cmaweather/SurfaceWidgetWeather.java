/*
 * Hosts weather-clock surface widget renderers in a service and fans events out to the matching
 * WeatherRenderer instances. mInstnceList holds every created renderer id and mResumeInstnceList
 * the resumed ones, so drawing, time and refresh updates reach all renderers while messages and
 * animations reach only resumed ones. WeatherClockData, built in onCreate, calls back through a
 * DrawListener. customMessage turns touch and refresh messages into a popup, a toast or direct
 * work after a network check. Broadcast receivers and a date-format observer feed the same
 * fan-out, the per-minute tick receiver is held only while some renderer is resumed, and onDestroy
 * undoes every registration.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.samsung.surfacewidget.SurfaceWidgetClient;
import com.samsung.surfacewidget.SurfaceWidgetRenderer;
import com.samsung.surfacewidget.animate.AnimateManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DataPopupActivity;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.PermissionPopupActivity;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.NetworkChangeReceiver;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.ArrayList;

public class SurfaceWidgetWeather extends SurfaceWidgetClient
{
    /**
     * Context handed to createRenderer. It is null until the first renderer is created, and
     * customMessage only reads it after finding a renderer, so by then it is set.
     */
    private Context mCtx = null;
    /**
     * Shared weather and clock model passed to every renderer at creation. Renderers get whatever
     * this holds at that moment, which is null before onCreate or after onDestroy.
     */
    private WeatherClockData mWeatherClockData = null;

    /**
     * Per-minute ACTION_TIME_TICK receiver, null whenever it is not registered. That null state is
     * how registerTTReceiver avoids registering twice and unRegisterTTReceiver avoids
     * unregistering a receiver it never registered.
     */
    private BroadcastReceiver mTTReceiver = null;

    /**
     * Ids of all renderers created and not yet destroyed. createRenderer appends without a
     * duplicate check, so an id created twice appears twice and each onDestroy for it removes one
     * copy.
     */
    private ArrayList<Integer> mInstnceList = new ArrayList<Integer>();
    /**
     * Ids of renderers currently resumed, kept free of duplicates by an indexOf check before each
     * add. A new renderer is added on creation, before its own onResume. onPause removes it, and
     * the list becoming empty pauses the model and the tick receiver.
     */
    private ArrayList<Integer> mResumeInstnceList = new ArrayList<Integer>();
    /**
     * Handler created with the service on the thread that builds it. It only carries the delayed
     * hide-message runnables, which onDestroy drops in one call.
     */
    private Handler mMessageHandler = new Handler();
    /**
     * Observer of the system date-format setting. It re-broadcasts DATE_FORMAT_CHANGED instead of
     * updating renderers itself.
     */
    private DateFormatObserver mDateFormatObserver;

    /**
     * Receiver for connectivity changes, registered in registerReceiver. onDestroy clears its
     * listener before unregistering it, then nulls the field so the teardown runs only once.
     */
    private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    /**
     * Records the new renderer id in both lists and returns a WeatherRenderer sharing
     * mWeatherClockData. Example: creating id 7 twice gives mInstnceList [7, 7] but
     * mResumeInstnceList [7], since only the second list is checked before adding.
     */
    @Override
    public SurfaceWidgetRenderer createRenderer(Context ctx, Resources res, int renderId, Handler mHandler)
    {
        SLog.d("", "[SWW] createRenderer : " + renderId);
        mCtx = ctx;
        if(mInstnceList != null){
            if(mInstnceList.indexOf(renderId) >= 0 ){
                SLog.d("", "[SWW] " + renderId + " is already : first idx = " + mInstnceList.indexOf(renderId));
            }
            mInstnceList.add(renderId);
            SLog.d("", "[SWW] createRenderer : mIL.size = " + mInstnceList.size());
        }
        if(mResumeInstnceList != null){
            if(mResumeInstnceList.indexOf(renderId) == -1){
                mResumeInstnceList.add(renderId);
                SLog.d("", "[SWW] createRenderer : mRIL = " + mResumeInstnceList.size());
            }
        }
        return new WeatherRenderer(ctx, res, renderId, mHandler, mWeatherClockData);
    }

    /**
     * Registers receivers, builds the model, observes the date format and installs the
     * DrawListener. Broadcasts to receivers registered without a scheduler are delivered on the
     * main thread, where this method also runs, so none of them interleaves with the rest of this
     * method.
     */
    @Override
    public void onCreate()
    {
        SLog.d("", "onCreate");

        super.onCreate();
        registerReceiver();

        mWeatherClockData = new WeatherClockData(getApplicationContext());

        // register date-format chage observer.
        mDateFormatObserver = new DateFormatObserver();
        // The true flag also reports changes to URIs below this one; each change lands in
        // DateFormatObserver.onChange.
        getContentResolver().registerContentObserver(
        Uri.parse("content://settings/system/date_format"), true, mDateFormatObserver);

        // The listener is the model's only route back into the renderers. Each callback below
        // picks either the full or the resumed id list.
        mWeatherClockData.setOnDrawListener(new WeatherClockData.DrawListener()
        {
            // Hides any shown message on resumed renderers first, then makes every renderer
            // rebuild its panels through draw.
            public void onRedraw()
            {
                //update the view.
                SLog.d("", "try to redraw");
                hideMsg();
                SurfaceWidgetWeather.this.draw();
            }

            // Tells every created renderer, resumed or not, that another activity is being
            // started. Ids whose renderer is missing or not a WeatherRenderer are skipped.
            public void onStartOtherActivity()
            {
                if(mInstnceList.size() > 0){
                    for(int i=0; i<mInstnceList.size() ; i++){
                        SLog.d("", "onStartOtherActivity : [" + i + "] = " + mInstnceList.get(i));
                        SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(i));
                        if (renderer != null && renderer instanceof WeatherRenderer){
                            ((WeatherRenderer) renderer).startOtherActivity();
                        }
                    }
                }
            }

            // Asks each resumed renderer to flick with request value 2, but only if it has a scene
            // manager that is not running the refresh animation. An auto scroll therefore never
            // starts on a renderer mid-refresh animation.
            public void onAutoScroll()
            {
                if(mResumeInstnceList.size() > 0){
                    SLog.d("", "onAutoScroll() : size = " + mResumeInstnceList.size());
                    for(int i=0; i<mResumeInstnceList.size() ; i++){
                        SLog.d("", "onAutoScroll : mResumeInstnceList[" + i + "] = " + mResumeInstnceList.get(i));
                        SurfaceWidgetRenderer renderer = getRenderer(mResumeInstnceList.get(i));
                        if (renderer != null && renderer instanceof WeatherRenderer){
                            WeatherRenderer wRenderer = (WeatherRenderer) renderer;
                            if(wRenderer.getScenManager() != null){
                                if(!wRenderer.getScenManager().getIsRefreshAnimating()){
                                    wRenderer.addFlickRequest(2);
                                }
                            }
                        }
                    }
                }
            }

            // Clears messages on resumed renderers, then takes every created renderer out of its
            // refresh state, pairing with the startRefresh call made before getAllData.
            public void onStopRefresh()
            {
                SLog.d("", "try to stop refresh");
                hideMsg();
                SurfaceWidgetWeather.this.stopRefresh();
            }
            
            // Reports whether any resumed renderer is animating a refresh, and returns false when
            // none are resumed. Because of the short-circuit OR, later renderers are not asked
            // once one reports true: with ids [3, 5] where 3 reports true, renderer 5 is never
            // queried.
            public boolean getRefreshAnimation()
            {
                boolean isAnim = false;
                if(mResumeInstnceList.size() > 0){
                    for(int i=0; i<mResumeInstnceList.size() ; i++){
                        SLog.d("", "getRefreshAnimation : mResumeInstnceList[" + i + "] = " + mResumeInstnceList.get(i));
                        SurfaceWidgetRenderer renderer = getRenderer(mResumeInstnceList.get(i));
                        if (renderer != null && renderer instanceof WeatherRenderer){
                            WeatherRenderer wRenderer = (WeatherRenderer) renderer;
                            isAnim = isAnim || wRenderer.getRefreshAnimation();
                        }
                    }
                }
                return isAnim;
            }

            // Shows the string resource on every resumed renderer; with no resumed renderer
            // nothing is shown. With autoHide, a hideMsg is posted after
            // Constants.MSG_SHOWING_TIME. It hides whatever message the then-resumed renderers
            // show, not only this one.
            public void showMsg(int resId, boolean autoHide)
            {
                //to show message.
                for(int i=0; i<mResumeInstnceList.size() ; i++){
                    SLog.d("", "showMsg : mResumeInstnceList[" + i + "] = " + mResumeInstnceList.get(i));
                    SurfaceWidgetRenderer renderer = getRenderer(mResumeInstnceList.get(i));
                    if (renderer != null && renderer instanceof WeatherRenderer){
                        WeatherRenderer wRenderer = (WeatherRenderer) renderer;
                        wRenderer.showMsg(resId);
                    }
                }
                if (autoHide){
                    mMessageHandler.postDelayed(new Runnable()
                    {
                        public void run(){
                            hideMsg();
                        }
                    }, Constants.MSG_SHOWING_TIME);
                }
            }

            // Delegates to hideMsg, which only reaches resumed renderers.
            public void hideMsgAll()
            {
                //to hide message.
                hideMsg();
            }

            // Starts the refresh animation on each resumed renderer. Paused renderers are not
            // asked.
            public void onRefreshAnimation()
            {
                if(mResumeInstnceList.size() > 0){
                    for(int i=0; i<mResumeInstnceList.size() ; i++){
                        SLog.d("", "onRefreshAnimation : mResumeInstnceList[" + i + "] = " + mResumeInstnceList.get(i));
                        SurfaceWidgetRenderer renderer = getRenderer(mResumeInstnceList.get(i));
                        if (renderer != null && renderer instanceof WeatherRenderer){
                            ((WeatherRenderer) renderer).startRefreshAnimation();
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes one copy of the id from each list and passes removeRendererFromIdleQ to the renderer
     * before the base class handles the destroy. If either caught exception is raised, the method
     * returns before super.onDestroy is reached.
     */
    @Override
    protected void onDestroy(int renderId, boolean removeRendererFromIdleQ)
    {
        SLog.d("", "[SWW] onDestroy : rI = " + renderId + ", iRFI = " + removeRendererFromIdleQ);
        try {
            if(mInstnceList != null && mInstnceList.size() > 0){
                // Only the first occurrence is removed, so with mInstnceList [7, 7] one destroy
                // leaves [7].
                int idx = mInstnceList.indexOf(renderId);
                SurfaceWidgetRenderer renderer = getRenderer(renderId);
                // The flag is only forwarded when the id is tracked. An untracked id skips it even
                // if a renderer exists.
                if(idx > -1){
                    if(renderer != null){
                        ((WeatherRenderer) renderer).setRemoveRendererFromIdle(removeRendererFromIdleQ);
                    }
                    mInstnceList.remove(idx);
                }
                SLog.d("", "[SWW] onDestroy : mI.size = " + mInstnceList.size());
            }

            // The renderer may already have left the resumed list through onPause; then idx is -1
            // and nothing is removed.
            if(mResumeInstnceList != null && mResumeInstnceList.size() > 0){
                int idx = mResumeInstnceList.indexOf(renderId);
                if(idx > -1){
                    mResumeInstnceList.remove(idx);
                    SLog.d("", "[SWW] onDestroy : mRI.size = " + mResumeInstnceList.size());
                }
            }	
        } catch(IndexOutOfBoundsException e){
            SLog.e("", "onDestroy : IndexOutOfBoundsException ");
            e.printStackTrace();
            return;
        } catch(NullPointerException e){
            SLog.e("", "onDestroy : NullPointerException");
            e.printStackTrace();
            return;
        } 

        super.onDestroy(renderId, removeRendererFromIdleQ);
    }

    /**
     * msg.arg1 carries the renderer id, and msg.arg2 the selected index that is passed on to the
     * model or popup. Returns false when no renderer has that id or the model is gone. Otherwise
     * it returns true for every what value, including ones no case handles.
     */
    @Override
    protected boolean customMessage(Message msg)
    {
        SurfaceWidgetRenderer renderer = getRenderer(msg.arg1);
        if (renderer != null)
        {
            boolean isConsumed = true;
            if (mWeatherClockData != null){
            	switch(msg.what)
                {
                    // Case logged as a widget touch. It opens DataPopupActivity when the active
                    // connection type has its Util popup flag at 0. It shows the WLAN notice toast
                    // when netcon is 0 on a Wi-Fi-only device. Otherwise the model starts its
                    // activity for the tapped index. Example: netcon CONN_MOBILE with
                    // isShowMobilePopup 1 falls through to
                    // mWeatherClockData.startActivity(msg.arg2).
                    case 518:
                        {
                            SLog.d("", "=================== , touch widget");
                            if(mWeatherClockData == null){
                                SLog.e("", "mWCD is null!!");
                                break;
                            }
                            // autoRefresh stays 0 when settings are missing, and that 0 is what
                            // the popup receives.
                            int autoRefresh = 0;
                            if(mWeatherClockData.getSettings() != null)
                                autoRefresh = mWeatherClockData.getSettings().getAutoRefreshTime();
                            int netcon = Util.getNetworkConnected(mCtx);
                            int isShowWlan = Util.isShowWlanPopup(mCtx);
                            int isShowMobile = Util.isShowMobilePopup(mCtx);
                            if((netcon == Constants.CONN_WLAN && isShowWlan == 0) || (netcon == Constants.CONN_MOBILE && isShowMobile == 0)) {
                                Intent i;
                                i = new Intent(Intent.ACTION_MAIN);
                                // The popup gets the source tag, auto-refresh time, tapped index
                                // and connection type. The START_ACTIVITY_FROM_ACCOUNTING_DIALOG
                                // handler in mReceiver reads an extra under the same
                                // SELECTED_INDEX key.
                                Bundle extras = new Bundle();
                                extras.putString("ACCOUNTING_DIALOG_FROM", "FROM_TOUCH_WIDGET");
                                extras.putInt("AUTOREFRESH_SETTING", autoRefresh);
                                extras.putInt("SELECTED_INDEX", msg.arg2);
                                extras.putInt("NETCONN", netcon);
                                i.putExtras(extras);
                                i.setClass(getBaseContext(), DataPopupActivity.class);
                                // NEW_TASK is required when an activity is started from a service
                                // context. CLEAR_TASK clears any existing task of the popup before
                                // it opens.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getBaseContext().startActivity(i);
                            } else {
                                if(netcon == 0 && Util.isWifiOnly(mCtx)){
                                    Toast.makeText(mCtx, mCtx.getString(R.string.dialog_message_wlan_notice), Toast.LENGTH_SHORT).show();
                                } else {
                                    mWeatherClockData.startActivity(msg.arg2);   
                                }
                            }
                            break;
                        }
                    // Refresh case, using the same network gate as the touch case but tagged
                    // FROM_REFRESH and sent without index or auto-refresh extras. When the network
                    // allows it, a permission popup replaces the refresh if getCurrentLoccation()
                    // is 1 and Util reports the permission popup flag as 0. Otherwise the refresh
                    // starts.
                    case 517:
                        { 
                            SLog.d("", "=================== , refresh");
                            if (mWeatherClockData != null)
                            {
                                int netcon = Util.getNetworkConnected(mCtx);
                                int isShowWlan = Util.isShowWlanPopup(mCtx);
                                int isShowMobile = Util.isShowMobilePopup(mCtx);
                                if((netcon == Constants.CONN_WLAN && isShowWlan == 0) || (netcon == Constants.CONN_MOBILE && isShowMobile == 0)) {
                                    Intent i;
                                    i = new Intent(Intent.ACTION_MAIN);
                                    Bundle extras = new Bundle();
                                    extras.putString("ACCOUNTING_DIALOG_FROM", "FROM_REFRESH");
                                    extras.putInt("NETCONN", netcon);
                                    i.putExtras(extras);
                                    i.setClass(getBaseContext(), DataPopupActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    getBaseContext().startActivity(i);
                                } else {
                                    if(netcon == 0 && Util.isWifiOnly(mCtx)){
                                        Toast.makeText(mCtx, mCtx.getString(R.string.dialog_message_wlan_notice), Toast.LENGTH_SHORT).show();
                                    } else 
                                    {
                                        int showPermissionPopup = Util.isShowPermissionPopup(mCtx);
                                        if(mWeatherClockData.getSettings().getCurrentLoccation() == 1 && showPermissionPopup == 0){
                                            showPermissionPopup(0);
                                        } else {
                                            // Renderers enter their refresh state before the model
                                            // fetches, and the DrawListener's onStopRefresh takes
                                            // them out again. The same pair appears in the two
                                            // accounting-dialog refresh handlers of mReceiver.
                                            startRefresh();
                                            mWeatherClockData.getAllData();
                                        }
                                    }
                                }
                                
                            }
                            break;
                        }
                    // The start, stop, pause and resume notifications named in these logs are only
                    // logged here, yet they still count as consumed.
                    case 512:
                        {
                            SLog.d("", "=================== , start :" + msg.arg1);
                            break;
                        }
                    case 513:
                        {
                            SLog.d("", "=================== , stop :" + msg.arg1);
                            break;
                        }
                    case 515:
                        {
                            SLog.d("", "=================== , pause :" + msg.arg1);
                            break;
                        }
                    case 516:
                        {
                            SLog.d("", "=================== , resume :" + msg.arg1);
                            break;
                        }
                }
            }
            else
            {
                SLog.e("", "mWeatherClockData not found!?!?!?");
                isConsumed = false;
            }

            return isConsumed;
        }           

        SLog.e("", "renderer not found!?!?!?");
        return false;
    }

    /**
     * Clears the unbound flag on every created renderer before the base class binds. With no
     * renderers yet, this only delegates.
     */
    public IBinder onBind(Intent i){
        if(mInstnceList.size() > 0){
            for(int j=0; j<mInstnceList.size() ; j++){
                SLog.d("", "onBind : [" + j + "] = " + mInstnceList.get(j));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(j));
                if (renderer != null && renderer instanceof WeatherRenderer){
                    ((WeatherRenderer) renderer).setSurfaceWidgetUnbind(false);
                }
            }
        }

        return(super.onBind(i));
    }

    /**
     * Marks every created renderer unbound, then clears every animation held by the shared
     * AnimateManager instance before the base class unbinds.
     */
    public boolean onUnbind(Intent i){
        SLog.d("", "onUnbind : ");
        if(mInstnceList.size() > 0){
            for(int j=0; j<mInstnceList.size() ; j++){
                SLog.d("", "onUnbind : [" + j + "] = " + mInstnceList.get(j));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(j));
                if (renderer != null && renderer instanceof WeatherRenderer){
                    ((WeatherRenderer) renderer).setSurfaceWidgetUnbind(true);
                }
            }
        }

        AnimateManager.getInstance().clearAllAnimates();

        return(super.onUnbind(i));
    }

    /**
     * Saves the renderer's current widget mode as its previous mode so onResume can compare it
     * with the configuration orientation, then drops the id from the resumed list. When no resumed
     * renderer is left, the tick receiver is unregistered and the model paused. With two resumed
     * ids, pausing one keeps both running.
     */
    protected void onPause(int renderId)
    {
        SLog.d("", "[SWW] onPause : rI = " + renderId);
        SurfaceWidgetRenderer renderer = getRenderer(renderId);
        WeatherRenderer wr = (WeatherRenderer) renderer;
        if(wr != null){
            int afterOrientation = wr.getWidgetMode();
            wr.setPreWidgetMode(afterOrientation);
        }
        
        if (mResumeInstnceList != null && mResumeInstnceList.size() > 0){
            int idx = mResumeInstnceList.indexOf(renderId);
            if(idx > -1){
                mResumeInstnceList.remove(idx);
            }
            SLog.d("", "[SWW] onPause : size = " + mResumeInstnceList.size());
        }

        if (mResumeInstnceList == null || mResumeInstnceList.size() == 0){
            unRegisterTTReceiver();
            if (mWeatherClockData != null){
                mWeatherClockData.onPause();
            }
        }

        super.onPause(renderId);
    }
    
    /**
     * If the saved mode equals the current configuration orientation, only the time is updated.
     * Otherwise the renderer is flagged to change mode after the launcher resumes. Example: saved
     * 1 and current 2 sets the flag without a time update.
     */
    protected void onResume(int renderId){
        SLog.d("", "[SWW] onResume : rI = " + renderId);
        SurfaceWidgetRenderer renderer = getRenderer(renderId);
        WeatherRenderer wr = (WeatherRenderer) renderer;
        if(wr != null){
            int beforeOrientation = wr.getPreWidgetMode();
            int currentOrientation = getResources().getConfiguration().orientation;
            SLog.d("", "[SWW] onResume : Orientation = " + beforeOrientation + "/" + currentOrientation);
            if(beforeOrientation == currentOrientation){
                renderUpdateTime(wr);
            } else {
                wr.setChangeModeAfterLauncherResume(true);
            }
        }
        // The id is added here if missing, so the size check always passes and the model's
        // onResume runs on every renderer resume, not only the first.
        if(mResumeInstnceList != null){
            if(mResumeInstnceList.indexOf(renderId) == -1){
                mResumeInstnceList.add(renderId);
            }
            SLog.d("", "[SWW] onResume : size = " + mResumeInstnceList.size());
            if(mResumeInstnceList.size() > 0 && mWeatherClockData != null){
                mWeatherClockData.onResume();
            }
        }
        // Registering again does nothing while mTTReceiver is set, so several resumed renderers
        // share one tick receiver.
        registerTTReceiver();

        super.onResume(renderId);
    }

    /**
     * Runs the base teardown first, then releases the model and empties both lists. It also drops
     * pending hide-message runnables and removes every receiver and observer registered by
     * onCreate and registerReceiver. Each release is guarded by a null check and then nulls its
     * field, so a second call skips what was already released.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        SLog.d("", " onDestroy ");

        if (mWeatherClockData != null)
        {
            mWeatherClockData.onDestroy();
            mWeatherClockData = null;
        }

        if(mResumeInstnceList != null ){
            mResumeInstnceList.clear();
        }

        if(mInstnceList != null ){
            mInstnceList.clear();
        }

        if( mMessageHandler != null){
            // A null token removes every callback and message on this handler, so no auto-hide
            // runs after teardown.
            mMessageHandler.removeCallbacksAndMessages(null);
        }

        if (mReceiver != null)
        {
            // One unregisterReceiver call removes both filters this receiver was registered with.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        unRegisterTTReceiver();

        if(networkChangeReceiver != null){
            networkChangeReceiver.setNwChangeListener(null);
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }

        if(mDateFormatObserver != null){
            getContentResolver().unregisterContentObserver(mDateFormatObserver);
            mDateFormatObserver = null;
        }
    }

    /**
     * Action broadcast by DateFormatObserver and listed in mReceiver's filter, where it leads to
     * renderUpdateAllCondition like ACTION_TIME_CHANGED.
     */
    static final String DATE_FORMAT_CHANGED = "clock.date_format_changed";
    /**
     * Registers mReceiver for time, screen and widget actions, then again for the easy-mode
     * action, then the connectivity receiver and the tick receiver. mReceiver is a field
     * initializer, so it already exists when onCreate calls this method.
     */
    public void registerReceiver()
    {
        IntentFilter mReceiverFilter = new IntentFilter();
        mReceiverFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mReceiverFilter.addAction(Intent.ACTION_DATE_CHANGED);
        mReceiverFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mReceiverFilter.addAction(DATE_FORMAT_CHANGED);

        mReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
        mReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiverFilter.addAction(Intent.ACTION_SHUTDOWN);
        mReceiverFilter.addAction("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK");  
        mReceiverFilter.addAction("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_DETAILS");

        mReceiverFilter.addAction("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG");
        mReceiverFilter.addAction("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ACTIVITY_FROM_ACCOUNTING_DIALOG");
        mReceiverFilter.addAction("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION");
        mReceiverFilter.addAction("com.sec.android.widgetapp.ap.hero.cmaweather.action.DRAW_WIDGET_BY_EASY");

        // The widget's own actions are taken only from senders that hold this app's signature permission.
        registerReceiver(mReceiver, mReceiverFilter, "com.sec.android.widgetapp.ap.hero.cmaweather.permission.BROADCAST", null);
        // Registered without the permission argument, so senders of this action need no
        // permission. The same receiver object now holds two filters.
        registerReceiver(mReceiver, new IntentFilter("com.android.launcher.action.EASY_MODE_CHANGE"));

        IntentFilter networkChangeReceiverFilter = new IntentFilter();
        networkChangeReceiverFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, networkChangeReceiverFilter);

        // The tick receiver starts with the service, before any renderer resumes. The first
        // onPause that leaves the resumed list empty removes it.
        registerTTReceiver();
    }

    /**
     * Makes every created renderer, resumed or paused, rebuild its panels from the model. It is
     * used by the redraw callback and after city list reloads.
     */
    private void draw()
    {
        if(mInstnceList.size() > 0){
            for(int i=0; i<mInstnceList.size() ; i++){
                SLog.d("", "draw : mInstnceList[" + i + "] = " + mInstnceList.get(i));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(i));
                if (renderer != null && renderer instanceof WeatherRenderer){
                    ((WeatherRenderer) renderer).updatePanels();
                }
            }
        }
    }

    /**
     * Only resumed renderers are asked, so a renderer paused while showing a message is not told
     * to hide it here.
     */
    private void hideMsg()
    {
        if(mResumeInstnceList.size() > 0){
            for(int i=0; i<mResumeInstnceList.size() ; i++){
                SLog.d("", "hideMsg : mResumeInstnceList[" + i + "] = " + mResumeInstnceList.get(i));
                SurfaceWidgetRenderer renderer = getRenderer(mResumeInstnceList.get(i));
                if (renderer != null && renderer instanceof WeatherRenderer){
                    ((WeatherRenderer) renderer).hideMsg();
                }
            }
        }
    }

    /**
     * Puts every created renderer into its refresh state. Each caller follows it with
     * mWeatherClockData.getAllData.
     */
    private void startRefresh()
    {
        if(mInstnceList.size() > 0){
            for(int i=0; i<mInstnceList.size() ; i++){
                SLog.d("", "startRefresh : mInstnceList[" + i + "] = " + mInstnceList.get(i));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(i));
                if (renderer != null && renderer instanceof WeatherRenderer){
                    ((WeatherRenderer) renderer).startRefresh();
                }
            }
        }
    }

    /**
     * Counterpart of startRefresh over the same full id list, reached through the DrawListener's
     * onStopRefresh.
     */
    private void stopRefresh()
    {
        if(mInstnceList.size() > 0){
            for(int i=0; i<mInstnceList.size() ; i++){
                SLog.d("", "stopRefresh : mInstnceList[" + i + "] = " + mInstnceList.get(i));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(i));
                if (renderer != null && renderer instanceof WeatherRenderer){
                    ((WeatherRenderer) renderer).stopRefresh();
                }
            }
        }
    }

    /**
     * Dispatches by action. Time zone and date changes update the time on all renderers, time and
     * date-format changes update current conditions, and screen on requests a draw. The widget's
     * own actions reload the city list, open details or refresh. Screen off and shutdown are only
     * logged.
     */
    private BroadcastReceiver mReceiver= new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null){
                String action = intent.getAction();

                if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                        || action.equals(Intent.ACTION_DATE_CHANGED)){
                    SLog.d("", "=============== BR act = " + action);

                    renderUpdateTime();
                } else if (action.equals(DATE_FORMAT_CHANGED)
                        || action.equals(Intent.ACTION_TIME_CHANGED)){
                    SLog.d("", "=============== BR act = " + action); 
                    renderUpdateAllCondition();
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    SLog.d("", "=============== BR act = " + action);
                    if(mInstnceList != null && mInstnceList.size() > 0){
                        for(int i=0; i<mInstnceList.size() ; i++){
                            SLog.d("", "=============== " + action + " instance : [" + i + "]" + mInstnceList.get(i));
                            SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(i));
                            if (renderer != null && renderer instanceof WeatherRenderer){
                                ((WeatherRenderer) renderer).requestDraw();
                            }
                        }
                    }
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)
                        || action.equals(Intent.ACTION_SHUTDOWN)) {
                    SLog.d("", "=============== BR act = " + action);
                } else if(action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK")){
                    // Only AUTO_REFRESH_WHERE_FROM values 1 and 2 reload the city list and redraw.
                    // A missing extra reads as 0 and is ignored.
                    int where = intent.getIntExtra("AUTO_REFRESH_WHERE_FROM", 0);
                    SLog.d("", "=============== BR act = " + action + ", " + where);
                    
                    if(where == 1 || where == 2){
                        mWeatherClockData.updateCityList();
                        SurfaceWidgetWeather.this.draw();
                    }
                } else if(action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.DRAW_WIDGET_BY_EASY")){
                    // This is the opposite test to the location case: only 0 reloads and redraws,
                    // and a missing extra also gives 0.
                    int where = intent.getIntExtra("AUTO_REFRESH_WHERE_FROM", 0);
                    SLog.d("", "=============== BR act = " + action + ", " + where);
                    if(where == 0){
                        mWeatherClockData.updateCityList();
                        SurfaceWidgetWeather.this.draw();
                    }
                } else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_DETAILS")){
                    // Marks the model as starting an activity and notifies every created renderer,
                    // as the DrawListener's onStartOtherActivity does.
                    mWeatherClockData.setIsStartActivity(true);
                    if(mInstnceList.size() > 0){
                        for(int i=0; i<mInstnceList.size() ; i++){
                            SLog.d("", "START_DETAILS : [" + i + "] = " + mInstnceList.get(i));
                            SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(i));
                            if (renderer != null && renderer instanceof WeatherRenderer){
                                ((WeatherRenderer) renderer).startOtherActivity();
                            }
                        }
                    }
                } else if(action.equals("com.android.launcher.action.EASY_MODE_CHANGE")){
                    // A missing easymode extra reads as false, so the reload and redraw also
                    // happen when the extra is absent.
                    boolean easyMode = Boolean.valueOf(intent.getBooleanExtra("easymode", false));
                    SLog.d("", "=============== BR act = " + action + ", " + easyMode);
                    if(!easyMode){
                        mWeatherClockData.updateCityList();
                        SurfaceWidgetWeather.this.draw();
                    }
                } else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG")){
                    SLog.d("", "=============== BR act = " + action);
                    // Same permission gate as the refresh case of customMessage. Location setting
                    // 1 with the popup flag 0 opens the permission popup; anything else starts the
                    // refresh.
                    int isShowPermissionPopup = Util.isShowPermissionPopup(mCtx);
                    if(mWeatherClockData.getSettings().getCurrentLoccation() == 1 && isShowPermissionPopup == 0){
                        showPermissionPopup(0);
                    } else {
                        startRefresh();
                        mWeatherClockData.getAllData();
                    }

                } else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION")){
                    // This variant skips the permission gate and always refreshes.
                    SLog.d("", "=============== BR act = " + action);
                    startRefresh();
                    mWeatherClockData.getAllData(); 
                } else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ACTIVITY_FROM_ACCOUNTING_DIALOG")){
                    mWeatherClockData.setIsStartActivity(true);
                    // A missing or negative SELECTED_INDEX falls back to 0. Example: the default
                    // -1 leads to startActivity(0).
                    int mSelectedIndex = intent.getIntExtra("SELECTED_INDEX", -1);
                    SLog.d("", "=============== BR act = " + action + " : " + mSelectedIndex);
                    if(mSelectedIndex > -1){
                        mWeatherClockData.startActivity(mSelectedIndex);
                    } else {
                        SLog.d("", "index error");
                        mWeatherClockData.startActivity(0);
                    }
                }

            }
            else{
                SLog.i("", "==============action : intent = null");
            }

            return;
        }
    };

    /**
     * Creates and registers the ACTION_TIME_TICK receiver only when none is held, so repeated
     * calls from registerReceiver and each onResume keep a single registration. Each tick, sent
     * once a minute, updates the time on every created renderer.
     */
    public void registerTTReceiver()
    {
        SLog.d("", " registerTTReceiver ! ");
            if(mTTReceiver == null){
                IntentFilter mTTReceiverFilter = new IntentFilter();
                mTTReceiverFilter.addAction(Intent.ACTION_TIME_TICK);

                mTTReceiver = new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    {
                        if (intent != null){
                            String action = intent.getAction();

                            if (action.equals(Intent.ACTION_TIME_TICK)){
                                SLog.d("", "=============== BR act = " + action);
                                renderUpdateTime();
                            } 
                        }
                        else{
                            SLog.i("", "==============action : intent = null");
                        }
                        return;
                    }
                };
                registerReceiver(mTTReceiver, mTTReceiverFilter);
            }
    }
    
    /**
     * Asks every created renderer to update its current city condition. It is reached for time and
     * date-format changes.
     */
    public void renderUpdateAllCondition(){
        if(mInstnceList != null && mInstnceList.size() > 0){
            for(int i=0; i<mInstnceList.size(); i++){
                SLog.d("","renderUpdateAllCondition : [" + i + "] = " + mInstnceList.get(i));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(i));
                if (renderer != null && renderer instanceof WeatherRenderer){
                    ((WeatherRenderer) renderer).updateCurrentCityCondition();
                }
            }
        }
    }
    
    /**
     * Updates the time on every created renderer. It is called from the tick receiver and on time
     * zone or date changes.
     */
    public void renderUpdateTime(){
        if(mInstnceList != null && mInstnceList.size() > 0){
            for(int i=0; i<mInstnceList.size(); i++){
                SLog.d("","renderUpdateTime : [" + i + "] = " + mInstnceList.get(i));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(i));
                if (renderer != null && renderer instanceof WeatherRenderer){
                    ((WeatherRenderer) renderer).updateTime();
                }
            }
        }
    }
    
    /**
     * Single-renderer form used by onResume when the orientation has not changed. A null renderer
     * is ignored.
     */
    public void renderUpdateTime(WeatherRenderer wr){
        if(wr != null)
            wr.updateTime();
    }
    
    /**
     * Nulls the field after unregistering so a later registerTTReceiver builds a new receiver. It
     * is called from onPause when no renderer is resumed, and from onDestroy.
     */
    public void unRegisterTTReceiver()
    {
        SLog.d("", " unRegisterTTReceiver !! ");
        if (mTTReceiver != null){
            unregisterReceiver(mTTReceiver);
            mTTReceiver = null;
        }
    }

    /**
     * Starts PermissionPopupActivity from mCtx in a new, cleared task, with PERMISSION_FROM set to
     * 0.
     */
    private void showPermissionPopup(final int selectedIndex)
    {
        Bundle extras = new Bundle();
        extras.putInt("PERMISSION_FROM", 0);

        Intent i  = new Intent(Intent.ACTION_MAIN);
        i.setClass(mCtx, PermissionPopupActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtras(extras);
        mCtx.startActivity(i);    
    }

    /**
     * The observer's Handler is created in onCreate, on the service's thread, so onChange runs on
     * that thread's looper. Each change becomes a DATE_FORMAT_CHANGED broadcast, so the update
     * goes through mReceiver like an external one.
     */
    private class DateFormatObserver extends ContentObserver {
        public DateFormatObserver() {
            super(new Handler());
        }
        @Override
        public void onChange(boolean selfChange) {
            SLog.d("", "date format changed");

            super.onChange(selfChange);

            sendBroadcast(new Intent(DATE_FORMAT_CHANGED));
        }
    }
}
