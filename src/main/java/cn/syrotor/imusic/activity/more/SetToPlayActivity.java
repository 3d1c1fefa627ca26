/*
 * Lets the user pick a stop-playback timer from six radio buttons and stores it in milliseconds in
 * IMusicApplication.playTime. initView first checks the button that matches the current value. It
 * then installs a listener that writes the chosen value and broadcasts
 * cn.syrotor.imusic.PLATTIME_CHANGE.
 */
package cn.syrotor.imusic.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

public class SetToPlayActivity extends BaseActivity {

	private TitleRelativeLayout tLayout;
	private RadioButton rButton0, rButton1, rButton2, rButton3, rButton6,
			rButton9;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settoplay);

		initView();
	}

	private void initView() {
		tLayout = (TitleRelativeLayout) findViewById(R.id.settoplay_title);
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		tLayout.setTitleTvText("定时停止播放");
		radioGroup = (RadioGroup) findViewById(R.id.settoplay_rg);
		rButton1 = (RadioButton) findViewById(R.id.settoplay_rb1);
		rButton2 = (RadioButton) findViewById(R.id.settoplay_rb2);
		rButton3 = (RadioButton) findViewById(R.id.settoplay_rb3);
		rButton6 = (RadioButton) findViewById(R.id.settoplay_rb6);
		rButton9 = (RadioButton) findViewById(R.id.settoplay_rb9);
		rButton0 = (RadioButton) findViewById(R.id.settoplay_rb0);

		// playTime 以 10 分钟为单位对应各选项
		switch (IMusicApplication.playTime / 600000) {
		case 0:
			rButton0.setChecked(true);
			break;
		case 1:
			rButton1.setChecked(true);
			break;
		case 2:
			rButton2.setChecked(true);
			break;
		case 3:
			rButton3.setChecked(true);
			break;
		case 6:
			rButton6.setChecked(true);
			break;
		case 9:
			rButton9.setChecked(true);
			break;
		}
		// Registered only after the initial setChecked above, so restoring the saved choice
		// neither rewrites playTime nor sends a broadcast.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each option stores its quotient times 600000 ms: 10, 20, 30, 60 and 90 minutes,
				// or 0 for rb0.
				switch (checkedId) {
				case R.id.settoplay_rb1:
					IMusicApplication.playTime = 600000;
					break;
				case R.id.settoplay_rb2:
					IMusicApplication.playTime = 1200000;
					break;
				case R.id.settoplay_rb3:
					IMusicApplication.playTime = 1800000;
					break;
				case R.id.settoplay_rb6:
					IMusicApplication.playTime = 3600000;
					break;
				case R.id.settoplay_rb9:
					IMusicApplication.playTime = 5400000;
					break;
				case R.id.settoplay_rb0:
					IMusicApplication.playTime = 0;
					break;
				}
				// Sent after every checked change, even when the new value equals the old one.
				SetToPlayActivity.this
						.sendBroadcast(new Intent("cn.syrotor.imusic.PLATTIME_CHANGE"));
			}
		});
	}

}
