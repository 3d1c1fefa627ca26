/*
 * Lets the user edit a text and post it to Sina Weibo, with a counter showing how many of 140
 * characters are left. onCreate reads the "track", "content" and "type" extras. initContentView
 * and initData then fill the title, text box and counter and wire up the share button. A tap on
 * the button runs share(), which either starts the login or binding prompt through checkSinaWeibo
 * or calls shareToSinaWeibo. The Weibo result comes back through a callback and is handled on the
 * UI thread. The logged-in user and the Weibo token are read from static fields of
 * IMusicApplication, and xinlangLogin overwrites that token.
 */
package cn.syrotor.imusic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.ShareChoiceModeDialog;
import cn.syrotor.imusic.dialog.SimpleDialog;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MoreService;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.TencentUtils;
import cn.syrotor.imusic.util.WeiboUtils;
import cn.syrotor.imusic.util.cailing.SetupDialogUIAndListener;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享音乐
 * 
 */
public class ShareMusicActivity extends BaseActivity implements View.OnClickListener {
    
    private Context mContext;
    
    private TextView mTv_title;
    
    private EditText mEt_content;
    
    private TextView mTv_count;
    
    private Button mBtn_share;
    
    /**
     * Song being shared; it is null when the intent had no "track" extra, and then initData shows
     * mContent as the title instead.
     */
    private Music mTrackInfo;
    
    private String mContent;
    
    private static final int MAX_WORDS = 140; // 最多可输入140个字
    
    /**
     * Characters left, computed as MAX_WORDS minus the text length. It goes negative past 140: 150
     * characters gives -10, and share() does not check it.
     */
    private int mLeftWords;

