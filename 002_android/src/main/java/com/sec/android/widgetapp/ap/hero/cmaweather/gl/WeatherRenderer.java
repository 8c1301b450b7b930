/*
 * Renders one weather widget instance with OpenGL ES 2.0 on top of the surface widget base class,
 * handing scene content to a ScenManager and reporting lifecycle events to the UI handler as
 * numbered messages. Touches, refresh, message and update requests are recorded as flags or queued
 * FlickRequests. onPredraw then handles at most one pending flag per frame in a fixed priority
 * order, advances the shared AnimateManager and takes at most one queued gesture. onGLDraw clears
 * the buffers and draws the panels once setup and any resize reload are finished. Resizing has two
 * phases: onSizeChanged or onGLDraw raise mIsLoadingResizeWidgetData, and the next onPredraw
 * either prepares the scene the first time or re-initialises it, optionally followed by a
 * three-step staged redraw.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;

import com.samsung.surfacewidget.SurfaceWidgetGLRenderer;
import com.samsung.surfacewidget.animate.AnimateManager;
import com.samsung.surfacewidget.gl.Vector3;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockData;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.LinkedList;
import java.util.List;

/**
 * The renderer registers itself as the accelerometer listener, so it keeps receiving sensor
 * callbacks until unRegisterSensor runs in onPause, onStop or setSensor.
 */
public class WeatherRenderer extends SurfaceWidgetGLRenderer implements SensorEventListener {
    
    /**
     * A queued gesture whose mflickDir is FLICK_CLICK, FLICK_RIGHT or FLICK_LEFT. As an inner
     * class, the touch constructor reads the enclosing renderer's mScenManager to count cities.
     */
    public class FlickRequest {
        int mflickDir = 0;
        int cityCnt = 0;
        /**
         * Raw screen coordinates of the release, carried with the request to
         * startChangeCityAnimation.
         */
        float x = 0;
        float y = 0;
        
        public FlickRequest(int flickDir) {
            mflickDir = flickDir;
        }
        
        /**
         * Classifies a release by vertical travel startY - lastY. With one city the travel must
         * exceed TOUCH_GAP_BELOW_ONE (30); with more cities it must exceed TOUCH_GAP (15).
         * Example: down at 200 and up at 180 gives 20, which is FLICK_RIGHT with three cities but
         * stays 0, a click, with one city. Up at 230 gives -30, which is FLICK_LEFT with several
         * cities but still a click with one, because the test is strict.
         */
        FlickRequest(float startY, float lastY, float x, float y) {
            this.x = x;
            this.y = y;
            if (mScenManager.getCityList() != null) {
                cityCnt = mScenManager.getCityList().size();
            }
            SLog.d(true, "", "cityCnt = " + cityCnt + ", diff gp = " + (startY - lastY));
            
            if (cityCnt > 0) {
                if (cityCnt == 1) {
                    if (startY - lastY > TOUCH_GAP_BELOW_ONE) {
                        mflickDir = FLICK_RIGHT;
                    }
                    else if (startY - lastY < -TOUCH_GAP_BELOW_ONE) {
                        mflickDir = FLICK_LEFT;
                    }
                    else {
                        // do nothing for this moment.
                    }
                }
                else {
                    if (startY - lastY > TOUCH_GAP) {
                        mflickDir = FLICK_RIGHT;
                    }
                    else if (startY - lastY < -TOUCH_GAP) {
                        mflickDir = FLICK_LEFT;
                    }
                    else {
                        // do nothing for this moment.
                    }
                }
            }
            else {
                // A null or empty city list forces the request to a click.
                mflickDir = 0;
            }
        }
    }
    
    /**
     * Direction codes stored in FlickRequest.mflickDir; onPredraw treats anything above
     * FLICK_CLICK as a city change.
     */
    static final int FLICK_CLICK = 0;
    static final int FLICK_RIGHT = 1;
    static final int FLICK_LEFT = 2;
    /**
     * Vertical travel thresholds in touch coordinates. TOUCH_GAP also separates a tap on the
     * refresh button from a drag.
     */
    static final float TOUCH_GAP = 15.0f;
    static final float TOUCH_GAP_BELOW_ONE = 30.0f;
    
    private Context mCtx = null;
    /**
     * Raised by onSizeChanged and by onGLDraw when the aspect ratio changes, and cleared by the
     * next onPredraw. While it is raised after the first resize, onGLDraw draws nothing.
     */
    private boolean mIsLoadingResizeWidgetData = false;
    private boolean mIsChangeModeAfterLauncherResume = false;

    private ScenManager mScenManager = null;
    private SensorManager sensorManager = null;
    private Sensor sensor = null;
    private int mSpanX, mSpanY;
    private Vector3 mCameraPosition = new Vector3();
    private AudioManager audio = null;
    private WeatherClockData mWeatherClockData = null;
    /**
     * Only the first resize after creation builds the scene through prepareScens; later resizes go
     * through onResizeWidget.
     */
    private boolean mbFirstResizeEvt = true; // flag for detecting first resize event

