/*
 * A LinearLayout whose constructors both inflate suspended_crbt_evaluate_message and add it as the
 * single child, full width and wrapping its height.
 */
package cn.syrotor.imusic.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;

public class SuspendedForEvaluateCrbt extends LinearLayout{
	
	/**
	 * A static field, so every instance and any other class share this one params object; a change
	 * made through one instance is seen by all.
	 */
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams(); 
	private Context mContext;
	private Button btn;
	private TextView txt;
	private View view;
	public SuspendedForEvaluateCrbt(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		layoutview();
	}

	public SuspendedForEvaluateCrbt(Context context) {
		super(context);
		mContext=context;
		layoutview();
	}
	
	private void layoutview(){
		LayoutInflater mInflater = null;		
		mInflater = LayoutInflater.from(mContext);
		
		view = (View) mInflater.inflate(R.layout.suspended_crbt_evaluate_message, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);		
		addView(view);
	}

}