    private MoreService moreService;
    /**
     * Value of the "type" extra. After a successful post, "M" records a song share and "C" a
     * client share; any other value records nothing.
     */
    private String type;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_music);
		moreService = MoreService.getInstance();
		mContext = this;
		// The extras must be read before initContentView and initData run, because both read
		// mContent and mTrackInfo.
		mTrackInfo = (Music)getIntent().getSerializableExtra("track");
		mContent = getIntent().getStringExtra("content");
		type = getIntent().getStringExtra("type");
        initContentView();
        initData();
	}
	 /**
     * 初始化界面
     */
    private void initContentView() 
    {
        mTv_title = (TextView) findViewById(R.id.share_music_title_tv);
        mEt_content = (EditText) findViewById(R.id.share_music_content_et);
        mTv_count = (TextView) findViewById(R.id.share_music_count_tv);
        
        if (!StringUtils.isEmpty(mContent)) 
        {
            mEt_content.setText(mContent);
            // The counter is set by hand here because the TextWatcher is attached later, in
            // initData, so this setText does not fire it. For example, a 40-character prefill
            // shows 100.
            mLeftWords = MAX_WORDS - mContent.length();
            mTv_count.setText("还可以输入" + mLeftWords + "字.");
        }
          
        mBtn_share = (Button) findViewById(R.id.share_music_share_bt);
        mBtn_share.setOnClickListener(this);

    }

    private void initData() {
        if (mTrackInfo != null) {
            mTv_title.setText("分享歌曲：" + mTrackInfo.getMusicName() + " - " + mTrackInfo.getSingerName());
        }else{
        	mTv_title.setText(mContent);
        }

        mEt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text on every edit, so pasting or deleting whole
                // blocks keeps the count right.
                mLeftWords = MAX_WORDS - s.length();
                mTv_count.setText("还可以输入" + mLeftWords + "字.");
            }
        });
    }
    
    private void share() 
    {
        String content = mEt_content.getText().toString();
        // Empty text sends nothing; the box gets focus and a toast asks for content.
        if (StringUtils.isEmpty(content)) 
        {
            mEt_content.requestFocus();
            CommonUtils.showToast(mContext, "请输入分享内容。");
            return;
        }
        
        /// 目前仅支持分享到新浪微博
        if(IMusicApplication.sUser == null || IMusicApplication.xinlang == null)
        {
        	// After the prompt the user has to tap share again; nothing here retries the post once
        	// login or binding finishes.
        	checkSinaWeibo();
        	return;
        }
        shareToSinaWeibo(content);
    }
    
    private void shareToSinaWeibo(final String content) 
    {
        final User user = IMusicApplication.sUser;
        
        // Modal spinner that cannot be cancelled; only the Weibo callback dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, null, "请稍候。。。", true, false);
        // Posts the text with the static token; WeiboUtils reports the outcome through
        // complete(isSuc, obj).
        WeiboUtils.shareBySinaWeibo(mContext, IMusicApplication.xinlang.getToken(), "YOUR_SINA_APP_KEY", content, new INetComplete() {
            @Override
            public void complete(final boolean isSuc, final Object obj) {
                // Switches to the main thread so the dialog, the toasts and finish() run there,
                // whichever thread calls complete.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        System.out.println("微博分享="+isSuc);
                        // Runs for both success and failure, before the result is checked.
                        RecordMessage.isUpdataMessage(mContext);
                        if(isSuc)
                        {
                        	// The activity finishes before the share is recorded; the success
                        	// toast at the end still shows.
                        	finish();
                        	if(type.equals("M"))
                        	{
	                        	RecordMessage.shareMusic(mContext, null, "S",
	                					ShareChoiceModeDialog.contentId, content,
	                					ShareChoiceModeDialog.songUrl, "");
                        	}
                        	else if(type.equals("C"))
                        	{
                        		RecordMessage.shareClient(mContext, null, "S", null, content);
                        	}
                        	
                        }
                        else if(obj instanceof String)
                		{
                			// On failure, a String result is scanned as raw text for Weibo error
                			// codes.
                			String dataStr = (String)obj;
		                	// For code 20019 the toast says the same message cannot be shared
		                	// twice. The return skips the generic failure toast.
		                	if(!StringUtils.isEmpty(dataStr) && dataStr.contains("\"error_code\":20019,"))
		                	{
		                		CommonUtils.showToast(mContext, "不能重复分享同样的信息");
		                		return;
		                	}
		                	if(!StringUtils.isEmpty(dataStr) && dataStr.contains("\"error_code\":21327,"))
		                	{
		                		// Code 21327 is treated as expired authorization. The "sina"
		                		// binding is removed through moreService, the static token is
		                		// cleared, MORE_ACC_CHANGE is broadcast so account screens
		                		// refresh, and Weibo login starts again.
		                		CommonUtils.showToast(mContext, "微博授权过期，请重新登录!");
		                		moreService.removeThirdparty(mContext, "sina", -1);
		                		IMusicApplication.xinlang = null;
		                		mContext.sendBroadcast(new Intent("cn.syrotor.imusic.MORE_ACC_CHANGE"));
		                		xinlangLogin();
		                		return;
		                	}
                		}
                        // Reached on success, or on a failure whose result is not a String or
                        // holds neither error code.
                        CommonUtils.showToast(mContext, (isSuc ? "分享成功" : "分享失败，请稍后再试吧"));
                    }
                });
            }
        });
    }

    private void shareToTencentSpace(final String content) 
    {
        // Shares the text and song via TencentUtils; only onComplete acts, showing a toast, and
        // every error callback below has an empty body.
        TencentUtils.shareMusic(content, mTrackInfo, new IRequestListener() {
            @Override
            public void onComplete(JSONObject response, Object state) 
            {
                CommonUtils.showToast(mContext, "分享成功");
            }

            @Override
            public void onMalformedURLException(
                    MalformedURLException e, Object state) {
            }

            @Override
            public void onJSONException(JSONException e, Object state)
            {
            }

            @Override
            public void onIOException(IOException e, Object state)
            {
            }

            @Override
            public void onHttpStatusException(
                    HttpStatusException e, Object state) {
            }

            @Override
            public void onConnectTimeoutException(
                    ConnectTimeoutException e, Object state) {
            }

            @Override
            public void onSocketTimeoutException(
                    SocketTimeoutException e, Object state) {
            }

            @Override
            public void onNetworkUnavailableException(
                    NetworkUnavailableException e, Object state) {
            }

            @Override
            public void onUnknowException(Exception e, Object state) 
            {
            }
        });
    }
    
    private void checkSinaWeibo() 
    {
        // With no user at all, the login prompt is shown instead of the Weibo binding dialog.
        if(IMusicApplication.sUser == null){
        	SetupDialogUIAndListener.setNotifyLoginUIandListener(mContext);
        }
        else {
        	String token = null;
			if(IMusicApplication.xinlang!=null)
				token = IMusicApplication.xinlang.getToken();
        	// A user without a token gets a dialog asking to bind Weibo; confirming it runs
        	// xinlangLogin.
        	if(StringUtils.isEmpty(token))
        	{	
        		final SimpleDialog dialog = new SimpleDialog(mContext);
        		dialog.setContentText("您还未绑定该微博，请先绑定微博再分享。");
        		dialog.show();
        		dialog.setOnDialogClickListener(new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// arg1 holds the view id of the tapped dialog button; only
						// R.id.btn_dialog_sure starts login and dismisses the dialog, and other
						// ids do nothing here.
						switch (arg1) {
						case R.id.btn_dialog_sure:
							xinlangLogin();
							arg0.dismiss();
							break;

						default:
							break;
						}
					}
				});
        		return;
        	}
        }
    }
    
    private void checkTencentSpace()
    {
        if (TencentUtils.isSessionValid()) {
        }
    }

	@Override
	public void onClick(View v) 
	{
        switch (v.getId())
        {
        case R.id.share_music_share_bt:
            share();
            break;
        }
	}
	
	/**
	 * 新浪微博授权
	 */
	private void xinlangLogin() {
		WeiboUtils.loginBySinaWeibo(mContext, new INetComplete() {
			
			@Override
			public void complete(boolean isSuc, Object obj) 
			{
				// Stores the returned token in the static field that share() checks, then
				// registers it with the server as the "sina" account. The MORE_ACC_CHANGE
				// broadcast is sent only when that server call succeeds.
				IMusicApplication.xinlang = (Oauth2AccessToken)obj;
				
				moreService.isThirdparty(mContext, "sina", IMusicApplication.xinlang.getToken(),
						new INetComplete() {
							@Override
							public void complete(boolean isSuc, Object obj) {
								if (isSuc) {
									sendBroadcast(new Intent("cn.syrotor.imusic.MORE_ACC_CHANGE"));
								}
							}
						});
			}
		});
	}
}
