/*
 * Turns JSON text from the weather service into the app's model objects: city search results,
 * forecast and observation summaries for a list of map cities, one city's detailed forecast, its
 * hourly forecast, a location id and a pair of temperatures. Each public parse method returns null
 * for a null argument and wraps its parsing in a catch-all that logs through SLog instead of
 * throwing. Most responses are JSON arrays whose entries each carry one keyed section (cityinfo,
 * c, f, j or l), and the methods scan those entries for the sections they need. checkHaveData is
 * the shared gate that rejects missing values before any setter runs, and the text 999 marks a
 * temperature that could not be read. The map-list methods share the locitems field: clearLocitems
 * must run before parseDetailWeatherLocCityForecast appends to it, while
 * parseDetailWeatherLocCityObserve rebuilds it itself.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather;

import android.content.Context;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmaWeatherResponseParser {
    /**
     * Stored as the link on today's forecast entry and on every following-day entry built by
     * parseForecastWeather.
     */
    private static final String CMA_URL                    = "http://samsung.weather.com.cn/mobile/index.html";

    /**
     * KeyNodeName for city list
     */
    private static final String tag_msg                    = "msg";
    /**
     * parseLocation reads status and msg with getString, so both keys must be present, but their
     * values only go to the log.
     */
    private static final String tag_status                 = "status";
    private static final String tag_geo                    = "geo";
    /**
     * Section that names a city and gives its area id, coordinates, time zone and dst; its
     * presence is how the scans tell a city entry from a data entry.
     */
    private static final String tag_cityInfo               = "cityinfo";
    private static final String item_cityInfo_namecn       = "namecn";
    private static final String item_cityInfo_provcn       = "provcn";
    private static final String item_cityInfo_districtcn   = "districtcn";
    private static final String item_cityInfo_nationcn     = "nationcn";
    private static final String item_cityInfo_areaid       = "areaid";
    private static final String item_cityInfo_lat          = "lat";
    private static final String item_cityInfo_lon          = "lon";
    private static final String item_cityInfo_time_zone    = "time_zone";
    private static final String item_cityInfo_dst          = "dst";
    private static final String item_cityInfo_time         = "time";
    private static final String item_cityInfo_zone_abb     = "zone_abb";

    /**
     * Each response array entry carries one of these sections, and the parse methods find the
     * entries they need by testing for these keys.
     */
    private static final String tag_c                      = "c";             // basic data
    private static final String tag_f                      = "f";             // forecast data
    private static final String tag_j                      = "j";             // hourly forecast data
    /**
     * The t section holds the t1 and t2 values that parseTemp returns.
     */
    private static final String tag_t                      = "t";
    private static final String tag_l                      = "l";             // observes data
    /**
     * The id inside the geo section is the value parseLocation returns.
     */
    private static final String item_geo_id                = "id";

    /**
     * KeyNodeName for city data
     */

    private static final String item_c_c1                  = "c1";
    /**
     * parseForecastWeather reads c3 and c2 as the city names, c7 and c6 as the state names and c9
     * and c8 as the nation names, Chinese first and English second in each pair.
     */
    private static final String item_c_c2                  = "c2";
    private static final String item_c_c3                  = "c3";
    private static final String item_c_c4                  = "c4";
    private static final String item_c_c5                  = "c5";
    private static final String item_c_c6                  = "c6";
    private static final String item_c_c7                  = "c7";
    private static final String item_c_c8                  = "c8";
    private static final String item_c_c9                  = "c9";
    private static final String item_c_c10                 = "c10";
    private static final String item_c_c11                 = "c11";
    private static final String item_c_c12                 = "c12";
    private static final String item_c_c13                 = "c13";
    private static final String item_c_c14                 = "c14";
    private static final String item_c_c15                 = "c15";
    private static final String item_c_c16                 = "c16";

    /**
     * KeyNodeName for forecast data
     */

    private static final String item_f_f0                  = "f0";
    /**
     * f1 is the array of daily entries; in each entry fa and fb are the day and night icons, fc
     * and fd the two temperatures and fi the sunrise and sunset text joined by |. f0 is only
     * checked for presence.
     */
    private static final String item_f_f1                  = "f1";
    private static final String item_f_fa                  = "fa";
    private static final String item_f_fb                  = "fb";
    private static final String item_f_fc                  = "fc";
    private static final String item_f_fd                  = "fd";
    private static final String item_f_fe                  = "fe";
    private static final String item_f_ff                  = "ff";
    private static final String item_f_fg                  = "fg";
    private static final String item_f_fh                  = "fh";
    private static final String item_f_fi                  = "fi";

    private static final String item_t_t1                  = "t1";
    private static final String item_t_t2                  = "t2";

    /**
     * KeyNodeName for hourly forecast data
     */

    private static final String item_j_j0                  = "j0";
    /**
     * j1 is the array of hourly entries; ja through jh in each entry are read by
     * parseForecastWeather3H, and j0 is only checked for presence.
     */
    private static final String item_j_j1                  = "j1";
    private static final String item_j_ja                  = "ja";
    private static final String item_j_jb                  = "jb";
    private static final String item_j_jc                  = "jc";
    private static final String item_j_jd                  = "jd";
    private static final String item_j_je                  = "je";
    private static final String item_j_jf                  = "jf";
    private static final String item_j_jg                  = "jg";
    private static final String item_j_jh                  = "jh";
    private static final String item_j_ji                  = "ji";

    /**
     * KeyNodeName for observes data
     */
    private static final String item_l_l1                  = "l1";
    /**
     * l1 through l7 are the observed values read by parseObserve; the map-list observe parse uses
     * only l1 and l5.
     */
    private static final String item_l_l2                  = "l2";
    private static final String item_l_l3                  = "l3";
    private static final String item_l_l4                  = "l4";
    private static final String item_l_l5                  = "l5";
    private static final String item_l_l6                  = "l6";
    private static final String item_l_l7                  = "l7";

    /**
     * Caps how many f1 entries parseForecastWeather keeps: index 0 becomes today and up to six
     * more become following days.
     */
    private final int           FORECAST_MAX_F1_SIZE       = 7;

    /**
     * List shared by the two map-list parsers and returned to their callers; it is null until
     * clearLocitems runs and is set back to null whenever either parser fails.
     */
    ArrayList<MapCityInfo>      locitems                   = null;

    /**
     * Gates the start messages and the per-value logging done in checkHaveData; it never affects
     * parse results.
     */
    private boolean             mDisplayLog                = true;

    /*************************************************************
     * Member function's name : CmaWeatherResponseParser Member function's
     * explaination : creates the parser, locitems stays null until
     * clearLocitems is called
     *************************************************************/
    @SuppressWarnings("unused")
    public CmaWeatherResponseParser() {
    }

    /*************************************************************
     * Member function's name : checkHaveData Member function's explaination :
     * Check have data from input value
     * 
     * @param val : value to check
     * @param tag_name : to display debug message
     * @param needCheck : to display debug message
     * @return : if it is ok to use, return true
     *************************************************************/
    private boolean checkHaveData( String val, String tag_name, boolean needCheck ) {
        // Returns false for null, the empty string, "?" and the text "null", so callers skip the
        // setter and keep the model's default or write their own fallback. needCheck only controls
        // logging: when true, a rejected value logs an error and every value, accepted or not,
        // logs a debug line under tag_name; the result does not depend on it.
        boolean result = true;
        if( val == null || ( ( val != null ) && ( val.equals( "" ) || val.equals( "?" ) || val.equals( "null" ) ) ) ) {
            result = false;
            if( mDisplayLog ) {
                if( needCheck ) {
                    SLog.e( "", "[Missing : " + tag_name + "] : " + val );
                }
            }
        }

        if( mDisplayLog ) {
            if( needCheck ) {
                SLog.d( "", "[" + tag_name + "] : " + val );
            }
        }

        return result;
    }

    /*************************************************************
     * Member function's name : clearLocitems Member function's explaination :
     * clear Locitmes for repeated data or input new data
     *************************************************************/
    public void clearLocitems() {
        // Creates locitems on first use and empties it afterwards, keeping the same list object;
        // parseDetailWeatherLocCityForecast depends on this call because it reads locitems.size()
        // without checking for null.
        if( locitems == null ) {
            locitems = new ArrayList<MapCityInfo>();
        } else {
            locitems.clear();
        }
    }

    /*************************************************************
     * Member function's name : parseCityList Member function's explaination :
     * Find CityInfo from input value To use search list of cities
     * 
     * @param pspsB : value to search city
     * @return : ArrayList about city information
     *************************************************************/
    public ArrayList<CityInfo> parseCityList( String pspsB ) {
        // The result list is returned even when parsing stops part way, so it holds every city
        // finished before the exception; only a null argument yields null.
        ArrayList<CityInfo> itemArray = new ArrayList<CityInfo>();
        String loc = null;

        if( pspsB == null ) {
            SLog.e( "", "pCL pspsB is n" );
            return null;
        }

        try {
            if( mDisplayLog ) {
                SLog.d( "", "pCL start" );
            }
            // The input is several JSON arrays joined by #, one per city; a piece that is not a
            // valid JSON array throws and ends the loop, keeping the earlier cities. An empty
            // input gives one empty piece, which throws, so the result is an empty list.
            String[] mults = pspsB.split( "#" );
            for ( int j = 0; j < mults.length; j++ ) {
                JSONArray deps = new JSONArray( mults[j] );

                if( deps != null ) {
                    // Only the first object of each array is read, and a piece whose first element
                    // is not an object adds no city.
                    JSONObject depsItem = deps.optJSONObject( 0 );

                    CityInfo objCityInfo = new CityInfo();
                    if( depsItem != null ) {
                        JSONObject cityInfo = depsItem.optJSONObject( tag_cityInfo );
                        // getString throws when a key is absent, so namecn, provcn, nationcn,
                        // areaid, dst, lat and lon are all required; one missing key ends the
                        // whole loop.
                        String nc = cityInfo.getString( item_cityInfo_namecn );
                        String ne = cityInfo.getString( item_cityInfo_namecn );
                        if( checkHaveData( nc, "pCL nc", true ) ) {
                            objCityInfo.setCityChn( nc );
                        }
                        if( checkHaveData( ne, "pCL ne", true ) ) {
                            objCityInfo.setCityEng( ne );
                        }

                        String provcn = cityInfo.getString( item_cityInfo_provcn );
                        String nationcn = cityInfo.getString( item_cityInfo_nationcn );
                        // Builds the state label from province and nation: with provcn A and
                        // nationcn B it is "A, B", with only one of them it is that one, and with
                        // neither this code does not assign loc.
                        if( provcn == null || provcn.equals( "" ) ) {
                            if( nationcn == null || nationcn.equals( "" ) ) {
                                // do nothing
                            } else {
                                loc = nationcn;
                            }
                        } else {
                            if( nationcn == null || nationcn.equals( "" ) ) {
                                loc = provcn;
                            } else {
                                loc = provcn + ", " + nationcn;
                            }
                        }

                        // The same combined text fills both the Chinese and the English state
                        // fields; needCheck is false, so a missing state is not logged.
                        if( checkHaveData( loc, "pCL prov&natcn", false ) ) {
                            objCityInfo.setStateChn( loc );
                        }

                        if( checkHaveData( loc, "pCL prov&naten", false ) ) {
                            objCityInfo.setStateEng( loc );
                        }

                        String aid = cityInfo.getString( item_cityInfo_areaid );
                        String dst = cityInfo.getString( item_cityInfo_dst );
                        String lat = cityInfo.getString( item_cityInfo_lat );
                        String lon = cityInfo.getString( item_cityInfo_lon );

                        // The area id becomes the city's location key, which later parsers read
                        // back through getLocation.
                        if( checkHaveData( aid, "pCL aid", true ) ) {
                            objCityInfo.setLocation( aid );
                        }

                        if( checkHaveData( dst, "pCL dst", false ) ) {
                            objCityInfo.setSummerTime( dst );
                        }

                        if( checkHaveData( lat, "pCL lat", false ) ) {
                            objCityInfo.setLatitude( lat );
                        }

                        if( checkHaveData( lon, "pCL lon", false ) ) {
                            objCityInfo.setLongitude( lon );
                        }

                        itemArray.add( objCityInfo );
                    }
                }
            }
        } catch ( Exception e ) {
            SLog.e( "", "CmaWeather Response Parser for city list" + e.getLocalizedMessage() );
        }
        return itemArray;
    }

    /*************************************************************
     * Member function's name : parseDetailWeatherLocCityForecast Member
     * function's explaination : parse forecast data of several cities and
     * append them to locitems
     * 
     * @param resb : forecast response of the cities
     * @return : MapCityInfo
     *************************************************************/
    public ArrayList<MapCityInfo> parseDetailWeatherLocCityForecast( String resb ) {

        // cityList collects the cityinfo sections and conditionList the f sections; the two are
        // later paired by position, the i-th cityinfo with the i-th f section.
        ArrayList<JSONObject> cityList = new ArrayList<JSONObject>();
        ArrayList<JSONObject> conditionList = new ArrayList<JSONObject>();
        MapCityInfo cItem = null;

        if( resb == null ) {
            SLog.e( "", "pDWLCF resb is n" );
            return null;
        }

        try {
            if( mDisplayLog ) {
                SLog.d( "", "pDWLCF start" );
            }
            JSONObject pspDRF = null;
            // A response that is not a JSON array throws here and lands in the catch below.
            JSONArray pspsBaddsub = new JSONArray( resb );

            if( pspsBaddsub != null ) {
                int jLength = 0;
                // The do-while always examines index 0, then continues while the next index holds
                // an object, so the scan ends at the first non-object element or at the end. For
                // [{cityinfo A},{f X},{cityinfo B},{f Y}] this gives cities [A, B] and conditions
                // [X, Y]; the order [{A},{B},{X},{Y}] pairs them the same way.
                do {
                    pspDRF = pspsBaddsub.optJSONObject( jLength );
                    if( ( pspDRF != null ) ) {
                        JSONObject depsItem = pspDRF.optJSONObject( tag_cityInfo );

                        if( depsItem != null ) {
                            cityList.add( depsItem );
                        }

                        // An object without cityinfo always adds its f section, even when that is
                        // null, so the condition count still matches the number of non-city
                        // entries.
                        if( ( depsItem == null ) ) {
                            JSONObject fValue = pspDRF.optJSONObject( tag_f );
                            conditionList.add( fValue );
                        }
                    }// end of if((pspDRF != null))
                    jLength++;
                } while ( pspsBaddsub.optJSONObject( jLength ) != null );

                int cityCount = cityList.size();
                int condCount = conditionList.size();
                // Unequal counts mean cities and conditions cannot be paired, so the method
                // returns null before it touches locitems, leaving the earlier items in place.
                if( cityCount != condCount ) {
                    SLog.e( "", "pDWLCF info tag count mismatched." );
                    return null;
                }

                /*
                 * Append one new city item per parsed city after the existing
                 * items.
                 */
                int preCount = locitems.size();
                // preCount lets repeated calls accumulate: with 3 items already in locitems and 2
                // new cities, this call fills indices 3 and 4.
                for( int i = 0; i < cityCount; i++ ) {
                    locitems.add( new MapCityInfo() );
                }

                for( int i = 0; i < cityCount; i++ ) {
                    cItem = locitems.get( preCount + i );
                    JSONObject cityInfo = cityList.get( i );
                    String nameCn, region, aid, latitude, longitude, tz;
                    if( cityInfo != null ) {
                        // All six cityinfo keys are required here; a missing one throws and sets
                        // locitems to null for every city, including items from earlier calls.
                        nameCn = cityInfo.getString( item_cityInfo_namecn );
                        region = cityInfo.getString( item_cityInfo_provcn );
                        aid = cityInfo.getString( item_cityInfo_areaid );
                        latitude = cityInfo.getString( item_cityInfo_lat );
                        longitude = cityInfo.getString( item_cityInfo_lon );
                        tz = cityInfo.getString( item_cityInfo_time_zone );
                        if( checkHaveData( nameCn, "pDWLCF nc", true ) ) {
                            cItem.setCityChn( nameCn );
                        }

                        if( checkHaveData( region, "pDWLCF provcn", false ) ) {
                            cItem.setStateChn( region );
                        }

                        if( checkHaveData( aid, "pDWLCF aid", true ) ) {
                            cItem.setLocation( aid );
                        }

                        if( checkHaveData( latitude, "pDWLCF lat", false ) ) {
                            cItem.setLatitude( latitude );
                        }

                        if( checkHaveData( longitude, "pDWLCF lon", false ) ) {
                            cItem.setLongitude( longitude );
                        }

                        if( checkHaveData( tz, "pDWLCF tz", false ) ) {
                            cItem.setTimeZone( tz );
                        }

                    } else {
                        SLog.e( "", "pDWLCF cI[" + i + "] item is n." );
                    }

                    JSONObject conditionItem = conditionList.get( i );
                    String haveData, lowTemp, highTemp;
                    JSONArray f1 = null;
                    JSONObject f1I = null;
                    if( conditionItem != null ) {
                        /* get sunrise/ sunset time */
                        f1 = conditionItem.optJSONArray( item_f_f1 );
                        if( f1 != null ) {
                            // Only the first f1 entry, today's forecast, feeds the map item.
                            f1I = f1.optJSONObject( 0 );
                            if( f1I != null ) {
                                String fi = f1I.getString( item_f_fi );
                                if( checkHaveData( fi, "pFW sRST", false ) ) {
                                    // fi holds sunrise and sunset separated by |: the first token
                                    // becomes sunrise and the second sunset, and later tokens are
                                    // ignored. StringTokenizer skips empty tokens, so a value of
                                    // |X yields X as the first token and stores it as sunrise.
                                    StringTokenizer tokens = new StringTokenizer( fi, "|" );
                                    int date_index = 0;
                                    while ( tokens.hasMoreElements() ) {
                                        String token = tokens.nextToken();
                                        if( date_index == 0 ) {
                                            if( checkHaveData( token, "pFW sR", false ) ) {
                                                cItem.setSunRiseTime( token );
                                            }
                                        }
                                        if( date_index == 1 ) {
                                            if( checkHaveData( token, "pFW sS", false ) ) {
                                                cItem.setSunSetTime( token );
                                            }
                                        }
                                        date_index++;
                                    }
                                }

                                // Day or night is judged in the city's time zone, taken from
                                // cityinfo above, against the sunrise and sunset just stored; day
                                // picks the fa icon and night the fb icon.
                                boolean is_day = Util.checkDayOrNight( TimeZone.getTimeZone( cItem.getTimeZone() ),
                                                                       cItem.getSunRiseTime(), cItem.getSunSetTime() );
                                if( is_day ) {
                                    haveData = f1I.getString( item_f_fa );
                                } else {
                                    haveData = f1I.getString( item_f_fb );
                                }

                                lowTemp = f1I.getString( item_f_fc );
                                highTemp = f1I.getString( item_f_fd );

                                if( checkHaveData( haveData, "pDWLCF f_fa or f_fb", true ) ) {
                                    cItem.setIcon( haveData );
                                }

                                // The fc value is written through setHighTemp and the fd value
                                // through setLowTemp; a value that fails checkHaveData is stored
                                // as the text 999.
                                if( checkHaveData( lowTemp, "pDWLCF f_fc", true ) ) {
                                    cItem.setHighTemp( lowTemp );
                                } else {
                                    cItem.setHighTemp( "999" );
                                    SLog.d( "", "pDWLCF cC[" + i + "] hT invalid" );
                                }

                                if( checkHaveData( highTemp, "pDWLCF f_fc", true ) ) {
                                    cItem.setLowTemp( highTemp );
                                } else {
                                    cItem.setLowTemp( "999" );
                                    SLog.d( "", "pDWLCF cC[" + i + "] lT invalid" );
                                }

                            } else {
                                SLog.e( "", "pDWLCF cC[" + i + "] dIO is n" );
                            }
                        } else {
                            SLog.e( "", "pDWLCF cC[" + i + "] dIA is n" );
                        }
                    } else {
                        SLog.e( "", "pDWLCF cC[" + i + "] item is n" );
                    }

                    // 0 marks this item as filled from forecast data;
                    // parseDetailWeatherLocCityObserve marks its items with 1.
                    cItem.setIsSupportObserve( 0 );
                }
            }
        } catch ( Exception e ) {
            SLog.e( "", "pDWLCF " + e.getLocalizedMessage() );
            // With locitems set to null, the caller gets null, and a later forecast call needs
            // clearLocitems again before it can append.
            locitems = null;
        } finally {
            // The temporary lists are emptied whether or not parsing succeeded, including after
            // the early return on a count mismatch.
            if( cityList != null ) {
                cityList.clear();
            }
            if( conditionList != null ) {
                conditionList.clear();
            }
        }
        return locitems;
    }

    /*************************************************************
     * Member function's name : parseDetailWeatherLocCityObserve Member
     * function's explaination : parse observed data of several cities into
     * locitems
     * 
     * @param resb : observe response of the cities
     * @return : MapCityInfo
     *************************************************************/
    public ArrayList<MapCityInfo> parseDetailWeatherLocCityObserve( String resb ) {

        // Uses the same scan and positional pairing as the forecast variant, but takes conditions
        // from the l section and rebuilds locitems instead of appending to it.
        ArrayList<JSONObject> cityList = new ArrayList<JSONObject>();
        ArrayList<JSONObject> conditionList = new ArrayList<JSONObject>();
        MapCityInfo cItem = null;

        if( resb == null ) {
            SLog.e( "", "pDWLCO resb is n" );
            return null;
        }

        try {
            if( mDisplayLog ) {
                SLog.d( "", "pDWLCO start" );
            }
            JSONObject pspDRF = null;
            JSONArray pspsBaddsub = new JSONArray( resb );

            if( pspsBaddsub != null ) {
                int jLength = 0;
                do {
                    pspDRF = pspsBaddsub.optJSONObject( jLength );
                    if( ( pspDRF != null ) ) {
                        JSONObject depsItem = pspDRF.optJSONObject( tag_cityInfo );

                        if( depsItem != null ) {
                            cityList.add( depsItem );
                        }

                        if( ( depsItem == null ) ) {
                            JSONObject fValue = pspDRF.optJSONObject( tag_l );
                            conditionList.add( fValue );
                        }
                    }// end of if((pspDRF != null))
                    jLength++;
                } while ( pspsBaddsub.optJSONObject( jLength ) != null );

                int cityCount = cityList.size();
                int condCount = conditionList.size();
                // As in the forecast variant, a count mismatch returns null before locitems is
                // touched.
                if( cityCount != condCount ) {
                    SLog.e( "", "pDWLCO info tag count mismatched." );
                    return null;
                }

                // start from a fresh list holding one item per city
                if( locitems != null ) {
                    // Clearing discards any items the forecast variant appended, so calling this
                    // after it replaces that list; unlike that variant, this method needs no
                    // earlier clearLocitems call.
                    locitems.clear();
                } else {
                    locitems = new ArrayList<MapCityInfo>();
                }
                for( int i = 0; i < cityCount; i++ ) {
                    locitems.add( new MapCityInfo() );
                }

                for( int i = 0; i < cityCount; i++ ) {
                    // Items are filled from index 0 because the list was just emptied.
                    cItem = locitems.get( i );
                    JSONObject cityInfo = cityList.get( i );
                    String nameCn, region, aid, latitude, longitude;
                    if( cityInfo != null ) {
                        nameCn = cityInfo.getString( item_cityInfo_namecn );
                        region = cityInfo.getString( item_cityInfo_provcn );
                        aid = cityInfo.getString( item_cityInfo_areaid );
                        latitude = cityInfo.getString( item_cityInfo_lat );
                        longitude = cityInfo.getString( item_cityInfo_lon );
                        if( checkHaveData( nameCn, "pDWLCO nc", true ) ) {
                            cItem.setCityChn( nameCn );
                        }

                        if( checkHaveData( region, "pDWLCO provcn", false ) ) {
                            cItem.setStateChn( region );
                        }

                        if( checkHaveData( aid, "pDWLCO aid", true ) ) {
                            cItem.setLocation( aid );
                        }

                        if( checkHaveData( latitude, "pDWLCO lat", false ) ) {
                            cItem.setLatitude( latitude );
                        }

                        if( checkHaveData( longitude, "pDWLCO lon", false ) ) {
                            cItem.setLongitude( longitude );
                        }
                    } else {
                        SLog.e( "", "pDWLCO cI[" + i + "] item is n." );
                    }

                    JSONObject conditionItem = conditionList.get( i );
                    String haveData, curTemp;
                    if( conditionItem != null ) {

                        // l1 is the current temperature and l5 the icon; both keys must exist,
                        // because a missing one throws and sets locitems to null for every city.
                        curTemp = conditionItem.getString( item_l_l1 );
                        haveData = conditionItem.getString( item_l_l5 );

                        if( checkHaveData( curTemp, "pDWLCO l_l1", true ) ) {
                            cItem.setCurTemp( curTemp );
                        } else {
                            // A missing temperature is stored as the text 999, the same marker
                            // parseObserve writes for a missing l1.
                            cItem.setCurTemp( "999" );
                            SLog.d( "", "pDWLCO cT invalid" );
                        }

                        if( checkHaveData( haveData, "pDWLCO l_l5", true ) ) {
                            cItem.setIcon( haveData );
                        }

                    } else {
                        SLog.e( "", "pDWLCO cC[" + i + "] item is n" );
                    }
                    // 1 flags this item as carrying observed values rather than forecast values.
                    cItem.setIsSupportObserve( 1 );
                }
            }
        } catch ( Exception e ) {
            SLog.e( "", "pDWLCO " + e.getLocalizedMessage() );
            locitems = null;
        } finally {
            if( cityList != null ) {
                cityList.clear();
            }
            if( conditionList != null ) {
                conditionList.clear();
            }
        }
        return locitems;
    }

    /*************************************************************
     * Member function's name : parseForecastWeather Member function's
     * explaination : parse Detail Weather Info from input value
     * 
     * @param _ctx : context
     * @param pCityInfo : city information
     * @param resb : value to parse
     * @param temp : receives the matched forecast response, if not null
     * @return : DetailWeatherInfo
     *************************************************************/
    public DetailWeatherInfo parseForecastWeather( Context _ctx, CityInfo pCityInfo, String resb, StringBuffer temp ) {
        // dbHelper is used once, further down, to ask whether the city's location supports the
        // observation query.
        CityDBHelper dbHelper = new CityDBHelper( _ctx );
        if( _ctx == null ) {
            SLog.e( "", "pFW ctx is n" );
            return null;
        }

        if( pCityInfo == null ) {
            SLog.e( "", "pFW ci is n" );
            return null;
        }

        if( resb == null ) {
            SLog.e( "", "pFW rb is n" );
            return null;
        }

        if( mDisplayLog ) {
            SLog.d( "", "pFW start" );
        }

        DetailWeatherInfo objDWInfo = null;
        GeneralWeatherInfo objGeneralWeather = null;
        ArrayList<JSONObject> f1s = null;
        JSONObject pspBaddsub = null;
        try {
            // The user's temperature scale is read once and recorded on today's entry and on each
            // following-day entry; the temperatures themselves are stored as received.
            int tempScale = DBHelper.getTempScaleSetting( _ctx );
            JSONArray basic = new JSONArray( resb );
            if( basic != null ) {

                // Stops at the first entry that holds both c and f. If none does, pspBaddsub keeps
                // the last element examined: null when the array is empty or its last element is
                // not an object, which returns null; otherwise an object lacking c or f, which
                // throws below.
                for( int i = 0; i < basic.length(); i++ ) {
                    pspBaddsub = basic.optJSONObject( i );

                    if( pspBaddsub != null ) {

                        JSONObject c = pspBaddsub.optJSONObject( tag_c );
                        JSONObject f = pspBaddsub.optJSONObject( tag_f );
                        if( c != null && f != null ) {
                            break;
                        }
                    }
                }

                if( pspBaddsub == null ) {
                    return null;
                }

                JSONObject c = pspBaddsub.optJSONObject( tag_c );
                JSONObject f = pspBaddsub.optJSONObject( tag_f );

                if( c == null || f == null ) {
                    throw new Exception( "pFW items is n" );
                }

                // temp, when given, gets the matched entry's JSON text appended to whatever it
                // already holds, so the caller can keep the raw forecast.
                if( temp != null ) {
                    temp.append( pspBaddsub.toString() );
                    SLog.d( "", "pFW : gFRB is set" );
                } else {
                    SLog.d( "", "pFW : gFRB is not set" );
                }

                // fails when the forecast has no f0 item
                f.getString( item_f_f0 );

                // Up to seven positions of f1 are read; absent or non-object positions are skipped
                // and later entries shift down, so with objects only at 0, 1 and 3 three entries
                // are kept and index 3 becomes the second following day.
                JSONArray f1 = f.optJSONArray( item_f_f1 );

                f1s = new ArrayList<JSONObject>();
                for( int i = 0; i < FORECAST_MAX_F1_SIZE; i++ ) {
                    JSONObject t = f1.optJSONObject( i );
                    // if data is missing, it's OK. keep going.
                    if( t != null ) {
                        f1s.add( t );
                    }
                }

                // Without a usable entry there is no forecast for today, so the parse fails and
                // the method returns null.
                if( f1s.size() <= 0 ) {
                    throw new Exception( "pFW d ref is n" );
                }

                // From here on a failure still returns this object as far as it was filled,
                // because the catch below does not reset objDWInfo; pCityInfo may also have been
                // updated by then.
                objDWInfo = new DetailWeatherInfo();

                /**
                 * for today's weather forecast, get today's range and times
                 * from forecast API
                 */
                String cityChn = null, cityEng = null, nationChn = null, nationEng = null, stateChn = null, stateEng = null, loc = null;
                // The six c keys are required here; a missing one throws before any field of
                // pCityInfo is changed.
                cityChn = c.getString( item_c_c3 ); // nc
                cityEng = c.getString( item_c_c2 ); // ne
                stateChn = c.getString( item_c_c7 ); // provcn
                stateEng = c.getString( item_c_c6 ); // proven
                nationChn = c.getString( item_c_c9 );
                nationEng = c.getString( item_c_c8 );

                // English names get their first character upper-cased by Util before they are
                // stored.
                if( cityEng != null ) {
                    cityEng = Util.makeFirstCharToUpper( cityEng );
                }

                if( stateEng != null ) {
                    stateEng = Util.makeFirstCharToUpper( stateEng );
                }

                if( nationEng != null ) {
                    nationEng = Util.makeFirstCharToUpper( nationEng );
                }

                // A city counts as supporting observation when the database says its location
                // supports the observation query, or when its current temperature is not the 999
                // that parseObserve writes for a missing l1. This flag decides the icon source
                // further down.
                if( dbHelper.isSupportObserveQuery( pCityInfo.getLocation() ) || pCityInfo.getCurrentTemperature() != 999 ) {
                    // support new api or could get current temperature
                    pCityInfo.setIsSupportObserve( 1 );
                } else {
                    // not support new api and could not get current temp.
                    pCityInfo.setIsSupportObserve( 0 );
                }

                // Applies the province and nation merge to the Chinese and then the English names:
                // with both parts it gives "state, nation", with one part just that part, and with
                // neither null, so pCityInfo keeps its old state.
                if( stateChn == null || stateChn.equals( "" ) ) {
                    if( nationChn == null || nationChn.equals( "" ) ) {
                        stateChn = null;
                    } else {
                        stateChn = nationChn;
                    }
                } else {
                    if( nationChn == null || nationChn.equals( "" ) ) {
                        stateChn = stateChn;
                    } else {
                        stateChn = stateChn + ", " + nationChn;
                    }
                }

                if( stateEng == null || stateEng.equals( "" ) ) {
                    if( nationEng == null || nationEng.equals( "" ) ) {
                        stateEng = null;
                    } else {
                        stateEng = nationEng;
                    }
                } else {
                    if( nationEng == null || nationEng.equals( "" ) ) {
                        stateEng = stateEng;
                    } else {
                        stateEng = stateEng + ", " + nationEng;
                    }
                }

                loc = pCityInfo.getLocation(); // aid
                String cT, hT, lT, highTemp, lowTemp, icons, dst, fi;

                TodayWeatherInfo todayForecast;
                /**
                 * CityInfo information(1/2)
                 */
                cT = String.valueOf( pCityInfo.getCurrentTemperature() );
                // Today's high, low and sunrise/sunset text come from the first kept f1 entry,
                // while dst comes from pCityInfo rather than from the response.
                JSONObject fValues = f1s.get( 0 );

                /* today forecast information */
                hT = fValues.getString( item_f_fc ); // highTemp
                lT = fValues.getString( item_f_fd ); // lowTemp
                dst = pCityInfo.getSummerTime();
                fi = fValues.getString( item_f_fi ); // sunriseSet

                if( checkHaveData( cityChn, "pFW c_c3", false ) ) {
                    pCityInfo.setCityChn( cityChn );
                }

                if( checkHaveData( cityEng, "pFW c_c2", false ) ) {
                    pCityInfo.setCityEng( cityEng );
                }

                if( checkHaveData( stateChn, "pFW c_c7", false ) ) {
                    pCityInfo.setStateChn( stateChn );
                }

                if( checkHaveData( stateEng, "pFW c_c6", false ) ) {
                    pCityInfo.setStateEng( stateEng );
                }

                if( checkHaveData( loc, "pFW loc", true ) ) {
                    objDWInfo.setLocation( loc );
                }

                // The scale of 1 set next is replaced by the user's setting before the object is
                // stored.
                todayForecast = new TodayWeatherInfo();
                // for forecast weather
                todayForecast.setTempScale( 1 );

                if( checkHaveData( cT, "pFW curT", true ) ) {
                    objDWInfo.setTemperature( cT );
                    todayForecast.setCurrentTemp( Float.valueOf( cT ) );
                } else {
                    objDWInfo.setTemperature( "999" );
                    // CMA_TEMP_NO_VALUE marks a missing temperature.
                    todayForecast.setCurrentTemp( Constants.CMA_TEMP_NO_VALUE );
                    SLog.d( "", "pFW cT invalid" );
                }

                // check sunRise, sunSet data
                if( checkHaveData( fi, "pFW sRST", false ) ) {
                    // Same split as in the map list: the first non-empty token is sunrise and the
                    // second is sunset.
                    StringTokenizer tokens = new StringTokenizer( fi, "|" );
                    int cnt = 0;
                    while ( tokens.hasMoreElements() ) {
                        String token = tokens.nextToken();
                        if( cnt == 0 ) {
                            if( checkHaveData( token, "pFW sR", false ) ) {
                                todayForecast.setSunRiseTime( token );
                            }
                        }
                        if( cnt == 1 ) {
                            if( checkHaveData( token, "pFW sS", false ) ) {
                                todayForecast.setSunSetTime( token );
                            }
                        }
                        cnt++;
                    }
                }

                // use observed icon (1/2)
                if( pCityInfo.getIsSupportObserve() == 1 ) {
                    // With observation support the icon is the observed phenomenon id from
                    // parseObserve's l5; otherwise it is today's fa or fb icon, chosen by whether
                    // it is currently day in the city's time zone.
                    icons = String.valueOf( pCityInfo.getCurrentWeatherPhenomenonID() );
                } else {
                    boolean is_day = Util.checkDayOrNight( TimeZone.getTimeZone( pCityInfo.getTimeZone() ),
                                                           todayForecast.getSunRiseTime(),
                                                           todayForecast.getSunSetTime() );
                    if( is_day ) {
                        icons = fValues.getString( item_f_fa );
                    } else {
                        icons = fValues.getString( item_f_fb );
                    }
                }

                // CMA does not use tempScale for high and low temp.
                if( checkHaveData( hT, "pFW f_fc", true ) ) {
                    // Float.valueOf throws on text that is not a number, which ends parsing and
                    // returns objDWInfo as filled so far; values rejected by checkHaveData become
                    // CMA_TEMP_NO_VALUE instead.
                    todayForecast.setHighTemp( Float.valueOf( hT ) );
                } else {
                    todayForecast.setHighTemp( Constants.CMA_TEMP_NO_VALUE );
                    SLog.d( "", "pFW hT invalid" );
                }

                if( checkHaveData( lT, "pFW f_fd", true ) ) {
                    todayForecast.setLowTemp( Float.valueOf( lT ) );
                } else {
                    todayForecast.setLowTemp( Constants.CMA_TEMP_NO_VALUE );
                    SLog.d( "", "pFW lT invalid" );
                }

                if( checkHaveData( icons, "pFW ico", false ) ) {
                    // Integer.valueOf needs a whole-number icon code; an icon that fails
                    // checkHaveData leaves the model's default, and getWeatherText below is given
                    // that default number.
                    todayForecast.setIconNum( Integer.valueOf( icons ) );
                }

                if( checkHaveData( dst, "pFW dst", false ) ) {
                    todayForecast.setSummerTime( dst );
                }

                // The stored date is the current epoch time in milliseconds; the Calendar's time
                // zone does not change that number, and the date is set only when the city has a
                // time zone.
                if( checkHaveData( pCityInfo.getTimeZone(), "pFW tz", false ) ) {
                    todayForecast.setTimeZone( pCityInfo.getTimeZone() );
                    Calendar currDate = Calendar.getInstance( TimeZone.getTimeZone( pCityInfo.getTimeZone() ) );
                    currDate.setTimeInMillis( System.currentTimeMillis() );
                    todayForecast.setDate( String.valueOf( currDate.getTimeInMillis() ) );
                }
                // The update time is the current timestamp from Util, independent of the response.
                todayForecast.setUpdateDate( Util.getTimestamp() );

                todayForecast.setTempScale( tempScale );
                todayForecast.setWeatherText( Util.getWeatherText( _ctx, todayForecast.getIconNum() ) );
                todayForecast.setUrl( CMA_URL );
                // set default data in case of query data is not valid.
                todayForecast.setRealFell( 0.0f );
                todayForecast.setRainAmount( 0.0 );
                todayForecast.setSnowAmount( 0.0 );
                todayForecast.setHailAmount( 0.0 );
                todayForecast.setPrecipitationAmount( 0.0 );
                objDWInfo.setTodayWeatherInfo( todayForecast );

                // for general weather of the following days
                int fcounts = f1s.size();

                // 1 is for except today's data
                for( int i = 1; i < fcounts; i++ ) {
                    // Following days take only fa, the day icon, with no day-night choice; their
                    // summer time and scale come from pCityInfo and the user setting.
                    JSONObject f1s_item = f1s.get( i );

                    highTemp = f1s_item.getString( item_f_fc );
                    lowTemp = f1s_item.getString( item_f_fd );
                    icons = f1s_item.getString( item_f_fa );

                    objGeneralWeather = new GeneralWeatherInfo();

                    // for forecast weather
                    if( checkHaveData( highTemp, "pFW f_fc" + i, false ) ) {
                        // A value rejected by checkHaveData becomes CMA_TEMP_NO_VALUE, while a
                        // non-numeric value throws and stops any further days from being added.
                        objGeneralWeather.setHighTemp( Float.valueOf( highTemp ) );
                    } else {
                        objGeneralWeather.setHighTemp( Constants.CMA_TEMP_NO_VALUE );
                        SLog.d( "", "pFW 6 hT invalid" );
                    }
                    if( checkHaveData( lowTemp, "pFW f_fd" + i, false ) ) {
                        objGeneralWeather.setLowTemp( Float.valueOf( lowTemp ) );
                    } else {
                        objGeneralWeather.setLowTemp( Constants.CMA_TEMP_NO_VALUE );
                        SLog.d( "", "pFW 6 lT invalid" );
                    }
                    if( checkHaveData( icons, "pFW f_fa" + i, false ) ) {
                        objGeneralWeather.setIconNum( Integer.valueOf( icons ) );
                    }
                    objGeneralWeather.setSummerTime( pCityInfo.getSummerTime() );
                    objGeneralWeather.setTempScale( tempScale );
                    objGeneralWeather.setUrl( CMA_URL );
                    // Days are added in f1 order, so the forecast list keeps the response's
                    // sequence after today.
                    objDWInfo.addForecastInfo( objGeneralWeather );
                }
            }// end of if(basic != null)
        } catch ( Exception pEx ) {
            // parsing Error
            SLog.e( "", pEx.getLocalizedMessage() );
        }
        return objDWInfo;
    }

    /*************************************************************
     * Member function's name : parseForecastWeather3H Member function's
     * explaination : Parse hourly (3 hour step) forecast data
     * 
     * @param _ctx : context
     * @param resb : city data to parse
     * @return : DetailWeatherInfo all weather data
     *************************************************************/
    public DetailWeatherInfo parseForecastWeather3H( Context _ctx, String resb ) {
        // Unlike parseForecastWeather, this method returns null on any failure rather than a
        // partial result.
        if( _ctx == null ) {
            SLog.e( "", "pFW3h ctx is n" );
            return null;
        }

        if( resb == null ) {
            SLog.e( "", "pFW3h rb is n" );
            return null;
        }

        if( mDisplayLog ) {
            SLog.d( "", "pFW3h start" );
        }

        DetailWeatherInfo objDWInfo = null;
        HourWeatherInfo objHourWeather = null;

        ArrayList<JSONObject> js = null;
        JSONObject pspBaddsub = null;
        try {
            DBHelper.getTempScaleSetting( _ctx );
            JSONArray basic = new JSONArray( resb );
            if( basic != null ) {

                // Picks the first entry with a j section, with the same fallback as
                // parseForecastWeather: an empty array or a non-object last element returns null,
                // and another last element without j throws.
                for( int i = 0; i < basic.length(); i++ ) {
                    pspBaddsub = basic.optJSONObject( i );
                    if( pspBaddsub != null ) {
                        JSONObject j = pspBaddsub.optJSONObject( tag_j );
                        if( j != null ) {
                            break;
                        }
                    }
                }

                if( pspBaddsub == null ) {
                    return null;
                }

                JSONObject j = pspBaddsub.optJSONObject( tag_j );
                if( j == null ) {
                    throw new Exception( "pFW3h item is n" );
                }

                // fails when the hourly forecast has no j0 item
                j.getString( item_j_j0 );

                JSONArray j1 = j.optJSONArray( item_j_j1 );
                js = new ArrayList<JSONObject>();

                // save at most 40 hourly entries to array
                for( int i = 0; i < 40; i++ ) {
                    // Absent or non-object positions in j1 are skipped, so fewer than 40 entries
                    // may be kept.
                    JSONObject t = j1.optJSONObject( i );
                    // if data is missing, it's OK. keep going.
                    if( t != null ) {
                        js.add( t );
                    }
                }

                int counts = js.size();
                // Fewer than six hourly entries counts as unusable, and the whole result becomes
                // null.
                if( counts < 6 ) {
                    throw new Exception( "pFW3h ref is under 6" );
                }

                String jaIcon, jbTempHigh, jcTempLow, jdWindDirection, jeWindForce, jfRainOrSnowType, jgRainForecast, jhForecastTime;

                objDWInfo = new DetailWeatherInfo();

                JSONObject jsItem;
                for( int i = 0; i < counts; i++ ) {

                    jsItem = js.get( i );

                    objHourWeather = new HourWeatherInfo();
                    // All eight keys ja through jh must be present, because getString throws on a
                    // missing key and discards every hour parsed so far.
                    jaIcon = jsItem.getString( item_j_ja );
                    jbTempHigh = jsItem.getString( item_j_jb );
                    jcTempLow = jsItem.getString( item_j_jc );
                    jdWindDirection = jsItem.getString( item_j_jd );
                    jeWindForce = jsItem.getString( item_j_je );
                    jfRainOrSnowType = jsItem.getString( item_j_jf );
                    jgRainForecast = jsItem.getString( item_j_jg );
                    jhForecastTime = jsItem.getString( item_j_jh );

                    // Numeric fields use parseInt or parseFloat, so a value such as 12.5 in an
                    // integer field throws and the result becomes null; optional fields that fail
                    // checkHaveData are skipped and keep the model's defaults.
                    if( checkHaveData( jaIcon, "pf3hW j_ja", true ) ) {
                        objHourWeather.setIconNum( Integer.parseInt( jaIcon ) );
                    }

                    if( checkHaveData( jbTempHigh, "pf3hW j_jb", true ) ) {
                        objHourWeather.setHighTemp( Float.parseFloat( jbTempHigh ) );
                    } else {
                        objHourWeather.setHighTemp( Constants.CMA_TEMP_NO_VALUE );
                        SLog.d( "", "pf3hW hT invalid" );
                    }

                    if( checkHaveData( jcTempLow, "pf3hW j_jc", true ) ) {
                        objHourWeather.setLowTemp( Float.parseFloat( jcTempLow ) );
                    } else {
                        objHourWeather.setLowTemp( Constants.CMA_TEMP_NO_VALUE );
                        SLog.d( "", "pf3hW lT invalid" );
                    }

                    if( checkHaveData( jdWindDirection, "pf3hW j_jd", false ) ) {
                        objHourWeather.setWindDirection( Integer.parseInt( jdWindDirection ) );
                    }

                    if( checkHaveData( jeWindForce, "pf3hW j_je", false ) ) {
                        objHourWeather.setWindForce( Integer.parseInt( jeWindForce ) );
                    }

                    if( checkHaveData( jfRainOrSnowType, "pf3hW j_jf", false ) ) {
                        objHourWeather.setIsRainOrSnow( Integer.parseInt( jfRainOrSnowType ) );
                    }

                    if( checkHaveData( jgRainForecast, "pf3hW j_jg", false ) ) {
                        objHourWeather.setRainForecast( jgRainForecast );
                    } else {
                        // A missing rain forecast is stored as the text 0.
                        objHourWeather.setRainForecast( "0" );
                    }

                    if( checkHaveData( jhForecastTime, "pf3hW j_jh", false ) ) {
                        // The forecast time is split by position: for 1234567890 the first eight
                        // characters give hour date 12345678 and the next two give hour 90; text
                        // shorter than ten characters throws.
                        objHourWeather.setHourDate( Integer.parseInt( jhForecastTime.substring( 0, 8 ) ) );
                        objHourWeather.setHour( Integer.parseInt( jhForecastTime.substring( 8, 10 ) ) );
                    }

                    // Each hourly entry gets a fixed scale of 1 and a current temperature of 0,
                    // and its update time is the current timestamp.
                    objHourWeather.setTempScale( 1 );
                    objHourWeather.setCurrentTemp( 0 );
                    objHourWeather.setUpdateDate( String.valueOf( Util.getTimestamp() ) );

                    objDWInfo.addHourInfo( objHourWeather );
                }
            }// end of if(basic != null)
        } catch ( Exception pEx ) {
            // parsing Error
            SLog.e( "", pEx.getLocalizedMessage() );

            // On failure the forecast list is emptied and the object dropped, so callers see null
            // rather than a partial set of hours.
            if( objDWInfo != null ) {
                ArrayList<GeneralWeatherInfo> g = objDWInfo.getForecastInfo();
                if( g != null ) {
                    g.clear();
                }
                objDWInfo = null;
            }
        } finally {
            if( js != null ) {
                js.clear();
            }
        }
        return objDWInfo;
    }

    /*************************************************************
     * Member function's name : parseLocation Member function's explaination :
     * Parse location information from input value using CMA API.
     * 
     * @param pspsB : city information to parse
     * @return : Location Information
     *************************************************************/
    public String parseLocation( String pspsB ) {
        // Unlike the other parsers, this one expects a single JSON object rather than an array.
        if( pspsB == null ) {
            SLog.e( "", "pL pspsB is n" );
            return null;
        }

        String loc = null;
        String stat = null;
        String msg = null;

        JSONObject rootobj;
        try {
            if( mDisplayLog ) {
                SLog.d( "", "pL start" );
            }
            rootobj = new JSONObject( pspsB );

            if( rootobj != null ) {
                // check status
                stat = rootobj.getString( tag_status );
                // A response missing status or msg fails and returns null even when geo.id is
                // present.
                msg = rootobj.getString( tag_msg );
                JSONObject items = rootobj.optJSONObject( tag_geo );
                // Without a geo object the result is null and no error is logged, only the debug
                // summary below.
                if( items != null ) {
                    loc = items.getString( item_geo_id );
                }
            }
        } catch ( Exception pEx ) {
            SLog.e( "", "pL " + pEx.getLocalizedMessage() );
            loc = null;
        }
        SLog.d( "", "pL > s: " + stat + " m: " + msg + " id: " + loc );
        return loc;
    }

    /*************************************************************
     * Member function's name : parseObserve Member function's explaination :
     * Parse observed city information and current conditions
     * 
     * @param resb : city information to parse
     * @return : CityInfo Information
     *************************************************************/
    public CityInfo parseObserve( String resb ) {

        // Builds a CityInfo from the first cityinfo section and the first l section found anywhere
        // in the array; the two need not sit in the same entry.
        if( resb == null ) {
            SLog.e( "", "pO resb is n" );
            return null;
        }

        CityInfo info = null;
        JSONArray rootobj = null;
        try {
            if( mDisplayLog ) {
                SLog.d( "", "pO start" );
            }
            if( info == null ) {
                info = new CityInfo();
            }
            rootobj = new JSONArray( resb );
            JSONObject cityInfo = null;
            JSONObject lObj = null;

            if( rootobj != null ) {

                for( int i = 0; i < rootobj.length(); i++ ) {
                    JSONObject t = rootobj.optJSONObject( i );
                    if( t != null ) {
                        cityInfo = t.optJSONObject( tag_cityInfo );
                        if( cityInfo != null ) {
                            break;
                        }
                    }
                }

                for( int i = 0; i < rootobj.length(); i++ ) {
                    JSONObject t = rootobj.optJSONObject( i );
                    if( t != null ) {
                        lObj = t.optJSONObject( tag_l );
                        if( lObj != null ) {
                            break;
                        }
                    }
                    lObj = null;
                }

                if( cityInfo != null ) {
                    // All eight cityinfo keys are required; a missing one throws and the result is
                    // null.
                    String tz = cityInfo.getString( item_cityInfo_time_zone );
                    String nc = cityInfo.getString( item_cityInfo_namecn );
                    String provcn = cityInfo.getString( item_cityInfo_provcn );
                    String nationcn = cityInfo.getString( item_cityInfo_nationcn );
                    String aid = cityInfo.getString( item_cityInfo_areaid );
                    String dst = cityInfo.getString( item_cityInfo_dst );
                    String lat = cityInfo.getString( item_cityInfo_lat );
                    String lon = cityInfo.getString( item_cityInfo_lon );

                    if( checkHaveData( tz, "pO cI tz", false ) ) {
                        info.setTimeZone( tz );
                    }

                    if( checkHaveData( nc, "pO cI nc", true ) ) {
                        info.setCityChn( nc );
                    }
                    // The English city and state are set to empty text; only the Chinese names are
                    // read here.
                    info.setCityEng( "" );
                    info.setStateEng( "" );

                    String loc = null;
                    // Same province and nation merge as in parseCityList: both give "province,
                    // nation", one gives just that one, neither leaves the state unset.
                    if( provcn == null || provcn.equals( "" ) ) {
                        if( nationcn == null || nationcn.equals( "" ) ) {
                            // do nothing
                        } else {
                            loc = nationcn;
                        }
                    } else if( nationcn == null || nationcn.equals( "" ) ) {
                        loc = provcn;
                    } else {
                        loc = provcn + ", " + nationcn;
                    }
                    if( checkHaveData( loc, "pO cI provc", false ) ) {
                        info.setStateChn( loc );
                    }

                    if( checkHaveData( aid, "pO cI aid", true ) ) {
                        info.setLocation( aid );
                    }

                    if( checkHaveData( dst, "pO cI dst", false ) ) {
                        info.setSummerTime( dst );
                    } else {
                        // A missing dst defaults to 0.
                        info.setSummerTime( "0" );
                    }

                    if( checkHaveData( lat, "pO cI lat", false ) ) {
                        info.setLatitude( lat );
                    }

                    if( checkHaveData( lon, "pO cI lon", false ) ) {
                        info.setLongitude( lon );
                    }

                    if( lObj != null ) {
                        String l1 = lObj.getString( item_l_l1 ); // cT
                        String l2 = lObj.getString( item_l_l2 ); // humidity
                        String l3 = lObj.getString( item_l_l3 ); // wind_force
                        String l4 = lObj.getString( item_l_l4 ); // wind_direction
                        String l5 = lObj.getString( item_l_l5 ); // icon
                        String l6 = lObj.getString( item_l_l6 ); // precipitation
                        String l7 = lObj.getString( item_l_l7 ); // conditions_published

                        // The current temperature must parse as a whole number: 12.5 throws and
                        // makes the whole result null. A missing l1 stores 999, which
                        // parseForecastWeather treats as having no current temperature.
                        if( checkHaveData( l1, "pO l_l1", true ) ) {
                            info.setCurrentTemperature( Integer.parseInt( l1 ) );
                        } else {
                            info.setCurrentTemperature( 999 );
                        }

                        if( checkHaveData( l2, "pO l_l2", false ) ) {
                            info.setCurrentHumidity( Integer.parseInt( l2 ) );
                        }
                        if( checkHaveData( l3, "pO l_l3", false ) ) {
                            info.setCurrentWindForce( Integer.parseInt( l3 ) );
                        }
                        if( checkHaveData( l4, "pO l_l4", false ) ) {
                            info.setCurrentWindDirectionID( Integer.parseInt( l4 ) );
                        }
                        // l5 becomes the phenomenon id that parseForecastWeather uses as today's
                        // icon when the city supports observation.
                        if( checkHaveData( l5, "pO l_l5", true ) ) {
                            info.setCurrentWeatherPhenomenonID( Integer.parseInt( l5 ) );
                        }
                        if( checkHaveData( l6, "pO l_l6", false ) ) {
                            info.setCurrentPrecipitation( Float.parseFloat( l6 ) );
                        }
                        if( checkHaveData( l7, "pO l_l7", false ) ) {
                            info.setCurrentConditionsPublished( l7 );
                        }
                    } else {
                        // With no l section the city is still returned, carrying the 999
                        // temperature marker and none of the other current values.
                        info.setCurrentTemperature( 999 );
                        SLog.e( "", "pO cC is n" );
                    }

                } else {
                    // A response without any cityinfo section counts as a failure and the result
                    // is null.
                    throw new Exception( "pO cI is n" );
                }
            }
        } catch ( Exception pEx ) {
            SLog.e( "", pEx.getLocalizedMessage() );
            info = null;
        }
        return info;
    }

    /*************************************************************
     * Member function's name : parseTemp Member function's explaination : Parse
     * Temperature information using CMA API
     * 
     * @param pspsB : city information to parse
     * @return : Array about temperature data
     *************************************************************/
    public String[] parseTemp( String pspsB ) {
        // Returns a two-element array of t1 and t2, with 999 for any value that fails
        // checkHaveData; a missing t section gives null, and a missing t1 or t2 key throws and
        // also gives null.
        if( pspsB == null ) {
            SLog.e( "", "pT pspsB is n" );
            return null;
        }

        String[] val = null;
        JSONObject rootobj;
        try {
            if( mDisplayLog ) {
                SLog.d( "", "pT start" );
            }
            rootobj = new JSONObject( pspsB );

            if( rootobj != null ) {
                JSONObject items = rootobj.optJSONObject( tag_t );

                if( items != null ) {
                    val = new String[2];

                    // Each key is read twice, once for the check and once to store.
                    if( checkHaveData( items.getString( item_t_t1 ), "T_T1", true ) ) {
                        val[0] = items.getString( item_t_t1 );
                    } else {
                        val[0] = "999";
                    }

                    if( checkHaveData( items.getString( item_t_t2 ), "T_T2", true ) ) {
                        val[1] = items.getString( item_t_t2 );
                    } else {
                        val[1] = "999";
                    }
                }
            }
        } catch ( Exception pEx ) {
            SLog.e( "", "pT " + pEx.getLocalizedMessage() );
            val = null;
        }
        return val;
    }
}
