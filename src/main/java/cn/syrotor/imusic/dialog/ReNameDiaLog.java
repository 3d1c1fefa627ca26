/*
 * A frameless dialog with a title, an editable text field and confirm and cancel buttons, used to
 * read a name from the user. The one-argument constructor inflates the layout and wires the
 * buttons through initContentView. Both buttons go to confirm, which hands the button's view id to
 * onDialogClickListener as the which argument or, when none is set, dismisses. A listener that is
 * set therefore has to dismiss the dialog itself.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.syrotor.imusic.R;

public class ReNameDiaLog extends Dialog{
    public static final int BTN_TYPE_SURE = 0;


    public Context mContext;
    
    public TextView mTv_title;
    public EditText mTv_content;
    public Button mBtn_confirm;
    public Button mBtn_cancel;

    public DialogInterface.OnClickListener onDialogClickListener;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_sure:
				confirm(R.id.btn_dialog_sure);
				break;
			case R.id.btn_dialog_cancel:
				confirm(R.id.btn_dialog_cancel);
				break;
			default:
				break;
			}
		}
	};

    public ReNameDiaLog(Context context) {
        super(context, R.style.THeme_Dialog_NoFrame);
        mContext = context;
        setContentView(R.layout.renamedialog);
        initContentView();
    }

    /**
     * Sets no content view and binds no widgets, so the caller must call setContentView and then
     * initContentView before using any setter.
     */
    public ReNameDiaLog(Context context, int theme) {
        super(context, theme);
        mContext = context;

       
    }
    public void initContentView() {
	mTv_title = (TextView) findViewById(R.id.dialog_title);
	mTv_content = (EditText) findViewById(R.id.simple_dialog_content_tv);
	// The field stays hidden until setContentText gives it an initial value.
	mTv_content.setVisibility(View.GONE);
	mBtn_confirm = (Button) findViewById(R.id.btn_dialog_sure);
	mBtn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
	mBtn_confirm.setOnClickListener(onClickListener);
	mBtn_cancel.setOnClickListener(onClickListener);
    }
    public void setmBtn_confirmText(String mBtn_confirm) {
        this.mBtn_confirm.setText(mBtn_confirm);
    }

    public void setmBtn_cancelText(String mBtn_cancel) {
        this.mBtn_cancel.setText(mBtn_cancel);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTv_title.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTv_title.setText(titleId);
    }

    public void setContentText(CharSequence text) {
        mTv_content.setVisibility(View.VISIBLE);
        // The text is parsed as HTML, so markup in it is rendered and entities decoded; the cast
        // expects the argument to be a String.
        mTv_content.setText(Html.fromHtml((String) text));
    }
    public String getContentText(){
    	// Returns what the user typed or edited, which is how the new name is read back.
    	return mTv_content.getText().toString();
    }
    public void setContentText(int textId) {
        setContentText(mContext.getText(textId));
    }

    public void setContentTextSize(int size) {
        mTv_content.setTextSize(size);
    }

    /**
     * id must be one of the two button view ids; any other id is ignored, in both overloads.
     */
    public void setButtonText(int id, String text) {
        switch (id) {
            case R.id.btn_dialog_sure:
                mBtn_confirm.setText(text);
                break;
            case R.id.btn_dialog_cancel:
                mBtn_cancel.setText(text);
                break;
            default:
                break;
        }
    }

    public void setButtonText(int id, int text) {
        switch (id) {
            case R.id.btn_dialog_cancel:
                mBtn_cancel.setText(text);
                break;
            case R.id.btn_dialog_sure:
                mBtn_confirm.setText(text);
                break;

            default:
                break;
        }
    }

    public void setOnDialogClickListener(DialogInterface.OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
    /**
     * Called with R.id.btn_dialog_sure or R.id.btn_dialog_cancel; the listener tells the buttons
     * apart by that which value.
     */
    public void confirm(int id)
    {
	    if (onDialogClickListener != null) {
            onDialogClickListener.onClick(this, id);
        } else {
            super.dismiss();
        }
	
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A held menu key produces repeated events; they are consumed here, while the first press
        // still reaches the default handling.
        if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