    private boolean mbFirstDraw = true;
    /**
     * Stays true until the scene has been prepared or resized once; onGLDraw draws nothing before
     * then.
     */
    private boolean mIsNotCompletedSetupPanel = true;
    private boolean mIsResizeSpeedUp = false; // switched on only models supporting the feature
    private boolean mIsPrintLog = true;
    /**
     * Last effect type logged by onPredraw; a change from this value re-enables the animation log
     * line.
     */
    private int mCurrentAniType = -2;
    private int mGLDrawLogCnt = 0;
    
    /**
     * Layout constants from ScenManager, read by index. Index 0 scales camera distance by width;
     * indexes 3, 4 and 108 to 110 place the refresh button bounds. The array is set to null in
     * onStop.
     */
    private float [] mGLConstants = null;

    /**
     * Time of the previous onPredraw, used to give AnimateManager the elapsed time.
     */
    long mPreviousTime = System.currentTimeMillis();

    /**
     * Staged redraw after a resize: 0 means idle, and 1 to 3 is the next stage onPredraw runs.
     * Every change is mirrored into WeatherClockData.
     */
    int mDrawAfterResizeStep = 0;

    boolean mIsSurfaceWidgetUnbind = false;

    boolean mIsRemoveRendererFromIdle = false;

    /**
     * Set by updateTime and updateCurrentCityCondition; onPredraw clears each flag only after
     * running its update while not paused.
     */
    boolean requestUpdateTime = false;
    boolean requestUpdateCurrentCondition = false;
    
    long mPreTime = System.currentTimeMillis();

    boolean mIgnoreTouchMoveOrUp = false;
    
    float mTouchDownX;
    float mTouchDownY;
    
    /**
     * Gestures waiting for onPredraw, which removes the head each frame and then discards the
     * rest.
     */
    List <FlickRequest> mFlickRequests = new LinkedList <FlickRequest> ();    

    /**
     * A pending message change: mMsgRes is a resource to show, or -1 to hide all messages.
     */
    private boolean mRequestShowMsg = false;
    private int mMsgRes = -1;

    /**
     * Holds the configuration orientation value read during a resize; it starts at 1.
     */
    private int mWidgetMode = 1;
    private int mPreWidgetMode = 1; // backup of mWidgetMode
    
    /**
     * Builds the ScenManager from the shared WeatherClockData and takes its GL constants from it,
     * so the constants exist before any resize or touch reads them. Resize speed-up is switched on
     * when either the application flag or the resource asks for it, and the choice is copied into
     * WeatherClockData.
     */
    public WeatherRenderer(Context ctx, Resources resources, int instance, Handler ui_handler, WeatherClockData wcd ) {

    	super(ctx, resources, instance, ui_handler);
	
		// A boolean resource decides whether the base class redraws only on request.
		super.setRedrawOnlyWhenDirty(ctx.getResources().getBoolean(R.bool.widget_render_mode_is_dirty) ? true : false);    			
    		
        mCtx = ctx;
        mScenManager = new ScenManager(mCtx, this, wcd);
        sensorManager = (SensorManager)mCtx.getSystemService(Context.SENSOR_SERVICE);
        audio = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        mWeatherClockData = wcd;
        mGLConstants = mScenManager.getGLConstants();
        if(WeatherClockApplication.isResizeSpeedUpModel || ctx.getResources().getBoolean(R.bool.widget_speed_up_when_resizing) ) {
            mIsResizeSpeedUp = true;
            mWeatherClockData.setResizeSpeedUp(true);
        }
    }

    /**
     * Re-initialises the scene for a new surface size after the first one. Viewport, camera,
     * panels and snow physics are resized in that order. The sensor is then rechecked because the
     * shown effect decides whether it is needed. init receives true here and false in
     * prepareScens.
     */
    private void onResizeWidget() {
        SLog.d("", "onResizeWidget : " + mInstance);
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        // The camera sits on the z axis at a distance proportional to the surface width, so a
        // surface twice as wide puts it twice as far away.
        mCameraPosition.set(0, 0, mGLConstants[0] * mSurfaceWidth);
        if (mScenManager != null) {
            mScenManager.init(mSurfaceWidth, mSurfaceHeight, mSpanX, mSpanY, mCameraPosition, true);
            mScenManager.updatePanelsToResize();
            mScenManager.getPhysicsSnowManager().onResize(mSurfaceWidth, mSurfaceHeight);
        }
        setSensor();
        mIsNotCompletedSetupPanel = false;
    }

