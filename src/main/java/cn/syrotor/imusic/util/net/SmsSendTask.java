package cn.syrotor.imusic.util.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.SmsManager;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmsSendTask extends AsyncTask<String, String, String> {

	private ProgressDialog mProgressDialog;

	private Map<String, String> map = new HashMap<String, String>();

	protected Context mContext;

	public SmsSendTask(Context context, Map<String, String> map) {
		super();
		this.mContext = context;
		// This replaces the default map. A null map leaves group sends with no recipients.
		this.map = map;
	}

	@Override
	protected void onPreExecute() {

		displayProgress();
	}

	@Override
	protected String doInBackground(String... params) {

		// Three arguments are expected: comma-separated targets, the object type, and the music
		// name.
		if (params == null || params.length < 3) {
			return null;
		}

		String[] indexPara = params[0].split(",");

		String objectType = params[1];

		String musicName = params[2];

		if (indexPara == null || indexPara.length <= 0
				|| StringUtils.isEmpty(objectType)
				|| StringUtils.isEmpty(musicName)) {
			return null;
		}

		List<String> sendList = new ArrayList<String>();

		// 如果发送给分组
		if ("2".equals(objectType)) {

			if (map != null) {
				List<String> groupNameList = new ArrayList<String>();

				for (String st : indexPara) {
					groupNameList.add(st);
				}

				// 遍历号码与分组的对应关系，属于所选分组的号码加入发送列表
				Iterator<Map.Entry<String, String>> iter = map.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					if (groupNameList.contains(entry.getValue())) {
						sendList.add(entry.getKey());
					}
				}
			}

		}
		// 如果发送给联系人
		else if ("1".equals(objectType)) {

			// 将所选号码加入发送列表
			for (String index : indexPara) {
				sendList.add(index);
			}
		}

		SmsManager smsManager = SmsManager.getDefault();
		for (String number : sendList) {

			String content = mContext.getString(R.string.for_ta_sms, musicName);

			smsManager.sendTextMessage(number, null, content, null, null);

			try {
				// A one-second gap separates messages, and an interruption here is ignored.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}

		// This is returned even when no recipient matched, so the success toast still shows.
		return "suc";
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {

		if (!StringUtils.isEmpty(result)) {
			CommonUtils.showToast(mContext, R.string.toast_for_ta_sms_send_ok);
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 显示等待框
	 */
	private void displayProgress() {

		if (mContext != null) {
			mProgressDialog = ProgressDialog.show(mContext, null, "请稍候。。。",
					true, false);
		}
	}

}
