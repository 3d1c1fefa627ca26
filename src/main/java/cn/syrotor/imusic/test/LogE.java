/*
 * Logs errors through the imported Log, tagged by the context's class name or a given string.
 */
package cn.syrotor.imusic.test;

import android.content.Context;

import com.tencent.mm.sdk.platformtools.Log;

public class LogE {
	public static void Loge(Context context, String msg){
		Log.e(context.getClass().getName(), msg);
	}
	public static void Loge(String context, String msg){
		Log.e(context, msg);
	}
}
