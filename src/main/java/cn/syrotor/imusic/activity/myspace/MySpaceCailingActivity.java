/*
 * Shows the logged-in user's ringback tones in an expandable list, switches the play mode between
 * fixed and random, and assigns a selected tone to contacts. Loading is a chain of callbacks:
 * initListView asks for the play mode, then queryCrbtList fetches the tones, then queryDefaultRing
 * moves the default tone to the top. mDataList and isDefault are kept index-aligned and handed to
 * the adapter together. mCurrRingMode ("1" or "2") drives the slip switch, the switch image and
 * the adapter mode. Broadcasts reload the list after login, drop deleted tones, and confirm a
 * contact ring assignment.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.activity.MainTabFlingActivity;
import cn.syrotor.imusic.adapter.MycailingAdapter;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.BaseDialog;
import cn.syrotor.imusic.dialog.SimpleDialog;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.crbt.Crbt;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.widget.MySlipSwitch;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity我的彩铃
 * 
 */
public class MySpaceCailingActivity extends BaseActivity implements View.OnClickListener {
	private TitleRelativeLayout cailingLayout;
	private View emptyView;
	private ProgressBar myProgressBar;
	private TextView myTextViewLoad;
	private ImageView imageviewSwitch;

	private CrbtService crbtService;
	private ExpandableListView expandableListView;
	private MycailingAdapter mAdapter;
	/**
	 * Tones appended by each successful list query; entries are removed by index together with
	 * isDefault, so both lists must stay the same length and order.
	 */
	private ArrayList<Cailing> mDataList = new ArrayList<Cailing>();
	/**
	 * One flag per entry in mDataList; queryDefaultRing sets only the default tone's flag to true,
	 * at index 0.
	 */
	private List<Boolean> isDefault = new ArrayList<Boolean>();

	/**
	 * Holds the last crbtRingId returned by the default-ring query.
	 */
	private String myDefaultRingId;

	/** 当前彩铃播放模式 */
	private String mCurrRingMode = "1";
	private String mcurrringswitchmode = "1";

	private MySlipSwitch slipswitch_MSL;

	/** 通讯录返回值 */
	private String contact_name;

	private MySpaceCailingActivity mContext;

	private View mView_loadingList;

