/*
 * Shows the user's personal-space screen: login or guest panel, unread-message badge, counts for
 * downloads, listening history and favorites, an optional event banner, and tiles that open other
 * screens. onCreate binds views through initView, which also starts the event-news request. It
 * then asks the server whether the phone number is a crbt user, fills the user panel with
 * initUserMsg, loads counts with initMySpaceItem and registers a broadcast receiver that onDestroy
 * releases. Network results arrive through INetComplete callbacks that write count fields and
 * update the MySpaceItem prompts. onResume and onRestart reload the counts, and onClick routes
 * every tile, with some targets gated by SetupDialogUIAndListener checks.
 */
package cn.syrotor.imusic.activity.myspace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.RegActivity;
import cn.syrotor.imusic.activity.ringlib.BoradActivity;
import cn.syrotor.imusic.activity.ringlib.WebShowActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.cailing.CrbtInfo;
import cn.syrotor.imusic.model.crbt.CallRingBackTone;
import cn.syrotor.imusic.model.message.ActionMessage;
import cn.syrotor.imusic.model.message.ActionMessageList;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.FileDLService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.ImageService;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.service.PushMsgService;
import cn.syrotor.imusic.test.LogE;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.cailing.SetupDialogUIAndListener;
import cn.syrotor.imusic.widget.ImageViewEx;
import cn.syrotor.imusic.widget.MySpaceItem;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class MySpaceActivity_0607 extends Activity implements View.OnClickListener{
	private Context mContext;
	private CallRingBackTone crbt = null;
	private CrbtInfo mCrbtInfo = null;
	private CrbtService crbtService;
	private ActionMessage actionMessage;
	private LinearLayout Login_ll;
	private LinearLayout noLogin_ll;//未登录
	private LinearLayout bot_ll;//有返回箭头
	private View MyCrbt;
	private View MyFriendCrbt;
	private View SetCrbtForTA;
	private View MyRing;
	private TextView CrbtText = null;
	private TextView forTA;
	private TitleRelativeLayout tieLayout;
	private MySpaceItem mySpaceItem_Fav;
	private MySpaceItem mySpaceItem_History;
	private MySpaceItem mySpaceItem_Local;
	private MySpaceItem mySpaceItem_DownLoad;
	private ImageViewEx icon_iv;
	private ImageButton reg_bt;
	private TextView UseName;
	private RelativeLayout history_layout;
	private TextView tv_history_count;
	/**
	 * The local, favorite and history counts start at -1, meaning no result has arrived yet;
	 * initUserMsg shows the history count only once it is 0 or more.
	 */
	private int localMusicCount = -1;
	private int favMusicCount = -1;
	private int hisMusicCount = -1;
	private int downloadCount = 0;
	private ImageView msg_box_bg;
	private TextView msg_box_num;
	private FileDLService mDlService;
	/**
	 * True when there is no user or no non-empty phone number. It stays null until initUserMsg
	 * runs, and startMyActivity unboxes it, so initUserMsg must run in onCreate before any click.
	 */
	Boolean isLog;
	private View eventsNews;
	private ImageView eventsNewsImage;
	private TextView eventsNewsTitle;
	private TextView eventsNewsDescribe;

	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and after every return to this screen, so counts changed on
		// other screens are fetched again here.
		initMySpaceItem();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		initMySpaceItem();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspacemain);
		crbtService=CrbtService.getInstance();
		initView();
	//	设置彩铃数据
		if(IMusicApplication.sUser.getPhoneNum()!=null){
			// The callback only stores "Y" or "N" in IMusicApplication.iscrbtuser, which
			// requestGroupCbrt later reads. A failed request or a JSON error leaves the previous
			// value in place.
			CrbtService.isCrbtUser(MySpaceActivity_0607.this, IMusicApplication.sUser.getPhoneNum(), new INetComplete() {
				
				public void complete(boolean isSuc, Object obj) {
					System.out.println("***********isCrbtUser*************");
					if (isSuc) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							boolean isCrbtUser = json.getBoolean("isCrbtUser");
							if (isCrbtUser) {
								IMusicApplication.iscrbtuser = "Y";
							} else {
								IMusicApplication.iscrbtuser = "N";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			},false);
		}
		
		// initView must already have run, because initUserMsg and initMySpaceItem use mContext and
		// the bound views.
		initUserMsg();
		initMySpaceItem();
		registerReloadDataReceiver();

	}
	private void setCrbtMsg(){
		// Passes no group name and writes the crbt status into the "我的彩铃" tile's content text.
		requestGroupCbrt(null, CrbtText);
	}



	private void initUserMsg(){
		User mUser = IMusicApplication.sUser;
		isLog=true;
		// A user with a phone number counts as logged in, so isLog becomes false. A null user, a
		// null number or "" all leave it true.
		if(mUser!=null&&mUser.getPhoneNum()!=null&&!mUser.getPhoneNum().equals("")){
			isLog=false;
		}
		tieLayout.setTitleTvText("我的");
		noLogin_ll.setVisibility(isLog?View.VISIBLE:View.GONE);
		Login_ll.setVisibility(isLog?View.GONE:View.VISIBLE);
		history_layout.setVisibility(isLog?View.GONE:View.VISIBLE);
		// Guests get the default small image and logged-in users get the logining drawable, as the
		// background of the avatar view.
		icon_iv.loadBackground(null, getResources().getDrawable(isLog?R.drawable.defaultbg_small:R.drawable.logining));
		if(IMusicApplication.sUser != null){
			if(hisMusicCount>=0)
			tv_history_count.setText(Integer.toString(hisMusicCount));
			// Prefers the nickname and otherwise shows the phone number.
			if (IMusicApplication.sUser.getNickName() != null) {
				UseName.setText(IMusicApplication.sUser.getNickName());
			} else if (mUser.getPhoneNum() != null) {
				UseName.setText(mUser.getPhoneNum());
			} else {
				UseName.setText(mUser.getPhoneNum());
			}
		}
		// Caps the badge text at two digits: 150 unread gives "99", 7 gives "7".
		String count=PushMsgService.sUnreadMsgCount>99 ? "99" : Integer.toString(PushMsgService.sUnreadMsgCount);
		// 4 and 0 are View.INVISIBLE and View.VISIBLE. The badge is hidden when there is no phone
		// number or no unread messages.
		msg_box_bg.setVisibility(StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum()) || PushMsgService.sUnreadMsgCount<=0?4:0);
		msg_box_num.setVisibility(StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum()) || PushMsgService.sUnreadMsgCount<=0?4:0);
		msg_box_num.setText(count);
	}
	private void initMySpaceItem() {
		localMusicCount = MusicUtils.getLocalMusicCount(mContext, -1, null, null);
		System.out.println("localMusicCount = "+localMusicCount);
		
		// The pending download count is read synchronously from the download service, so the
		// download prompt is set at once, unlike the two network counts below.
		mDlService = FileDLService.getDLService(mContext);
		downloadCount = mDlService.getDownloadingCount();
		mySpaceItem_DownLoad.setPromptText(getString(R.string.myspace_listen_download_count,downloadCount));
		mySpaceItem_DownLoad.setPromptVisibility(View.VISIBLE);
		
		// Placeholder shown until the collect-count callback replaces it with the count, "未知" or
		// an empty string.
		mySpaceItem_Fav.setPromptText("正在查询中");
		mySpaceItem_Fav.setPromptVisibility(View.VISIBLE);
		
		MySpaceService mySpaceService = MySpaceService.getInstance();
		
		// This callback and the collect-count callback can finish in either order. Each writes
		// only its own count field and prompt.
		mySpaceService.getListenCount(mContext, new INetComplete() {
			
			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc) {
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						hisMusicCount = jsonObject.getInt("count");
						System.out.println("favMusicCount-->"+favMusicCount);
						if (hisMusicCount > 0) {
							String text = getString(R.string.myspace_listen_music_count1, hisMusicCount);
							
							String musicNum = String.valueOf(hisMusicCount);
							// Highlights the number inside the formatted text. With 12 plays the
							// text is formatted with "12", indexOf finds the first "12", and those
							// two characters are replaced by a red font tag that Html.fromHtml
							// renders. This relies on the formatted string containing the digits.
							int dex = text.indexOf(musicNum);
							System.out.println("dex = "+dex);
							StringBuffer stringBuffer = new StringBuffer(text);
							stringBuffer.delete(dex, dex+musicNum.length());
							stringBuffer.insert(dex, "<font color=\"#FF0000\">" + musicNum+"</font>");
							mySpaceItem_History.setPromptText(Html.fromHtml(stringBuffer.toString()));
							mySpaceItem_History.setPromptVisibility(View.VISIBLE);
							// Also updates the history counter shown in the logged-in panel.
							tv_history_count.setText(hisMusicCount+"");
						} else {
							// A count of 0 hides the history prompt. A failed request changes
							// nothing, so the prompt keeps its earlier state.
							mySpaceItem_History.setPromptVisibility(View.GONE);
						}
					} catch (JSONException e) {
						CommonUtils.showToast(mContext, "获取收藏的歌曲数量失败");
						e.printStackTrace();
					}
				}
			}
		});
		
		mySpaceService.getCollectCount(mContext, new INetComplete() {
			
			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc) {
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						favMusicCount = jsonObject.getInt("count");
						System.out.println("favMusicCount-->"+favMusicCount);
						if (favMusicCount > 0) {
							// Copies the history prompt's text colors, so the favorite prompt's
							// unhighlighted text matches it once real data replaces the
							// placeholder.
							mySpaceItem_Fav.getPrompt().setTextColor(mySpaceItem_History.getPrompt().getTextColors());
							String text = getString(R.string.myspace_fav_music_count, favMusicCount);
							
							String musicNum = String.valueOf(favMusicCount);
							int dex = text.indexOf(musicNum);
							System.out.println("dex = "+dex);
							StringBuffer stringBuffer = new StringBuffer(text);
							stringBuffer.delete(dex, dex+musicNum.length());
							stringBuffer.insert(dex, "<font color=\"#FF0000\">" + musicNum+"</font>");
							mySpaceItem_Fav.setPromptText(Html.fromHtml(stringBuffer.toString()));
							mySpaceItem_Fav.setPromptVisibility(View.VISIBLE);
						} else {
							// A count of zero or less shows "未知" instead of a number.
							mySpaceItem_Fav.setPromptText("未知");
						}
					} catch (JSONException e) {
						CommonUtils.showToast(mContext, "获取收藏的歌曲数量失败");
						e.printStackTrace();
					}
				} else {
					// A failed request clears the placeholder to an empty prompt.
					mySpaceItem_Fav.setPromptText("");
				}
			}
		});
		
	}


	private void initView() {
		// mContext is set here, before any other method uses it, which is why onCreate calls
		// initView first.
		mContext=this;
		bot_ll=(LinearLayout) findViewById(R.id.ms_listitem_bot_ll);
		noLogin_ll=(LinearLayout)findViewById(R.id.ms_listitem_userinfo_nologin_ll);
		Login_ll=(LinearLayout)findViewById(R.id.ms_listitem_userinfo_login_ll);
		icon_iv=(ImageViewEx)findViewById(R.id.ms_listitem_icon_iv);
		tieLayout=(TitleRelativeLayout)findViewById(R.id.mainTitle);
		
		// The tiles include the same sub-layout, so each one's title and content views are looked
		// up on the tile itself, where the shared ids resolve per tile.
		MyCrbt = (View) findViewById(R.id.itemone);
		MyFriendCrbt = (View) findViewById(R.id.itemfour);
		SetCrbtForTA = (View) findViewById(R.id.itemtwo);
		MyRing = (View) findViewById(R.id.itemthree);
		mySpaceItem_Fav = (MySpaceItem) findViewById(R.id.myFav);
		mySpaceItem_History = (MySpaceItem) findViewById(R.id.myHistory);
		mySpaceItem_Local = (MySpaceItem) findViewById(R.id.myLocalMusic);
		mySpaceItem_DownLoad = (MySpaceItem) findViewById(R.id.myDownLoad);
		reg_bt=(ImageButton)findViewById(R.id.ms_listitem_userinfo_reg_bt);
		UseName=(TextView)findViewById(R.id.ms_listitem_title_tv);
		history_layout=(RelativeLayout)findViewById(R.id.history_layout);
		tv_history_count=(TextView)findViewById(R.id.tv_history_count);
		msg_box_bg=(ImageView)findViewById(R.id.ms_listitem_msg_bg_iv);
		msg_box_num=(TextView)findViewById(R.id.ms_listitem_messagenum_tv);
		
		
		/*彩铃设置*/
		MyCrbt.setBackgroundResource(R.drawable.mycrbt_selector);
		((TextView) MyCrbt.findViewById(R.id.itemone_title)).setText("我的彩铃");
		CrbtText = (TextView) MyCrbt.findViewById(R.id.itemone_content);
		CrbtText.setVisibility(View.GONE);
		
		SetCrbtForTA.setBackgroundResource(R.drawable.setcrbtforta_selector);
		((TextView) SetCrbtForTA.findViewById(R.id.itemone_title)).setText("本地音乐");
		// This local variable shadows the field. The forTA field ends up pointing at the MyRing
		// tile's content view.
		TextView forTA=(TextView) SetCrbtForTA.findViewById(R.id.itemone_content);
		forTA.setVisibility(View.GONE);
		
		MyRing.setBackgroundResource(R.drawable.myringtone_selector);
		((TextView) MyRing.findViewById(R.id.itemone_title)).setText("手机铃声");
		this.forTA = (TextView) MyRing.findViewById(R.id.itemone_content);
		this.forTA.setVisibility(View.GONE);
		
		MyFriendCrbt.setBackgroundResource(R.drawable.friendcrbt_selector);
		
		((TextView) MyFriendCrbt.findViewById(R.id.itemone_title)).setText("好友彩铃");
		TextView friendCrbt=(TextView) MyFriendCrbt.findViewById(R.id.itemone_content);
		friendCrbt.setVisibility(View.GONE);
		
		
		eventsNews = findViewById(R.id.layout_eventsnews);
		eventsNewsImage =(ImageView)findViewById(R.id.eventsnews_image);
		eventsNewsTitle =(TextView)findViewById(R.id.eventsnews_title);
		eventsNewsDescribe =(TextView)findViewById(R.id.eventsnews_describe);
		eventsNews.setOnClickListener(this);
		// The banner stays hidden until getEventsNews receives a usable first message.
		eventsNews.setVisibility(View.GONE);
		getEventsNews() ;
		
		// Every clickable view uses this activity as its listener, and onClick dispatches on the
		// view id.
		bot_ll.setOnClickListener(this);
		MyCrbt.setOnClickListener(this);
		MyFriendCrbt.setOnClickListener(this);
		SetCrbtForTA.setOnClickListener(this);
		MyRing.setOnClickListener(this);
		mySpaceItem_Fav.setOnClickListener(this);
		mySpaceItem_History.setOnClickListener(this);
		mySpaceItem_Local.setOnClickListener(this);
		mySpaceItem_DownLoad.setOnClickListener(this);
		reg_bt.setOnClickListener(this);
	}

	

	private void requestGroupCbrt(String groupName,final TextView mTv_crbt) {
		// "-" is the default, left in place when the JSON parse below fails.
		mTv_crbt.setText("-");
		// The checks run in order: a pending registration phone, then no phone number, then crbt
		// activation in progress. Each of these shows its status and returns before any crbt
		// lookup.
		if(!StringUtils.isEmpty(IMusicApplication.registerPhone)){
			mTv_crbt.setText("正在登录...");
			return ;
		}
		
		if (StringUtils.isEmpty(IMusicApplication.sUser.getPhoneNum())) {
			mTv_crbt.setText("未登录");
			return;
		}

		if (IMusicApplication.registerCrbt) {
			mTv_crbt.setText("正在开通彩铃");
			return;
		}
		
		// Only an explicit "N" from the isCrbtUser call short-circuits. A null value, meaning not
		// yet answered, falls through to the cached data or the network query.
		if ("N".equals(IMusicApplication.iscrbtuser)) {
			mTv_crbt.setText("未开通彩铃");
		}else if(this.mCrbtInfo != null){
			setCrbtAndMode(mCrbtInfo);
		} else if (crbt == null || StringUtils.isEmpty(crbt.getRingLabel())) {
			// The query runs only when there is no cached CrbtInfo and no crbt with a non-empty
			// ring label. Its result is shown inside angle brackets, for example "<ringId>".
			crbtService.qureyCrbtRing(this, new INetComplete() {

				public void complete(boolean isSuc, Object obj) {
					if (isSuc) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							String crbtName = json.getString("crbtRingId");
							if (crbtName != null) {
								mTv_crbt.setText("<" + crbtName + ">");

							} else {
								mTv_crbt.setText("<获取失败>");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						mTv_crbt.setText("<获取失败>");

					}

				}
			});
		} else {
			mTv_crbt.setText("<" + crbt.getRingLabel() + ">");
		}
	}
	/**注册ActionReceiver,以便更新用户界面*/
	private void registerReloadDataReceiver() {
		IntentFilter intFilter=new IntentFilter();
		intFilter.addAction("cn.syrotor.imusic.ACTION_LOGIN_REGIST");
		intFilter.addAction("cn.syrotor.imusic.UPDATE_MY_SPACE");
		intFilter.addAction("cn.syrotor.ydpod.UPDATE_MSG_COUNT");
		intFilter.addAction("DOWNLOAD_COMPLETE");
		// The receiver is registered once in onCreate for the four actions handled in
		// mReLoadDataReceiver, and released in onDestroy.
		registerReceiver(mReLoadDataReceiver, intFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here balances the single registration made in onCreate.
		unregisterReceiver(mReLoadDataReceiver);
		super.onDestroy();
	}
	/** 注册Activity所需要的BroadcastReceiver */
	private BroadcastReceiver mReLoadDataReceiver = new BroadcastReceiver() {
		// Login or register results and unread-message changes both rebuild the user panel.
		// "UPDATE_MY_SPACE" is only logged. A download completion refreshes just the download
		// prompt.
		public void onReceive(Context context, Intent intent) {
			// 登录,注册行为成功后,需要执行的操作
			if ("cn.syrotor.imusic.ACTION_LOGIN_REGIST".equals(intent.getAction())) {
				LogE.Loge("ACTION_LOGIN_REGIST","ACTION_LOGIN_REGIST");
				initUserMsg();
			}
			// 更新我的空间信息
			else if("cn.syrotor.imusic.UPDATE_MY_SPACE".equals(intent.getAction())){
				Log.e("cn.syrotor.imusic.UPDATE_MY_SPACE", "铃音更新");
			}
			
			else if("cn.syrotor.ydpod.UPDATE_MSG_COUNT".equals(intent.getAction())){
				initUserMsg();
			}else if("DOWNLOAD_COMPLETE".equals(intent.getAction())){
				// The download service is fetched again rather than relying on mDlService, so this
				// branch does not depend on initMySpaceItem having run.
				downloadCount = FileDLService.getDLService(mContext).getDownloadingCount();
				mySpaceItem_DownLoad.setPromptText(getString(R.string.myspace_listen_download_count,downloadCount));
				mySpaceItem_DownLoad.setPromptVisibility(View.VISIBLE);
			}
		}
	};

	
	private void startMyActivity(Intent intent, Class<?> class1) {
		// Navigates only when both SetupDialogUIAndListener checks return false and the user has a
		// phone number (isLog false). Otherwise the click opens nothing.
		if (!SetupDialogUIAndListener.setNotifyLoginUIandListener(mContext)&&!SetupDialogUIAndListener.isCrbtUser(mContext)&&!isLog) {
			intent.setClass(mContext, class1);
			startActivity(intent);
		}
	}
	
	
	private void startMyActivity2(Intent intent, Class<?> class1) {
		// Gated by the single Acc check, with no crbt-user or isLog test.
		if (!SetupDialogUIAndListener.setNotifyLoginUIandListenerAcc(mContext)) {
			intent.setClass(mContext, class1);
			startActivity(intent);
		}
	}


	public void onClick(View v) {
		// A new Intent is built for each click and given its target class in the matching case.
		Intent it=new Intent();
		switch(v.getId()){
		case R.id.ms_listitem_bot_ll:{
			startMyActivity(it, AccountInfoActivity.class);
		}break;
		case R.id.ms_listitem_userinfo_reg_bt:{
			it.setClass(mContext, RegActivity.class);
			mContext.startActivity(it);
		}break;
		case R.id.itemone:// 我的彩铃
			startMyActivity(it, MySpaceCailingActivity.class);
			break;
		case R.id.itemtwo:// 本地音乐
			it.setClass(mContext, LocalPlayListActivity.class);
			startActivity(it);
			break;
		case R.id.itemthree:// 手机铃声
			it.setClass(mContext, MyPhoneRingActivity.class);
			startActivity(it);
			break;
		case R.id.itemfour:// 我的好友彩铃
			startMyActivity2(it, MySpaceFriendsCrbtActivity.class);
			break;
		case R.id.layout_eventsnews:// 专题动态
			// The banner becomes visible only after getEventsNews assigns actionMessage, so this
			// case sees it set. A non-empty column id opens the board; otherwise a non-null URL
			// opens the web page; otherwise nothing happens.
			if (actionMessage.getColumnId() != null && !actionMessage.getColumnId().equals("")) {
				it.setClass(mContext, BoradActivity.class);// 跳转到栏目
				it.putExtra("titleName", actionMessage.getColumnName());
				it.putExtra("boardId", actionMessage.getColumnId());
				startActivity(it);
			} else { // 跳转到网页
				if (actionMessage.getUrl() != null) {
					it.setClass(mContext, WebShowActivity.class);
					it.putExtra("url", actionMessage.getUrl());
					it.putExtra("name", actionMessage.getName());
					startActivity(it);
				}
			}
			break;
			
			
			
		case R.id.myLocalMusic://本地音乐
			it.setClass(mContext, MySpaceForTaActivity.class);
			startActivity(it);
			break;
		case R.id.myFav://收藏音乐
			// Passes favMusicCount under the key "colectcount", which is -1 if the count has not
			// arrived.
			it.putExtra("colectcount", favMusicCount);
			it.setClass(mContext, MyCollectionMusicActivity.class);
			
			startActivity(it);
			break;
		case R.id.myHistory://收听历史
			// Sends the favorites count, not the history count, under the same key.
			it.putExtra("colectcount", favMusicCount);
			it.setClass(mContext, LocalHistoryListActivity.class);
			startActivity(it);
			break;
		case R.id.myDownLoad://下载音乐
			it.setClass(mContext, LocalDownloadActivity.class);
			startActivity(it);
			break;
		default:break;
		}
	}

	
	private void getEventsNews() {
		
		crbtService.getEventsNews(this, new INetComplete() {
			
			public void complete(boolean isSuc, Object obj) {
				System.out.println("-------------------getEventsNews complete---------------");
				if (isSuc&&obj!=null) {
					try {
						// Takes only the first message of the response. An empty list, a wrong
						// object type or a null response throws, and the catch hides the banner.
						ActionMessageList acc = (ActionMessageList) obj;
						actionMessage = acc.getResponse().get(0);
						eventsNewsTitle.setText(actionMessage.getName());
						eventsNewsDescribe.setText(actionMessage.getTitle());
						eventsNews.setVisibility(View.VISIBLE);
						ImageService mImageService = new ImageService(mContext);// 图片下载器
						// A new ImageService is created for each callback to load the banner image
						// into eventsNewsImage.
						mImageService.setThumbnail(eventsNewsImage, actionMessage.getImage(), null);
					} catch (Exception e) {
						eventsNews.setVisibility(View.GONE);
					}
				} else {
					eventsNews.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Maps the play mode to the tile text: "1" or "2" show the ring name, so mode "2" with ring
	 * name "Spring" gives "<Spring>", or a fallback when the name is empty. "3" and "4" show not
	 * subscribed, and any other mode sets null text.
	 */
	private void setCrbtAndMode(CrbtInfo crbtInfo) {
		String crbtName;
		if (crbtInfo == null) {
			crbtName = "<获取不到彩铃>";
		} else if ("1".equals(crbtInfo.getPlayMode()) || "2".equals(crbtInfo.getPlayMode())) {
			if (StringUtils.isEmpty(crbtInfo.getRingName())) {
				crbtName = "<获取不到彩铃>";
			} else {
				crbtName = "<" + crbtInfo.getRingName() + ">";
			}
		} else if ("3".equals(crbtInfo.getPlayMode())) {
			crbtName = "<尚未订购彩铃>";
		} else if ("4".equals(crbtInfo.getPlayMode())) {
			crbtName = "<尚未订购彩铃>";
		} 
		
		else {
			crbtName = null;
		}

		CrbtText.setText(crbtName);
	}

}
