/*
 * Lets the user share a track by SMS, Sina, Weixin or Yixin. Every click, cancel included, first
 * builds the share text from the server template or a default. The text includes a link made from
 * the Share's URL and record id. Each click also copies the content id, play address and record id
 * into static fields. SMS and Sina hand the text to another screen at once. Weixin and Yixin first
 * fetch a singer image asynchronously and then open their own share dialog with it; by then this
 * dialog has already been dismissed and RecordMessage.shareMusic has been called.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.ShareMusicActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.more.Share;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MoreService;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.service.SmsObserverTosong;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.ImageUtil;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.net.ImageTask;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareChoiceModeDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * These fields are static, so each click overwrites them for the whole process; they hold the
	 * most recent click's content id, play address and share record id.
	 */
	public static String contentId="";
	public static String songUrl="";
	public static String shareMusicId="";
	private Button cancelButton;
	private Music track;
	private ColumnService columnService; // 链接服务
	private Button sinashareButton, smsshareButton, weixinShareButton,yinxinShareButton;
	private Context mContext;
	private Share share;
	private MoreService moreService;

	/**
	 * share must be non-null, since every click reads its URL and record id to build the link.
	 */
	public ShareChoiceModeDialog(Context context, Music trackinfo,Share share) {
		super(context, R.style.THeme_Dialog_NoFrame);
		setContentView(R.layout.share_music_choice_diglog);
		moreService = MoreService.getInstance();
		mContext = context;
		track = trackinfo;
		this.share = share;
		initview();
	}

	private void initview() {
		columnService = ColumnService.getInstance();
		smsshareButton = (Button) findViewById(R.id.share_music_sendsms_btn);
		sinashareButton = (Button) findViewById(R.id.share_music_sendsina_btn);
		weixinShareButton = (Button) findViewById(R.id.share_music_sendweixin_btn);
		yinxinShareButton = (Button) findViewById(R.id.share_music_sendyixin_btn);
		cancelButton = (Button) findViewById(R.id.btn_dialog_sure);
		cancelButton.setText("取消");
		smsshareButton.setOnClickListener(this);
		sinashareButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		weixinShareButton.setOnClickListener(this);
		yinxinShareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 点哪个分享去哪个地方
		// 内容
		String url = track.getRingtoneAddr();
		// The ringtone address is preferred, and getTingAddr() is used only when it is null.
		if (url == null) {
			url = track.getTingAddr();
		}
		StringBuffer strBuffer = new StringBuffer();
		String content = IMusicApplication.serverInfo == null ? null : IMusicApplication.serverInfo.getWordsMusiCShare();
		UUID.randomUUID();
		shareMusicId = share.getShareRecordId();
		// With no server template (serverInfo null or its words empty), a fixed multi-line text
		// with name, singer and link is used. Otherwise the template's three placeholders are
		// replaced in turn with the music name, the singer name and the link. For example, share
		// URL "abc" and record id "42" make the link end in "/abc/42".
		if (content == null || content.length() == 0) {
			strBuffer.append("亲，分享一首好歌\n").append("曲名：" + track.getMusicName() + "\n").append("歌手：" + track.getSingerName() + "\n")
					.append("下载地址：").append("http://share.example/"+share.getShareUrl()+"/"+share.getShareRecordId());
		} else {
			content = content.replace("%内容类型%", track.getMusicName());
			content = content.replace("%内容名称%", track.getSingerName());
			content = content.replace("%下载地址%", "http://share.example/"+share.getShareUrl()+"/"+share.getShareRecordId());
			strBuffer.append(content);
		}
		contentId = track.getContentId();
		songUrl=url;
		switch (v.getId()) {
		case R.id.btn_dialog_sure:
			dismiss();
			break;
		case R.id.share_music_sendsms_btn:
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", strBuffer.toString());
			mContext.startActivity(it);
			// The observer watches the SMS provider and its descendants, and its Handler is bound
			// to the thread running onClick.
			mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, new SmsObserverTosong(mContext, new Handler()));
			dismiss();
			break;
		case R.id.share_music_sendsina_btn:// 新浪分享跳转借口
			Intent intent = new Intent(mContext, ShareMusicActivity.class);
			intent.putExtra("content", strBuffer.toString());
			intent.putExtra("track", track);
			intent.putExtra("type", "M");
			mContext.startActivity(intent);
			dismiss();
			break;
		case R.id.share_music_sendweixin_btn:// 微信
			// The image request completes after this dialog is dismissed, so the Weixin dialog is
			// built on mContext, and the RecordMessage.shareMusic call at the end of this case
			// runs before any image arrives.
			columnService.getImage(mContext, track.getSingerName(), new INetComplete() {
				public void complete(boolean isSuc, Object result) {
					if (isSuc) {
						try {
							JSONObject obj = new JSONObject(result.toString());
							String imgUrl = obj.getString("url");
							System.out.println("URL---->" + imgUrl);
							// Images are sourced in this order. An empty URL uses a bundled
							// drawable. Otherwise a cached file under STORAGE_IMAGE, named from
							// the URL, is decoded if present; only when that file is missing is
							// its folder ensured and the image downloaded.
							if (StringUtils.isEmpty(imgUrl)) {// 默认图片
								Drawable d = mContext.getResources().getDrawable(R.drawable.logining);
								Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
								Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth() - 1);
								System.out.println("默认图片");
								WeixinShareDialog weixinDialog = new WeixinShareDialog(mContext, track, "http://share.example/"+share.getShareUrl()+"/"+share.getShareRecordId(), bmp);
								weixinDialog.show();
								
							} else {// URL图片
								final String filePath = Constant.STORAGE_IMAGE.concat(FileUtil.getFileName(imgUrl));
								File imgFile = new File(filePath);
								if (imgFile.exists()) {
									Bitmap bitmaps = ImageUtil.getBitmapFromFile(filePath, 0, 0);
									WeixinShareDialog weixinDialog = new WeixinShareDialog(mContext, track, "http://share.example/"+share.getShareUrl()+"/"+share.getShareRecordId(),bitmaps);
									weixinDialog.show();
								} else {
									FileUtil.isExistFolder(imgFile.getParent());
									ImageTask imgTask = new ImageTask(mContext, imgUrl, filePath, new ImageTask.IImageDownloader() {
										@Override
										public void downloadComplete(File file) {
											// If the download yields no file, no share dialog
											// appears. A failed request or unparsable JSON
											// likewise ends the flow without showing anything.
											if (file != null && file.exists()) {
												Bitmap bitmaps = ImageUtil.getBitmapFromFile(filePath, 0, 0);
												WeixinShareDialog weixinDialog = new WeixinShareDialog(mContext, track, "http://share.example/"+share.getShareUrl()+"/"+share.getShareRecordId(),bitmaps);
												weixinDialog.show();
											}
										}
									});
									imgTask.execute();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			dismiss();
			RecordMessage.shareMusic(mContext, null, "W", contentId, strBuffer.toString(), songUrl,share.getShareRecordId());
			break;
		case R.id.share_music_sendyixin_btn://易信
			
			// Mirrors the Weixin case step for step, differing only in the dialog it opens and in
			// recording type "Y" instead of "W".
			columnService.getImage(mContext, track.getSingerName(), new INetComplete() {
				public void complete(boolean isSuc, Object result) {
					if (isSuc) {
						try {
							JSONObject obj = new JSONObject(result.toString());
							String imgUrl = obj.getString("url");
							System.out.println("URL---->" + imgUrl);
							if (StringUtils.isEmpty(imgUrl)) {// 默认图片
								Drawable d = mContext.getResources().getDrawable(R.drawable.logining);
								Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
								Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth() - 1);
								System.out.println("默认图片");
								YixinShareDialog yixinShareDialog = new YixinShareDialog(mContext, track, "http://share.example/"+share.getShareUrl()+"/"+share.getShareRecordId(), bmp);
								yixinShareDialog.show();
								
							} else {// URL图片
								final String filePath = Constant.STORAGE_IMAGE.concat(FileUtil.getFileName(imgUrl));
								File imgFile = new File(filePath);
								if (imgFile.exists()) {
									Bitmap bitmaps = ImageUtil.getBitmapFromFile(filePath, 0, 0);
									YixinShareDialog yixinShareDialog = new YixinShareDialog(mContext, track, "http://share.example/"+share.getShareUrl()+"/"+share.getShareRecordId(),bitmaps);
									yixinShareDialog.show();
								} else {
									FileUtil.isExistFolder(imgFile.getParent());
									ImageTask imgTask = new ImageTask(mContext, imgUrl, filePath, new ImageTask.IImageDownloader() {
										@Override
										public void downloadComplete(File file) {
											if (file != null && file.exists()) {
												Bitmap bitmaps = ImageUtil.getBitmapFromFile(filePath, 0, 0);
												YixinShareDialog yixinShareDialog = new YixinShareDialog(mContext, track, "http://share.example/"+share.getShareUrl()+"/"+share.getShareRecordId(),bitmaps);
												yixinShareDialog.show();
											}
										}
									});
									imgTask.execute();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			dismiss();
			RecordMessage.shareMusic(mContext, null, "Y", contentId, strBuffer.toString(), songUrl,share.getShareRecordId());
			break;
		default:
			break;
		}

	}

	/**
	 * Only repeated menu-key presses are swallowed; a first press is handled normally.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 屏蔽菜单键
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	

	private void getMusicShareAdd() {
		moreService.MusicShareAddr(mContext, new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				if (isSuc && obj != null) {
					share = (Share) obj;
				}else{
					CommonUtils.showToast(mContext, "无法获取分享id,请重试！");
					dismiss();
				}
			}
		});
	}
}
