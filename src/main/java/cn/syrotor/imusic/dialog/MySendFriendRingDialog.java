/*
 * CrbtPresentDialog with its layout forced to mysendfriend_dg and its contact field locked to the
 * number passed in.
 */
package cn.syrotor.imusic.dialog;

import android.os.Bundle;
import android.widget.EditText;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.util.StringUtils;

/**
 * 赠送彩铃给指定好友（HotUtils.presentRingToFriend）：与 CrbtPresentDialog 相同，
 * 但号码由 extras name / caller 给定，不能修改（布局中选择联系人按钮隐藏）。
 */
public class MySendFriendRingDialog extends CrbtPresentDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EditText contact = (EditText) findViewById(R.id.dialog_cp_contact_et);
		// 有名字时 CrbtPresentDialog 已显示“名字(号码)”；没有名字时显示号码
		if (StringUtils.isEmpty(getIntent().getStringExtra("name"))) {
			contact.setText(getIntent().getStringExtra("caller"));
		}
		// Disabled so the recipient cannot be changed.
		contact.setEnabled(false);
	}

	/**
	 * CrbtPresentDialog.onCreate 设置的布局换成好友赠送的布局（控件 id 相同）。
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The requested layout id is ignored; every call loads mysendfriend_dg.
		super.setContentView(R.layout.mysendfriend_dg);
	}
}
