/*
 * A frameless "about" dialog that shows the app's version name in the R.string.about text and has
 * one close button. A gesture detector watches touches on the dialog, and every second double tap
 * opens an alert that shows the IMSI from CommonUtils. The dialog also swallows repeated menu-key
 * events.
 */
package cn.syrotor.imusic.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.util.CommonUtils;

public class AboutDialog extends Dialog implements Button.OnClickListener { 
    
    protected Context mContext;
     
    private GestureDetector detector;
    
    public AboutDialog(Context pContext) {
        super(pContext, R.style.THeme_Dialog_NoFrame);       
        mContext = pContext;
        
		// isClick starts false. The first double tap only sets it to true, the second shows the
		// IMSI alert and resets it, so the alert appears on the 2nd, 4th and later even-numbered
		// double taps.
		detector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if(isClick){
							new AlertDialog.Builder(mContext)
							.setMessage("您的IMSI号: " + CommonUtils.getIMSI(mContext))
							.setNegativeButton("关闭", null)
							.show();
							isClick = false;
						}else{
							isClick = true;
						}
						return super.onDoubleTap(e);
					}
				});
               
        setContentView(R.layout.dialog_about);
       
        ((ImageView)findViewById(R.id.dialog_title_left_image)).setImageResource(R.drawable.logo);
        
        //标题
        TextView TextView_title = (TextView)findViewById(R.id.dialog_title);
        //内容
        TextView aboutContenTv = (TextView)findViewById(R.id.dialog_about_content_tv);
       
        Button closeBtn = (Button)findViewById(R.id.btn_dialog_sure);
        closeBtn.setText(R.string.dl_btn_close);
        
        //隐藏取消btn
        Button loginBtn = (Button)findViewById(R.id.btn_dialog_cancel);
        // The shared layout has a cancel button. Hiding it leaves the close button as the only
        // action.
        loginBtn.setVisibility(View.GONE);
        
        TextView_title.setText("关于我们");
        // If the package lookup fails, the content view keeps whatever text the layout gives it
        // and the stack trace is printed.
        try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			aboutContenTv.setText(mContext.getString(R.string.about,
					pInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        closeBtn.setOnClickListener(this);
    }
    
	private boolean isClick;

    /**
     * The return value comes from the detector alone, so touches go through the double-tap logic
     * rather than the Dialog's default handling.
     */
    public boolean onTouchEvent(MotionEvent ev) {
		return detector.onTouchEvent(ev);
	}
    
    /**
     * 点击事件
     */
    public void onClick(View v) {
    	dismiss();
    }
    
    /**
     * Only menu-key events with a repeat count above zero, meaning a held key, are consumed. The
     * first menu press and all other keys reach the default dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {    	
    	/*
    	 * Disable menu key,
    	 */
		if (event.getRepeatCount() > 0) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
    }
}
