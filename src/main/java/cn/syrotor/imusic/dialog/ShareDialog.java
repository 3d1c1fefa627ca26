/*
 * Shows a titled dialog with an editable message field for sharing a song, whose name is formatted
 * into the dl_share_title string. Either button closes the dialog first, and only the confirm
 * button then shows the success toast.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.util.CommonUtils;

public class ShareDialog extends Dialog {
	private Context mContext;
	private EditText mEt_content;
	private Button mBtn_share;
	private String mSongTitle;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dismissal comes before the switch, so the cancel button needs no case of its own.
			dismiss();
			switch (v.getId()) {
			case R.id.btn_dialog_sure:
				share();
				break;

			default:
				break;
			}
		}
	};

	public ShareDialog(Context context, String song) {
		super(context, R.style.THeme_Dialog_NoFrame);
		mContext = context;
		mSongTitle = song;
		initContentView();
	}

	private void initContentView() {
		setContentView(R.layout.share_dialog);

		TextView title = (TextView)findViewById(R.id.dialog_title);
		title.setText(mContext.getString(R.string.dl_share_title, mSongTitle));
		mEt_content = (EditText) findViewById(R.id.share_dialog_content_et);
		mEt_content.requestFocus();
		mBtn_share = (Button) findViewById(R.id.btn_dialog_sure);
		mBtn_share.setOnClickListener(onClickListener);
		findViewById(R.id.btn_dialog_cancel).setOnClickListener(onClickListener);
	}

	private void share() {
		CommonUtils.showToast(mContext, "分享成功");
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Repeated MENU events from a held key are consumed; only the first reaches the default
		// handling.
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
