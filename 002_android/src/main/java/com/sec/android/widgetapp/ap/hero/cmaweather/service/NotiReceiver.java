/*
 * Runs a once-a-day weather alert. Each broadcast compares the stored alert time with now. When
 * they match, it re-arms the alarm for the next day, locates the device, saves the located city,
 * fetches three-hour forecasts and posts a notification that sums up rain or snow for the day and
 * the night. The location result arrives on getLocDataHandler, which calls saveData and then
 * performGetForecast3H. The HTTP callback stores the hourly data and calls displayNotification,
 * which reads it back through getNotiMessageAndIcon. mCtx is set at the start of onReceive and
 * used by every later step, while other actions re-register or cancel the alarm or dismiss the
 * posted notification.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;

import com.sec.android.widgetapp.ap.hero.cmaweather.MyCurrentLocation;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.http.HttpStatus;
import org.apache.http.message.HeaderGroup;

 /**
  * One receiver instance carries the state of a firing (mCtx, mcl, request bookkeeping) into the
  * location handler and the HTTP callback, which both run after onReceive has returned.
  */
 public class NotiReceiver extends BroadcastReceiver {
        
     /**
      * Location key read from DBHelper in displayNotification. getNotiMessageAndIcon swaps the
      * "cityId:current" sentinel for the stored real location before reading hourly data.
      */
     private String mCurLocation = null;
     /**
      * Context of the latest broadcast. It is null until onReceive runs, and every DB, resource
      * and broadcast call below depends on it.
      */
     private Context mCtx = null;
     
     private MyCurrentLocation mcl;
     /**
      * Bound to the thread that created the receiver. saveData posts its failure log through it.
      */
     private Handler getDataHandler = new Handler();
     private CmaWeatherUrlManager urlManager = null;
     private CmaWeatherResponseParser parser = null;
     /**
      * When true, the forecast callback returns before storing data or notifying.
      */
     private volatile boolean mRequestCanceled;
     /**
      * Threads of pending forecast requests. A request's number is the list size when it starts,
      * and deleteMe removes that index after the response is handled.
      */
     public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
     /**
      * Stamp of the newest forecast request. A response carrying a different stamp is ignored, so
      * only the latest request can store data and notify.
      */
     private long syncstamp;
     /**
      * Permission a receiver must hold to get the accessory alert broadcast sent from
      * displayNotification.
      */
     public static final String NOTIFICATION_BR_PERMISSIONS = "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM";
     
     /**
      * Receives MyCurrentLocation's answer to the request made in getLocationInfo. Only the OK
      * case goes on, and only when DBHelper reports current-city location as enabled (nonzero).
      * The error cases only log, so that run ends without a notification.
      */
     @SuppressLint("HandlerLeak")
    Handler getLocDataHandler = new Handler() {

         @Override
         public void handleMessage(Message msg) {
             switch (msg.what) {
             // These are the result codes MyCurrentLocation posts to this handler. Only
             // GET_CURRENT_LOCATION_OK carries data.
             case Constants.GET_CURRENT_LOCATION_OK: // current location ok
                 SLog.d("","NotiReceiver GET_CURRENT_LOCATION_OK");
                    if (DBHelper.getCheckCurrentCityLocation(mCtx) != 0) {
                    CityInfo ci = (CityInfo)msg.getData().getParcelable("cityinfo");
                    
                    DetailWeatherInfo dwi = new DetailWeatherInfo();
                    // With the old API the bundle holds "today" plus up to seven forecasts keyed
                    // "0" to "6", and missing keys are skipped. With the new API
                    // (R.bool.cma_new_api) the whole DetailWeatherInfo comes under "today".
                    if (!mCtx.getResources().getBoolean(R.bool.cma_new_api)) {
                        dwi.setTodayWeatherInfo((TodayWeatherInfo) msg.getData().getParcelable("today"));
                        for (int i = 0; i < 7; ++i) {
                            if (msg.getData().getParcelable(String.valueOf(i)) != null) {
                                    dwi.addForecastInfo((GeneralWeatherInfo)msg.getData().getParcelable(String.valueOf(i)));
                            }
                        }
                    } else {
                        dwi = (DetailWeatherInfo)msg.getData().getParcelable("today");
                    }
                    // saveData must run first. It rewrites ci's location to "cityId:current" and
                    // moves the real key into its real location, and performGetForecast3H then
                    // resolves that back to build the URL.
                    saveData(ci, dwi);
                    performGetForecast3H(ci,dwi);
                }
                 break;
                 
             case Constants.GET_CURRENT_LOCATION_PROVIDER_ERR: // location provider error
                 SLog.d("","NotiReceiver GET_CURRENT_LOCATION_PROVIDER_ERR");
                 break;
                 
             case Constants.GET_DATA_NETWORK_ERROR: // network error
                 SLog.d("","NotiReceiver GET_DATA_NETWORK_ERROR");
                 break;
                 
             default:
                 break;
             }
         }
     };
    

     /**
      * Dispatches on the action. An easy-mode change re-registers or drops the alarm. The
      * accessory update action clears the notification, but only with clock support. Any other
      * action, including a null one, is treated as a possible alarm firing.
      */
     @Override
     public void onReceive(Context context, Intent intent) {
         mCtx = context;
        String action=intent.getAction();
        SLog.d("", " action:" + action);
        
        if (action != null && intent.getAction().equals("com.android.launcher.action.EASY_MODE_CHANGE")) {
            boolean mIsEasymode = (Boolean) intent.getExtra("easymode");
            SLog.d("", " Noti eMC");
            // Acts only while notifications are on (setting 1). Leaving easy mode re-registers the
            // stored time for today if it is still ahead and for tomorrow otherwise. Entering easy
            // mode unregisters the alarm.
            if (DBHelper.getNotificationSettings(mCtx) == 1) {
                if (!mIsEasymode) {
                    long curTime = 0;
                    long targetTime = 0;
                    
                 targetTime = DBHelper.getNotificationTimeSettings(mCtx);
                 curTime = System.currentTimeMillis();
                 Calendar targetCal = Calendar.getInstance();
                 targetCal.setTimeInMillis(targetTime);
                 // Only the clock time of the stored millis is used. getHours and getMinutes read
                 // it in the default time zone.
                 int mTargetHour = targetCal.getTime().getHours();
                 int mTargetMinute = targetCal.getTime().getMinutes();
                 
                 if (targetCal.getTimeInMillis() >= curTime) {
                     Util.registerNotiTime(mCtx, mTargetHour, mTargetMinute, false);
                 } else {
                     Util.registerNotiTime(mCtx, mTargetHour, mTargetMinute, true);
                 }
                } else {
                    Util.unregisterNotiTime(mCtx);
                }
            }
        } else if (action != null && intent.getAction().equals("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM")
                && WeatherClockApplication.getIsCheckSupportClock(mCtx)) {
                 // ID 1 is the ID displayNotification posts under, so this removes the weather
                 // notification from the phone.
                 String ns = Context.NOTIFICATION_SERVICE;
                 NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(ns);
                 notificationManager.cancel(1);
                 SLog.d("", " Noti cnl");
        } else {
            if (DBHelper.getNotificationSettings(mCtx) == 1) {
                SLog.e("", " Noti se");
                long curTime = 0;
                long targetTime = 0;
                
                targetTime = DBHelper.getNotificationTimeSettings(mCtx);
                curTime = System.currentTimeMillis();
                Calendar targetCal = Calendar.getInstance();
                targetCal.setTimeInMillis(targetTime);
                int mTargetHour = targetCal.getTime().getHours();
                int mTargetMinute = targetCal.getTime().getMinutes();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(curTime);
                int mCurrentHour = c.getTime().getHours();
                int mCurrentMinute = c.getTime().getMinutes();
                // Example: the stored time is 07:30 today and a broadcast arrives at 09:05 the
                // same day. Current becomes 07:30, the equal branch runs and the weather is
                // fetched. If the stored time is 07:30 tomorrow, the same broadcast falls through
                // with 7 < 9 and is only re-registered for tomorrow.
                if (targetTime <= curTime && targetCal.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                        && targetCal.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                    mCurrentHour = mTargetHour;
                    mCurrentMinute = mTargetMinute;
                }

                // A target earlier than now is scheduled for tomorrow and a later one for today.
                // A stored target of today that has already passed counts as the alarm itself.
                if (mTargetHour < mCurrentHour) {
                    SLog.e("", " Nt hd");
                    setNotiTime(mCtx, mTargetHour, mTargetMinute, true);
                } else if (mTargetHour > mCurrentHour) {
                    SLog.e("", " Nt hu");
                    setNotiTime(mCtx, mTargetHour, mTargetMinute, false);
                } else {
                    if (mTargetMinute < mCurrentMinute) {
                        SLog.e("", " Nt md");
                        setNotiTime(mCtx, mTargetHour, mTargetMinute, true);
                    } else if (mTargetMinute > mCurrentMinute) {
                        SLog.e("", " Nt mu");
                        setNotiTime(mCtx, mTargetHour, mTargetMinute, false);
                    } else {
                        // Target hour and minute equal the current ones, or today's target has
                        // passed, so this broadcast is the alarm itself. It is the only path that
                        // fetches weather, and it first re-arms the alarm for the same time
                        // tomorrow.
                        SLog.e("", " Nt sm");
                        // Re-arming first keeps tomorrow's alarm set even if the network or
                        // location steps below fail.
                        setNotiTime(mCtx, mTargetHour, mTargetMinute, true);
                        // A new MyCurrentLocation is made for each firing. Its result comes back
                        // to getLocDataHandler on this receiver instance.
                        mcl = new MyCurrentLocation(mCtx);
                        getCurrentLocation(mCtx);
                    }
                }
                    }
                }
         }
     
     /**
      * With no network connected the lookup is skipped and that day's alert is not shown. The
      * alarm was already re-armed by the caller.
      */
     private void getCurrentLocation(Context context) {
            if (Util.checkNetworkConnected(context)) {
                   getLocationInfo();
            }
     }
           
     /**
      * Passes the handler, 0 and fixed boolean flags. The result comes back as a Message whose
      * what is one of the Constants codes handled above.
      */
     private void getLocationInfo() {
            mcl.performGetCurrentLocation(getLocDataHandler, 0, 
                   true,
                   false,
                   true,
                   false,
                   false);
     }

     /**
      * Builds today's or tomorrow's date at hour:minute and saves those millis as the stored alert
      * time, which onReceive later compares with now. Calendar is lenient, so day + 1 on the last
      * day of a month rolls into the next month. Unregistering before registering leaves a single
      * pending registration from this call.
      */
     public void setNotiTime(Context con, int hour, int minute, Boolean istomorrow) {
         
         long selectedTime = 0;
         
         GregorianCalendar greCal = new GregorianCalendar();
         int mCurrentYear = greCal.get(Calendar.YEAR);
         // The month is made 1-based here and shifted back with -1 in set, so the two steps cancel
         // out.
         int mCurrentMonth = greCal.get(Calendar.MONTH) + 1;
         int mCurrentDay = greCal.get(Calendar.DAY_OF_MONTH);
         
         Calendar c = Calendar.getInstance();
         
         if (!istomorrow) {
             c.set(mCurrentYear, mCurrentMonth -1, mCurrentDay, hour, minute);
         } else {
             c.set(mCurrentYear, mCurrentMonth -1, mCurrentDay + 1, hour, minute);
         }
         
         Util.unregisterNotiTime(con);
         selectedTime = c.getTimeInMillis();
         DBHelper.updateNotificationTimeSettings(con, selectedTime);
         Util.registerNotiTime(con, hour, minute, istomorrow);
     }
     
     /**
      * Posts the phone notification and, with clock support, sends the same text to the accessory.
      * The location is read fresh from DBHelper each time. When getNotiMessageAndIcon finds no
      * rain or snow it returns null, and nothing is posted or broadcast.
      */
     public void displayNotification() {

             SLog.d("", "=========== Noti");

             mCurLocation = DBHelper.getLocation(mCtx);
             
             NotiData data = null;
             data = getNotiMessageAndIcon();
             
             if (data != null) {
                 NotificationCompat.Builder notificationBuilder;
                 notificationBuilder = new NotificationCompat.Builder(mCtx);
                 NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

                 int i = 0;
                 NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                 
                 // The icon type is set whenever data is non-null, because each path that marks
                 // day or night as notable also sets it. When both day and night are notable, the
                 // night's type and icon win.
                 notificationBuilder.setSmallIcon(Util.getTodayWeatherIcon(data.getIconNum(data.getIconType()), 1, true));
                 notificationBuilder.setContentTitle(mCtx.getResources().getString(R.string.action_bar_title));
                 // The collapsed view shows only the date line. The expanded inbox view lists the
                 // date, day and night lines in that order.
                 notificationBuilder.setContentText(data.getNotiMessage()[0]);
                 // Sets a title for the Inbox style big view
                 inboxStyle.setBigContentTitle(mCtx.getResources().getString(R.string.action_bar_title));
     
                 for (; i < data.getNotiMessage().length; ++i) {
                     inboxStyle.addLine(data.getNotiMessage()[i]);
                 }
     
                 notificationBuilder.setStyle(inboxStyle);

                 StringBuffer mNotMes = new StringBuffer();
                 
                 if (WeatherClockApplication.getIsCheckSupportClock(mCtx)) {
                     SLog.d("", "=========== Noti check the H");

                     long targetTime = 0;

                     targetTime = DBHelper.getNotificationTimeSettings(mCtx);
                     // iconnum is only written to the log below.
                     int iconnum = data.getIconNum(data.getIconType());
                     
                     // 전송할 Notification말풍선 text 설정
                     for (int j = 0; j < data.getNotiMessage().length; j++) {
                         // Each present line is followed by ", ", so the bubble text ends with a
                         // separator.
                         if (data.getNotiMessage()[j] == null) continue;
                         mNotMes.append(data.getNotiMessage()[j]);
                         mNotMes.append(", ");
                     }
           
                     String strApppIcon3 = "";
                     // The accessory always gets the same rain drawable as a Base64 PNG string,
                     // whatever type was forecast.
                     strApppIcon3 = getPhotoToString(R.drawable.send_weather_rain);

                     Intent notiIntent = new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
                     notiIntent.putExtra("NOTIFICATION_PACKAGE_NAME", "com.sec.android.widgetapp.ap.hero.cmaweather");
                     // The stored alert time is sent as the accessory notification's time.
                     notiIntent.putExtra("NOTIFICATION_TIME", targetTime);
                     notiIntent.putExtra("NOTIFICATION_MAIN_TEXT", mNotMes.toString());
                     notiIntent.putExtra("NOTIFICATION_APP_ICON", strApppIcon3);
                     notiIntent.putExtra("NOTIFICATION_LAUNCH_INTENT", "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL");
                     notiIntent.putExtra("NOTIFICATION_LAUNCH_TOACC_INTENT", "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL");
                     // Uses ID 1, the same ID as the phone notification, which matches the cancel
                     // in onReceive's UPDATE_NOTIFICATION_ITEM branch.
                     notiIntent.putExtra("NOTIFICATION_ID", 1);
                     
                     SLog.d("","===========================================");
                     SLog.d("","Time = "+targetTime);
                     SLog.d("","Icon = "+iconnum);
                     SLog.d("","===========================================");
                     mCtx.sendBroadcast(notiIntent, NOTIFICATION_BR_PERMISSIONS);
                 }

                 //  Sets the new Activity to launch when the notification is tapped
                 Intent notificationIntent = new Intent(mCtx, WeatherClockDetailGL.class);
                 // "searchlocation" passes the stored key to the detail screen, which may be the
                 // "cityId:current" sentinel.
                 notificationIntent.putExtra("searchlocation", mCurLocation);
                 if (WeatherClockApplication.getIsCheckSupportClock(mCtx)) {
                     notificationIntent.putExtra("NOTIFICATION_CHECK", true);
                 }
                 notificationIntent.putExtra("where_from_to_details", Constants.DETAILS_FROM_NOTIFICATION);
                 // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                 // its extras on each posting.
                 PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                 notificationBuilder.setContentIntent(pendingIntent);

                 Notification notification = notificationBuilder.build();
                 // Auto-cancel removes the notification when tapped, and the default sound plays
                 // when it is posted.
                 notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                 notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;

                 // Cancel followed by notify on ID 1 keeps at most one weather notification on
                 // screen.
                 notificationManager.cancel(1);
                 notificationManager.notify(1, notification);

                 // Announces fresh data to other receivers, with AUTO_REFRESH_WHERE_FROM set to 2.
                 final Intent in = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK");
                 in.putExtra("AUTO_REFRESH_WHERE_FROM", 2);
                 mCtx.sendBroadcast(in);
             } else {
                 SLog.e("", "noti d is n");
             }
     }
     
     /**
      * Builds the three message lines from stored hourly data and records the rain or snow icon.
      * Each window keeps the largest rain and the largest snow amount. The result is non-null only
      * when the day or the night window has a positive amount. Otherwise it returns null, and
      * displayNotification posts nothing.
      */
     public NotiData getNotiMessageAndIcon(){
         NotiData data = new NotiData();
         boolean isNotiS = false;
         String location = null;
                 
         // The sentinel key stands for the located city, so its hourly data is stored under the
         // real location key.
         if(!mCurLocation.equals("cityId:current")){
             location = mCurLocation;
         }else{
             location = DBHelper.getRealLocation(mCtx);
         }
         
         DetailWeatherInfo dwi = DBHelper.getDetailWeatherHourInfo(mCtx, location);
                 
         ArrayList<HourWeatherInfo> hIA = null;
         ArrayList<HourWeatherInfo> hIADT = new ArrayList(); // 06시~18시  0
         ArrayList<HourWeatherInfo> hIADN = new ArrayList(); // 18시~익일06시 1
                 
         long dnRain[] = {0,0};
         long dnSnow[] = {0,0};
         int dnRainStatusNo[] = {0,0};
         
         boolean isDayNoti = false;
         boolean isNightNoti = false;
         
         int isRainOrSnow;
         String mRainVol;
         Calendar cal = null;
         Calendar calHC = null;
         StringBuilder sb = new StringBuilder();
         
         TimeZone tz = null;
         // The report date is taken in the GMT+8 zone, not the device zone.
         tz = TimeZone.getTimeZone("GMT+8");
         cal = Calendar.getInstance(tz);
         cal.setTimeInMillis(System.currentTimeMillis());
         
         long targetTime = 0;
         
         targetTime = DBHelper.getNotificationTimeSettings(mCtx);
         calHC = Calendar.getInstance();
         calHC.setTimeInMillis(targetTime);
         
         boolean todayOrTomorrow;
         // A stored alert time at 19:00 or later reports the next day, and an earlier one reports
         // today. For example, 20:00 gives todayOrTomorrow false, so cal moves one day ahead.
         if(calHC.get(Calendar.HOUR_OF_DAY)>=19){
             todayOrTomorrow = false;
         }else{
             todayOrTomorrow = true;
         }
         
         if (!todayOrTomorrow) {
             cal.add(Calendar.DATE, +1);
         }

         // date the notification is for
         int year = cal.get(Calendar.YEAR);
         int month = cal.get(Calendar.MONTH) + 1;
         int day = cal.get(Calendar.DAY_OF_MONTH);
         
         String strYear = String.valueOf(year);
         String strMonth = String.valueOf(month);
         String strDay = String.valueOf(day);
         
         // Zero-padding makes the concatenation an 8-digit yyyyMMdd number that can be compared
         // with getHourDate. Month 3 and day 5 become 03 and 05.
         if(strMonth.length() < 2) strMonth = "0" + strMonth;
         if(strDay.length() < 2) strDay = "0" + strDay;
         
         // date as yyyyMMdd
         int todayDateT = Integer.parseInt(strYear + strMonth + strDay);
         
         // following date
         cal.add(Calendar.DATE, +1);
         
         // The following date supplies the night's hours after midnight.
         int nextYear = cal.get(Calendar.YEAR);
         int nextMonth = cal.get(Calendar.MONTH) + 1;
         int nextDay = cal.get(Calendar.DAY_OF_MONTH);
         
         strYear = String.valueOf(nextYear);
         strMonth = String.valueOf(nextMonth);
         strDay = String.valueOf(nextDay);
         
         if(strMonth.length() < 2) strMonth = "0" + strMonth;
         if(strDay.length() < 2) strDay = "0" + strDay;
         
         // following date as yyyyMMdd
         int tomorrowDateT = Integer.parseInt(strYear + strMonth + strDay);
         
         // The date line uses unpadded numbers, so month 3 and day 5 show as 3 and 5, followed by
         // the localized today or tomorrow label.
         sb.append(year).append(".").append(month).append(".").append(day).append(" (");

         if (!todayOrTomorrow) {
             sb.append(mCtx.getResources().getString(R.string.tomorrow));
         } else {
             sb.append(mCtx.getResources().getString(R.string.today));
         }
         
         sb.append(")");
         
         data.setNotiMessage(NotiData.GetLineNum.LINE_DATE, sb.toString());
         sb.delete(0, sb.length());
         
         // With no hourly data only the date line is set, so both flags stay false and null is
         // returned.
         if(dwi==null){
             SLog.e("", "getNMAI hI is n");
         }else if((hIA = dwi.getHourInfo()) == null){
             SLog.e("", "getNMAI hIA is n");
         }else {
             // On the report date, hours 6 to 17 go to the day window and 18 to 23 go to the night
             // window. On the following date, hours 0 to 5 go to the night window. Any other
             // entry, for example 03:00 of the report date, is dropped.
             for (HourWeatherInfo hIAInfo : hIA) {
                 if (todayDateT == hIAInfo.getHourDate()) {
                     int hour = hIAInfo.getHour();
                     if (hour >= 6 && hour < 12 + 6) { //day
                         hIADT.add(hIAInfo);
                     } else if (hour >= 12 + 6){ // night
                         hIADN.add(hIAInfo);
                     }
                 }else if (tomorrowDateT == hIAInfo.getHourDate()) {
                     if (hIAInfo.getHour() < 6)
                         hIADN.add(hIAInfo);
                 }
             }
             
             if (hIADT.size() == 0) {
                 SLog.e("", "getNMAI dt hIADT is n");
             } else {
                 // keeps the last parsed amount when an hour has no forecast
                 long rainOrSnow = 0;
                 // A range forecast split into exactly two parts keeps the upper part, and any
                 // other split keeps the first part. Integer.parseInt throws NumberFormatException
                 // on non-numeric text. Type 1 feeds the rain maximum and type 2 the snow maximum.
                 // With >=, a tie goes to the later hour, whose icon is kept.
                 for (HourWeatherInfo hIADTInfo : hIADT) {
                     isRainOrSnow = hIADTInfo.getIsRainOrSnow();
                     mRainVol = hIADTInfo.getRainForecast();
                     if(mRainVol != null){
                         if(mRainVol.contains("\uff5e")){
                             String[] mrs = mRainVol.split("\uff5e");
                             mRainVol= mrs.length != 2 ? mrs[0].trim() : mrs[1].trim();
                         }

                         rainOrSnow = Integer.parseInt(mRainVol);
                     }
                     
                     if (isRainOrSnow == 1) {
                         if (rainOrSnow >= dnRain[0]) {
                             dnRain[0] = rainOrSnow;
                             dnRainStatusNo[0] = hIADTInfo.getIconNum();
                         }
                     } else if (isRainOrSnow == 2) {
                         if (rainOrSnow >= dnSnow[1]) {
                             dnSnow[1] = rainOrSnow;
                             dnRainStatusNo[1] = hIADTInfo.getIconNum();
                         }
                     }
                 }

                 // Rain is checked first, so any positive rain is reported even if snow is also
                 // positive. With neither, the line shows the weather text of the middle entry,
                 // for example index 2 of 4 or 5 entries. isDayNoti stays false in that case, so
                 // this line alone does not produce a notification.
                 if (dnRain[0] <= 0) {
                     if (dnSnow[1] <= 0) {
                         sb.append(mCtx.getResources().getString(R.string.notification_daytime));
                         sb.append(" : " );
                         int iconnum = Math.abs(hIADT.size()/2);
                         sb.append(Util.getWeatherText(mCtx, hIADT.get(iconnum).getIconNum()));
                       
                         data.setNotiMessage(NotiData.GetLineNum.LINE_DAY, sb.toString());
                     }else{
                         sb.append(mCtx.getResources().getString(R.string.notification_daytime));
                         sb.append(" : " );
                         sb.append(mCtx.getResources().getString(R.string.snow));
                         sb.append(" (");
                         sb.append(mCtx.getResources().getString(R.string.notification_maximum));
                         sb.append(" ");
                         sb.append(dnSnow[1]);
                         sb.append("mm)");
                         
                         data.setNotiMessage(NotiData.GetLineNum.LINE_DAY, sb.toString());
                         isDayNoti = true;
                         data.setIconNum(NotiData.GetIconType.SNOW, dnRainStatusNo[1]);
                         data.setIconType(NotiData.GetIconType.SNOW);
                     }
                 } else {
                     sb.append(mCtx.getResources().getString(R.string.notification_daytime));
                     sb.append(" : " );
                     sb.append(mCtx.getResources().getString(R.string.rain));
                     sb.append(" (");
                     sb.append(mCtx.getResources().getString(R.string.notification_maximum));
                     sb.append(" ");
                     sb.append(dnRain[0]);
                     sb.append("mm)");
                     
                     data.setNotiMessage(NotiData.GetLineNum.LINE_DAY, sb.toString());
                     isDayNoti = true;
                     data.setIconNum(NotiData.GetIconType.RAIN, dnRainStatusNo[0]);
                     data.setIconType(NotiData.GetIconType.RAIN);
                 }
             }
               
             // Resets the maxima and icons so the night window starts from zero. The builder is
             // cleared for reuse.
             sb.delete(0, sb.length());
             dnRain[0] = 0;
             dnSnow[1] = 0;
             dnRainStatusNo[0] = 0;
             dnRainStatusNo[1] = 0;
                 
             if (hIADN.size() == 0) {
                 SLog.e("", "getNMAI nt hIADT is n");
             } else {
                 // keeps the last parsed amount when an hour has no forecast
                 long rainOrSnow = 0;
                 // Same parsing, tie and type rules as the day loop.
                 for (HourWeatherInfo hIADNInfo : hIADN) {
                     isRainOrSnow = hIADNInfo.getIsRainOrSnow();
                     mRainVol = hIADNInfo.getRainForecast();
                     if(mRainVol != null){
                         if (mRainVol.contains("\uff5e")) {
                             String[] mrs = mRainVol.split("\uff5e");
                             mRainVol = mrs.length != 2 ? mrs[0].trim() : mrs[1].trim();
                         }

                         rainOrSnow = Integer.parseInt(mRainVol);
                     }
                     
                     if (isRainOrSnow == 1) {
                         if (rainOrSnow >= dnRain[0]) {
                             dnRain[0] = rainOrSnow;
                             dnRainStatusNo[0] = hIADNInfo.getIconNum();
                         }
                     } else if (isRainOrSnow == 2) {
                         if (rainOrSnow >= dnSnow[1]) {
                             dnSnow[1] = rainOrSnow;
                             dnRainStatusNo[1] = hIADNInfo.getIconNum();
                         }
                     }
                 }

                 // Same choice as for the day: rain first, then snow, then the middle entry's
                 // text, which leaves isNightNoti false.
                 if (dnRain[0] <= 0) {
                     if (dnSnow[1] <= 0) {
                         sb.append(mCtx.getResources().getString(R.string.notification_nighttime));
                         int iconnum = Math.abs(hIADN.size()/2);
                         sb.append(" : " );
                         sb.append(Util.getWeatherText(mCtx, hIADN.get(iconnum).getIconNum()));

                         data.setNotiMessage(NotiData.GetLineNum.LINE_NIGHT, sb.toString());
                     }else{
                         sb.append(mCtx.getResources().getString(R.string.notification_nighttime));
                         sb.append(" : ");
                         sb.append(mCtx.getResources().getString(R.string.snow));
                         sb.append(" (");
                         sb.append(mCtx.getResources().getString(R.string.notification_maximum));
                         sb.append(" ");
                         sb.append(dnSnow[1]);
                         sb.append("mm)");
                         
                         data.setNotiMessage(NotiData.GetLineNum.LINE_NIGHT, sb.toString());
                         isNightNoti = true;
                         data.setIconNum(NotiData.GetIconType.SNOW, dnRainStatusNo[1]);
                         data.setIconType(NotiData.GetIconType.SNOW);
                     }
                 } else {
                     sb.append(mCtx.getResources().getString(R.string.notification_nighttime));
                     sb.append(" : ");
                     sb.append(mCtx.getResources().getString(R.string.rain));
                     sb.append(" (");
                     sb.append(mCtx.getResources().getString(R.string.notification_maximum));
                     sb.append(" ");
                     sb.append(dnRain[0]);
                     sb.append("mm)");
                     
                     data.setNotiMessage(NotiData.GetLineNum.LINE_NIGHT, sb.toString());
                     isNightNoti = true;
                     data.setIconNum(NotiData.GetIconType.RAIN, dnRainStatusNo[0]);
                     data.setIconType(NotiData.GetIconType.RAIN);
                 }
             }
         }

        if(hIA != null) hIA.clear();
        if(hIADT != null) hIADT.clear();
        if(hIADN != null) hIADN.clear();
        
        // A notification needs rain or snow in at least one of the two windows.
        isNotiS = isDayNoti || isNightNoti;

        if(isNotiS == false){
            data = null;
            SLog.e("", "noti get s fAil.");
        }else{
            SLog.e("", "noti get s sUcc.");
        }
        
        return data;
    }

     
    /**
     * 날씨 알림에 관련된 데이터
     */
    static class NotiData{
        /**
         * GetIconType ordinals index mIconNum (RAIN 0, SNOW 1), and GetLineNum ordinals index
         * mNotiMessage (DATE 0, DAY 1, NIGHT 2). Lines that are never set stay null.
         */
        public enum GetIconType{
            RAIN,SNOW
        };
        public enum GetLineNum{
            LINE_DATE,LINE_DAY,LINE_NIGHT
        };
        
        /**
         * Sized from the last line's ordinal, so adding a constant after LINE_NIGHT grows the
         * array with it.
         */
        private String mNotiMessage[] = new String[GetLineNum.LINE_NIGHT.ordinal()+1];
        private int mIconNum[] = new int[2];
        private GetIconType mIconType;
        
        public int getIconNum(GetIconType t) {
            return mIconNum[t.ordinal()];
        }
        
        public GetIconType getIconType(){
            return mIconType;
        }
        
        /**
         * Returns the internal array itself, not a copy.
         */
        public String[] getNotiMessage() {
            return mNotiMessage;
        }
        
        public void setIconNum(GetIconType t, int mIconNum) {
            this.mIconNum[t.ordinal()] = mIconNum;
        }
        
        public void setIconType(GetIconType mIconType){
            this.mIconType = mIconType;
        }
        public void setNotiMessage(GetLineNum l, String s) {
            this.mNotiMessage[l.ordinal()] = s;
        }
    }
   
        /**
         * Removes the thread at the given request number when that index exists. Out-of-range
         * numbers are ignored.
         */
        private void deleteMe(int requestNumber) {
            if (mHttpThreads != null && mHttpThreads.size() > requestNumber)
                mHttpThreads.remove(requestNumber);
        }
        
    /**
     * Fetches three-hour forecasts for the located city. It creates the URL manager and parser on
     * first use, resolves the "cityId:current" sentinel to the real location key and starts one
     * request stamped with a new syncstamp. If no URL can be built, no request starts and no
     * notification follows.
     */
    private void performGetForecast3H(final CityInfo ci, final DetailWeatherInfo detail) {
        if (urlManager == null) {
            urlManager = new CmaWeatherUrlManager(mCtx);
        }
        if (parser == null) {
            parser = new CmaWeatherResponseParser();
        }
        
        HeaderGroup headerGroup = urlManager.makeHeader();
        // Celsius or Fahrenheit
        int tempscale = DBHelper.getTempScaleSetting(mCtx);
        
        // After saveData this is the sentinel, so the real location set there is what reaches the
        // URL.
        String locationKey = ci.getLocation();
        SLog.d("","Noti performGF tempSC= "+tempscale);
        
        if (locationKey.equals("cityId:current")) {
            locationKey = ci.getRealLocation();
        }
        
        URL get3023Url = urlManager.makeUrlForGetData(locationKey, CmaWeatherUrlManager.QueryType.FORECAST3H);
        if (get3023Url != null) {
            syncstamp = System.currentTimeMillis();
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            AdvancedHttpClient client = new AdvancedHttpClient(mCtx, true, syncstamp);
            Thread t = client.get(mHttpThreads.size(), mCtx, get3023Url, headerGroup,
                    new HttpResponseHandler() {

                        // Checks run in order: canceled, stale stamp, then status. The two early
                        // returns skip deleteMe, while every other path ends by removing the
                        // request's thread.
                        @Override
                        public void onReceive(int requestNumber, int rC, String url, String data,
                                long syncTST) {
                            super.onReceive(requestNumber, rC, url, data, syncTST);
                            if (mRequestCanceled) {
                                return;
                            }
                            if (syncstamp != syncTST) {
                                return;
                            }
                            if(rC == HttpStatus.SC_OK) {
                                if (parser == null)
                                    parser = new CmaWeatherResponseParser();

                                DetailWeatherInfo detailInfo = parser.parseForecastWeather3H(mCtx, data);
                                if (detailInfo != null) {
                                    // The today block from the location result is attached to the
                                    // parsed hourly data before it is saved.
                                    detailInfo.setTodayWeatherInfo(detail.getTodayWeatherInfo());

                                    // DB insert or update
                                    try {
                                        // Updates when hour info for ci already exists and inserts
                                        // otherwise. An SQLException is only logged, and
                                        // displayNotification still runs on whatever hourly data
                                        // the DB then holds.
                                        if (DBHelper.isRegisteredToDetailHourInfo(mCtx, ci)) {
                                            DBHelper.updateDetailHourInfo(mCtx, ci, detailInfo);
                                        } else {
                                            DBHelper.insertDetailHourInfo(mCtx, ci, detailInfo);
                                        }
                                    } catch (SQLException e) {
                                        SLog.d("","Noti sqle");
                                    }
                                    
                                    displayNotification();
                                } else {
                                    SLog.d("", "Noti pGF3H is n");
                                }
                            } else {
                                SLog.d("", "Noti pGF3H rC is not 200");
                            }
                       
                            deleteMe(requestNumber);
                        }
                    });
            // The thread is added after client.get returns, and its request number is the list
            // size before this add.
            mHttpThreads.add(t);
        }
    }
    
    /**
     * Decodes the drawable, compresses it to PNG and returns it as Base64 without line breaks. It
     * returns "" when decoding yields no bitmap. PNG is lossless, so the quality value 100 has no
     * effect.
     */
    private String getPhotoToString(int drawableId) {
        String strPhotoString = "";

        Bitmap bitmap = BitmapFactory.decodeResource(mCtx.getResources(), drawableId);

        if (bitmap != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            if (outputStream != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                if (outputStream.toByteArray() != null) {
                    strPhotoString = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return strPhotoString;
    }

    /**
     * Maps DB results -1 and 0 to 999, which saveData treats as failure. Every other value maps to
     * 0.
     */
    private int checkResultCode(int rC) {
        int result = 0;

        if (-1 == rC) {
            result = 999;
        } else if (0 == rC) {
            result = 999;
        }

        return result;
    }
    
    /**
     * Stores the located city as the current-location entry.
     * 
     * @param cityInfo  CityInfo
     * @param detailInfo    DetailWeatherInfo
     */
    private void saveData(CityInfo cityInfo, DetailWeatherInfo detailInfo) {
        // With null input nothing is saved and the last selected location is left unchanged.
        // Otherwise cityInfo is changed in place: its location becomes the sentinel and the
        // original key moves to its real location, and the caller's object keeps these changes.
        if (cityInfo == null || detailInfo == null) return;
        
        int resultSave = 0;
        String realLocation = cityInfo.getLocation();
        cityInfo.setLocation("cityId:current");
        cityInfo.setRealLocation(realLocation);
        
        // Updates the entry if the sentinel is already in the city list and inserts it otherwise,
        // so repeated firings reuse one sentinel entry.
        if (DBHelper.isRegisteredToCityList(mCtx, "cityId:current")) {
            resultSave = DBHelper.updateCity(mCtx, "cityId:current", cityInfo, detailInfo);
        } else {
            resultSave = DBHelper.insertCity(mCtx, cityInfo, detailInfo);
        }

        // On success the sentinel, the key the city list keeps this city under, becomes the last
        // selected location.
        if (999 == checkResultCode(resultSave)) {
            // A failed save is only logged, through getDataHandler's thread.
            getDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    SLog.e("","sd nt_e_s_e");
                }
            });
        } else {
            SLog.d("", "LC : "+realLocation+" -> ");
            DBHelper.updateLastSelectedLocation(mCtx, "cityId:current");
        }
    }
}
