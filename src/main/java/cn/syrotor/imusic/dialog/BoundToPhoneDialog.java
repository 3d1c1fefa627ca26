/*
 * A frameless dialog for binding a phone number. It has a phone field, a code field, a "get code"
 * button, a bind button and a cancel button. Every click reads both fields, then branches on the
 * view id. Get code validates the phone and asks LoginService for a registration code, bind runs
 * the input checks, and cancel closes the dialog.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;

public class BoundToPhoneDialog extends Dialog implements Button.OnClickListener { 
    
    private Context mContext;

	private EditText phoneEditText;
	private EditText codeEditText;
	private Button regetcodeButton;
	private Button cancelButton;
	private Button sendverifycode;
	private String type = "bound";
	
    public BoundToPhoneDialog(Context Context) {
        super(Context,R.style.THeme_Dialog_NoFrame);
        mContext = Context;
        
        setContentView(R.layout.bound_phone_dialog);
        initview();
    }

	/**
	 * Views must be bound here before any click, because onClick reads phoneEditText and
	 * codeEditText on every click.
	 */
	private void initview() {
		TextView TextView_title = (TextView)findViewById(R.id.dialog_title);
		TextView_title.setText("绑定手机号");

        sendverifycode = (Button)findViewById(R.id.btn_dialog_sure);
        cancelButton = (Button)findViewById(R.id.btn_dialog_cancel);
        phoneEditText = (EditText)findViewById(R.id.bound_phone_dialog_content_tv);
        codeEditText = (EditText)findViewById(R.id.bound_phone_dialog_code_et);
        regetcodeButton = (Button)findViewById(R.id.bound_phone_dialog_code_bt);
        
        regetcodeButton.setOnClickListener(this);
        sendverifycode.setOnClickListener(this);
 	    cancelButton.setOnClickListener(this);
	}
	

    public void onClick(View v) {
    	// Both fields are read even for the cancel button.
    	String phonenum = phoneEditText.getText().toString();
    	String code = codeEditText.getText().toString();
        switch (v.getId()) {
		case R.id.bound_phone_dialog_code_bt:
			// A code is requested only when the phone number passes StringUtils.checkPhoneNum.
			// Otherwise a toast appears and focus moves to the phone field.
			if (!StringUtils.checkPhoneNum(phonenum)) {
				CommonUtils.showToast(mContext, "请输入正确的手机号码");
				phoneEditText.requestFocus();
			}else {
				//getVerifyCode
				LoginService.getRegVerifyCode(mContext, phonenum, null);
			}    
			break;
		case R.id.btn_dialog_sure://绑定
			if (checkInputMsg(phonenum, code)) {	
			}
			break;
		case R.id.btn_dialog_cancel:
			cancel();
			break;
			
		default:
			break;
		}
    }
    
    /**
     * The phone is checked first, then the code. The first failing field gets the toast and the
     * focus. For example, a valid phone with code "12345" has length 5, which is below 6, so it
     * fails with the length message and the method returns false.
     */
    private boolean checkInputMsg(String phonenum, String code) {
    	if (!StringUtils.checkPhoneNum(phonenum)) {
			CommonUtils.showToast(mContext, "请输入正确的手机号码");
			phoneEditText.requestFocus();
			return false;
		}else {
			if (StringUtils.isEmpty(code) || code.length() < 6) {
				CommonUtils.showToast(mContext, "密码长度不能少于6位");
				codeEditText.requestFocus();
				return false;
			}else {
				return true;
			}
		}
    }
}