    /**
     * The accelerometer is looked up once and cached in sensor. onStop clears the cache, so the
     * next registration looks it up again. Nothing is registered if the device has no
     * accelerometer.
     */
    private void registerSensor() {
        if (sensorManager != null) {
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensor != null) {
                SLog.d("", "registerSensor!!");
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * Only unregisters when a sensor was found and cached.
     */
    private void unRegisterSensor() {
        if (sensorManager != null && sensor != null) {
            SLog.d("", "unRegisterSensor!!");
            sensorManager.unregisterListener(this, sensor);
        }
    }
    
    /**
     * Queues a gesture by direction code. onPredraw consumes one per frame, and a code of 0 there
     * opens the city detail instead of changing city.
     */
    public void addFlickRequest(int i) { // 0 for click, 1 for right, 2 for left
        if (mFlickRequests != null) {
            FlickRequest f = new FlickRequest(i);
            mFlickRequests.add(f);
        }
    }

    /**
     * Queues a request built from a touch release; it is used only after the change-city animation
     * has ended.
     */
    void addFlickRequest(FlickRequest f) { // 0 for click, 1 for right, 2 for left
        mFlickRequests.add(f);
    }
    
    public int getDrawAfterResizeStep() {
        return mDrawAfterResizeStep;
    }

    /**
     * Gets instance.
     * 
     * @return the instance
     */
    public int getInstance() {
        return mInstance;
    }

    public int getPreWidgetMode() {
        return mPreWidgetMode;
    }
    
    public boolean getRedrawNeeded() {
        return mRedrawNeeded;
    }

    /**
     * Returns false once onStop has released the scene manager.
     */
    public boolean getRefreshAnimation() {
        return mScenManager == null ? false : mScenManager.getIsRefreshAnimating();
    }

    public ScenManager getScenManager() {
        return mScenManager;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public SensorManager getSensorManager() {
        return sensorManager;
    }
    
    public int getSpanX() {
		return mSpanX;
	}

	public int getSpanY() {
		return mSpanY;
	}

	public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getWidgetMode() {
        return mWidgetMode;
    }
    
    /**
     * Requests hiding through the same flag that showMsg uses, with -1 as the hide marker, but
     * only while a message is showing; the hiding itself happens in the next onPredraw. When the
     * refresh counter in WeatherClockData has dropped to zero or below, a running refresh
     * animation is stopped as well.
     */
    public void hideMsg() {
        
        try {
            if (mScenManager != null) {
                SLog.d("", "hideMsg : " + mMsgRes + ", isShow = " + mScenManager.isShowMsg());
                if (mScenManager.isShowMsg()) {
                    mMsgRes = -1;
                    mRequestShowMsg = true;
                }
                
                if (mWeatherClockData != null) {
                 
                    SLog.d("", "hideMsg : " + mWeatherClockData.getRefreshCount());
                    if (mWeatherClockData.getRefreshCount() <= 0) {
                        // Weatherclock has refreshed for all cities, so stop refreshing.
                        if (mScenManager.getIsRefreshAnimating()) {
                            stopRefresh();
                        }
                    }
                }
                else {
                    SLog.e("", "hideMsg :  mWCD is null");
                }                
            }
            else {
                SLog.e("", "hideMsg :  mSM is null");
            }
        }
        catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    @Override
    protected void initGL() {
        // Blending uses GL_ONE with GL_ONE_MINUS_SRC_ALPHA, the premultiplied-alpha form. Depth
        // testing uses LEQUAL, so a panel at equal depth drawn later still passes.
        super.initGL();

        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDepthMask(true);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        long gtime = System.currentTimeMillis();
        // The sensor choice and the first draw wait until the GL state above is set.
        setSensor();
        requestDraw();
        SLog.d("", "load layouts: " + (System.currentTimeMillis() - gtime));
    }

    public boolean isLoadingResizeWidgetData() {
        return mIsLoadingResizeWidgetData;
    }
    
    public boolean isNotCompletedSetupPanel() {
        return mIsNotCompletedSetupPanel;
    }
    
    public boolean isPaused() {
        return mbPaused;
    }
    
    public boolean isbFirstDraw() {
        return mbFirstDraw;
    }

    public boolean ismResizeSpeedUp() {
        return mIsResizeSpeedUp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    
    /**
     * The spoken description for the widget comes directly from the scene.
     */
    protected String onContentDescriptionUpdate() {

        return mScenManager.getDescription();
    }

    /**
     * Draws only when the widget is bound, no reload is pending after a resize and setup is
     * complete; each skipped case logs its reason. The ratio check compares the surface's rounded
     * width-to-height ratio with the condition layer's. When they differ, it flags a reload and
     * records the new size and orientation instead of drawing, and the rebuild happens in
     * onPredraw.
     */
    protected void onGLDraw() {
        if (!mIsSurfaceWidgetUnbind) {
            // A pending reload blocks drawing only after the first resize, because the first
            // resize is handled by the setup path.
            if (!(!mbFirstResizeEvt && mIsLoadingResizeWidgetData)) {
                if (!mIsNotCompletedSetupPanel) {
                    if (mScenManager != null) {
                        
                        float curRatio = (float)Math.round(mSurfaceWidth / mSurfaceHeight);
                        float buffRatio = (float)Math.round(mScenManager.getConditionLayerWidth() / mScenManager.getConditionLayerHeight());
                        
                        if (curRatio != buffRatio) {
                            SLog.d("", "onGLDraw different ratio ");
                            mIsLoadingResizeWidgetData = true;
                            
                            mScenManager.setWidgetSizeInfo(mSurfaceWidth, mSurfaceHeight, mSpanX, mSpanY);
                            mWidgetMode = mCtx.getResources().getConfiguration().orientation;                            
                        }
                        else {
                            try {
                                // Logs the background texture every 25th frame. mOn holds the
                                // count before the increment, so frames 0, 25 and so on up to 500
                                // log; after frame 500 the count passes 500 and restarts at 0. A
                                // failed lookup only skips the log line.
                                int mOn = mGLDrawLogCnt++;
                                if (mOn % 25 == 0) {
                                    int ci = mScenManager.getCityIndex();
                                    SLog.d("", "onGLDraw : BG texture = " + mScenManager.getCityWeathers().get(ci).getBackgroundTexture());
                                    if(mGLDrawLogCnt > 500)
                                        mGLDrawLogCnt = 0;
                                }
                            }
                            catch (NullPointerException npe) {
                                npe.printStackTrace();
                            }
                            catch (IndexOutOfBoundsException ifbe) {
                                ifbe.printStackTrace();
                            }

                            // The depth buffer is cleared along with color on every frame because
                            // initGL enables depth testing.
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                            checkGlError();

                            mScenManager.getTextureManager().drawPanels();
                        }
                    }
                    else {
                        SLog.e("",  "onGLDraw :: ScenManager is null");
                    }
                }
                else {
                    SLog.d("", "onGLDraw R iNCSP : " + mIsNotCompletedSetupPanel);    
                }
            }
            else {
                SLog.d("", "onGLDraw R bFREvt : " + mbFirstResizeEvt + ", iLRW : " + mIsLoadingResizeWidgetData);
            }
        }
        else {
            SLog.d("", "onGLDraw R iSWU : " + mIsSurfaceWidgetUnbind);    
        }
    }

    @Override
    protected void onPause() {
        // Drops pending gestures so they are not replayed after resume, stops accelerometer events
        // and pauses the scene. It then notifies the UI handler with code 515 and this instance.
        super.onPause();
        SLog.d("", "onPause : " + mInstance);
        mGLDrawLogCnt = 0;
        mIsChangeModeAfterLauncherResume = false;

        if (mFlickRequests != null) {
            mFlickRequests.clear();
        }
        
        unRegisterSensor();

        if (mScenManager != null) {
            mScenManager.onPause();
        }
        if (mUIHandler != null) {
            Message msg;
            msg = new Message();
            msg.what = 515;
            msg.arg1 = mInstance;
            mUIHandler.sendMessage(msg);
        }
    }

    /**
     * Runs before each frame, and the first call only requests a draw. Later calls handle at most
     * one pending job in this order: resize reload, resize stages 1 to 3, panel update, message,
     * city condition update, time update, panel redraw. After that, animations advance by the
     * elapsed time, one queued gesture is handled, and a draw is requested while anything
     * animates.
     */
    protected void onPredraw() {

        long now = System.currentTimeMillis();
        long elapsedTime = now - mPreviousTime;

        if (mbFirstDraw) {
            requestDraw();
            mbFirstDraw = false;
        } 
        else {
            // For a pending reload after the first resize, the scene is re-initialised in place.
            // For the first resize, the scene is prepared from scratch, once.
            if (mIsLoadingResizeWidgetData) {
                mIsLoadingResizeWidgetData = false;

                SLog.d("", "onPredraw Resize Widget!!! : " + mInstance + ", bFREvt = " + mbFirstResizeEvt 
                        + ", orientation : " + mCtx.getResources().getConfiguration().orientation  );

                if (!mbFirstResizeEvt) {
                    // re setting for resizing
                    onResizeWidget();                    
                    mScenManager.setRedrawPanel(true);
                    
                    // The staged redraw starts at step 1 only when speed-up is on and the renderer
                    // is not paused. Over the next three frames it draws the inner line, then the
                    // condition layer, then effects and animations, and returns to 0.
                    if(mIsResizeSpeedUp && !mbPaused) { // don't do speedup when call next onPredraw() in pause state
                        mDrawAfterResizeStep = 1;
                        mScenManager.getWeatherClockData().setDrawAfterResizeStep(mDrawAfterResizeStep);
                    }
                    requestDraw();                    
                } 
                else {
                    mbFirstResizeEvt = false;
                    if (mIsNotCompletedSetupPanel) {
                        requestDraw();
                        prepareScens();
                        mIsNotCompletedSetupPanel = false;
                    }
                }
            } 
            else if (mIsResizeSpeedUp && mDrawAfterResizeStep == 1) {
                
                // Each stage advances the counter both here and in WeatherClockData, and requests
                // a draw so the next frame runs the following stage.
                SLog.d("", "onPredraw Resize Widget!!! : STEP1");
                mScenManager.drawInnerLineAfterResize();
                mScenManager.getWeatherClockData().setDrawAfterResizeStep(++mDrawAfterResizeStep);
                requestDraw();                
            }
            else if (mIsResizeSpeedUp && mDrawAfterResizeStep == 2) {
                
                SLog.d("", "onPredraw Resize Widget!!! : STEP2");
                mScenManager.drawConditionlayerAfterResize();
                mScenManager.getWeatherClockData().setDrawAfterResizeStep(++mDrawAfterResizeStep);
                requestDraw();                
            }
            else if (mIsResizeSpeedUp && mDrawAfterResizeStep == 3) {
                
                SLog.d("", "onPredraw Resize Widget!!! : STEP3");
                mScenManager.drawEffectAndStartAnimationAfterResize();
                mDrawAfterResizeStep = 0;
                mScenManager.getWeatherClockData().setDrawAfterResizeStep(mDrawAfterResizeStep);

                requestDraw();                
            }
            else if (mScenManager.isNeedUpdatePanel()) {

                // Panel rebuild requested by updatePanels. Animations stop first, and the sensor
                // is rechecked afterwards because the new panel's effect type decides
                // registration.
                SLog.d("", "onPredraw Update Panel!!! : " + mInstance);
                mScenManager.getAnimationManager().allAnimationStop();
                mScenManager.updatePanels();

                setSensor();

                requestDraw();
            }
            else if (mRequestShowMsg) {
                
                // mMsgRes of -1, as set by hideMsg, hides all messages; any other value is the
                // resource to show.
                SLog.d("", "onPredraw : msg = " + mMsgRes);
                
                if (mMsgRes != -1) {
                    mScenManager.showMsg(mMsgRes);
                }
                else {                
                    mScenManager.hideMsgAll();                    
                }
                mRequestShowMsg = false;
                requestDraw();
            }
            else if (requestUpdateCurrentCondition) {
               
                // While paused, the flag stays set and this branch does nothing, which also keeps
                // the later branches of the chain from running until resume. The follow-up
                // animation starts only when no gesture is queued this frame.
                if (mbPaused == false) {
                    mScenManager.updateCurrentCityCondition();
                    mScenManager.updateCityAniInfo();
                    if (mFlickRequests.size() == 0) {
                        mScenManager.animateAfterUpdateAniInfo();
                    }
                    requestUpdateCurrentCondition = false;
                    requestDraw();
                }
            }
            else if (requestUpdateTime) {
                
                if (mbPaused == false) {
                    mScenManager.updateCurrentCondition();
                    mScenManager.updateCityAniInfo();
                    if (mFlickRequests.size() == 0) {
                        mScenManager.animateAfterUpdateAniInfo();
                    }
                    requestUpdateTime = false;
                    requestDraw();
                }
            }
            else if (mScenManager.isRedrawPanel()) {
                
                if (mbPaused == false) {
                    requestDraw();
                    mScenManager.setRedrawPanel(false);
                }
            }

            // Animate all 
            AnimateManager.getInstance().update((float) elapsedTime / 1000.0f);
            // AnimateManager received the elapsed time in seconds, so 16 ms becomes 0.016; the
            // reference time moves forward here on every frame.
            mPreviousTime = now;
            // Only the oldest gesture is handled, and the queue is cleared afterwards, so extra
            // gestures made within one frame are dropped.
            if (mFlickRequests.size() > 0) {
                FlickRequest f = mFlickRequests.remove(0);
                // A left or right flick changes city only when there is more than one city and no
                // refresh animation is running. The city now selected is saved as the last
                // selected location.
                if (f.mflickDir > FLICK_CLICK) { // right or left

                    SLog.d("", "flick : " + f.mflickDir + ", mInstance = " + mInstance);

                    if (mScenManager.isShowMsg()) {
                        mScenManager.hideMsg();
                    }

                    if (mScenManager.getCityList() != null && mScenManager.getCityList().size() > 1) {
                        if (!mScenManager.getIsRefreshAnimating()) {
                            mScenManager.getAnimationManager().allAnimationStop();
                            if (mScenManager.getCityList() != null && mScenManager.getCityList().size() > 1) {
                                mScenManager.getAnimationManager().startChangeCityAnimation(f);
                                try {
                                    // update last selected location to db
                                    if (mScenManager.getCityList().size() > mScenManager.getCityIndex()) {
                                        DBHelper.updateLastSelectedLocation(mContext,
                                                mScenManager.getCityList().get(mScenManager.getCityIndex()).getLocation());
                                    }
                                } catch (IndexOutOfBoundsException ioe) {
                                    SLog.e("", "oPd : IndexOutOfBoundsException");
                                    ioe.printStackTrace();
                                }
                                
                            }

                            // A positive effect type after the city change may need the
                            // accelerometer, so the sensor is rechecked; snow from the previous
                            // city is then removed.
                            if (mScenManager.getEffectAinmType() > 0) { // switch on sensor-based effect from sensor-less one. 
                                setSensor();
                            }
                            requestDraw();
                            mScenManager.getPhysicsSnowManager().destroyAllSnows();
                        }
                    }
                } else {
                    if (audio != null) {
                        audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
                    }
                    
                    // A click opens the detail view for the current city. Code 518 carries the
                    // instance and the city index, goes to the front of the queue, and is skipped
                    // if one is already pending.
                    int ci = mScenManager.getCityIndex();
                    int r = mScenManager.getCityWeathers().get(ci).getResId();
                    SLog.d("", "onPredraw : Enter 2nd depth : c = " + ci + ", r = " + r);
                    
                    if (mUIHandler != null) {
                        if (!mUIHandler.hasMessages(518)) {
                            mFlickRequests.clear();
                            Message msg = new Message();
                            msg.what = 518;
                            msg.arg1 = this.mInstance; // instance
                            msg.arg2 = ci; // city idx
                            
                            // Need to do all graphics stuff before starting current depth into new one,
                            // so postpone further requests until done with current request.
                            mUIHandler.sendMessageAtFrontOfQueue(msg);                
                        }
                    }
                    else {
                        SLog.e("", "UIH is N");
                    }
                }
                mFlickRequests.clear();
            }
            
            // Drawing continues while the scene animates or a panel update is pending. The state
            // is logged once per animation run, or again when the effect type changes.
            if (mScenManager.isAnimating() || mScenManager.isNeedUpdatePanel()) {
                if (mIsPrintLog || mCurrentAniType != mScenManager.getEffectAinmType()) {
                    SLog.d("", "onPredraw mIsAnimating = " + mScenManager.isAnimating() + ", isNeedUpdatePanel = " + mScenManager.isNeedUpdatePanel() );
                    mIsPrintLog = false;
                    mCurrentAniType = mScenManager.getEffectAinmType();
                }
            
                requestDraw();
            }
            else {
                mIsPrintLog  = true;
            }
        }
    }

    /**
     * Resumes the scene with the flag set by setChangeModeAfterLauncherResume, and creates the
     * settings if they are missing. It then registers or unregisters the accelerometer according
     * to the effect-sensor setting and sends code 516. A NullPointerException here is logged and
     * the remaining steps are skipped.
     */
    @Override
    protected void onResume() {
        SLog.d("", "onResume : " + mInstance + ", widgetMode : " + mWidgetMode + ", orientation : " + mCtx.getResources().getConfiguration().orientation  );
        SLog.setContext(mCtx);
        super.onResume();

        try {
            if (mScenManager != null) {
                mScenManager.onResume(mIsChangeModeAfterLauncherResume);

                if (mScenManager.getSetting() == null) {
                    mScenManager.setSetting();
                }
                if (mScenManager.getSetting() != null && mScenManager.getSetting().getmEffectSensor() == 1) {
                    setSensor();
                }
                else {
                    unRegisterSensor();
                }
            }

            if (mUIHandler != null) {
                Message msg;
                msg = new Message();
                msg.what = 516;
                msg.arg1 = mInstance;
                mUIHandler.sendMessage(msg);                
            }
        }
        catch(NullPointerException e) {
            SLog.e("",  "onResume : occur exception");
            e.printStackTrace();
        }
    }

    /**
     * Calls are serialised on the renderer, and only accelerometer events are passed to the scene.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        synchronized (this) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if(mScenManager != null)
                    mScenManager.onSensorChanged(sensorEvent);
            }
        }
    }

    /**
     * Records the spans and the orientation and flags a reload before the base class handles the
     * new size; the reload itself runs in the next onPredraw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int x, int y) {
        
        mSpanX = x;
        mSpanY = y;
        
        mIsLoadingResizeWidgetData = true;

        mWidgetMode = mCtx.getResources().getConfiguration().orientation;
        SLog.d("", "onSizeChanged mWidgetMode = " + mWidgetMode + ", width : " + w + ", height : " + h + ", X : " + x + ", Y : " + y );
        
        super.onSizeChanged(w, h, x, y);
    }

    /**
     * Sets the log context, starts the base class, then reports code 512 with this instance to the
     * UI handler.
     */
    @Override
    protected void onStart() {
        SLog.d("", "onStart : " + mInstance);
        SLog.setContext(mCtx);
        
        super.onStart();
        if (mUIHandler != null) {
            Message msg;
            msg = new Message();
            msg.what = 512;
            msg.arg1 = mInstance;
            mUIHandler.sendMessage(msg);
        }
    }

    /**
     * Unregisters and forgets the sensor, resets the staged redraw in both places, and stops and
     * releases the scene manager. It then sends code 513, drops the GL constants, and only after
     * that lets the base class stop. mScenManager is null afterwards.
     */
    @Override
    protected void onStop() {
        SLog.d("", "onStop : " + mInstance);

        unRegisterSensor();
        sensor = null;
        
        mDrawAfterResizeStep = 0;
        if (mScenManager != null) {
            mScenManager.getWeatherClockData().setDrawAfterResizeStep(0);
            mScenManager.onStop();
            mRedrawNeeded = false;
            mScenManager = null;
        }
        
        if (mUIHandler != null) {
            Message msg;
            msg = new Message();
            msg.what = 513;
            msg.arg1 = mInstance;
            mUIHandler.sendMessage(msg);
        }

        mGLConstants = null;
        
        super.onStop();
    }

    /**
     * A down event records the start point; an up event decides between a tap on the refresh
     * button and a gesture. Events for a 0 by 0 surface are ignored.
     */
    protected void onTouchEvent(MotionEvent event) {

        // Dummy event check
        if (mSurfaceHeight == 0 && mSurfaceWidth == 0) {
            SLog.e("", "onTouchEvent : " + mInstance + " : wrong widget size");
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            mTouchDownX = event.getX();
            mTouchDownY = event.getY();
            mIgnoreTouchMoveOrUp = false;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {

            float x = event.getX();
            float y = event.getY();
            

            try {
                    BitmapFactory.Options so = Util.getBitmapOptions(mContext, R.drawable.weather_update_front);

                    float width = so.outWidth;
                    float height = so.outHeight;

                    // Refresh button box: padding is the surface size times constants 108 and 109,
                    // shifted by constants 3 and 4, widened by margin constant 110, and sized by
                    // the bounds of the refresh drawable.
                    float paddingx = (mSurfaceWidth * mGLConstants[108]);
                    float paddingy = (mSurfaceHeight * mGLConstants[109]);
                    float _margin_side = mGLConstants[110];

                    // Bounds of the refresh button
                    float bx = paddingx + (paddingx * mGLConstants[3]) - _margin_side;
                    float ex = bx + width + _margin_side;
                    float lastY = y; 
                    
                    float by = paddingy - (paddingy * mGLConstants[4]) - _margin_side;
                    float ey = by + height + _margin_side;

                    float degree = lastY - mTouchDownY;

                    SLog.d(true, "", "mSurfaceWidth = " + mSurfaceWidth + ", mSurfaceHeight = " + mSurfaceHeight);
                    
                    // A tap counts when vertical travel is under TOUCH_GAP (15) and the release
                    // lies inside the box. For example, down at y 100 and up at y 110 inside the
                    // box refreshes, while up at y 120 becomes a gesture.
                    if (Math.abs(degree) < TOUCH_GAP && x >= bx && x <= ex && y >= by && y <= ey) {

                        SLog.d("", "refresh count : " + mWeatherClockData.getRefreshCount());
                        
                        if (audio != null) {
                            audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
                        }
                        
                        if (mUIHandler != null) {
                            if (!mUIHandler.hasMessages(517)) {
                                // A refresh starts only when none is in progress (count of 0 or
                                // less) and no code 517 message is pending. Queued gestures are
                                // dropped so that an earlier click does not open the detail view
                                // after this tap.
                                if (mWeatherClockData.getRefreshCount() <= 0) {
                                    SLog.d("", "start refreshing ");
                                    // Clean double click event.
                                    // Remove all pending click events except the refresh icon that has just been clicked.
                                    mFlickRequests.clear();
                                    
                                        Message msg = new Message();
                                        msg.what = 517;
                                        msg.arg1 = mInstance;
                                        
                                        mUIHandler.sendMessageAtFrontOfQueue(msg);
                                }
                            }
                        }
                        else {
                            SLog.e("", "UIH is N");
                        }
                    }
                    else {
                        // control flick event
                        
                        
                        if (mScenManager != null && 
                            mScenManager.getAnimationManager() != null && 
                            mScenManager.getAnimationManager().getmChangeCityAnimation() != null) {
                            
                            // A gesture is queued only after the previous city-change animation
                            // has ended and no panel update is pending, so swipes during a change
                            // are ignored. Releases outside the button with little travel become
                            // clicks.
                            if (mScenManager.getAnimationManager().getmChangeCityAnimation().isEnded() && !mScenManager.isNeedUpdatePanel())
                                addFlickRequest(new FlickRequest(mTouchDownY, event.getY(), event.getRawX(), event.getRawY()));
                        }                                    
                    }
            } 
            catch (NullPointerException npe) {
                SLog.e("", "onTouchEvent : NullPointerException occur");
                npe.printStackTrace();
            }
        }
    }

    /**
     * First-time scene setup, called from onPredraw on the first resize. It places the camera the
     * same way as onResizeWidget, then prepares panels instead of resizing them.
     */
    protected void prepareScens() {
        SLog.d("", "prepareScens!!! : " + " orientation : " + mCtx.getResources().getConfiguration().orientation);
        mCameraPosition.set(0, 0, mGLConstants[0] * mSurfaceWidth);
        mScenManager.init(mSurfaceWidth, mSurfaceHeight, mSpanX, mSpanY, mCameraPosition, false);        
        mScenManager.preparePanels();
    }

    /**
     * Keeps redrawing while the scene's animations run, even when the base class sees nothing
     * dirty.
     */
    @Override
    protected boolean redrawNeeded() {

        return super.redrawNeeded() || mScenManager.getAnimationManager().isAnimating();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        SLog.d("", "releaseResources ");
    }

    @Override
    public void requestDraw() {
        super.requestDraw();
    }

    @Override
    protected void restoreResources() {
        super.restoreResources();

        SLog.d("", "restoreResources");
    }

    /**
     * Read by onResume, which passes it to the scene; onPause resets it to false.
     */
    public void setChangeModeAfterLauncherResume(boolean flag) {
        mIsChangeModeAfterLauncherResume = flag;
    }

    public void setDrawAfterResizeStep(int step) {
        mDrawAfterResizeStep = step;
    }

    /**
     * Replaces the layout constants read by resize, camera and touch code.
     */
    public void setGLConstants(float [] r) {
        mGLConstants = r;
    }
    
    public void setIsLoadingResizeWidgetData(boolean flag) {
        mIsLoadingResizeWidgetData = flag;
    }

    public void setPreWidgetMode(int widgetMode) {
        mPreWidgetMode = widgetMode;
    }

    public void setRemoveRendererFromIdle(boolean flag) {
        mIsRemoveRendererFromIdle = flag;
    }

    /**
     * Decides accelerometer registration. With the effect-sensor setting at 1, it registers for
     * effect types 2, 4, 8 and 32 and unregisters for others. While paused or while another
     * activity is started, it leaves the current registration unchanged. With the setting at any
     * other value, it unregisters.
     */
    public void setSensor() {
        if (mScenManager != null) {
            SLog.d("", "setSensor : " + mScenManager.getSetting().getmEffectSensor() + ", type = " + mScenManager.getEffectAinmType() 
                    + ", isStartActivity() = " + mScenManager.isStartActivity()  
                    + ", mbPaused = " + mbPaused
                    );
            
            mScenManager.setLogCnt(0);
            if (mScenManager.getSetting().getmEffectSensor() == 1) {
                if (!mbPaused) {
                    if (!mScenManager.isStartActivity()) {
                        mScenManager.setSensorDuration(0);

                        // effect types that react to the accelerometer
                        switch (mScenManager.getEffectAinmType()) {
                        case 2:
                        case 4:
                        case 8:
                        case 32:
                            registerSensor();
                            break;
                        default:
                            unRegisterSensor();
                            break;
                        }
                    }
                }
            }
            else {
                unRegisterSensor();
            }
        }
    }
        
    /**
     * Before the base class takes the new surface, the scene receives the new size. Animations
     * stop if resize speed-up is on, and any staged redraw is reset to 0 in both places.
     */
    @Override
    protected void setSurface(Surface sur, int width, int height, int spanX, int spanY) {
        
        if (mScenManager != null) {
            mScenManager.setWidgetSizeInfo(width, height, spanX, spanY);
            if (mScenManager.getAnimationManager() != null ) { 
                if (mIsResizeSpeedUp) {
                    SLog.d("", "set surface, stop anim by resizing speed up!!");
                        mScenManager.getAnimationManager().allAnimationStop();
                }
            }
            mScenManager.getWeatherClockData().setDrawAfterResizeStep(0);
        }
        mDrawAfterResizeStep = 0;
        SLog.d("", "setSurface width : " + width + ", height : " + height + ", X : " + spanX + ", Y : " + spanY);
        super.setSurface(sur, width, height, spanX, spanY);
    }
    
    /**
     * While this is true, onGLDraw draws nothing.
     */
    public void setSurfaceWidgetUnbind(boolean flag) {
        mIsSurfaceWidgetUnbind = flag;
    }

    @Override
    protected void setUpdateTime(int milliSeconds) {
        super.setUpdateTime(milliSeconds);
    }
    
    public void setWidgetMode(int mode) {
        mWidgetMode = mode;
    }
    
    /**
     * Records the message resource for the next onPredraw to show and marks the refresh animation
     * as stopped.
     */
    public void showMsg(int r) {
        
        try {
            SLog.d("", "showMsg : " + r);
            mMsgRes = r;
            mRequestShowMsg = true;
            
            if (mScenManager != null) {
                mScenManager.setIsRefreshAnimating(false);
            }
        }
        catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Marks that another activity is starting and stops animations; setSensor leaves the sensor
     * alone while this mark is set.
     */
    public void startOtherActivity() {
        SLog.d("", "startOtherActivity : " + mInstance);
        if (mScenManager != null) {
            mScenManager.getAnimationManager().allAnimationStop();
            mScenManager.setStartActivity(true);
        }
    }

    /**
     * Sets the refresh animation flag and asks for a panel redraw; startRefreshAnimation sets only
     * the flag.
     */
    public void startRefresh() {
        
        SLog.d("", "startRefresh : " + mInstance);
        
        if (mScenManager != null) {
            mScenManager.setRedrawPanel(true);
            mScenManager.setIsRefreshAnimating(true);
        }
    }

    public void startRefreshAnimation() {
        if (mScenManager != null)
            mScenManager.setIsRefreshAnimating(true);
    }

    /**
     * Clears the refresh animation flag and asks for a panel redraw so the panel is drawn without
     * it.
     */
    public void stopRefresh() {
        SLog.d("", "stopRefresh : " + mInstance);
        if (mScenManager != null){
            mScenManager.setRedrawPanel(true);
            mScenManager.setIsRefreshAnimating(false);
        }
    }

    /**
     * Chooses the blend for the following draws. Id 3 adds source and destination, and id 2 adds
     * the destination scaled by the source color. Id 1 and any other id restore the
     * premultiplied-alpha blend set in initGL.
     */
    public void switchBlendFunction(int id) {
        switch (id) {
        case 3:
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
            break;
        case 2:
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_SRC_COLOR);
            break;
        case 1:
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            break;
        default:

            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            break;
        }
    }
        
    /**
     * Flags an update of the current city's condition; the next onPredraw that is not paused runs
     * it.
     */
    public void updateCurrentCityCondition() {
        
        SLog.d("", "=============== updateAllCondition = " + mInstance);
        requestUpdateCurrentCondition = true;
    }
    
    /**
     * Flags a full panel rebuild and ends the refresh animation; onPredraw performs the rebuild.
     */
    public void updatePanels() {
        SLog.d("", "uPanels : " + mInstance);
        if (mScenManager != null) {
            mScenManager.setNeedUpdatePanel(true);
            mScenManager.setIsRefreshAnimating(false);
        }
    }

    /**
     * Flags a time update; onPredraw runs it after any pending city condition update.
     */
    public void updateTime() {
        SLog.d("", "=============== updateTime = " + mInstance);
        requestUpdateTime = true;
    }

}