	/** 提示语layout */
	private View mView_emptyListPrompt;
	/** 提示语文本 */
	private TextView mTv_emptyPrompt;
	/** 重试/点播按钮 */
	private Button mBtn_retry;
	/** 重试/点播按钮，点击后type区分重试和点播 0点播 1重试 */
	private int mType_retryBtn = 1;
	/**
	 * Set when the tone list comes back empty; the button then sends the face-change broadcast and
	 * closes the screen.
	 */
	private static final int BTN_TYPE_BACK = 0;
	/**
	 * Set when the list query returns no result; the button then runs queryCrbtList again.
	 */
	private static final int BTN_TYPE_RETRY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace_cailing);
		mContext = this;
		// Each of the three receivers registered here is unregistered in onDestroy.
		registerReceiver(mLoginReceiver,
				new IntentFilter("cn.syrotor.imusic.ACTION_LOGIN_REGIST"));
		registerReceiver(delcrbtreceiver, new IntentFilter("cn.syrotor.ACTION_MY_CRBT_DELETE_CHANGE"));

		registerReceiver(toastReceiver, new IntentFilter("cn.syrotor.SETRING_RESULT"));
		// Kept so onDestroy can unbind the music service.
		mToken = MusicUtils.bindToService(this);
		crbtService = CrbtService.getInstance();
		initView();
		initSwitchBtn();

		RecordMessage.contentRecord(mContext, "000004");
	}

	/**
	 * Confirms a contact ring assignment, using contact_name built in onActivityResult and the
	 * tone at the adapter's selected position.
	 */
	private BroadcastReceiver toastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			if (intent.getAction().equals("cn.syrotor.SETRING_RESULT")) {
				BaseDialog baseDialog = new BaseDialog(context);
				baseDialog.setTitle("提示");
				baseDialog.setContentText("为" + contact_name + "设置专属铃声《"
						+ mAdapter.getmCailingList().get(mAdapter.getPoint()).getRingName() + "》成功");
				baseDialog.show();
			}
		};
	};

	/**
	 * 设置随机或者固定模式
	 */
	private void setCrbtMode() {

		// The dialog text and type describe the target mode, not the current one: "1" leads to the
		// random text and type 1, "2" to the fixed text and type 0, and any other value leaves msg
		// null and type 0.
		String msg = null;
		int type = 0;
		if ("1".equals(mCurrRingMode)) {
			msg = "随机播放模式：\n当您订购了两首或两首以上彩铃，而您又想朋友每次打电话来都可以随机听到您订购的不同彩铃，这时您就可以在“我的彩铃管理”后台设置彩铃播放模式为随机播放，由系统按随机方式为来电者播放彩铃。";
			type = 1;
		} else if ("2".equals(mCurrRingMode)) {
			msg = "固定播放模式：\n只播放当前用户所选择一首彩铃歌曲；您选择固定播放方式时，您可以从“我的彩铃管理”中任意指定一首为所有来电者播放。";
			type = 0;
		}

		final int type2 = type;
		final SimpleDialog delDialog = new SimpleDialog(mContext);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Switches the mode without storing anything, so the dialog appears again on the
				// next toggle.
				case R.id.btn_dialog_sure:
					setModePlay();
					delDialog.dismiss();
					break;
				case R.id.btn_dialog_cancel:
					// Also stores the mark for this target mode, so later toggles to the same mode
					// skip the dialog.
					CommonUtils.saveMyspacecailingdialogmark(mContext, type2);// type1:随机，type0:固定
					setModePlay();
					delDialog.dismiss();
					break;
				}
			}
		};

		// The dialog appears only when no mark is stored for the target type; otherwise the mode
		// is switched at once.
		if (!CommonUtils.loadMyspacecailingdialogmark(mContext, type2)) {
			delDialog.setTitle(R.string.dl_title_prompt);
			delDialog.setContentText(msg);
			delDialog.setContentTextSize(16);
			delDialog.setOnDialogClickListener(listener);
			delDialog.setButtonText(0, "确定");
			delDialog.setButtonText(1, "不再显示");
			delDialog.show();

		} else {
			setModePlay();
		}
	}

	private void initSwitchBtn() {
		slipswitch_MSL = (MySlipSwitch) findViewById(R.id.ringMode_cb);
		slipswitch_MSL.setImageResource(R.drawable.login_slipswitch_bg, R.drawable.login_slipswitch_bg,
				R.drawable.login_slipswitch_block);
		// Every slide of the switch goes through setCrbtMode, the same path as a tap on the switch
		// image.
		slipswitch_MSL.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				setCrbtMode();
			}
		});
	}

	/**
	 * 查询当前彩铃列表
	 */
	private void queryCrbtList() {
		// Appends to mDataList and isDefault without clearing them, so a caller that reloads must
		// clear both first, as mLoginReceiver does. A failed request (state false) changes nothing
		// on screen.
		crbtService.getcrbtList(mContext, new INetComplete() {

			@Override
			public void complete(boolean state, Object result) {
				if (state) {
					if (result != null) {
						Crbt crbt = (Crbt) result;
						List<Cailing> respsoneList = crbt.getResponse();

						if (respsoneList != null && respsoneList.size() > 0) {
							int size = respsoneList.size();
							// Adds one false flag per received tone so that isDefault keeps the
							// same indices as mDataList.
							for (int i = 0; i < size; i++) {
								isDefault.add(false);
							}
							System.out.println("mDataList--->" + mDataList.size());
							mDataList.addAll(respsoneList);
							// Replaces the empty adapter created in initView and registers its
							// receiver for the play-change actions.
							mAdapter = new MycailingAdapter(mContext, mDataList, isDefault, mCurrRingMode,
									expandableListView);
							IntentFilter intentFilter = new IntentFilter();
							intentFilter.addAction("cn.syrotor.PLAY_CHANGE_OK");
							intentFilter.addAction("play_change_next");
							registerAdapterReceiver(mAdapter.getMycailingReceiver(), intentFilter);
							expandableListView.setAdapter(mAdapter);
							mView_emptyListPrompt.setVisibility(View.GONE);
							emptyView.setVisibility(View.GONE);
							// The default tone is queried only after a non-empty list has been
							// shown.
							queryDefaultRing();

						} else {
							// Empty list: the button becomes the order-tone action of type
							// BTN_TYPE_BACK.
							mTv_emptyPrompt.setText(R.string.cailing_no_crbt);
							mBtn_retry.setText(R.string.cailing_order_crbt);

							mView_emptyListPrompt.setVisibility(View.VISIBLE);
							expandableListView.setVisibility(View.VISIBLE);
							mType_retryBtn = BTN_TYPE_BACK;
						}
					} else {

						// Null result: the button becomes a retry of type BTN_TYPE_RETRY.
						mTv_emptyPrompt.setText(R.string.cailing_qurey_crbt);
						mBtn_retry.setText(R.string.listview_retry_btn);

						mView_emptyListPrompt.setVisibility(View.VISIBLE);
						expandableListView.setVisibility(View.VISIBLE);
						mType_retryBtn = BTN_TYPE_RETRY;
					}
				}
			}
		});
	}

	/** 查询默认彩铃 */
	private void queryDefaultRing() {
		crbtService.qureyCrbtRing(mContext, new INetComplete() {
			@Override
			public void complete(boolean state, Object obj) {
				if (state) {
					String ringID = null;
					// A JSON failure leaves ringID null, which falls through to the failure toast
					// below.
					try {
						JSONObject object = new JSONObject(obj.toString());
						ringID = object.getString("crbtRingId");
						myDefaultRingId = ringID;
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					if (StringUtils.isEmpty(ringID)) {
						CommonUtils.showToast(mContext, R.string.cailing_qurey_def_failed);
						return;
					}

					if ((mAdapter != null) && (!mAdapter.isEmpty())) {
						int count = mAdapter.getGroupCount();
						for (int i = 0; i < count; i++) {
							Cailing mCailing = (Cailing) mAdapter.getGroup(i);
							// Moves the default tone to the top. For example, with [A,B,C] and C
							// as default at i=2, the list becomes [C,A,B]. Its flags go from
							// [f,f,t] to [t,f,f] after the swap. A swap works here because every
							// other flag is false.
							if (ringID.equals(mCailing.getCrbtRingId())) {
								mAdapter.getmCailingList().remove(mCailing);// 先从当前列表中移除该彩铃
								mAdapter.getmCailingList().add(0, mCailing);// 再把该彩铃加入到集合index:0的位置
								isDefault.set(i, true);
								Collections.swap(isDefault, 0, i);
								mAdapter.setIsDefault(isDefault);
								mAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 设置彩铃模式
	 */
	private void setModePlay() {
		// Requests the opposite of the current mode: "1" asks for "2", anything else asks for "1".
		String Mod = "1".equals(mCurrRingMode) ? "2" : "1";
		crbtService.setPlaymode(mContext, Mod, new INetComplete() {

			@Override
			public void complete(boolean state, Object result) {
				if (state) {
					// The server result must be the string "200"; any other value keeps the
					// current mode and shows a toast.
					if (!result.toString().equals("200")) {
						CommonUtils.showToast(MySpaceCailingActivity.this, "服务端未响应，修改彩铃模式失败。");
					} else {
						String scucc = "200";
						if ("200".equals(scucc)) {
							// Local state changes only after success, flipping the mode, switch,
							// adapter mode and image together.
							if ("1".equals(mCurrRingMode)) {
								mCurrRingMode = "2";
								slipswitch_MSL.updateSwitchState(false);
								mAdapter.setMode("2");
								imageviewSwitch.setImageResource(R.drawable.switch_1);

								mAdapter.notifyDataSetChanged();
							} else if ("2".equals(mCurrRingMode)) {
								mCurrRingMode = "1";
								slipswitch_MSL.updateSwitchState(true);
								mAdapter.setMode("1");
								imageviewSwitch.setImageResource(R.drawable.switch_2);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							CommonUtils.showToast(mContext, "服务端处理失败，彩铃模式未修改。");
						}
					}
				} else {
					CommonUtils.showToast(mContext, "服务端未响应，修改彩铃模式失败。");
				}
			}
		});
	}

	/**
	 * onStart() Called when the activity is becoming visible to the user.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Brings the slip switch back in line with mCurrRingMode each time the screen becomes
		// visible.
		if (!"1".equals(mCurrRingMode)) {
			slipswitch_MSL.setSwitchState(false);
		} else {
			slipswitch_MSL.setSwitchState(true);
		}
	}

	/**
	 * onStop() Called when the activity is no longer visible to the user.
	 */
	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is done unless a tone is selected in the adapter (point not -1) and the picker
		// returned data.
		if (mAdapter.getPoint() == -1 || data == null) {
			return;
		}

		// Fetches the selected tone's details by id. Its crbtAddress becomes the listening,
		// ringtone and play address of a temporary Music.
		crbtService.getCrbtInfo(mContext, mAdapter.getmCailingList().get(mAdapter.getPoint()).getCrbtRingId(),
				new INetComplete() {
					@Override
					public void complete(boolean state, Object obj) {
						if (state && obj != null) {
							Cailing cailing = (Cailing) obj;
							
							Music musictemp = new Music(null, cailing.getRingName(), cailing.getAuthor(),
									cailing.getCrbtAddress(), false);
							musictemp.setTingAddr(cailing.getCrbtAddress());
							musictemp.setRingtoneAddr(cailing.getCrbtAddress());
							SetRingToneService service = SetRingToneService.getInstance();
							// Only request code 11 is handled; other results are ignored after the
							// fetch.
							if (requestCode == 11) {
								// 单个号码
								if (data.getAction() != null && data.getAction().equals("setOneRing")) {
									service.downloadRingtone(mContext, musictemp, 1,
											"000004");
								} else {
									System.out.println("*************多个账户**********");

									ContactList cl = (ContactList) data
											.getSerializableExtra("cn.syrotor.imusic.contact");

									ArrayList<Integer> contactId = data.getIntegerArrayListExtra("_id");

									if (cl == null) {
										return;
									}
									List<Contact> list = cl.getmList();
									if (list == null || list.isEmpty()) {
										return;
									}
									// Joins the non-null contact names with commas and trims the
									// last one, for example "A,B," becomes "A,B". toastReceiver
									// shows this text.
									contact_name = "";
									for (Contact ct_1 : list) {
										if (ct_1 != null) {
											contact_name += ct_1.getName() + ",";
										}

									}
									if (contact_name.length() > 0) {
										contact_name = contact_name.substring(0,
												contact_name.length() - 1);
									}
									Contact ct = list.get(0);
									// Only the first contact is checked for null before the
									// download for all the ids.
									if (ct != null) {
										service.downloadRingtone(mContext, musictemp,
												5, contactId, "000004");
									}
								}
							}

						} else {
							CommonUtils.showToast(mContext, "抱歉！该歌曲暂无彩铃。");
						}
					}
				});
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Tells listeners that the personal space data should refresh, with result set to true.
	 */
	private void sendUpdateDataBroadcast() {
		Intent intent = new Intent("cn.syrotor.imusic.UPDATE_MY_SPACE");
		intent.putExtra("result", true);
		sendBroadcast(intent);
	}

	private void initView() {
		cailingLayout = (TitleRelativeLayout) findViewById(R.id.cailing_title);
		cailingLayout.setTitleTvText("我的彩铃");
		cailingLayout.setBackbuttonVisibility(View.VISIBLE);

		emptyView = findViewById(android.R.id.empty);
		myProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// 4 is View.INVISIBLE; the loading indicator and text stay hidden.
		myProgressBar.setVisibility(4);
		myTextViewLoad = (TextView) findViewById(R.id.empty_tx_load);
		myTextViewLoad.setVisibility(4);

		mView_loadingList = emptyView.findViewById(R.id.empty_list_loading_layout);
		mView_emptyListPrompt = emptyView.findViewById(R.id.empty_list_prompt_layout);
		mTv_emptyPrompt = (TextView) emptyView.findViewById(R.id.empty_tx);
		mBtn_retry = (Button) emptyView.findViewById(R.id.btn_retry);

		expandableListView = (ExpandableListView) findViewById(R.id.cailing_expandable);

		mBtn_retry.setVisibility(View.VISIBLE);
		mBtn_retry.setOnClickListener(this);

		// Gives the list an empty adapter at once so later mode updates have an adapter to call
		// before the tones arrive.
		mAdapter = new MycailingAdapter(mContext, mDataList, isDefault, mCurrRingMode, expandableListView);
		expandableListView.setAdapter(mAdapter);

		imageviewSwitch = (ImageView) findViewById(R.id.imageview_switch);
		// Mode "1" shows switch_2 and mode "2" shows switch_1, the same mapping setModePlay uses.
		if ("1".equals(mCurrRingMode)) {
			imageviewSwitch.setImageResource(R.drawable.switch_2);
		} else if ("2".equals(mCurrRingMode)) {
			imageviewSwitch.setImageResource(R.drawable.switch_1);
		}
		imageviewSwitch.setOnClickListener(this);

		System.out.println("普通触发？");
		initListView();

	}

	private void initListView() {
		// Without a phone number nothing is queried and no expand listener is set.
		if (StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum())) {// 用户未登录

		} else {

			// Starts the loading chain. The tone list is queried after any parsed play mode,
			// including "404", but not after a JSON error or a failed request.
			CrbtService.queryPlaymode(MySpaceCailingActivity.this, new INetComplete() {
				@Override
				public void complete(boolean state, Object obj) {
					if (state) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String playmode = jsonObject.getString("playmode");
							System.out.println("playmode-->" + playmode);
							// "404" leaves the current mode unchanged; only "1" and "2" update it.
							if (!playmode.equals("404")) {
								if ("1".equals(playmode)) {
									System.out.println("默认播放模式");
									slipswitch_MSL.updateSwitchState(true);
									mCurrRingMode = "1";
									mcurrringswitchmode = "1";
									imageviewSwitch.setImageResource(R.drawable.switch_2);
									mAdapter.setMode(mCurrRingMode);
									mAdapter.notifyDataSetChanged();

								} else if ("2".equals(playmode)) {
									System.out.println("随机播放模式");
									slipswitch_MSL.updateSwitchState(false);
									mCurrRingMode = "2";
									mcurrringswitchmode = "2";
									imageviewSwitch.setImageResource(R.drawable.switch_1);
									mAdapter.setMode(mCurrRingMode);
									mAdapter.notifyDataSetChanged();
								}
							}
							queryCrbtList();
						} catch (JSONException e) {
							CommonUtils.showToast(MySpaceCailingActivity.this, "服务器异常");
							e.printStackTrace();
						}
					} else {
						CommonUtils.showToast(MySpaceCailingActivity.this, "获取失败，请重新尝试");
					}
				}
			});

			// Keeps at most one group open by collapsing every other group when one expands.
			expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					int len = mAdapter.getGroupCount();
					for (int i = 0; i < len; i++) {
						if (groupPosition != i) {
							expandableListView.collapseGroup(i);
						}
					}
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoginReceiver);
		unregisterReceiver(delcrbtreceiver);
		unregisterReceiver(toastReceiver);
		MusicUtils.unbindFromService(mToken);
	}

	private BroadcastReceiver delcrbtreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			// Removes the entry with the deleted id from mDataList, isDefault and the adapter's
			// play status at the same index, so the three stay aligned.
			String delRingId = mAdapter.getDelRingId();
			for (int i = 0; i < mDataList.size(); i++) {
				if (delRingId.equals(mDataList.get(i).getCrbtRingId())) {
					mDataList.remove(i);
					isDefault.remove(i);
					mAdapter.setIsDefault(isDefault);
					mAdapter.getPlayStatus().remove(i);
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	};

	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With no phone number the user is sent back to the main tab with the stack above it
			// cleared. Otherwise the list is cleared and reloaded.
			if (IMusicApplication.sUser.getPhoneNum() == null) {
				Intent it = new Intent(mContext, MainTabFlingActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			} else {
				if (mAdapter != null) {
					List<Cailing> list = mAdapter.getmCailingList();
					if (list != null) {
						// The adapter's list is cleared and isDefault is cleared with it, so the
						// appending reload starts from empty, aligned lists.
						list.clear();
					}
				}
				isDefault.clear();
				System.out.println("广播触发？");
				initListView();
			}

		}
	};

	private MusicUtils.ServiceToken mToken;

	@Override
	public void onClick(View v) {
		// Routes taps to the back button, the mode switch image and the retry/order button.
		switch (v.getId()) {
		case R.id.iv_backbtn:
			sendUpdateDataBroadcast();
			finish();
			break;

		case R.id.imageview_switch:
			setCrbtMode();
			break;
		case R.id.btn_retry:// 重试按钮
			// The button's behavior depends on the last list result: order-tone exits, retry
			// queries again.
			if (mType_retryBtn == BTN_TYPE_BACK) {
				sendBroadcast(new Intent("cn.syrotor.imusic.FACE_CHANGE"));
				finish();
			} else if (mType_retryBtn == BTN_TYPE_RETRY) {
				queryCrbtList();
			}
			break;
		}

	}
}
