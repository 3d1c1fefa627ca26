/*
 * Asks for a file name, prefilled with originalName. Confirm rejects a blank name with a toast;
 * otherwise it fills the caller's Message, sends it and dismisses. Cancel dismisses without
 * sending anything.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.util.CommonUtils;

/**
 * 裁剪后保存铃声时输入文件名。点保存后把名字放进 response.obj、文件类型放进 response.arg1，
 * 再 sendToTarget() 交给调用方。
 */
public class FileSaveDialog extends Dialog {

	/** 文件类型：铃声 */
	public static final int FILE_KIND_RINGTONE = 3;

	private EditText mFilename;
	private Message mResponse;

	public FileSaveDialog(Context context, Resources resources,
			String originalName, Message response) {
		super(context, R.style.THeme_Dialog_NoFrame);
		setContentView(R.layout.file_save_dialog);
		mResponse = response;

		((TextView) findViewById(R.id.dialog_title)).setText(resources
				.getString(R.string.file_save_title));
		mFilename = (EditText) findViewById(R.id.file_save_name_et);
		mFilename.setText(originalName);
		// Puts the cursor after the prefilled name so its end can be edited straight away.
		mFilename.setSelection(mFilename.getText().length());

		((Button) findViewById(R.id.btn_dialog_sure))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String title = mFilename.getText().toString().trim();
						// A name of only spaces trims to length 0 and is rejected, leaving the
						// dialog open.
						if (title.length() == 0) {
							CommonUtils.showToast(getContext(), "文件名不能为空");
							return;
						}
						mResponse.obj = title;
						mResponse.arg1 = FILE_KIND_RINGTONE;
						// The Message is sent only here and the dialog closes right after, so it
						// goes out at most once, and never on cancel.
						mResponse.sendToTarget();
						dismiss();
					}
				});
		((Button) findViewById(R.id.btn_dialog_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}
