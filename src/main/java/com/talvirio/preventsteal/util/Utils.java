/*
 * Resolves a string resource id and passes the text, with the short duration, to
 * CustomToast.makeCustomText.
 */
package com.talvirio.preventsteal.util;

import android.content.Context;
import android.widget.Toast;

import com.talvirio.preventsteal.ui.widget.CustomToast;

public class Utils {
	
    public static void showToast(Context context, int id) {
		  String text = context.getString(id);
		  CustomToast ct = new CustomToast(context);
		  ct.makeCustomText(context, text, Toast.LENGTH_SHORT);
    }

}
