/*
 * The confirm button checks that the trimmed content is not empty, picks type "suggest" or "bug"
 * from the radio button, and hands content, type and trimmed contact to MoreService.suggestion
 * together with this dialog. The cancel button only dismisses.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.service.MoreService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;

/**
 * 意见反馈：选择类型（建议/问题），填写内容和联系方式后提交；
 * MoreService.suggestion 收到结果后关闭本对话框。
 */
public class FeedBackDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private EditText mEt_content;
	private EditText mEt_contact;
	private RadioButton mRb_suggest;

	public FeedBackDialog(Context context) {
		super(context, R.style.THeme_Dialog_NoFrame);
		mContext = context;
		setContentView(R.layout.feedback_dialog);

		((TextView) findViewById(R.id.dialog_title)).setText(R.string.dl_title_feedback);
		mEt_content = (EditText) findViewById(R.id.fb_dialog_content_et);
		mEt_contact = (EditText) findViewById(R.id.fb_dialog_contact_et);
		mRb_suggest = (RadioButton) findViewById(R.id.feedback_suggest);
		// Suggestion is preselected, so type is "suggest" unless the user picks the other option.
		mRb_suggest.setChecked(true);

		((Button) findViewById(R.id.btn_dialog_sure)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_dialog_cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_sure:
			String content = mEt_content.getText().toString().trim();
			// Whitespace-only input counts as empty because it was trimmed; the dialog stays open
			// with focus on the content field.
			if (StringUtils.isEmpty(content)) {
				CommonUtils.showToast(mContext, R.string.prompt_feedback_enter_feedback_content);
				mEt_content.requestFocus();
				return;
			}
			String type = mRb_suggest.isChecked() ? "suggest" : "bug";
			// 提交结果返回后由 suggestion 关闭对话框
			MoreService.getInstance().suggestion(mContext, content, type,
					mEt_contact.getText().toString().trim(), this);
			break;
		case R.id.btn_dialog_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
