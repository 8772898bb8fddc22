/*
 * Wraps text, given directly or as a string resource ID, in a SpannableString whose entire length
 * is coloured black, so it shows black whatever the theme's text colour.
 */
package com.cynotro.mobileclient.Helpers;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class ContextMenuHelper
{
   public static SpannableString getContextMenuString(String string)
   {
      SpannableString ss1 = new SpannableString(string);
      // The span covers 0 to length, so an empty string gets an empty span; the flags argument is
      // 0.
      ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss1.length(), 0);
      return ss1;
   }

   public static SpannableString getContextMenuString(Context context, int stringId)
   {
      SpannableString ss1 = new SpannableString(context.getString(stringId));
      ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss1.length(), 0);
      return ss1;
   }
}
