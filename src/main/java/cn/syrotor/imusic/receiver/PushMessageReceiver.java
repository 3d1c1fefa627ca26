/*
 * Handles three push service actions. A pass-through message is split on '#', its message id is
 * recorded, and the type code picks the activity for a notification. A tag result drives a chain:
 * a bind result deletes the stored user's old tags, a delete result sets the current user's tags,
 * and a set result records and saves the label. A notification click records its message id and
 * opens the main screen with the title and content. Every failure is caught and only printed.
 */
package cn.syrotor.imusic.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.activity.SearchActivity;
import cn.syrotor.imusic.activity.ringlib.BoradActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.UserInfoDBManager;
import cn.syrotor.imusic.service.MoreService;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.NotifyUtil;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Push消息处理receiver：处理透传消息、tag操作的返回以及通知点击。
 */
public class PushMessageReceiver extends BroadcastReceiver {
	/** TAG to Log */
	public static final String TAG = PushMessageReceiver.class
			.getSimpleName();
	AlertDialog.Builder builder;
	/**
	 * Recreated on every onReceive and read by the tag-result branch to get the stored user's
	 * label.
	 */
	public UserInfoDBManager manager;

	/**
	 * @param context
	 *            Context
	 * @param intent
	 *            接收的intent
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);
		try {
			manager = new UserInfoDBManager(context);
			// 接受消息
			if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.MESSAGE")) {

				String message = intent.getExtras().getString("message_string");
				Log.i(TAG, "onMessage: " + message);

				Intent i = new Intent();
				// For "1#42#Top hits#m7#Listen now", code[0]="1" opens BoradActivity with boardId
				// "42" and titleName "Top hits". "m7" is recorded, and "Listen now", the last
				// field, becomes the notification text. With fewer than four fields an index
				// exception reaches the outer catch, and no notification is shown.
				String[] code = message.split("#");
				for (String string : code) {
					System.out.println(string);
				}
				if (code[3] != null) {
					System.out.println("msg_idd" + code[3]);
					RecordMessage.baiduMsgRecord(context, code[3]);
				}
				if (code[0] != null) {
					// A non-numeric type code throws NumberFormatException into the outer catch.
					// Type 4, and type 2 for another user, leave the intent with no class set.
					switch (Integer.parseInt(code[0])) {
					case 1:
						i.setClass(context, BoradActivity.class);
						i.putExtra("boardId", code[1]);
						i.putExtra("titleName", code[2]);
						break;

					case 2:
						// Type 2 is aimed at one user: the main screen is chosen only when code[1]
						// equals the logged-in user's id. A null sUser throws into the outer
						// catch.
						if (code[1].equals(String.valueOf(IMusicApplication.sUser.getUserId()))) {
							i.setClass(context, MainTabFlingActivity.class);
						}
						break;
					case 3:
						i.setClass(context, SearchActivity.class);
						break;
					case 4:
						break;
					default:
						i.setClass(context, MainTabFlingActivity.class);
					}
				} else {
					i.setClass(context, MainTabFlingActivity.class);
				}
				try {
					// A failure while notifying is reported through MoreService.suggestion with
					// the kind "exception", instead of ending the handling.
					NotifyUtil.MsgNotify(context, code[2],
							code[code.length - 1], i);
				} catch (Exception e) {
					MoreService moreService = MoreService.getInstance();
					moreService.suggestion(null, e.getLocalizedMessage(),
							"exception", null, null);
				}
			}
			// 接收操作返回
			else if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.RECEIVE")) {
				// 操作方法
				String method = intent
						.getStringExtra("method");
				// 状态码
				int errorCode = intent.getIntExtra(
						"error_msg", 0);
				// 返回内容
				String content = new String(
						intent.getByteArrayExtra("content"));
				Log.d(TAG, "onMessage: method : " + method);
				Log.d(TAG, "onMessage: result : " + errorCode);
				Log.d(TAG, "onMessage: content : " + content);
				// After a bind, tags built from the label of the user stored in the database are
				// deleted, so the later set_tags result starts from a clean tag set.
				if (method.equals("method_bind")) {
					PushManager.delTags(context,
							getTagsList(manager.getUser().getLabel()));
					System.out.println("label-->"
							+ IMusicApplication.sUser.getLabel());
				}
				if (method.equals("method_del_tags")) {
					// The chain stops here when the current user has no label to set.
					if (IMusicApplication.sUser.getLabel() == null
							|| IMusicApplication.sUser.getLabel().equals(""))
						return;
					List<String> labelList = getTagsList(IMusicApplication.sUser
							.getLabel());
					PushManager.setTags(context, labelList);
				}
				if (method.equals("method_set_tags")) {
					System.out.println("*********************************");
					// Recording is skipped when the stored user's label equals the label last
					// saved with CommonUtils.saveLabel, so an unchanged label is reported only
					// once.
					if (IMusicApplication.sUser.getLabel() == null
							|| manager.getUser().getLabel()
									.equals(CommonUtils.loadLabel(context)))
						// 标签相同不录
						return;
					// 记录标签回录
					RecordMessage.baiduMsgActivate(context,
							IMusicApplication.sUser.getLabel());
					// Saving after recording makes the check above skip the next set_tags result
					// for this same label.
					CommonUtils.saveLabel(context,
							IMusicApplication.sUser.getLabel());
					System.out.println("*****************bc****************");
				}
			}
			// 通知点击接收
			else if (intent.getAction().equals(
					"com.baidu.android.pushservice.action.notification.CLICK")) {
				Log.d(TAG, "intent=" + intent.toUri(0));
				Log.d(TAG,
						"EXTRA_EXTRA = "
								+ intent.getStringExtra("extra_extra_custom_content"));
				// 记录点击消息
				String msg_id = intent
						.getStringExtra("extra_extra_custom_content");
				try {
					// Keeps the text between the first and second double quote. Null content or
					// content with no quote throws, and the empty catch then skips only the
					// recording.
					msg_id = msg_id.split("\"")[1];
					System.out.println("msg_id--->" + msg_id);
					RecordMessage.baiduMsgRecord(context, msg_id);
				} catch (Exception e) {
				}
				Intent i = new Intent();
				// NEW_TASK is required to start an activity from a receiver context.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(context, MainTabFlingActivity.class);
				String title = intent
						.getStringExtra("notification_title");
				i.putExtra("notification_title", title);
				String content = intent
						.getStringExtra("notification_content");
				i.putExtra("notification_content", content);
				context.startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---对输入的字符串"1号;2号;3号"进行处理
	// ---输出分别为"1号"、"2号"、"3号"
	private List<String> getTagsList(String originalText) {
		// Splits on each ';' and always adds the remainder, so "a;b;" gives ["a", "b", ""] and
		// text with no ';' gives one element. A null label throws.
		List<String> tags = new ArrayList<String>();
		int indexOfComma = originalText.indexOf(';');
		String tag;
		while (indexOfComma != -1) {
			tag = originalText.substring(0, indexOfComma);
			tags.add(tag);
			originalText = originalText.substring(indexOfComma + 1);
			indexOfComma = originalText.indexOf(';');
		}
		tags.add(originalText);
		return tags;
	}
}
