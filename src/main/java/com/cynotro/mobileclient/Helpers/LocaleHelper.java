/*
 * Turns a Locale's language into a lowercase language-region code from one fixed table of eleven
 * languages, such as en to en-gb or ja to ja-jp. Both methods share that table and differ only in
 * how they treat a language outside it.
 */
package com.cynotro.mobileclient.Helpers;

import java.util.Locale;

public class LocaleHelper{

    /**
     * Compares the language case-insensitively; a language outside the table is returned unchanged
     * as Locale.getLanguage gives it, so ko stays ko.
     */
    public static String getLocalDefaultCode(Locale local){

        String tmpLocalCode = local.getLanguage();

        if(tmpLocalCode.equalsIgnoreCase("en")){
            tmpLocalCode = "en-gb";
        }else if(tmpLocalCode.equalsIgnoreCase("de")){
            tmpLocalCode = "de-de";
        }else if(tmpLocalCode.equalsIgnoreCase("zh")){
            tmpLocalCode = "zh-cn";
        }else if(tmpLocalCode.equalsIgnoreCase("ru")){
            tmpLocalCode = "ru-ru";
        }else if(tmpLocalCode.equalsIgnoreCase("es")){
            tmpLocalCode = "es-es";
        }else if(tmpLocalCode.equalsIgnoreCase("fr")){
            tmpLocalCode = "fr-fr";
        }else if(tmpLocalCode.equalsIgnoreCase("it")){
            tmpLocalCode = "it-it";
        }else if(tmpLocalCode.equalsIgnoreCase("ja")){
            tmpLocalCode = "ja-jp";
        }else if(tmpLocalCode.equalsIgnoreCase("pt")){
            tmpLocalCode = "pt-pt";
        }else if(tmpLocalCode.equalsIgnoreCase("hu")){
            tmpLocalCode = "hu-hu";
        }else if(tmpLocalCode.equalsIgnoreCase("ar")){
            tmpLocalCode = "ar-ar";
        }

        return tmpLocalCode;
    }

    /**
     * Uses the same table, but any unlisted language falls back to en-gb, so the result is always
     * one of the eleven codes; for example ko becomes en-gb.
     */
    public  static String getLocalDefaultCodeToServer(Locale local){

        String tmpLocalCode = local.getLanguage();

        if(tmpLocalCode.equalsIgnoreCase("en")){
            tmpLocalCode = "en-gb";
        }else if(tmpLocalCode.equalsIgnoreCase("de")){
            tmpLocalCode = "de-de";
        }else if(tmpLocalCode.equalsIgnoreCase("zh")){
            tmpLocalCode = "zh-cn";
        }else if(tmpLocalCode.equalsIgnoreCase("ru")){
            tmpLocalCode = "ru-ru";
        }else if(tmpLocalCode.equalsIgnoreCase("es")){
            tmpLocalCode = "es-es";
        }else if(tmpLocalCode.equalsIgnoreCase("fr")){
            tmpLocalCode = "fr-fr";
        }else if(tmpLocalCode.equalsIgnoreCase("it")){
            tmpLocalCode = "it-it";
        }else if(tmpLocalCode.equalsIgnoreCase("ja")){
            tmpLocalCode = "ja-jp";
        }else if(tmpLocalCode.equalsIgnoreCase("pt")){
            tmpLocalCode = "pt-pt";
        }else if(tmpLocalCode.equalsIgnoreCase("hu")){
            tmpLocalCode = "hu-hu";
        }else if(tmpLocalCode.equalsIgnoreCase("ar")){
            tmpLocalCode = "ar-ar";
        }else{
            tmpLocalCode = "en-gb";
        }

        return tmpLocalCode;
    }

}
