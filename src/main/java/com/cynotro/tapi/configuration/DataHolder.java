/*
 * Keeps the app's remote configuration in static fields and answers typed lookups from it.
 * InitDataHolder stores the app name, version fields and URL, then starts an asynchronous fetch.
 * It also loads at once whatever JSON an earlier run cached in SharedPreferences, so
 * mConfiguration starts as the cached copy, or null, and is replaced when a download succeeds.
 * Failed downloads are counted in the same preferences file. The getString, getInt, getBoolean and
 * getFloat lookups read mConfiguration and return the caller's default when nothing is loaded, the
 * key is absent or the value is empty.
 */
package com.cynotro.tapi.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DataHolder
{
    public static final String CONFIGURATION_ITEM = "configuration_configuration_item" ;
    public static String URL_CONFIGURATION_FULL = null;

    /**
     * Null until a cached or downloaded configuration is parsed; every getter checks for this and
     * returns its fallback.
     */
    public static Configuration mConfiguration = null;
    public static String APP_NAME_CONFIG = "AndroidTrader";
    public static String APP_VAR_FIELD = "ver";
    public static String APP_NAME_FIELD = "appName";
    public static String APP_VAR = "1.90";

    public static boolean IS_PRODUCTION_URL = true;
    public static boolean IS_SHOW_LOGS = true;

    public static void DestroyDataHolder() { mConfiguration = null; }

    public static void InitDataHolder(final Context ctx, String appVerField, String appVer, String appNameField, String appName, String urlConfig, boolean isProduction)
    {
        APP_NAME_CONFIG = appName;
        APP_NAME_FIELD = appNameField;
        APP_VAR = appVer;
        APP_VAR_FIELD = appVerField;
        URL_CONFIGURATION_FULL = urlConfig;
        IS_PRODUCTION_URL = isProduction;

        ConfigurationService srvc = new ConfigurationService();
        // This callback can run after InitDataHolder has returned, so mConfiguration may switch
        // from the cached copy to the fresh one at any later point.
        srvc.GetConfiguration(new INetworkCallback() {
            @Override
            public synchronized void onRequestFinishSuccess(Object response)
            {
                // The body is saved first and then reparsed from preferences, so the copy in
                // memory matches what is stored; a body that fails to parse sets mConfiguration to
                // null.
                if (response != null && response instanceof String)
                {
                    SaveConfigurations(ctx, (String)response);

                    mConfiguration = GetConfigurations(ctx);
                }
            }
            @Override
            public void onRequestFinishError(ETErrorObject error) {
                // On the first failure the count goes from 0 to 1; on any later failure the count
                // stays as it is and the stored URL setting is set to null.
                if(GetTriesErrorNum(ctx) > 0){
                    SetConfigurationURL(ctx, null);
                }else
                    AddTriesErrorNum(ctx);
            }
        }, urlConfig);


        // Runs right after the request is queued, so callers get the cached configuration while
        // the download is pending.
        mConfiguration = GetConfigurations(ctx);
    }

    public static void SaveConfigurations(Context ctx, String configJson)
    {
        try
        {
            // Empty text or a null context stores nothing and keeps the previous cache; commit
            // writes synchronously.
            if (!TextUtils.isEmpty(configJson) && ctx != null)
            {
                SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(CONFIGURATION_ITEM, configJson);
                editor.commit();
            }
        }
        catch (Exception e)
        {
        }
    }

    public static Configuration GetConfigurations(Context ctx)
    {
        Configuration item = null;

        try
        {
            // Any failure reading preferences, such as a null context, makes this method return
            // null.
            String sJson = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getString(CONFIGURATION_ITEM, null);

            if (TextUtils.isEmpty(sJson))
                return null;

            try
            {
                JSONObject jsonObject = new JSONObject(sJson);
                // The document must have an AppSettings object at the top level; without one,
                // getJSONObject throws and the result is null.
                JSONObject appSettingsJson = jsonObject.getJSONObject("AppSettings");


                Map<String,String> filterInstance = new HashMap<String, String>();
                Iterator<String> keys = appSettingsJson.keys();
                while (keys.hasNext())
                {
                    String key = keys.next();
                    // A JSON null becomes a null map entry and other values become text, so
                    // {"AppSettings":{"timeout":30}} gives the entry timeout -> "30".
                    filterInstance.put(key, appSettingsJson.isNull(key) ? null : appSettingsJson.optString(key));
                }
                item = new Configuration();
                item.setConfigurationDictionary(filterInstance);
            }
            catch (JsonSyntaxException je)
            {
                item = null;
            }
            catch  (java.lang.RuntimeException re) {
                item = null;
            }
            catch (Exception ex)
            {
                item = null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return item;
    }

    public static void SetConfigurationURL(Context ctx, String url){
        try
        {
            SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("configuration_settings_url_config", url);

            editor.commit();
        }
        catch (Exception e)
        {
        }
    }

    public static int GetTriesErrorNum(Context ctx) {
        int res=0;
        try
        {
            // Gives 0 when nothing has been counted yet or the preferences cannot be read.
            res = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getInt("configuration_error_amount", 0);
        }
        catch (Exception e)
        {
            res=0;
        }

        return  res;
    }
    public static void AddTriesErrorNum(Context ctx) {
        try
        {
            SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            int errors = GetTriesErrorNum(ctx)+1;
            editor.putInt("configuration_error_amount", errors);
            editor.commit();
        }
        catch (Exception e)
        {

        }
    }

    public static String getString(String str,String fallBack)
    {
        String strRetrun = fallBack;

        // The key must be present and its value non-empty; a key mapped to null or "" yields
        // fallBack, just like an absent key.
        if (mConfiguration != null && mConfiguration.getConfigurationDictionary() != null && mConfiguration.getConfigurationDictionary().containsKey(str))
        {
            strRetrun = mConfiguration.getConfigurationDictionary().get(str);
            if (!TextUtils.isEmpty(strRetrun))
                return strRetrun;
        }

        return fallBack;
    }

    public  static int getInt(String str,int fallBack)
    {
        int intRetrun = fallBack;

        if (mConfiguration != null && mConfiguration.getConfigurationDictionary() != null && mConfiguration.getConfigurationDictionary().containsKey(str))
        {
            String strRetrun = mConfiguration.getConfigurationDictionary().get(str);
            if (!TextUtils.isEmpty(strRetrun))
            {
                try
                {
                    // A value that is not a whole number, such as "2.5", leaves fallBack in place.
                    intRetrun = Integer.parseInt(strRetrun);
                }
                catch (java.lang.NumberFormatException ex)
                {

                }
            }
        }
        return intRetrun;
    }

    public static boolean getBoolean(String str,boolean fallBack)
    {
        boolean boolRetrun = fallBack;
        if (mConfiguration != null && mConfiguration.getConfigurationDictionary() != null && mConfiguration.getConfigurationDictionary().containsKey(str))
        {
            String strRetrun = mConfiguration.getConfigurationDictionary().get(str);
            if (!TextUtils.isEmpty(strRetrun))
            {
                try
                {
                    // parseBoolean never throws: only "true" in any letter case gives true, and
                    // any other non-empty text such as "yes" or "1" gives false rather than
                    // fallBack.
                    boolRetrun = Boolean.parseBoolean(strRetrun);

                }
                catch (Exception ex2)
                {
                }
            }
        }

        return boolRetrun;
    }

    public static float getFloat(String str,float fallBack)
    {
        float floatRetrun = fallBack;

        if (mConfiguration != null && mConfiguration.getConfigurationDictionary() != null && mConfiguration.getConfigurationDictionary().containsKey(str))
        {
            String strRetrun = mConfiguration.getConfigurationDictionary().get(str);
            if (!TextUtils.isEmpty(strRetrun))
            {
                try
                {
                    // Text that is not a number leaves fallBack; parseFloat also accepts forms
                    // such as "1e3", giving 1000.0.
                    floatRetrun = Float.parseFloat(strRetrun);
                }
                catch (Exception ex)
                {

                }
            }
        }

        return floatRetrun;
    }
}
