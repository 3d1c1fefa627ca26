/*
 * Lets the user send either a song card or plain text to Weixin, posting to the timeline with
 * confirm or to a chat session with cancel. The four-argument constructor sets music mode and the
 * three-argument one sets text mode. onClick picks the send call by whether music is null. Every
 * click ends by dismissing the dialog.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.WeixinUtil;

/**
 * 微信分享：朋友圈或朋友
 */
public class WeixinShareDialog extends Dialog  implements View.OnClickListener {
     protected TextView title;
	 protected ImageView titleIcon;
	 protected  Context mContext;
	 protected Music music;
	 protected  String webUrl;
	 protected  Bitmap bitmap;
	 protected   StringBuffer strBuffer;


	/**
	 * In music mode strBuffer stays null; in text mode music and bitmap stay null.
	 */
	public WeixinShareDialog(Context context,Music music,String webUrl,Bitmap bitmap) {

		super(context, R.style.THeme_Dialog_NoFrame);
		mContext = context;
		this.music = music;
		this.webUrl = webUrl;
		this.bitmap = bitmap;
		initDiaLog();
	}
	public WeixinShareDialog(Context context,StringBuffer strBuffer,String webUrl) {
		super(context, R.style.THeme_Dialog_NoFrame);
		mContext = context;
		this.strBuffer = strBuffer;
		this.webUrl = webUrl;
		initDiaLog();
	}


	private void initDiaLog(){

		setContentView(R.layout.weixinshare);
		titleIcon = (ImageView) findViewById(R.id.dialog_title_left_image);
		title = (TextView) findViewById(R.id.dialog_title);
		Button confirm = (Button) findViewById(R.id.btn_dialog_sure);
		Button cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		// setTitleText is an overridable hook called during construction, which is how
		// YixinShareDialog swaps the title and icon.
		setTitleText();
		confirm.setText("分享到朋友圈");
		cancel.setText("分享给朋友");
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	protected void setTitleText(){
		if (title != null) {
			title.setText("微信分享");
		}
		// titleIcon is not null-checked, so the layout must contain dialog_title_left_image.
		titleIcon.setImageResource(R.drawable.icon_weixin);
		titleIcon.setVisibility(View.VISIBLE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dialog_sure:
				// Registration happens before every send. A missing app only produces a toast, and
				// the send call is still made.
				WeixinUtil.regToWx(mContext);
				if (!WeixinUtil.isInstallWx()) {
					CommonUtils.showToast(mContext, "未安装微信");
				}
				if(music!=null){
					// The song link is read from the static ShareChoiceModeDialog.songUrl, so it
					// must be set before this dialog is used.
					WeixinUtil.sendMusicMsg(music.getMusicName(), music.getSingerName(), webUrl, bitmap,ShareChoiceModeDialog.songUrl, WeixinUtil.Scene.timeline);
				}else{
					WeixinUtil.sendMsg(strBuffer.toString(), WeixinUtil.Scene.timeline);
				}
				break;

			// The cancel button shares to a chat session (朋友). Only this path records a client
			// share, with type "W"; a song share is recorded by ShareChoiceModeDialog.
			case R.id.btn_dialog_cancel:
				System.out.println("2222");
				WeixinUtil.regToWx(mContext);
				if(music!=null){
					WeixinUtil.sendMusicMsg(music.getMusicName(), music.getSingerName(), webUrl, bitmap,ShareChoiceModeDialog.songUrl, WeixinUtil.Scene.session);
				}else{
					WeixinUtil.sendMsg(strBuffer.toString(), WeixinUtil.Scene.session);
				}
				if (music == null) {
					RecordMessage.shareClient(mContext, null, "W", null, "歌曲分享");
				}
				break;
			default:
				break;
		}
		dismiss();
	}
}
