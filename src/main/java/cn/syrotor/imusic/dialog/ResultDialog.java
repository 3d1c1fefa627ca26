/*
 * A frameless dialog shown after a recording, offering five buttons under a title that defaults to
 * 录制成功. Each button's click goes through onClick(View) to onClick(int), which passes the view id
 * to the registered DialogInterface listener as which, or dismisses the dialog when no listener is
 * set. The setters let the caller relabel or hide individual buttons before showing it.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;

public class ResultDialog extends Dialog implements View.OnClickListener {

	private TextView dialog_title;
	private Button audition, diy_back, setCrbtRing, giveNameForRing,
			continue_DIY;
	private DialogInterface.OnClickListener linClickListener;

	public ResultDialog(Context context) {
		super(context, R.style.THeme_Dialog_NoFrame); 
		setContentView(R.layout.recordresult);
		initView();
	}

	private void initView() {
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_title.setText("录制成功");
		audition = (Button) findViewById(R.id.diy_audition);
		setCrbtRing = (Button) findViewById(R.id.diy_setCbrtRing);
		giveNameForRing = (Button) findViewById(R.id.diy_giveNameForRing);
		continue_DIY = (Button) findViewById(R.id.diy_continueDIY);
		diy_back = (Button) findViewById(R.id.diy_back);
		audition.setOnClickListener(this);
		setCrbtRing.setOnClickListener(this);
		giveNameForRing.setOnClickListener(this);
		continue_DIY.setOnClickListener(this);
		diy_back.setOnClickListener(this);
	}

	/**
	 * visibility takes View.VISIBLE, INVISIBLE or GONE, as do the other visibility setters.
	 */
	public void setBackVisibility(int visibility) {

		diy_back.setVisibility(visibility);
	}

	public void setAuditionVisibility(int visibility) {
		audition.setVisibility(visibility);
	}

	public void setContinue_DIYVisibility(int visibility) {
		continue_DIY.setVisibility(visibility);
	}

	public void setCrbtRingVisibility(int visibility) {
		setCrbtRing.setVisibility(visibility);
	}

	public void setGiveNameForRingVisibility(int visibility) {
		giveNameForRing.setVisibility(visibility);
	}

	public void setBack(String back) {
		diy_back.setText(back);
	}

	public void setAudition(String audition) {
		this.audition.setText(audition);
	}

	public void setSetCrbtRing(String setCrbtRing) {
		this.setCrbtRing.setText(setCrbtRing);
	}

	public void setGiveNameForRing(String giveNameForRing) {
		this.giveNameForRing.setText(giveNameForRing);
	}

	public void setContinue_DIY(String continue_DIY) {
		this.continue_DIY.setText(continue_DIY);
	}

	public void setDialog_title(String dialog_title) {
		this.dialog_title.setText(dialog_title);
	}

	/**
	 * This and setDiaLogLinstener write the same field, so whichever is called last wins.
	 */
	public void setLinClickListener(DialogInterface.OnClickListener linClickListener) {
		this.linClickListener = linClickListener;
	}

	public void setDiaLogLinstener(DialogInterface.OnClickListener linter) {

		linClickListener = linter;

	}

	@Override
	public void onClick(View v) {
		// Only the five button ids are forwarded; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.diy_audition:
			onClick(v.getId());
			break;
		case R.id.diy_setCbrtRing:
			onClick(v.getId());
			break;
		case R.id.diy_giveNameForRing:
			onClick(v.getId());
			break;
		case R.id.diy_continueDIY:
			onClick(v.getId());
			break;
		case R.id.diy_back:
			onClick(v.getId());
			break;
		default:
			break;
		}
	}

	/**
	 * With a listener set the dialog stays open, so the listener decides whether to dismiss it.
	 */
	private void onClick(int Rid) {
		if (linClickListener != null) {
			linClickListener.onClick(this, Rid);
		} else {
			dismiss();
		}
	}
}
