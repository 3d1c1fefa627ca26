/*
 * Shows the music card screen by setting its layout after the base activity's creation step.
 */
package cn.syrotor.imusic.activity.myspace;

import android.os.Bundle;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;

public class MySpaceMusicCardActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace_musiccard);
	}

}
