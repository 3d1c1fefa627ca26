/*
 * Shows a friend's ring-tone list, received as the "friendcrbt" extra, as an expandable list in
 * which each group is one ring and its single child row holds action buttons. onCreate drops
 * entries lacking a ring ID or name, builds the adapter, and registers a receiver for the
 * "order_ring_ok" broadcast, which onDestroy unregisters. The music service is bound in onStart
 * and unbound in onStop. Child buttons open ring-box details, preview a ring through
 * CrbtService.getCrbtInfo, set it through HotUtils.setRing, or open a rating dialog. The dialog's
 * choice is kept in evaluateString and sent to the friend's phone by evaluate.
 */
package cn.syrotor.imusic.activity.myspace;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.RingBoxInfoActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.BaseDialog;
import cn.syrotor.imusic.model.FriendCrbt;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.ringbox.RingBox;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.cailing.SetupDialogUIAndListener;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener; onItemClick and onClick operate on the same filtered list that
 * the adapter shows.
 */
public class MySpacePersonalCrbt_new extends ListActivity implements
		OnItemClickListener, OnClickListener {

	private MyExpandableAdapter myexpandAdapter;
	private ExpandableListView mExpandableListView;
	private TitleRelativeLayout crbtPersolNewTitle;
	/** 标题 */
	private TextView title;
	private FriendCrbt fCrbt;
	/**
	 * Group index of the child row built most recently by getChildView; the audition, set-ring and
	 * rating-confirm handlers read it to pick their entry.
	 */
	private int position;
	private String friendname;
	private String friendphone;
	/**
	 * Rating word chosen in the dialog; evaluate substitutes it into the message template.
	 */
	private String evaluateString;
	/**
	 * Filtered copy of the friend's rings; the adapter holds this same list, so indexes in the
	 * view match indexes here.
	 */
	private List<Cailing> list;
	AlertDialog mydialog;
	private Context mContext;
	/**
	 * Token from binding in onStart, handed back on unbind in onStop.
	 */
	private MusicUtils.ServiceToken mToken;
	/**
	 * 网络请求服务
	 */
	private CrbtService crbtService = CrbtService.getInstance();

	@Override
	protected void onDestroy() {
		if (orderReceiver != null) {
			unregisterReceiver(orderReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 订购成功Receiver
	 */
	private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			// Only the order-success action is handled; the receiver is registered for that action
			// alone.
			if (paramIntent.getAction().equals("order_ring_ok")) {
				BaseDialog baseDialog = new BaseDialog(paramContext);
				baseDialog.setTitle("提示");
				baseDialog.setContentText("复制成功，现在点击“评价”就可以把您的感受分享给他哦");
				baseDialog.show();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crbt_personal_new);
		// The launching intent must carry a FriendCrbt under "friendcrbt"; if it does not, the
		// getters on the next lines throw NullPointerException.
		fCrbt = (FriendCrbt) getIntent().getSerializableExtra("friendcrbt");
		friendname = fCrbt.getFriendName();
		friendphone = fCrbt.getFriendPhone();
		mContext = this;
		title = (TextView) findViewById(R.id.tv_title);
		title.setText(friendname + "的彩铃");
		// 启动标题控件
		crbtPersolNewTitle = (TitleRelativeLayout) findViewById(R.id.crbtperson_new_title);
		crbtPersolNewTitle.setContext(mContext);
		crbtPersolNewTitle.setTitleTvText(friendname + "的彩铃");
		crbtPersolNewTitle.setBackbuttonVisibility(View.VISIBLE);
		crbtPersolNewTitle.setTitle_btnVisibility(View.VISIBLE);

		// initdata must run first, because it fills list and attaches the adapter before any
		// broadcast can arrive.
		initdata();
		addReceiver();
	}

	/**
	 * 注册订购成功的receiver
	 */
	private void addReceiver() {
		IntentFilter orderFilter = new IntentFilter("order_ring_ok");
		registerReceiver(orderReceiver, orderFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mToken = MusicUtils.bindToService(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MusicUtils.unbindFromService(mToken);
	}

	private void initdata() {
		// A new list is built so that filtering leaves the FriendCrbt's own list untouched.
		list = new ArrayList<Cailing>();
		list.addAll(fCrbt.getCrbtList());
		List<Cailing> delList = new ArrayList<>();
		// An entry is kept only when both its ring ID and its ring name are non-empty. For
		// example, an entry with an ID but an empty name is collected for removal.
		for (Cailing cailing : list) {
			if(!(StringUtils.isEmpty(cailing.getCrbtRingId()) || StringUtils
					.isEmpty(cailing.getRingName()))){
				continue;
			}
			delList.add(cailing);
		}
		// Entries are removed after the loop, because removing them while iterating would throw
		// ConcurrentModificationException.
		list.removeAll(delList);
		initview();
	}

	private void initview() {

		mExpandableListView = (ExpandableListView) findViewById(R.id.personcrbt_listview);
		myexpandAdapter = new MyExpandableAdapter(mContext,
				mExpandableListView, list);
		mExpandableListView.setAdapter(myexpandAdapter);
		//只展开一个group
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every other group, so at most one group is open at a time.
						for (int i = 0; i < myexpandAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								mExpandableListView.collapseGroup(i);
							}
						}
					}
				});
	}

	/**
	 * Each ring is one group with exactly one child, and that child is a row of buttons for the
	 * ring.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		private List<Cailing> cailingList;
		private PersonalChildView cv = null;
		private ExpandableListView eListView;

		public MyExpandableAdapter(Context context,
				ExpandableListView eListView, List<Cailing> cailingList) {
			this.context = context;
			this.eListView = eListView;
			this.cailingList = cailingList;
		}

		class PersonalGroupView {
			public TextView crbtName, artistName,is_default;
			public ImageView cailingMode;
			public ImageView expand;
		}
		class PersonalChildView {
			Button audition, setPhoneRing, evaluate,ringBox_info;
			View line;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Child and group lookups both return the group index, because the child has no data
			// of its own.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Records which group is being bound so that the button handlers below can reach it.
			position = groupPosition;
			if (convertView == null) {
				cv = new PersonalChildView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.crbt_person_subview, null);
				cv.audition = (Button) convertView.findViewById(R.id.audition);
				cv.setPhoneRing = (Button) convertView
						.findViewById(R.id.setPhoneRing);
				cv.evaluate = (Button) convertView.findViewById(R.id.evaluate);
				cv.ringBox_info = (Button)convertView.findViewById(R.id.ringbox_info);
				cv.line = (View) convertView.findViewById(R.id.crbt_person_line);
				convertView.setTag(cv);
			}else {
				cv = (PersonalChildView) convertView.getTag();
			}
			// Type "1" marks a ring box, which shows only the details button. Any other type,
			// including null, shows the audition and set-ring buttons and the divider.
			if(list.get(groupPosition).getType()!=null&&list.get(groupPosition).getType().equals("1")){
				cv.ringBox_info.setVisibility(View.VISIBLE);
				cv.audition.setVisibility(View.GONE);
				cv.setPhoneRing.setVisibility(View.GONE);
				cv.line.setVisibility(View.GONE);
			}else {
				cv.ringBox_info.setVisibility(View.GONE);
				cv.audition.setVisibility(View.VISIBLE);
				cv.setPhoneRing.setVisibility(View.VISIBLE);
				cv.line.setVisibility(View.VISIBLE);
			}
			// The author must be non-null here; an author of "160" disables setting the ring.
			if (list.get(groupPosition).getAuthor().equals("160")) {
				cv.setPhoneRing.setEnabled(false);
			}else {
				cv.setPhoneRing.setEnabled(true);
			}
			
			// Listeners are attached again on every bind, because recycled rows would otherwise
			// keep the handlers of another group.
			cv.ringBox_info.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(mContext, RingBoxInfoActivity.class);
					Cailing cailing = list.get(groupPosition);
					RingBox rInfo = new RingBox();
					rInfo.setIntro(cailing.getAuthor());
					rInfo.setRingId(cailing.getCrbtRingId());
					// The price must be a decimal integer string; otherwise Integer.valueOf throws
					// NumberFormatException.
					rInfo.setPrice(Integer.valueOf(cailing.getPrice()));
					rInfo.setName(cailing.getRingName());
					rInfo.setSupplie(cailing.getSupplier());
					i.putExtra("ringBox", rInfo);
					i.putExtra("ColumnId", "000001");
					mContext.startActivity(i);
				}
			});
			cv.audition.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					audioCrbt(list.get(position));
				}
			});
			cv.setPhoneRing.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HotUtils.setRing(MySpacePersonalCrbt_new.this,
							list.get(position), "000001");
				}
			});

			cv.evaluate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a phone number on the current user, a login prompt is shown instead
					// of the rating dialog.
					if (StringUtils.isEmpty(IMusicApplication.sUser
							.getPhoneNum())) {
						SetupDialogUIAndListener
								.setNotifyLoginUIandListener(mContext);
					} else {
						// The dialog is shown first so that its window exists; the custom layout
						// set on the window next replaces the default alert content.
						mydialog = new AlertDialog.Builder(mContext).create();
						mydialog.show();
						Window window = mydialog.getWindow();
						window.setContentView(R.layout.evaluate_dialog);
						TextView dialog_title = (TextView) window
								.findViewById(R.id.dialog_title);
						dialog_title.setText("彩铃评价");
						Button btn_confirm = (Button) window
								.findViewById(R.id.btn_dialog_confirm);
						Button btn_cancel = (Button) window
								.findViewById(R.id.btn_dialog_cancel);
						final Button btn_good = (Button) window
								.findViewById(R.id.btn_good);
						final Button btn_normal = (Button) window
								.findViewById(R.id.btn_normal);
						final Button btn_bad = (Button) window
								.findViewById(R.id.btn_bad);
						Drawable drawable = getResources().getDrawable(
								R.drawable.radiocommon_selected);
						// setCompoundDrawables draws only within explicit bounds, so each drawable
						// is sized to its minimum dimensions first.
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						btn_good.setCompoundDrawables(drawable, null,
								null, null);
						drawable = getResources().getDrawable(
								R.drawable.radiocommon_unselected);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						// One unselected drawable instance is shared by the two unselected
						// buttons.
						btn_normal.setCompoundDrawables(drawable, null,
								null, null);
						btn_bad.setCompoundDrawables(drawable, null, null,
								null);
						// The dialog opens with the "good" choice selected, so confirming without
						// a tap sends that word.
						evaluateString = "好听";
						// The three choice buttons behave like radio buttons: each marks itself
						// selected, resets the other two, and stores its own word.
						btn_good.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Drawable drawable = getResources()
										.getDrawable(
												R.drawable.radiocommon_selected);
								drawable.setBounds(0, 0, drawable
										.getMinimumWidth(), drawable
										.getMinimumHeight());
								btn_good.setCompoundDrawables(drawable,
										null, null, null);
								drawable = getResources().getDrawable(
										R.drawable.radiocommon_unselected);
								drawable.setBounds(0, 0, drawable
										.getMinimumWidth(), drawable
										.getMinimumHeight());
								btn_normal.setCompoundDrawables(drawable,
										null, null, null);
								btn_bad.setCompoundDrawables(drawable, null,
										null, null);
								evaluateString = "好听";

							}

						});
						btn_normal.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Drawable drawable = getResources()
										.getDrawable(
												R.drawable.radiocommon_selected);
								drawable.setBounds(0, 0, drawable
										.getMinimumWidth(), drawable
										.getMinimumHeight());
								btn_normal.setCompoundDrawables(drawable,
										null, null, null);
								drawable = getResources().getDrawable(
										R.drawable.radiocommon_unselected);
								drawable.setBounds(0, 0, drawable
										.getMinimumWidth(), drawable
										.getMinimumHeight());
								btn_good.setCompoundDrawables(drawable,
										null, null, null);
								btn_bad.setCompoundDrawables(drawable, null,
										null, null);
								evaluateString = "一般";
							}

						});
						btn_bad.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Drawable drawable = getResources()
										.getDrawable(
												R.drawable.radiocommon_selected);
								drawable.setBounds(0, 0, drawable
										.getMinimumWidth(), drawable
										.getMinimumHeight());
								btn_bad.setCompoundDrawables(drawable,
										null, null, null);
								drawable = getResources().getDrawable(
										R.drawable.radiocommon_unselected);
								drawable.setBounds(0, 0, drawable
										.getMinimumWidth(), drawable
										.getMinimumHeight());
								btn_good.setCompoundDrawables(drawable,
										null, null, null);
								btn_normal.setCompoundDrawables(drawable,
										null, null, null);
								evaluateString = "换一首";
							}
						});
						btn_confirm.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Sends the rating for the entry given by position, then closes
								// the dialog whether or not sending succeeds.
								sendappraiscrbt(list.get(position));
								mydialog.dismiss();
							}
						});
						btn_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								mydialog.dismiss();
							}
						});
					}
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			// Group count equals the filtered list size, and is zero when the list is empty.
			return cailingList.isEmpty() ? 0 : cailingList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			PersonalGroupView gv;
			if (convertView == null) {
				gv = new PersonalGroupView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.crbt_personal_groupview, null);
				gv.crbtName = (TextView) convertView
						.findViewById(R.id.crbt_personal_crbtnametv);
				gv.is_default = (TextView) convertView
						.findViewById(R.id.is_default);
				gv.artistName = (TextView) convertView
						.findViewById(R.id.crbt_personal_artistnametv);
				gv.cailingMode = (ImageView) convertView
						.findViewById(R.id.crbt_personal_item_personal_cailingmode);
				gv.expand = (ImageView) convertView
						.findViewById(R.id.crbt_personal_expand);
				convertView.setTag(gv);
			} else {
				gv = (PersonalGroupView) convertView.getTag();
			}
			// Marks the ring whose ID equals the friend's default ring ID.
			if (list.get(groupPosition).getCrbtRingId().equals(fCrbt.getDefaultRingId())) {
				gv.is_default.setVisibility(View.VISIBLE);
			}else {
				gv.is_default.setVisibility(View.GONE);
			}
			
			String s;
			// Pads the one-based index to two digits. Group 0 becomes "01. " and group 9 becomes
			// "10. ".
			if (groupPosition + 1 < 10) {
				s = "0" + (groupPosition + 1) + ". ";
			} else {
				s = (groupPosition + 1) + ". ";
			}
			gv.crbtName.setText(s
					+ cailingList.get(groupPosition).getRingName());
			// Bold is applied both through the typeface and through fake-bold paint.
			gv.crbtName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			gv.crbtName.getPaint().setFakeBoldText(true);

			gv.artistName
					.setText(cailingList.get(groupPosition).getAuthor());

			if (eListView != null) {
				// The arrow icon follows the group's expanded state, and it is set only when a
				// list view was supplied.
				if (eListView.isGroupExpanded(groupPosition)) {
					gv.expand
							.setImageResource(R.drawable.yd_icon_expandaable_exp_pressed);
				} else {
					gv.expand
							.setImageResource(R.drawable.yd_icon_expandaable_exp_normal);
				}
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	/**
	 * 试听彩铃
	 */
	private void audioCrbt(Cailing cailing) {
		// A null entry or an empty ring ID stops the preview early with a toast.
		if (cailing == null
				|| StringUtils.isEmpty(cailing.getCrbtRingId())) {
			CommonUtils.showToast(mContext, "本首彩铃暂无试听。");
			return;
		}
		
		crbtService.getCrbtInfo(this, cailing.getCrbtRingId(), true,
				new INetComplete() {
					@Override
					public void complete(boolean b, Object response) {
						// The track is first filled from the local entry and serves as the base
						// for the server result.
						Music track = new Music(cailing.getCrbtRingId(), cailing.getRingName(), cailing.getAuthor(), cailing.getCrbtAddress(), false);
						track.setRingtoneAddr(cailing.getCrbtAddress());
						// On success, the server's ID, name, author and address replace the local
						// values; a successful call with a null response shows nothing.
						if (b) {
							Cailing crbt = (Cailing) response;
							if (crbt != null) {
								track.setCrbtRingId(crbt.getCrbtRingId());
								track.setMusicName(crbt.getRingName());
								track.setSingerName(crbt.getAuthor());
								track.setRingtoneAddr(crbt.getCrbtAddress());
								if (crbt != null && !StringUtils.isEmpty(crbt.getCrbtAddress())) {
									Intent intent = new Intent(
											"cn.syrotor.imusic.VIEW");
									intent.putExtra("musicName", track.getMusicName());
									intent.putExtra("order", false);
									intent.putExtra("track", track);
									
									// Falls back to the local address when the track's address is
									// empty.
									String crbtAddr = track.getRingtoneAddr();
									if(StringUtils.isEmpty(crbtAddr)){
										crbtAddr = cailing.getCrbtAddress();
									}
									
									// Starts the app's "cn.syrotor.imusic.VIEW" action with the
									// ring address as an audio URI, with ordering turned off.
									intent.setDataAndType(Uri.parse(crbtAddr), "audio/*");
									mContext.startActivity(intent);
								} else
									CommonUtils.showToast(MySpacePersonalCrbt_new.this, "抱歉！该歌曲暂无彩铃。");
							}
						} else {
							CommonUtils.showToast(MySpacePersonalCrbt_new.this, "抱歉！试听失败。");
						}

					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores positions outside the list. The ring is set with no column ID and then
		// previewed.
		if (list != null && position < list.size() && position >= 0) {
			HotUtils.setRing(this, list.get(position).getCrbtRingId(), null,
					null);
			audioCrbt(list.get(position));
		}
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		// The retry button closes this screen.
		case R.id.btn_retry:
			finish();
			break;
		}
	}

	private void sendappraiscrbt(Cailing cailing) {
		// The rating template comes from serverInfo, so evaluate cannot run without it.
		if (IMusicApplication.serverInfo == null) {
			CommonUtils.showToast(mContext, "评价好友彩铃失败！");
			return;
		}
		System.out.println(IMusicApplication.serverInfo.getWordsRingEvaluate());
		evaluate(cailing);

	}

	/**
	 * 评价好友彩铃
	 */
	public void evaluate(Cailing cailing) {
		// Placeholders in the server template are replaced with the user's phone number, the ring
		// name, the chosen rating word and the ring address; a null value for any of these makes
		// String.replace throw.
		String temp = new String(IMusicApplication.serverInfo.getWordsRingEvaluate());
		String content = temp
				.replace("%用户号码%", IMusicApplication.sUser.getPhoneNum())
				.replace("%彩铃名称%", cailing.getRingName())
				.replace("%评价语%", evaluateString)
				.replace("%链接%", cailing.getCrbtAddress());
		System.out.println(content);
		System.out.println(friendphone);

		// The rating message is sent to the friend's phone. On success a toast is shown and
		// RecordMessage.isUpdataMessage is called; on failure only a toast is shown.
		CrbtService.evaluate(mContext, friendphone, content,
				new INetComplete() {
					@Override
					public void complete(boolean b, Object response) {
						if (b) {
							System.out.println("response-->"
									+ response.toString());
							CommonUtils.showToast(mContext, "评价好友彩铃成功！");
							RecordMessage.isUpdataMessage(mContext);
						} else {
							CommonUtils.showToast(mContext, "评价好友彩铃失败！");
						}
					}
				});
	}

}
