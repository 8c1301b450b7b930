/*
 * Static helpers that keep a separate daemon package in step with this widget's city, temperature
 * scale, refresh interval and current weather, mostly by sending package-targeted broadcasts built
 * from DBHelper data. The two checkSameDaemonCityId methods are the entry points. Each first
 * confirms that the daemon package is installed and takes the daemon's current city id. It then
 * looks for the matching widget city and sends weather data or settings for it through
 * setDaemonUpdateDate/sendSetting/sendDate or setDaemonUpdateSetting. Other helpers write the
 * scale or refresh interval into the database and test whether the daemon's next refresh is
 * imminent.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.Preference;

import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.ArrayList;
import java.util.Calendar;

public class DaemonInterface {
    /**
     * Returns true only when PackageManager finds the daemon package; a NameNotFoundException
     * yields false.
     */
    public static Boolean checkDaemonServerApp(Context context){
        Boolean ret = false;
        SLog.i("", "DmSvApp !!!!");
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo("com.sec.android.daemonapp" , PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            SLog.e("", "Don`t have Daemon Server : Not Found!!!!");
            return false;
        }        
        ret = true;
        return ret;
    }
    
    /**
     * Any exception from the database read is logged and 0 is returned.
     */
    public static int getDaemonStatus(Context context){
        int status = 0;
        try{
            status = DBHelper.getDaemonStatus(context);
        } catch(Exception e){            
            e.printStackTrace();
            SLog.e("", "err : " + e.getMessage());
        }
        return status;
    }

    /**
     * Returns true when the daemon's next refresh time falls within two minutes before or after
     * now, both ends inclusive. Example: now is 10:00:00, so a refresh at 10:01:30 or 09:58:00
     * gives true, while one at 10:02:01 gives false. A null context or any exception gives false.
     */
    public static boolean isWaitingDaemonRefreshTime(Context context){
        boolean ret = false;
        SLog.i("", "iWDRT !!!!");
        if(context == null)
            return ret;
        
        try{
            long refTime = DBHelper.getDaemonNextRefreshTime(context);
            long nowTime = System.currentTimeMillis();
            
            Calendar a_cal = Calendar.getInstance();
            a_cal.setTimeInMillis(nowTime);
            a_cal.add(Calendar.MINUTE, 2);
            long nowTime_after2Min = a_cal.getTimeInMillis();
            
            Calendar b_cal = Calendar.getInstance();
            b_cal.setTimeInMillis(nowTime);
            b_cal.add(Calendar.MINUTE, -2);
            long nowTime_before2Min = b_cal.getTimeInMillis();
            SLog.d("", "iWDRT [r/n/a/b] = ["+refTime+"/"+nowTime+"/"+nowTime_after2Min+"/"+nowTime_before2Min+"]");
            
            // The two ranges share the instant now, so a refresh time exactly equal to now matches
            // the first test.
            if(refTime>=nowTime && refTime<=nowTime_after2Min){
                ret = true;
            } else if(refTime<=nowTime && refTime>=nowTime_before2Min){
                ret = true;
            }
        } catch(Exception e){            
            e.printStackTrace();
        }
        
        return ret;
    }

    /**
     * Sends the city to the daemon plus only the setting named by the preference key: TEMPSCALE
     * for "unit" or AUTOREFRESH for "autorefresh". Any other key sends the city alone. City and
     * state names are always the Chinese ones here.
     */
    public static void setDaemonUpdateSetting(Context context, Preference pref, DBHelper helper, CityListItem cityListItem){
        SLog.d("", "setDmUdSet !!!! preference:" + pref);
        
        int tempSetting = DBHelper.getTempScaleSetting(context);
        int refreshSetting = DBHelper.getAutoRefreshTime(context);
        
        // Settings
        Bundle settingBundle = new Bundle();
        String realLocation = "";
        // Entries whose location is "cityId:current" stand for the current position, and their
        // actual city id is in getRealLocation.
        if (!cityListItem.getLocation().equals("cityId:current")) {
            realLocation = cityListItem.getLocation();
        } else {
            realLocation = cityListItem.getRealLocation();
        }
        settingBundle.putString("CITY_ID", realLocation);
        settingBundle.putString("CITY", cityListItem.getCityNameChn());
        settingBundle.putString("STATE", cityListItem.getStateChn());
        
        if(pref.getKey().equals("unit")){
            settingBundle.putInt("TEMPSCALE", tempSetting);
        } else if(pref.getKey().equals("autorefresh")){
            settingBundle.putInt("AUTOREFRESH", refreshSetting);
        }
        
        Intent intent = new Intent("com.sec.android.widgetapp.cmaweatherdaemon.action.SYNC_SETTING_WITH_WIDGET");
        intent.putExtras(settingBundle);
        intent.setPackage("com.sec.android.daemonapp");
        context.sendBroadcast(intent);
    }

    /**
     * Sends the full settings first, then today's weather when stored detail exists for the
     * entry's location. For a current-location entry, that lookup uses "cityId:current" itself
     * rather than the real id.
     */
    public static void setDaemonUpdateDate(Context context, DBHelper helper, CityListItem cityListItem, String xmlinfo) {
        SLog.i("" ,"setDmUdD !!!!");
        int tempSetting = DBHelper.getTempScaleSetting(context);
        int refreshSetting = DBHelper.getAutoRefreshTime(context);
        DetailWeatherInfo info = DBHelper.getDetailWeatherInfo(context, cityListItem.getLocation());
        
        // Settings
        sendSetting(context, cityListItem, tempSetting, refreshSetting);
        
        // Today Weather Date
        if(info != null){
            sendDate(context, tempSetting, info, xmlinfo);
        }
    }

    /**
     * Temperatures are converted from the scale stored with the weather info to tempScale before
     * sending. When the info has no today part, nothing is sent.
     */
    public static void sendDate(Context context, int tempScale, DetailWeatherInfo info, String xmlinfo) {
        SLog.d("", "sndDateDm !!!!");
        // Today Weather Date
        TodayWeatherInfo todayInfo = info.getTodayWeatherInfo();
        if(todayInfo != null){
            Bundle dateBundle = new Bundle();
            dateBundle.putFloat("KEY_CURRENT_TEMP", Util.convertTemp_Float(todayInfo.getTempScale(),tempScale, todayInfo.getCurrentTemp()));
            dateBundle.putFloat("KEY_HIGH_TEMP", Util.convertTemp_Float(todayInfo.getTempScale(),tempScale, todayInfo.getHighTemp()));
            dateBundle.putFloat("KEY_LOW_TEMP", Util.convertTemp_Float(todayInfo.getTempScale(),tempScale, todayInfo.getLowTemp()));
            dateBundle.putInt("KEY_ICON_NUM", todayInfo.getIconNum());
            dateBundle.putString("KEY_UPDATE_TIME", todayInfo.getUpdateDate());
            dateBundle.putString("KEY_SUNRISE", todayInfo.getSunRiseTime());
            dateBundle.putString("KEY_SUNSET", todayInfo.getSunSetTime());
            dateBundle.putString("KEY_TIMEZONE", todayInfo.getTimeZone());
            // For Daemon Application
            if(xmlinfo != null){
                SLog.d("", "sendDate.xmlinfo !!!!");
                dateBundle.putString("KEY_XMLINFO", xmlinfo);
            }
            Intent i = new Intent("com.sec.android.widgetapp.cmaweatherdaemon.action.SYNC_DATA_WITH_WIDGET");
            i.putExtras(dateBundle);
            i.setPackage("com.sec.android.daemonapp");
            context.sendBroadcast(i);
        }
    }
    
    /**
     * Unlike setDaemonUpdateSetting, this sends both TEMPSCALE and AUTOREFRESH. City and state
     * names are English unless the locale check reports Chinese.
     */
    public static void sendSetting(Context context, CityListItem cityListItem, int tempScale, int autoRefresh) {
        SLog.d("", "sndSetDm !!!!");
        Bundle settingBundle = new Bundle();
        String city_id = null;
        if (!cityListItem.getLocation().equals("cityId:current")) {
            city_id = cityListItem.getLocation();
        } else {
            city_id = cityListItem.getRealLocation();
        }
        String city = null;
        String state = null;
        if(!Util.isLocaleChinsese(context)){
        	city = cityListItem.getCityNameEng();
        	state = cityListItem.getStateEng();
        }
        else{
        	city = cityListItem.getCityNameChn();
        	state = cityListItem.getStateChn();
        }
        settingBundle.putString("CITY_ID", city_id);
        settingBundle.putString("CITY", city);
        settingBundle.putString("STATE", state);
        settingBundle.putInt("TEMPSCALE", tempScale);
        settingBundle.putInt("AUTOREFRESH", autoRefresh);
        Intent intent = new Intent("com.sec.android.widgetapp.cmaweatherdaemon.action.SYNC_SETTING_WITH_WIDGET");
        intent.putExtras(settingBundle);
        intent.setPackage("com.sec.android.daemonapp");
        context.sendBroadcast(intent);
    }
    
    public static void setDaemonCmaRefresh(Context context, int setting){
        // The interval is stored before the next refresh time is recomputed and stored.
        DBHelper.updateAutoRefreshTime(context, setting);
        
        // Update the next refresh time.
        DBHelper.updateNextTime(context, Util.getNextTime(context, true, false));
    }
    
    /**
     * A scale of 1 is stored as 1, and every other value, including 0 or 2, is stored as 0.
     * Afterwards a CHANGE_SETTING broadcast with SEND_DAEMON_SETTING_UPDATE_WIDGET=1 is sent
     * within this app's own action namespace.
     */
    public static void setDaemonTemp(Context context, int tempScale){
        int daemonTempScale;
        if (tempScale == 1) {
            daemonTempScale = 1;
        } else {
            daemonTempScale = 0;
        }

        // Change Setting value.
        DBHelper.updateTempScale(context, daemonTempScale);
        // Send Intent. to refresh
        Intent intentSend = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.CHANGE_SETTING");
        intentSend.putExtra("SEND_DAEMON_SETTING_UPDATE_WIDGET", 1);       
        context.sendBroadcast(intentSend);
    }
 
    /**
     * Finds the widget city that matches the daemon's city and sends it the settings and today's
     * weather. With no match, or with an empty daemon id, it falls back to the first listed city.
     * Returns at once when the daemon package is missing.
     */
    public static void checkSameDaemonCityIdAtDate(Context context, DBHelper helper, String xmlinfo){
        if(!checkDaemonServerApp(context)){
            return;
        }
        
        ArrayList<CityListItem> listItems = null;
        // In launcher mode only the current city is considered; otherwise every stored city is.
        if (!Util.checkLanucherMode(context)) {
            listItems = DBHelper.getAllCityList(context);
        } else {
            listItems = DBHelper.getCurrentCity(context);
        }
        
        String getCityId = getSettingDaemonCityId(context);
        Boolean isFoundSameCityID = false;
        // A null id from the database also enters this branch, because "".equals(null) is false.
        // It then matches no entry and reaches the fallback.
        if(!"".equals(getCityId)){
            SLog.d("", "ChkDmCt = " + getCityId);
            // compare with Db City Id. with Daemon City Id.
            for(CityListItem listItem : listItems)
            {
                SLog.d("", "=== Widget CURRENT_LOCATION= " + listItem.getLocation().equals("cityId:current"));
                // Current-location entries are compared by their real id and others by their
                // location; the first match wins and ends the loop.
                if(listItem.getLocation().equals("cityId:current")){
                    if(listItem.getRealLocation().equals(getCityId)){
                        setDaemonUpdateDate(context, helper, listItem, xmlinfo);
                        isFoundSameCityID = true;
                        break;
                    }
                }else{
                    if(listItem.getLocation().equals(getCityId)){
                        setDaemonUpdateDate(context, helper, listItem, xmlinfo);
                        isFoundSameCityID = true;
                        break;
                    }
                }
            }
            // Fallback: if the first city is a fixed city and current-location checking is on
            // (value 1), the daemon is asked to start a current-location fetch. If the first city
            // is the current-location entry, its data is sent directly. An empty list sends
            // nothing.
            if(!isFoundSameCityID){
                if(listItems.size() != 0){
                    CityListItem listItem = listItems.get(0);
                    int currentLocationOn = DBHelper.getCheckCurrentCityLocation(context);
                    SLog.d("", "=== widget CURRENT_LOCATION= " + listItem.getLocation().equals("cityId:current"));
                    if(!listItem.getLocation().equals("cityId:current")){
                        if(currentLocationOn == 1){
                            // Send to start refresh.
                            Bundle b = new Bundle();
                            b.putString("KEY_UPDATE_DAEMON_FROM_WIDGET", "widget");
                            Intent i = new Intent("com.sec.android.widgetapp.cmaweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA");
                            i.putExtra("PACKAGE", "com.sec.android.widgetapp.ap.hero.cmaweather");
                            i.putExtra("START" , true);
                            i.putExtra("CP" , "Cmaweather");
                            i.putExtras(b);
                            i.setPackage("com.sec.android.daemonapp");
                            context.sendBroadcast(i);
                        }                        
                    } else {
                        setDaemonUpdateDate(context, helper, listItem, xmlinfo);
                    }
                }
            }
        } else{
            SLog.d("", "D`t Ct Dm!!!!!!!!!!!");
            // Same fallback as in the unmatched case above.
            if(listItems.size() != 0){
                CityListItem listItem = listItems.get(0);
                int currentLocationOn = DBHelper.getCheckCurrentCityLocation(context);
                SLog.d("", "=== widget CURRENT_LOCATION= " + listItem.getLocation().equals("cityId:current"));
                if(!listItem.getLocation().equals("cityId:current")){
                    if(currentLocationOn == 1){
                        // Send to start refresh.
                        Bundle b = new Bundle();
                        b.putString("KEY_UPDATE_DAEMON_FROM_WIDGET", "widget");
                        Intent i = new Intent("com.sec.android.widgetapp.cmaweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA");
                        i.putExtra("PACKAGE", "com.sec.android.widgetapp.ap.hero.cmaweather");
                        i.putExtra("START" , true);
                        i.putExtra("CP" , "Cmaweather");
                        i.putExtras(b);
                        i.setPackage("com.sec.android.daemonapp");
                        context.sendBroadcast(i);
                    }                        
                } else {
                    setDaemonUpdateDate(context, helper, listItem, xmlinfo);
                }
            }
        }
    }

    /**
     * Same city matching as checkSameDaemonCityIdAtDate, but it sends only the setting named by
     * the preference. When the daemon id is empty, nothing is sent at all.
     */
    public static void checkSameDaemonCityIdAtStting(Context context, Preference pref, DBHelper helper){
        if(!checkDaemonServerApp(context)){
            return;
        }
        
        ArrayList<CityListItem> listItems = null;
        if (!Util.checkLanucherMode(context)) {
            listItems = DBHelper.getAllCityList(context);
        } else {
            listItems = DBHelper.getCurrentCity(context);
        }
                
        String getCityId = getSettingDaemonCityId(context);
        Boolean isFoundSameCityID = false;
        if(!"".equals(getCityId)){
            SLog.d("", "ChkDmCt = " + getCityId);
            // compare with Db City Id. with Daemon City Id.
            for(CityListItem listItem : listItems)
            {
                if(listItem.getLocation().equals("cityId:current")){
                    if(listItem.getRealLocation().equals(getCityId)){
                        setDaemonUpdateSetting(context, pref, helper, listItem);
                        isFoundSameCityID = true;
                        break;
                    }
                }else{
                    if(listItem.getLocation().equals(getCityId)){
                        setDaemonUpdateSetting(context, pref, helper, listItem);
                        isFoundSameCityID = true;
                        break;
                    }
                }
            }
            // Unmatched: the daemon receives both setting values without any city fields, on its
            // CHANGE_SETTING action.
            if(!isFoundSameCityID){
                int tempScale = DBHelper.getTempScaleSetting(context);
                int autoRefresh = DBHelper.getAutoRefreshTime(context);
                Bundle settingBundle = new Bundle();
                settingBundle.putInt("TEMPSCALE", tempScale);
                settingBundle.putInt("AUTOREFRESH", autoRefresh);
                Intent intent = new Intent("com.sec.android.widgetapp.cmaweatherdaemon.action.CHANGE_SETTING");
                intent.putExtras(settingBundle);
                intent.setPackage("com.sec.android.daemonapp");
                context.sendBroadcast(intent);
            }
        }
    }
    
    /**
     * The daemon's city id is read from the stored real location of its current-location weather
     * record.
     */
    public static String getSettingDaemonCityId(Context context){
        String ret = null;
        ret = DBHelper.getDaemonCurrentLocation_WeatherInfo_RealLocation(context);
        return ret;
    }
}
