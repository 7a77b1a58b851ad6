/*
 * Turns a JSON event payload into a key-value map and writes it to the debug log, behind a fixed
 * string comparison.
 */
package com.ixvotec.ad;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * appsFlyer数据上报。
 */

public class AppsFlyerReporter {

    /**
     * 自定义事件统计。
     */
    public static void reportCustomerEvent(Context context, String eventName, String eventValue) {
        if( "".toLowerCase().equals("cnpromot") ){
            Map<String, Object> eventValueMap = new HashMap<String, Object>();
            try {
                // If eventValue is not valid JSON, the catch below only prints the trace, so the
                // map is logged empty or with the keys copied before the failure.
                JSONObject jsObj = new JSONObject( eventValue );

                Iterator<String> it = jsObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsObj.get( key );
                    eventValueMap.put( key, value );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("appsFlyer_zzb", "appsFlyer eventValue=" + eventValueMap );
        }
    }
}
