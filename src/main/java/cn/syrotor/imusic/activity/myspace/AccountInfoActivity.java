/*
 * Shows the signed-in user's account details: the phone number comes straight from the
 * application-wide user object, while the last login time is fetched asynchronously through
 * MySpaceService. The callback writes into the laststart view, so initView must bind the views
 * before it calls getLastStart.
 */
package cn.syrotor.imusic.activity.myspace;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 账号信息界面
 */
public class AccountInfoActivity extends BaseActivity {

	private TitleRelativeLayout layout;
	private TextView phone;
	private TextView laststart;
	private MySpaceService mySpaceService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountinfo);
		mySpaceService = MySpaceService.getInstance();
		initView();
	}
	
	private void initView(){
		layout = (TitleRelativeLayout) findViewById(R.id.accountinfo_title);
		layout.setBackbuttonVisibility(View.VISIBLE);
		layout.setTitleTvText("账号信息");
		phone = (TextView) findViewById(R.id.acc_phone);
		phone.setText(IMusicApplication.sUser.getPhoneNum());
		laststart = (TextView) findViewById(R.id.logintime);
		// Placeholder text stays until the query callback replaces it with either the time or the
		// failure message.
		laststart.setText("正在查询...");
		getLastStart();
	}
	
	private void getLastStart(){
		mySpaceService.lastSatrt(this, new INetComplete() {
			
			@Override
			public void complete(boolean isSuc, Object obj) {
				// A failed call and a null payload end in the same failure text; a reply whose
				// JSON lacks the "last" key makes getString throw, so it lands in the catch with
				// that text too.
				if (isSuc && obj != null) {
					try {
						JSONObject jab = new JSONObject(obj.toString());
						String time = jab.getString("last");
						laststart.setText(time);
					} catch (JSONException e) {
						laststart.setText("查询失败，请重试！");
						e.printStackTrace();
					}
				}else{
					laststart.setText("查询失败，请重试！");
				}
			}
		});
	}

}
