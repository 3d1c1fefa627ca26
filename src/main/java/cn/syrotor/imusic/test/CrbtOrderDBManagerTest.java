/*
 * Runs helper classes and prints the results without asserting anything: a user-status request
 * through ListNetTask with an empty callback, the default ringtone title, an AES round trip, a map
 * lookup, JSON-to-Gson parsing and two punctuation regexes. The methods share no state and need no
 * call order.
 */
package cn.syrotor.imusic.test;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.test.AndroidTestCase;

import cn.syrotor.imusic.model.user.UserResp;
import cn.syrotor.imusic.util.AESEncryptor;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.net.ListNetTask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CrbtOrderDBManagerTest extends AndroidTestCase {

	protected Context mContext;
	
	public void testCrbtOrderDB() {
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>");
		
		new ListNetTask(UserResp.class, new ListNetTask.INetController() {
			
			@Override
			public void complete(boolean isSuccess, Object obj) {
				
			}
		}).execute("http://203.0.113.10/music/show/userstatus/460000000000000");
		
		Ringtone rt = RingtoneManager.getRingtone(getContext(), Settings.System.DEFAULT_RINGTONE_URI);
		System.out.println(rt.getTitle(getContext()));
	}
	
	/**
	 * testEncryptor:(AES加密解密)
	 */
	public static void testEncryptor() {
		try {
			String encry = AESEncryptor.encrypt("aes-seed-placeholder", "123");
			String out = AESEncryptor.decrypt("aes-seed-placeholder", encry);
			System.out.println(encry + " - " + out);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
	}
	
	public static void testMap() {
		// The lookup result is cast to Integer and unboxed into int, so a null result for key c in
		// this empty map would throw NullPointerException.
		int c = (Integer) CommonUtils.getKeyFromMap(new HashMap<String, Integer>(), "c");
		System.out.println(c);
	}
	
	public static void testGson() {
		try {
			    JSONObject jsonObj = (JSONObject) new JSONTokener("{\"code\":200,\"response\":{\"sucList\":[abc, def], \"failList\":[hij, klm]}}").nextValue();
			    String code = jsonObj.getString("code");
			    String response = jsonObj.getString("response");
			    
			    // A raw HashMap target lets Gson choose the value types, so the JSON arrays arrive
			    // as ArrayList instances behind an unchecked generic view.
			    Map<String, ArrayList<String>> result = new Gson().fromJson(response, HashMap.class);
			    ArrayList<String> list = result.get("sucList");
			    System.out.println("result = " + result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses find, so one listed character anywhere is enough: a!b gives true, while a_b and a-b
	 * give false because underscore and the ASCII hyphen are not in the class.
	 */
	public static boolean StringFilter(String str) throws PatternSyntaxException {
		// 匹配中英文特殊字符
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}
	
	public void testStringFilter() throws PatternSyntaxException {
		String str = "*adCVs*34_a _09_b5*[/435^*&城池()^$$&*).{}+.|.)%%*(*.中国}34{45[]12.fd'*&999下面是中文的字符￥……{}【】。，；’“‘”？";
		System.out.println(str);
		System.out.println("out = " + StringFilter(str));
	}
	
	private boolean checkInvalidChar(String key) {
		String regEx = "[\\[\\]]";
		Pattern regex = Pattern.compile(regEx);
        Matcher matcher = regex.matcher(key);
        // Uses matches, so the whole key must be a single bracket: [ gives true, but a[ or []
        // gives false.
        return matcher.matches();
	}
}
