/*
 * Builds the prompt dialogs shown around the ring-back-tone service and decides whether a caller
 * may go on. setPresentUIandListener fills an already-inflated dialog whose buttons both just
 * close it. The two setNotifyLogin methods share one body: they check the network, then show a
 * login prompt that can open RegActivity when the application-wide user has no phone number.
 * isCrbtUser checks that same phone number and the global iscrbtuser flag, and prompts when either
 * check fails. All of them read IMusicApplication.sUser, so it must be set before they are called.
 */
package cn.syrotor.imusic.util.cailing;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.RegActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;

public class SetupDialogUIAndListener {
	
	/**
	 * present must already hold a layout with the dialog_title, dialog_content and both button
	 * ids, or findViewById returns null and the setText calls fail. The confirm button only
	 * dismisses, the same as cancel.
	 */
	public static void setPresentUIandListener(final Context mContext,
			final Dialog present,final Music musicItem) {
		TextView content = (TextView) present.findViewById(R.id.dialog_content);
		TextView title = (TextView) present.findViewById(R.id.dialog_title);
		Button sure = (Button) present.findViewById(R.id.btn_dialog_sure);
		Button cancel = (Button) present.findViewById(R.id.btn_dialog_cancel);
		sure.setText("开通彩铃");
		content.setText("尊敬的用户,您即将开通中国电信的七彩铃音服务，该服务为包月收费业务，每月5元，确认开通吗？");
		title.setText(R.string.dialog_present_title);
		
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				present.dismiss();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				present.dismiss();
			}
		});
	}
	
	/**
	 * Returns true when the caller should stop: either isNetworkStatusUnnormal reports a problem,
	 * or no phone number is stored and the login prompt has been shown. Returns false only when
	 * the network check passes and a phone number exists.
	 */
	public static boolean setNotifyLoginUIandListener(final Context mContext) {
		boolean conn = CommonUtils.isNetworkStatusUnnormal(mContext, true);
		boolean dialogShow = true;
		if (!conn) {
			if (StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum())) {
				// A new dialog is built on each call, so repeated calls can stack several prompts
				// on screen.
				final Dialog notifyLogin = new Dialog(mContext,
						R.style.THeme_Dialog_NoFrame);
				notifyLogin.setContentView(R.layout.cailing_present_dialog);
				TextView title = (TextView) notifyLogin.findViewById(R.id.dialog_title);
				TextView content = (TextView) notifyLogin.findViewById(R.id.dialog_content);
				Button sure = (Button) notifyLogin.findViewById(R.id.btn_dialog_sure);
				Button cancel = (Button) notifyLogin.findViewById(R.id.btn_dialog_cancel);
				content.setText(R.string.dialog_had_not_login);
				title.setText(R.string.dialog_tip);
				sure.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext, RegActivity.class));
						notifyLogin.dismiss();
					}
				});
				
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						notifyLogin.dismiss();
					}
				});
				notifyLogin.show();
			} else {
				dialogShow = false;
			}
		}
		return dialogShow;
	}
	/**
	 * Returns true when a prompt was shown and the caller should stop: the stored phone number
	 * fails isMobileNumber (a toast is shown), or the global iscrbtuser flag is exactly "N" (a
	 * registration dialog is shown). Any other flag value, including null, returns false.
	 */
	public static boolean isCrbtUser(Context mContext)
	{
		boolean isuser=true;
		if(!CommonUtils.isMobileNumber(IMusicApplication.sUser.getPhoneNum()))
		{
			CommonUtils.showToast(mContext, R.string.nodianxin);
			return isuser;
		}
		if ("N".equals(IMusicApplication.iscrbtuser)) {
			CommonUtils.showRegCrbtDialog(mContext);
			return isuser;
		}
		isuser=false;
		return isuser;
	}
	
	/**
	 * Same checks, dialog and return values as setNotifyLoginUIandListener; the two bodies are
	 * identical, so a change to one needs copying to the other.
	 */
	public static boolean setNotifyLoginUIandListenerAcc(final Context mContext) {
		boolean conn = CommonUtils.isNetworkStatusUnnormal(mContext, true);
		boolean dialogShow = true;
		if (!conn) {
			if (StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum())) {
				final Dialog notifyLogin = new Dialog(mContext,
						R.style.THeme_Dialog_NoFrame);
				notifyLogin.setContentView(R.layout.cailing_present_dialog);
				TextView title = (TextView) notifyLogin.findViewById(R.id.dialog_title);
				TextView content = (TextView) notifyLogin.findViewById(R.id.dialog_content);
				Button sure = (Button) notifyLogin.findViewById(R.id.btn_dialog_sure);
				Button cancel = (Button) notifyLogin.findViewById(R.id.btn_dialog_cancel);
				content.setText(R.string.dialog_had_not_login);
				title.setText(R.string.dialog_tip);
				sure.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext, RegActivity.class));
						notifyLogin.dismiss();
					}
				});
				
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						notifyLogin.dismiss();
					}
				});
				notifyLogin.show();
			} else {
				dialogShow = false;
			}
		}
		return dialogShow;
	}
	
}
