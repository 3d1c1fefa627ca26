/*
 * Shows the contacts returned by ContactService as an expandable list, with one group per display
 * name and one child row per formatted phone number, and fills each row with that number's Crbt
 * status from CrbtService. Typing in the search box reruns the contact query, and onComplete
 * rebuilds mFriendsContactsList and expands every group again. Binding a child row goes through
 * loadFriendCrbt, which either answers from the mFriendCrbtMap cache or starts the chain
 * isCrbtUser, then queryCrbtDefaultRing, then getFriendCrbt. Every path of that chain ends in
 * cacheAndShow, which stores the result and refreshes the row still waiting for that number. No
 * request starts while the list scrolls; when scrolling stops the adapter rebinds the visible
 * rows, and those requests start then.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.FriendCrbt;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.crbt.Crbt;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.ContactService;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.cailing.SetupDialogUIAndListener;
import cn.syrotor.imusic.util.db.ContactQueryHandler;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友彩铃页面类
 */
public class MySpaceFriendsCrbtActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher,
		ContactQueryHandler.ContactQueryComplete {
	protected Context mContext;
	private FriendsCrbtAdapter mAdapter_friendsCrbt;
	private ExpandableListView mLv_friendsCrbt;
	private TextView mTv_listEmptyPrompt;
	private Button mBtn_listEmptyBack;
	private View mLvFootView;
	private EditText mEt_key;
	private ImageButton mIb_search;
	private View mV_listLoading;
	private View mV_listEmpty;
	private TextView empty_tx;
	private String mKey = "";
	/**
	 * Cache of finished lookups, keyed by formatted phone number. A hit lets loadFriendCrbt fill a
	 * row without any request, and removing an entry forces a fresh lookup on the next bind.
	 */
	private Map<String, FriendCrbt> mFriendCrbtMap = new HashMap<String, FriendCrbt>();
	/**
	 * The row waiting for a lookup, at most one per phone number. loadFriendCrbt first unregisters
	 * a recycled holder from its old number, so a late answer cannot write into a row that now
	 * shows another number. cacheAndShow removes the entry once the row is filled.
	 */
	private Map<String, FriendsCrbtAdapter.ViewChildHolder> mPhoneToViewChildHolder = new HashMap<String, FriendsCrbtAdapter.ViewChildHolder>();
	/**
	 * Numbers with a request in flight. A number stays here from the start of isCrbtUser until
	 * cacheAndShow, so rebinding the row during that time does not send a second request.
	 */
	private List<String> mLoadingPhoneNum = new ArrayList<String>();
	private List<FriendCrbt> mOriData = new ArrayList<FriendCrbt>();
	private List<FriendCrbt> mDataList = new ArrayList<FriendCrbt>();
	private List<String> mTotalPhones = new ArrayList<String>();
	private List<String> mRequestingPhones = new ArrayList<String>();
	private final int MAX_REQUEST_NUMS = 5;
	private Map<String, String> mContactsMap = new HashMap<String, String>();
	private TitleRelativeLayout friendcrbtTitle;
	/**
	 * Groups of the expandable list, rebuilt by initFriendsContactsList. Adapter group and child
	 * positions index into this list and into each entry's phone list.
	 */
	private List<FriendsContacts> mFriendsContactsList = new ArrayList<FriendsContacts>();
	/*
	 * 自己的号码
	 */
	private String mCurLoginPhone;
	private MusicUtils.ServiceToken mToken;
	/**
	 * Incremented on every contact query, so each request carries its own token.
	 */
	private int mQueryToken;
	private ContactQueryHandler mQueryHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crbt_friends);

		mContext = this;
		// The service token is released in onDestroy, as is the receiver registered below.
		mToken = MusicUtils.bindToService(this);
		mCurLoginPhone = IMusicApplication.sUser.getPhoneNum();
		// Views and the adapter must exist before initData, because the query answer arrives in
		// onComplete, which writes to both.
		initContentView();
		initData();
		// Login and registration broadcasts run updateLoginStatus, so the row for the user's own
		// number is rebuilt.
		registerReceiver(receiver, new IntentFilter(
				"cn.syrotor.imusic.ACTION_LOGIN_REGIST"));
		// 用户行为记录
		RecordMessage.contentRecord(mContext, "000001");
	}

	private void initContentView() {
		friendcrbtTitle = (TitleRelativeLayout) this
				.findViewById(R.id.friendcrbt_title);
		friendcrbtTitle.setTitleTvText("朋友彩铃");
		friendcrbtTitle.setBackbuttonVisibility(View.VISIBLE);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_friends_crbt);

		mEt_key = (EditText) this.findViewById(R.id.crbt_friend_serch_et);
		mEt_key.addTextChangedListener(this);
		mIb_search = (ImageButton) this
				.findViewById(R.id.crbt_friend_serch_ib);
		mIb_search.setOnClickListener(this);
		mLvFootView = LayoutInflater.from(mContext).inflate(
				R.layout.list_foot_view, null);
		mV_listLoading = this.findViewById(R.id.empty_list_loading_layout);
		mV_listEmpty = this.findViewById(R.id.empty_list_prompt_layout);
		empty_tx = (TextView) this.findViewById(R.id.empty_tx);
		mTv_listEmptyPrompt = (TextView) this.findViewById(R.id.textView2);
		// The empty-state retry button is relabelled as back; onClick finishes the activity for
		// it.
		mBtn_listEmptyBack = (Button) this.findViewById(R.id.btn_retry);
		mBtn_listEmptyBack.setText(R.string.dl_btn_back);
		mBtn_listEmptyBack.setVisibility(View.VISIBLE);
		mBtn_listEmptyBack.setOnClickListener(this);
		((TextView) mLvFootView.findViewById(R.id.tv_msg))
				.setVisibility(View.GONE);
		mLv_friendsCrbt = (ExpandableListView) this
				.findViewById(R.id.contacts_list);

		// The adapter also listens to scrolling, so it can hold back lookups while the list is
		// moving.
		mAdapter_friendsCrbt = new FriendsCrbtAdapter(mContext, null);
		mLv_friendsCrbt.setAdapter(mAdapter_friendsCrbt);
		mLv_friendsCrbt.setOnScrollListener(mAdapter_friendsCrbt);
	}

	/**
	 * Starts a contact query filtered by mKey; the answer comes back through onComplete, which
	 * rebuilds the groups.
	 */
	private void initData() {
		ContactService.getTianyiContact(this.getContentResolver(),
				mQueryToken++, mKey, this);

	}

	/**
	 * On login the new number's cached entry is dropped; on logout the previous number's entry is
	 * dropped and the field cleared. notifyAdapter then rebinds the rows, and loadFriendCrbt
	 * decides again which number is the user's own by comparing with the current user.
	 */
	private void updateLoginStatus() {
		if (!StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum())) {
			mCurLoginPhone = IMusicApplication.sUser.getPhoneNum();
			mFriendCrbtMap.remove(mCurLoginPhone);
			notifyAdapter();
		} else {
			mFriendCrbtMap.remove(mCurLoginPhone);
			mCurLoginPhone = null;
			notifyAdapter();
		}
	}

	/**
	 * Second step of the lookup, for a number that has Crbt. It reads crbtRingId into friendCrbt
	 * and then continues with getFriendCrbt in every case, so a failed or malformed answer still
	 * leads on to the list request and to cacheAndShow.
	 */
	private void queryCrbtDefaultRing(final String phoneNum,
			final FriendCrbt friendCrbt) {
		CrbtService.qureyCrbtRing(mContext, phoneNum, new INetComplete() {

			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc) {
					JSONObject response;
					try {
						response = new JSONObject(obj.toString());
						String crbtRingId = response.getString("crbtRingId");
						friendCrbt.setDefaultRingId(crbtRingId);
					} catch (JSONException e) {
						CommonUtils.showToast(mContext, "服务器异常");
						e.printStackTrace();
					}
				}
				getFriendCrbt(phoneNum, friendCrbt);
			}
		}, false);
	}

	/**
	 * Last step of the lookup. On a successful non-null answer it stores the response's Cailing
	 * list on fc; that list may be null or empty.
	 */
	private void getFriendCrbt(final String phoneNum, final FriendCrbt fc) {
		CrbtService.getfriendcrbtList(mContext, phoneNum, false,
				new INetComplete() {

					@Override
					public void complete(boolean isSuc, Object obj) {
						System.out
								.println("***********getfriendcrbtList*************");
						if (isSuc) {
							if (obj != null) {
								Crbt crbt = (Crbt) obj;
								List<Cailing> respsoneList = crbt.getResponse();
								String code = crbt.getCode();
								// Code 503 and an empty list are only logged; fc still receives
								// the list exactly as returned.
								if ("503".equals(code)) {
									System.out.println("朋友尚未订购彩铃1");
								}
								if (respsoneList == null
										|| respsoneList.size() <= 0) {
									System.out.println("朋友尚未订购彩铃2");
								}
								fc.setCrbtList(respsoneList);
							}
						}
						// Runs even when the request failed.
						cacheAndShow(phoneNum, fc);
					}
				});
	}

	/**
	 * Caches the entry, so rebinding shows it instead of "loading", and updates the pending
	 * holder once and then releases it.
	 */
	private void cacheAndShow(String phoneNum, FriendCrbt fc) {
		// Clearing the in-flight mark lets a later bind request this number again if its cached
		// entry is removed.
		mLoadingPhoneNum.remove(phoneNum);
		mFriendCrbtMap.put(phoneNum, fc);
		FriendsCrbtAdapter.ViewChildHolder viewChildHolder = mPhoneToViewChildHolder
				.get(phoneNum);
		if (viewChildHolder != null) {
			viewChildHolder.updateData(fc);
			mPhoneToViewChildHolder.remove(phoneNum);
		}
	}

	private void loadFriendCrbt(final FriendsCrbtAdapter.ViewChildHolder holder,
			final String phoneName, final String phoneNum,
			final boolean isScrolling) {
		// A recycled holder may still be registered under the number it showed before.
		// Unregistering it stops an answer for that number from overwriting this row.
		String key = (String) CommonUtils.getKeyFromMap(mPhoneToViewChildHolder, holder);
		if (key != null) {
			mPhoneToViewChildHolder.remove(key);
		}
		FriendCrbt fc = mFriendCrbtMap.get(phoneNum);
		if (fc != null) {
			holder.updateData(fc);
		} else {
			// Until an answer arrives, the row shows the loading text with the button and arrow
			// hidden.
			holder.mTv_detail.setText(mContext.getString(R.string.listview_loading));
			holder.mBtn_recommend.setVisibility(View.GONE);
			holder.mIv_arrow.setVisibility(View.INVISIBLE);
			// Numbers that fail checkTianyiUser get a fixed message and neither a request nor a
			// cache entry, so this branch runs again on every bind.
			if (!StringUtils.checkTianyiUser(phoneNum)) {
				holder.mTv_detail.setText(mContext.getString(R.string.listview_tianyi_user));
			} else {
				// The user's own number is not queried. A local entry with status 3 is cached, and
				// itemClick turns that status into opening the user's own Cailing page.
				if (phoneNum.equals(IMusicApplication.sUser.getPhoneNum())) {
					FriendCrbt fc1 = new FriendCrbt(phoneName, phoneNum);
					fc1.setStatus(3);
					mFriendCrbtMap.put(phoneNum, fc1);
					holder.updateData(fc1);
				} else {
					// The holder is registered even while scrolling, so an answer for a request
					// already running for this number still reaches this row.
					mPhoneToViewChildHolder.put(phoneNum, holder);
					// While the list scrolls no request is started. The rebind after scrolling
					// stops comes back here with isScrolling false.
					if (!mLoadingPhoneNum.contains(phoneNum) && !isScrolling) {
						mLoadingPhoneNum.add(phoneNum);

						CrbtService.isCrbtUser(this, phoneNum,
								new INetComplete() {

									@Override
									public void complete(boolean isSuc,
											Object obj) {
										// A fresh entry is built for each answer. On success it
										// either goes on to queryCrbtDefaultRing or, for a
										// non-Crbt user, is cached at once.
										FriendCrbt friendCrbt = new FriendCrbt(
												phoneName, phoneNum);
										System.out
												.println("***********isCrbtUser*************");
										if (isSuc) {
											JSONObject response;
											try {
												response = new JSONObject(obj
														.toString());
												boolean isCrbtUser = response
														.getBoolean("isCrbtUser");
												if (isCrbtUser) {
													System.out
															.println("***********friend is CrbtUser*************");
													friendCrbt
															.setCrbtUser(true);
													queryCrbtDefaultRing(
															phoneNum,
															friendCrbt);
												}

												else {
													System.out
															.println("***********friend is not CrbtUser*************");
													friendCrbt
															.setCrbtUser(false);
													cacheAndShow(phoneNum, friendCrbt);
													mAdapter_friendsCrbt
															.notifyDataSetChanged();
												}
											} catch (JSONException e) {
												CommonUtils
														.showToast(mContext,
																"服务器异常");
												e.printStackTrace();
												// Status 2 marks a failed lookup; itemClick on such
												// a row drops the cache entry and retries. The early
												// return keeps status 1 from being set below.
												friendCrbt.setStatus(2);
												cacheAndShow(phoneNum, friendCrbt);
												return;
											}

											// Both success paths hand this same object to the
											// cache, directly or through the follow-up requests,
											// so the cached entry ends up with status 1.
											friendCrbt.setStatus(1);
										} else {
											friendCrbt.setStatus(2);
											cacheAndShow(phoneNum, friendCrbt);
										}
									}
								}, false);
					}
				}
			}
		}
	}

	/**
	 * Handles the row's button and chooses an action from the cached entry's status. Nothing
	 * happens while the number has no cache entry.
	 */
	private void itemClick(final FriendsCrbtAdapter.ViewChildHolder holder, final String phoneName,
			final String phoneNum, final boolean isScrolling) {
		FriendCrbt fc = mFriendCrbtMap.get(phoneNum);
		if (fc != null) {
			int status = fc.getStatus();
			switch (status) {
			// Status 1 shows the recommend dialog only for friends who are not Crbt users.
			case 1:
				if (!fc.isCrbtUser()) {
					CommonUtils.recomendDialog(mContext, fc,
							mContext.getString(R.string.friend_crbt_open_crbt_prompt));
				}
				break;
			case 2:
				// Removing the entry makes loadFriendCrbt treat the number as unknown and request
				// it again. If the adapter is scrolling at that moment, the row only shows loading
				// until the next rebind.
				mFriendCrbtMap.remove(phoneNum);
				loadFriendCrbt(holder, phoneName, phoneNum, isScrolling);
				break;
			case 3:
				// 判断用户在用户中心的彩铃订购状态
				if ("N".equals(IMusicApplication.iscrbtuser)) {
					CommonUtils.showRegCrbtDialog(mContext);
				} else {
					if (!SetupDialogUIAndListener
							.setNotifyLoginUIandListener(mContext)) {
						Intent intent = new Intent();
						intent.putExtra("title",
								mContext.getString(R.string.for_ta_my_cbrt));
						intent.setClass(mContext,
								MySpaceCailingActivity.class);
						startActivity(intent);
					}
				}
				break;
			// Status 4 fetches a song list to send to this friend.
			case 4:
				sendFriendCrbt(phoneName, phoneNum);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Expands every group first, because children are drawn only under expanded groups, then
	 * refreshes the list. With no groups it shows the empty prompt, and hides the back button
	 * while a search key is set.
	 */
	private void notifyAdapter() {
		if (mAdapter_friendsCrbt != null) {
			for (int i = 0; i < mFriendsContactsList.size(); i++) {
				mLv_friendsCrbt.expandGroup(i);
			}
			mAdapter_friendsCrbt.notifyDataSetChanged();
			if (mAdapter_friendsCrbt.getCount() <= 0) {
				mV_listLoading.setVisibility(View.GONE);
				mV_listEmpty.setVisibility(View.VISIBLE);
				empty_tx.setText("没有找到对应的联系人");
				mBtn_listEmptyBack
						.setVisibility(!StringUtils.isEmpty(mKey) ? View.GONE
								: View.VISIBLE);
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateLoginStatus();
		}
	};

	/**
	 * Releases the service binding and the receiver taken in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		MusicUtils.unbindFromService(mToken);
		unregisterReceiver(receiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Repeats of a held menu key are consumed, so only the first press reaches the activity.
		if (event.getRepeatCount() > 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry:
			finish();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit reruns the contact query with the whole current text as the key.
		mKey = s.toString();
		initData();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Treats position as a group index and looks only at the group's first number. The
		// friend's page opens only when a cached entry with a non-empty Cailing list exists.
		String phoneNum = mFriendsContactsList.get(position).getPhoneList()
				.get(0);
		phoneNum = StringUtils.formatPhoneNum(phoneNum);
		FriendCrbt fc = mFriendCrbtMap.get(phoneNum);
		if (fc != null) {
			if (fc.getCrbtList() != null && !fc.getCrbtList().isEmpty()) {
				Intent intent = new Intent(mContext,
						MySpacePersonalCrbt_new.class);
				intent.putExtra("friendcrbt", fc);
				startActivity(intent);
			}
		}
	}

	/**
	 * Called by a child row's click listener with that row's group and child positions. It opens
	 * MySpacePersonalCrbt_new only when the cached entry has a non-empty list, the same condition
	 * that shows the row's arrow, and returns whether it opened.
	 */
	protected boolean onItemClick(View v, int itemIndex, int childIndex) {
		String phoneNum = mFriendsContactsList.get(itemIndex).getPhoneList().get(childIndex);
		phoneNum = StringUtils.formatPhoneNum(phoneNum);
		FriendCrbt fc = mFriendCrbtMap.get(phoneNum);
		if (fc != null) {
			if (fc.getCrbtList() != null && !fc.getCrbtList().isEmpty()) {
				Intent intent = new Intent(mContext,
						MySpacePersonalCrbt_new.class);
				intent.putExtra("friendcrbt", fc);
				startActivity(intent);

				return true;
			}
		}

		return false;
	}

	private void sendFriendCrbt(final String name, final String phone) {
		// Requests music column 000641 with the arguments shown. If songs come back, it opens
		// MySendRingActivitiy with the list, the column id and the friend's name and phone; an
		// empty list or a failed request only shows a toast.
		ColumnService columnService = ColumnService.getInstance();
		columnService.getMusicsByColumn(mContext,
				"000641", "0", "100", new INetComplete() {

					@Override
					public void complete(boolean isSuc, Object obj) {
						if (isSuc && obj != null) {
							MusicInfo info = (MusicInfo) obj;
							List<Music> list = info.getResponse();
							if (list.isEmpty()) {
								CommonUtils.showToast(mContext, "获取失败!该列表为空");
							} else {
								Intent intent = new Intent();
								intent.setClass(mContext,
										MySendRingActivitiy.class);
								intent.putExtra("music", info);
								intent.putExtra("columnId", "000641");

								intent.putExtra("name", name);
								intent.putExtra("phone", phone);
								startActivity(intent);
							}
						} else {
							CommonUtils.showToast(mContext, "获取失败!请检查你的网络状态");
						}
					}
				});
	}

	@Override
	public void onComplete(int token, Object cookie, Cursor cursor, Uri uri,
			int requestFlag) {
		// 首先判断cursor是否为null
		if (cursor == null || !cursor.moveToFirst()) {
			mFriendsContactsList.clear();
			mAdapter_friendsCrbt.notifyDataSetChanged();
			// 关闭curosr
			if (cursor != null) {
				// An empty cursor ends here: it is closed, both placeholder views are hidden, and
				// notifyAdapter shows the no-contact prompt because the group list was just
				// cleared.
				cursor.close();
				mV_listEmpty.setVisibility(View.GONE);
				mV_listLoading.setVisibility(View.GONE);
				notifyAdapter();

				return;
			}

			// 如果搜索的key值不为空，则构造一行以该值为号码的数据
			if (!StringUtils.isEmpty(mKey)) {
				// These column names match what initFriendsContactsList reads. The row's name is
				// "add" plus the key, which initFriendsContactsList skips, so the groups stay
				// empty; with an empty key the null cursor is passed on and ignored.
				String[] columns = { "display_name", "data1" };
				cursor = new MatrixCursor(columns);
				((MatrixCursor) cursor).addRow(new Object[] { "add" + mKey,
						mKey });
			}
		}
		mV_listEmpty.setVisibility(View.GONE);
		mV_listLoading.setVisibility(View.GONE);
		// Groups are rebuilt before notifyAdapter expands them by index.
		initFriendsContactsList(cursor);
		notifyAdapter();
		mAdapter_friendsCrbt.notifyDataSetChanged();
	}

	/**
	 * Expects a cursor with at least one row and the display_name and data1 columns; onComplete
	 * passes only such cursors or null. Rows are merged by display name: (A, 100), (A, 200), (A,
	 * 100), (B, 300) give group A with 100 and 200 and group B with 300, using the formatted
	 * numbers. The cursor is closed here.
	 */
	protected void initFriendsContactsList(Cursor cursor) {
		if (cursor != null) {
			mFriendsContactsList.clear();

			cursor.moveToFirst();

			do {
				String phoneName = cursor.getString(cursor
						.getColumnIndex("display_name"));
				String phoneNum = cursor.getString(cursor
						.getColumnIndex("data1"));
				// 格式化phoneNum
				phoneNum = StringUtils.formatPhoneNum(phoneNum);

				System.out.println(phoneName);
				System.out.println(phoneNum);
				// 跳过为搜索关键字构造的数据行
				if (!phoneName.equals("add" + mKey)) {
					int nIndex = searchContactsIndex(phoneName);
					if (nIndex == -1) {
						FriendsContacts newFriendsContacts = new FriendsContacts();
						newFriendsContacts.setName(phoneName);
						newFriendsContacts.addPhone(phoneNum);
						mFriendsContactsList.add(newFriendsContacts);
					} else {
						if (!mFriendsContactsList.get(nIndex).getPhoneList()
								.contains(phoneNum)) {
							mFriendsContactsList.get(nIndex).addPhone(phoneNum);
						}
					}

				}
			} while (cursor.moveToNext());
			cursor.close();
		}
	}

	/**
	 * @Title: searchContactsIndex
	 * @Description: 通过姓名查询该联系人在列表中的位置
	 * @param name
	 * @return 联系人位置，不存在时返回-1
	 */
	public int searchContactsIndex(String name) {
		int mFriendsContactsNumber = mFriendsContactsList.size();
		// Scans from the end. Names are unique in the list because entries are added only after a
		// -1 result, so the scan direction does not change the answer. For groups [A, B], "B"
		// gives 1 and "C" gives -1.
		for (int i = mFriendsContactsNumber - 1; i >= 0; i--) {
			FriendsContacts friendsContacts = mFriendsContactsList.get(i);
			if (friendsContacts != null) {
				if (name.compareTo(friendsContacts.getName()) == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * One list group: a display name and the distinct formatted numbers found under it;
	 * initFriendsContactsList keeps them distinct.
	 */
	public class FriendsContacts {

		/**
		 * @Fields name : 好友姓名
		 */
		private String name;
		/**
		 * @Fields phoneList : 好友号码列表(默认为1)
		 */
		private List<String> phoneList = new ArrayList<String>(1);

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @return the phoneList
		 */
		public List<String> getPhoneList() {
			return phoneList;
		}

		/**
		 * @param phoneList
		 *            the phoneList to set
		 */
		public void setPhoneList(List<String> phoneList) {
			this.phoneList = phoneList;
		}

		/**
		 * @Title: addPhone
		 * @Description: 添加手机号
		 * @param phone
		 */
		public void addPhone(String phone) {
			this.phoneList.add(phone);
		}

	}

	/**
	 * Adapter over mFriendsContactsList, where groups are names and children are their numbers.
	 * Child binding hands each row to loadFriendCrbt, and the scroll state tracked here decides
	 * whether that call may start requests.
	 */
	public class FriendsCrbtAdapter extends BaseExpandableListAdapter implements
			android.widget.AbsListView.OnScrollListener {

		private Context mContext;

		// 创建列表项使用的文本视图
		private TextView getTextView() {

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);

			TextView textView = new TextView(mContext);
			textView.setLayoutParams(lp);

			textView.setGravity(Gravity.CENTER_VERTICAL);

			textView.setPadding(36, 0, 0, 0);

			textView.setTextSize(20);

			textView.setTextColor(android.graphics.Color.BLACK);

			return textView;
		}

		/**
		 * Group count; notifyAdapter uses it to decide whether to show the empty prompt.
		 */
		public int getCount() {
			return mFriendsContactsList.size();
		}

		/**
		 * Read when a child row is bound or its button is clicked.
		 */
		private boolean isScrolling;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any state other than idle (0) counts as scrolling. Returning to idle rebinds the
			// visible rows, so lookups skipped while the list was moving start then.
			if (scrollState != 0) {
				isScrolling = true;
			} else {
				isScrolling = false;
				notifyDataSetChanged();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		/**
		 * The cursor argument is ignored; data always comes from mFriendsContactsList.
		 */
		public FriendsCrbtAdapter(Context context, Cursor cursor) {
			mContext = context;
		}

		/**
		 * Views of one child row. While its number's lookup runs, the same holder is registered in
		 * mPhoneToViewChildHolder.
		 */
		public class ViewChildHolder {

			// 项目中的文本
			public TextView mTv_subtitle;
			public TextView mTv_detail;
			public Button mBtn_recommend;
			public ImageView mIv_arrow;
			public ImageView li_cf_line;

			/**
			 * Fills the row from a finished entry. The button shows only when getBtnText is
			 * non-empty and the arrow only with a non-empty Cailing list, which is the same
			 * condition under which a row click opens the personal page.
			 */
			public void updateData(FriendCrbt fc) {
				mTv_subtitle.setText(mContext.getString(
						R.string.listitem_friend_crbt_user_subtitle,
						fc.getFriendPhone()));
				mTv_detail.setText(fc.getFriendCrbts());
				mBtn_recommend.setVisibility(StringUtils.isEmpty(fc
						.getBtnText()) ? View.GONE : View.VISIBLE);
				mBtn_recommend.setText(fc.getBtnText());
				mIv_arrow.setVisibility(fc.getCrbtList() == null
						|| fc.getCrbtList().isEmpty() ? View.INVISIBLE
						: View.VISIBLE);
			}
		}

		public class ViewGroupHolder {

			// 项目中的文本
			public TextView mTv_title;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mFriendsContactsList.get(groupPosition).getPhoneList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, so hasStableIds reports false.
			return (long) childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewChildHolder holder = null;
			// Rows are recycled, and the holder travels in the view tag.
			if (convertView == null) {
				holder = new ViewChildHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.crbt_friends_child_item, null);

				// 项目中的文本
				holder.mTv_subtitle = (TextView) convertView
						.findViewById(R.id.li_cf_subtitle_tv);
				holder.mTv_detail = (TextView) convertView
						.findViewById(R.id.li_cf_detail_tv);
				holder.mBtn_recommend = (Button) convertView
						.findViewById(R.id.li_cf_recommend_btn);
				holder.mIv_arrow = (ImageView) convertView
						.findViewById(R.id.li_cf_arrow_iv);
				holder.li_cf_line = (ImageView) convertView
						.findViewById(R.id.li_cf_line);

				convertView.setTag(holder);
			} else {

				holder = (ViewChildHolder) convertView.getTag();
			}

			final String phoneName = mFriendsContactsList.get(groupPosition).getName();
			final String formatNum = mFriendsContactsList.get(groupPosition).getPhoneList().get(childPosition);
			holder.mTv_subtitle.setText(mContext.getString(
					R.string.listitem_friend_crbt_user_subtitle, formatNum));
			holder.mTv_subtitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.mTv_subtitle.getPaint().setFakeBoldText(true);
			// The lookup may fill the row now from the cache, or later through cacheAndShow.
			loadFriendCrbt(holder, phoneName, formatNum, isScrolling);
			final ViewChildHolder vh = holder;
			// Listeners are set on every bind so a recycled row acts for the contact it shows now.
			// isScrolling here is the adapter field, read at click time.
			holder.mBtn_recommend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					itemClick(
							vh,
							phoneName,
							formatNum, isScrolling);
				}
			});

			final int groupPos = groupPosition;
			final int childPos = childPosition;
			// A click on the row body goes to onItemClick with this row's positions.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(v, groupPos, childPos);
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<String> list =  mFriendsContactsList.get(groupPosition).getPhoneList();
			// A group without a phone list has no children.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			mFriendsContactsList.get(groupPosition);
			return null;
		}

		@Override
		public int getGroupCount() {
			return mFriendsContactsList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return (long) groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewGroupHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.crbt_friends_group_item, null);
				holder = new ViewGroupHolder();
				holder.mTv_title = (TextView) convertView
						.findViewById(R.id.li_cf_title_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewGroupHolder) convertView.getTag();
			}
			holder.mTv_title.setText(mFriendsContactsList.get(groupPosition)
					.getName());
			holder.mTv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.mTv_title.getPaint().setFakeBoldText(true);
			convertView.setOnClickListener(null);
			convertView.setFocusable(false);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
