/*
 * Offers share channels for a client share record. Every button press first builds one message and
 * link from the record. Cancel then dismisses, SMS opens the messaging app prefilled and watches
 * the SMS provider, Sina starts ShareMusicActivity, and Weixin and Yixin open their own dialogs
 * with the same text and link. share must be non-null before any click, since every press reads
 * it.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.ShareMusicActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.more.Share;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MoreService;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.service.SmsObserver;
import cn.syrotor.imusic.util.CommonUtils;

/**
 * 分享客户端带有sina,短信,微信,易信的dialog
 */
public class ShareClientDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Button smsshareButton;
	private Button sinashareButton;
	
	private Button weixinShareButton;
	
	private Button yixinShareButton;
	private Button cancelButton;
	private MoreService moreService;
	private Share share;
	private String webUrl;
    /**
     * Static, so other classes see the record id from the most recent press, cancel included.
     */
    public static String shareMusicId = "";//分享后的id
    public static String contentId  = "";
    
    
	/**
	 * Uses the share record the caller fetched (MoreActivity).
	 */
	public ShareClientDialog(Context context,Share share) {
		super(context, R.style.THeme_Dialog_NoFrame);
		setContentView(R.layout.share_music_choice_diglog);
		moreService = MoreService.getInstance();
		this.mContext = context;
		this.share = share;
		initview();

	}

	private void initview() {
		smsshareButton = (Button) findViewById(R.id.share_music_sendsms_btn);
		sinashareButton = (Button) findViewById(R.id.share_music_sendsina_btn);
		weixinShareButton = (Button) findViewById(R.id.share_music_sendweixin_btn);
		yixinShareButton = (Button) findViewById(R.id.share_music_sendyixin_btn);
		cancelButton =(Button) findViewById(R.id.btn_dialog_sure);
		cancelButton.setText("取消");
		smsshareButton.setOnClickListener(this);
		sinashareButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		weixinShareButton.setOnClickListener(this);
		yixinShareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		StringBuffer strBuffer = new StringBuffer();
		shareMusicId = share.getShareRecordId();
		String content = IMusicApplication.serverInfo == null ? null : IMusicApplication.serverInfo.getWordsInstallShare();
		// If the server wording is non-empty, the download-address token in it is replaced by the
		// link. Null or empty wording falls back to the fixed text followed by the link. For
		// getShareUrl() "a" and record id "7", the link ends in "/a/7".
		if(content!=null&&content.length()!=0){
			content = content.replace("%下载地址%", "http://www.ringtones.example/" + share.getShareUrl()+"/"+shareMusicId);
			strBuffer.append(content);
		}else{
			strBuffer.append("我刚下载了悦动好铃声应用，好东西不私藏分享给你！一起来体验吧 !点击下载：");
			strBuffer.append("http://www.ringtones.example/" + share.getShareUrl()+"/"+shareMusicId);
		}
		webUrl = "http://www.ringtones.example/" + share.getShareUrl()+"/"+shareMusicId;
		switch (v.getId()) {
		case R.id.btn_dialog_sure:
			dismiss();
			break;
			
			case R.id.share_music_sendsms_btn:
			// 短信分享

			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			
			
			it.putExtra("sms_body", strBuffer.toString());
			
			// Started without FLAG_ACTIVITY_NEW_TASK, so mContext needs to be an Activity context.
			mContext.startActivity(it);

			mContext.getContentResolver().registerContentObserver(
					Uri.parse("content://sms"),
					true,
					new SmsObserver(mContext, new Handler()));

			dismiss();
			break;

		case R.id.share_music_sendsina_btn:
			// 新浪微博分享
			Intent intent = new Intent();
			intent.setClass(mContext, ShareMusicActivity.class);
			intent.putExtra("content", strBuffer.toString());
			intent.putExtra("type", "C");
			mContext.startActivity(intent);
			dismiss();
			break;
		case R.id.share_music_sendweixin_btn:

			System.out.println("web-->"+webUrl);
			// 微信分享
			WeixinShareDialog weixinShareDialog = new WeixinShareDialog(mContext,strBuffer,webUrl);
			weixinShareDialog.show();
			dismiss();
			break;

		case R.id.share_music_sendyixin_btn:
			 YixinShareDialog yixinShareDialog = new YixinShareDialog(mContext,strBuffer,webUrl);
			 yixinShareDialog.show();
			dismiss();
			break;

		}
	}
	


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallows auto-repeated MENU events from a held key; the first press and all other keys
		// get default handling.
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 獲取分享地址
	 */
	private void clientShareAddr() {
		// On success the returned Share replaces the current record; on failure or a null result
		// the user gets a toast and the dialog closes.
		moreService.clientShareAddr(mContext, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc && obj != null) {
					share = (Share) obj;
				} else {
					CommonUtils.showToast(mContext, "无法获取分享id,请重试！");
					dismiss();
				}
			}
		});
	}
}
