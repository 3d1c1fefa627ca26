/*
 * Reports traffic when the push-message alarm fires. The record id is a fresh random UUID, and the
 * value is the number from CommonUtils.compareBytes, sent as a string with
 * IMusicApplication.NETWORK.
 */
package cn.syrotor.imusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.util.CommonUtils;

import java.util.UUID;

/**
 * 定时广播：上报流量数据
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CommonUtils.error("receiver :: action = "+intent.getAction());
		System.out.println("1分钟一次");
		if (intent.getAction().equals("cn.syrotor.imusic.PUSH_MSG_ALARM")) {
			RecordMessage.traffic(context, UUID.randomUUID().toString(),
					CommonUtils.compareBytes(context) + "", null, null,
					IMusicApplication.NETWORK);
		}
	}

}
