/*
 * Sends push messages and loads message lists through background network tasks, and keeps static
 * state that other screens share: the unread count, the highest message id seen so far and a slot
 * for the TextView that shows the count. loadUnreadPushMsg drives that state. It sends sCurId as
 * maxId and, on success, stores the server's unread count, broadcasts an update intent and raises
 * sCurId to the largest id in the returned list, so the next call sends the new highest id.
 * sendPushMsg only logs the outcome, and loadTotalPushMsg hands its result straight to the
 * caller's callback.
 */
package cn.syrotor.imusic.service;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.PushMsgResp;
import cn.syrotor.imusic.model.message.MessageResp;
import cn.syrotor.imusic.model.messagebox.CrbtEvaluateMsgInfo;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.http.NetTask;
import cn.syrotor.imusic.util.net.ListNetTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 推送消息管理器。
 * 
 */
public class PushMsgService {
    // 分页的数据大小
    private static final String PAGE_SIZE = "10";
    
    // 未读消息的数量
    public static int sUnreadMsgCount = 0;
    
    // 未读消息的最大Id编号
    public static int sCurId = 0;
    
    // 未读消息数量的显示控件
    public static TextView sTv_UnreadMsgCount;
    
    /**
     * 发送推送信息。
     * @param context 上下文
     * @param friendPhone 要推送的手机号
     * @param type 推送类型
     * @param title 推送的标题
     * @param content 推送的内容
     * @param callback 回调（当前未被调用）
     */
    public static void sendPushMsg(Context context, String friendPhone, String type, 
            String title, String content, final CallBack callback) {
        // The request carries the device IMSI, the phone number of the current user from
        // IMusicApplication.sUser, the target phone, and the type, title and content exactly as
        // given.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("imsinum", CommonUtils.getIMSI(context)));
        params.add(new BasicNameValuePair("phoneNum", IMusicApplication.sUser.getPhoneNum()));
        params.add(new BasicNameValuePair("friendPhone", friendPhone));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("content", content));
        // The completion handler only logs the result at error level; nothing is returned to the
        // caller.
        NetTask task = new NetTask(params, String.class, new INetComplete() {
            @Override
            public void complete(boolean result, Object obj) {
                CommonUtils.error("PushMsgService.sendPushMsg() :: result = " + result);
            }
        }, 1);
        task.execute("http://www.music-server.example/message/operate/");
    }
    
    /**
     * 加载推送消息列表。
     * @param context 上下文
     * @param callback 回调方法
     */
    public static void loadTotalPushMsg(Context context, final String phoneNum, final INetComplete callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only the parameters that LoginService.addParams appends are sent, so the request
        // parameters come from that shared login helper.
        LoginService.addParams(context, params);
        ListNetTask task = new ListNetTask(context, MessageResp.class, params, 
                new ListNetTask.INetController() {
            @Override
            public void complete(boolean result, Object obj) {
                // The callback is invoked with no null check, so callers of this method must
                // always pass one.
                callback.complete(result, obj);
            }
        });
        task.execute("http://www.music-server.example/message_new/get/message");
    }
    
    /**
     * 加载未读的推送通知消息列表。
     * @param context 上下文
     * @param callback 回调方法
     */
    public static void loadUnreadPushMsg(Context context, final String phone, final INetComplete callback) {
        // The context is copied to a final local so that the anonymous completion handler can use
        // it to send the broadcast.
        final Context context1 = context;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("imsinum", CommonUtils.getIMSI(context)));
        params.add(new BasicNameValuePair("phoneNum", phone));
        params.add(new BasicNameValuePair("size", PAGE_SIZE));
        // maxId is the highest id collected by earlier successful loads; it is 0 until the first
        // success.
        params.add(new BasicNameValuePair("maxId", Integer.toString(sCurId)));
        NetTask task = new NetTask(params, PushMsgResp.class, new INetComplete() {
            @Override
            public void complete(boolean result, Object obj) {
                List<CrbtEvaluateMsgInfo> l = null;
                if (result) {
                    PushMsgResp resp = (PushMsgResp) obj;
                    // The server's unread count replaces the stored value instead of being added
                    // to it, and the broadcast lets listeners redraw the count.
                    sUnreadMsgCount = resp.getUnreadCount();
                    context1.sendBroadcast(new Intent("cn.syrotor.ydpod.UPDATE_MSG_COUNT"));
                    l = resp.getMessageList();
                    // A missing list becomes an empty one, so on success the callback never
                    // receives null.
                    if (l == null) {
                        l = new ArrayList<CrbtEvaluateMsgInfo>();
                    }
                    
                    // Example: with sCurId 5 and returned ids 3, 8, 7 plus one null entry, the
                    // null is skipped and sCurId ends at 8; if every id is 5 or lower, it stays at
                    // 5.
                    for (CrbtEvaluateMsgInfo info : l) {
                        if (info != null && info.getId() > sCurId) {
                            sCurId = info.getId();
                        }
                    }
                }
                if (callback != null) {
                    // On success the callback gets the message list; on failure it gets the raw
                    // object from the task.
                    callback.complete(result, result ? l : obj);
                }
            }
        }, 1);
        task.execute("http://www.music-server.example/new/message/list");
    }
    
    /**
     * 发送推送消息之后的统一的回调方法。
     */
    public static interface CallBack {
        /**
         * result tells whether the send succeeded, and data carries whatever the operation
         * returned.
         */
        public void callback(boolean result, Object data);
    }
}
