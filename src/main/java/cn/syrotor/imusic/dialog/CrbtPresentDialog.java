/*
 * An Activity shown as a dialog for gifting a ringtone, the Cailing, to another user. onCreate
 * takes the ringtone, a friend's name and number, and a column id from the starting intent, then
 * fills in the price, expiry and contact views. The recipient comes from the preset extras, from
 * the contact picker result in onActivityResult, or from digits typed into the contact field.
 * confirm checks login, order state and the number, then calls CrbtService.getCrbtVerify. On
 * success it sets IMusicApplication.presentCaller, queues mHandler to open the verify screen one
 * second later, and finishes this activity.
 */
package cn.syrotor.imusic.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.myspace.MySpaceAddContactActivity1;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;

import java.util.List;

public class CrbtPresentDialog extends Activity implements
		android.view.View.OnClickListener {

	// 上下文
	private Context mContext;

	// 内容
	private TextView mTv_content;
	// 联系人
	private EditText mEt_contact;

	private Button mBtn_contact;

	private Cailing mCrbt;
	private Music mTrackInfo;
	private String mFriendName;
	/**
	 * mFriendNum is the number that is finally sent. It can be overwritten by the contact picker
	 * and again by typed digits in confirm.
	 */
	private String mFriendNum,columnId;

	private CrbtService crbtService = null;

	/**
	 * Any message triggers this handler, and its content is ignored. It opens the verify screen
	 * with the same ringtone, number and column id, but only when a ringtone was supplied.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mCrbt != null) {// 下级页面
				Intent intent = new Intent("cn.syrotor.imusic.CRBT_PRESENT_VERIFY");
				// With SINGLE_TOP, an existing verify activity already at the top of the stack is
				// reused instead of stacked again.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("crbt", mCrbt);
				intent.putExtra("caller", mFriendNum);	
				intent.putExtra("ColumnId", columnId);
				mContext.startActivity(intent);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.dialog_crbt_present);
		crbtService = CrbtService.getInstance();

		Intent intentData = this.getIntent();

		mCrbt = (Cailing) intentData.getSerializableExtra("crbt");
		mFriendName = intentData.getStringExtra("name");
		mFriendNum = intentData.getStringExtra("caller");
		columnId = intentData.getStringExtra("ColumnId");
		
		System.out.println("m--->"+mFriendNum);
		initContentView();
	}

	private void initContentView() {
		((TextView) findViewById(R.id.dialog_title))
				.setText(R.string.dl_title_crbt_present);
		mTv_content = (TextView) this.findViewById(R.id.dialog_cp_content_tv);

		if (mCrbt != null) {
			float price;
			// The price string must be an integer. It is divided by 100, so "250" shows as 2.5. An
			// empty price becomes -1, which the format call below shows as 0.
			if (StringUtils.isEmpty(mCrbt.getPrice())) {
				price = -1;
			} else {
				price = Integer.parseInt(mCrbt.getPrice()) / 100f;
			}
			String expiration_date;
			if (StringUtils.isEmpty(mCrbt.getValidate())) {
				expiration_date = "-";
			} else {
				String validate = mCrbt.getValidate();
				// Only the text before the first 'T' is kept, so a non-empty validate value must
				// contain a 'T'.
				expiration_date = validate.substring(0, validate.indexOf("T"));
			}
			String content = getString(R.string.crbt_present_content,
					mCrbt.getRingName(), price < 0 ? 0 : price,
					expiration_date);
			mTv_content.setText(Html.fromHtml(content));
		}

		mEt_contact = (EditText) this.findViewById(R.id.dialog_cp_contact_et);
		mBtn_contact = (Button) this.findViewById(R.id.dialog_cp_contact_btn);

		// 设置选定联系人（首先判断是否有选择联系人）
		if (!StringUtils.isEmpty(mFriendName)) {
			mEt_contact.setText(getFriendInfo(mFriendName, mFriendNum));
			mEt_contact.setEnabled(false);
			mBtn_contact.setEnabled(false);
		}

		mBtn_contact.setOnClickListener(this);

		((Button) this.findViewById(R.id.btn_dialog_sure))
				.setOnClickListener(this);
		((Button) this.findViewById(R.id.btn_dialog_cancel))
				.setOnClickListener(this);
	}

	/**
	 * 进入选择联系人界面
	 */
	private void chooseFriend() {
		Intent itent = new Intent(mContext, MySpaceAddContactActivity1.class);
		itent.putExtra("singleSel", true);
		itent.putExtra("tianyiOnly", true);
		// The request code 0x000B is the one onActivityResult matches for the picker's single
		// contact.
		startActivityForResult(itent, 0x000B);
	}

	/**
	 * 点击确定按钮
	 */
	private void confirm() {
		// The checks run in order: logged in, allowed to order now, ringtone id present, recipient
		// number valid. Each failure shows one toast and stops.
		if (StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum())) {
			CommonUtils.showToast(mContext, "您尚未登录，请先登录！");
		} else if (!IMusicApplication.allowOrderCrbt()) {
			CommonUtils.showToast(mContext, "您上次订购/赠送的彩铃尚未处理完毕，请稍后再试！");
		} else {
			if (mCrbt != null
					&& !StringUtils.isEmpty(mCrbt.getCrbtRingId())) {
				System.out.println("--->1ci");
				// Typed digits replace mFriendNum. Display text such as "name(123)" is not all
				// digits, so the picked number stays. An empty field counts as all digits and
				// becomes "", which fails the length check with the 11-digit toast.
				if (TextUtils.isDigitsOnly(mEt_contact.getText().toString())) {
					mFriendNum = mEt_contact.getText().toString();
					if (mFriendNum != null && mFriendNum.length() < 11) {
						CommonUtils.showToast(mContext, "请输入 11位手机号码");
						return;
					} else if (!StringUtils.checkTianyiUser(mFriendNum)) {
						CommonUtils.showToast(mContext,
								"请输入正确的天翼号码。");
						return;
					}
				}
				if (StringUtils.isEmpty(mFriendNum)) {
					CommonUtils.showToast(mContext,
							"请输入要赠送的天翼用户号码。");
					return;
				} else {
					// Only the success case acts in the callback. On failure the dialog stays
					// open.
					crbtService.getCrbtVerify(mContext, mCrbt.getCrbtRingId(),mFriendNum,columnId,
							new INetComplete() {
								public void complete(boolean isSuc, Object obj) {
									// The verify screen opens one second after this callback, once
									// finish() has already run.
									if (isSuc) {
										// 跳转页面
										mHandler.sendEmptyMessageDelayed(0, 1000);								
										IMusicApplication.presentCaller = StringUtils
												.formatPhoneNum(mFriendNum);
										StringBuilder sb = new StringBuilder();
										sb.append(mCrbt.getRingName())
												.append(",")
												.append(mCrbt.getCrbtRingId())
												.append(",")
												.append(mCrbt.getCrbtRingId())
												.append(",")
												.append(IMusicApplication.presentCaller);
										System.out.println("------->CrbtPresentDialog");
										finish();
									}
								};
							});
				}
			} else {
				CommonUtils.showToast(mContext,
						"彩铃信息不全，请重试。");
			}

		}
	}

	private void cancel() {
		finish();
	}

	/**
	 * The name and number are combined for display. ("Tom", "123") gives "Tom(123)", a missing
	 * name gives "123", a missing number gives "Tom", and both missing give "".
	 */
	private String getFriendInfo(String friendName, String friendNum) {
		String info = "";
		if (StringUtils.isEmpty(friendName) && StringUtils.isEmpty(friendNum)) {
			info = "";
		} else if (StringUtils.isEmpty(friendName)) {
			info = friendNum;
		} else {
			if (StringUtils.isEmpty(friendNum)) {
				info = friendName;
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(friendName).append("(").append(friendNum).append(")");
				info = sb.toString();
			}
		}

		return info;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cp_contact_btn: // 选择联系人
			chooseFriend();
			break;
		case R.id.btn_dialog_sure: // 确认
			System.out.println("-->quedian1ci");
			confirm();
			break;
		case R.id.btn_dialog_cancel: // 取消
			cancel();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		ContactList cl = null;
		Contact ct = null;
		List<Contact> list = null;

		// Only RESULT_OK results are handled, and super is called only in that branch.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 0x000B:// 选择联系人（只能选择一个）
				cl = (ContactList) data
						.getSerializableExtra("cn.syrotor.imusic.contact");
				if (cl == null) {
					return;
				}
				list = cl.getmList();
				if (list == null || list.isEmpty()) {
					return;
				}

				// Even if the picker returns several contacts, only the first one is used.
				ct = list.get(0);
				if (ct == null) {
					return;
				} else {// 选择联系人
					mFriendNum = StringUtils.formatPhoneNum(ct.getPhoneNum());
					mEt_contact.setText(getFriendInfo(ct.getName(), mFriendNum));
				}

				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Held menu-key repeats are consumed, and all other key events go to the Activity's default
	 * dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		/*
		 * Disable menu key,
		 */
		if (event.getRepeatCount() > 0) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
