/*
 * Reuses the Weixin share dialog's layout, constructors and music-or-text choice. It shows the
 * Yixin title and icon and sends through YiXinUtils, while still passing WeixinUtil.Scene values.
 * Confirm posts to the timeline and cancel to a session, and the dialog closes after any click.
 */
package cn.syrotor.imusic.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.WeixinUtil;
import cn.syrotor.imusic.util.YiXinUtils;

/**
 * 易信分享：朋友圈或朋友
 */
public class YixinShareDialog extends WeixinShareDialog {





	public YixinShareDialog(Context context, Music music, String webUrl, Bitmap bitmap) {
		super(context, music, webUrl, bitmap);
	}


	public YixinShareDialog(Context context, StringBuffer strBuffer, String webUrl) {
		super(context, strBuffer, webUrl);
	}
	/**
	 * Called from the superclass constructor before this constructor's body runs; it only touches
	 * views the superclass has already bound.
	 */
	protected void setTitleText(){
		if (title != null) {
			title.setText("易信分享");
		}
		titleIcon.setImageResource(R.drawable.icon_yixin);
		titleIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dialog_sure:
				YiXinUtils.regToWx(mContext);
				// As on the Weixin path, a missing app only shows a toast and the send is still
				// attempted.
				if (!YiXinUtils.isInstallYX()) {
					CommonUtils.showToast(mContext, "未安装易信");
				}
				if(music!=null){
					YiXinUtils.sendMusicMsg(music.getMusicName(), music.getSingerName(), webUrl, bitmap, ShareChoiceModeDialog.songUrl, WeixinUtil.Scene.timeline);
				}else{
					YiXinUtils.sendMsg(strBuffer.toString(), WeixinUtil.Scene.timeline);
				}
				break;

			case R.id.btn_dialog_cancel:
				System.out.println("2222");
				YiXinUtils.regToWx(mContext);
				if(music!=null){
					YiXinUtils.sendMusicMsg(music.getMusicName(), music.getSingerName(), webUrl, bitmap, ShareChoiceModeDialog.songUrl, WeixinUtil.Scene.session);
				}else{
					YiXinUtils.sendMsg(strBuffer.toString(), WeixinUtil.Scene.session);
				}
				// Only the session path records a client share, with type "Y".
				if (music == null) {
					RecordMessage.shareClient(mContext, null, "Y", null, "歌曲分享");
				}
				break;
			default:
				break;
		}
		dismiss();
	}
}
