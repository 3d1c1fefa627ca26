/*
 * Detail screen for one assigned ringtone. It takes uri, path and label from the intent and looks
 * up the label's column id in ForTaLabelDBManager; if none is stored it uses the server's
 * configured column or a fixed id. initData reads the song's artist and title from the media URI,
 * lists the contacts whose custom ringtone equals that URI, and loads the column's music
 * asynchronously. The change button stays invisible until that music arrives. Changing songs
 * (request 10) swaps the shown song and path and clears uri, so adding contacts is refused until a
 * set-ring result broadcast supplies a new uri. Adding contacts (request 11) assigns uri to each
 * chosen contact through RingUtils, then reloads and broadcasts "forta.ring.updata".
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.ForTaInfoAdapter;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.ForTaLabelDBManager;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.model.forta.PersonRing;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.RingUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我-为Ta设置专属-标签
 */
public class MySpaceFortaInfoActivity extends BaseActivity implements View.OnClickListener {

	private ContentResolver contentProvider;
	private ForTaInfoAdapter adapter;
	private TitleRelativeLayout tLayout;
	private TextView musicName;
	private TextView songer;
	private Button forta_addphone;
	private Context context;
	private List<PersonRing> list;
	private String uri;
	private String path;
	private String label;
	private ListView fortaInfo_list;
	private Button fortainfo_delRing;
	private Button forta_huan;
	private RelativeLayout audition;
	private Button audition1;
	// 此页面启动另外一个界面-为Ta设置专属铃声
	private static final int FORTA_INFO_RESULT = 10;
	private ColumnService columnService;// 服务
	// 临时缓存当前的铃声集，当点击换首时使用
	private List<Music> musicList;
	// 用于获取到对应的columid;
	private ForTaLabelDBManager manager;
	/**
	 * Chosen once in onCreate and used only by initData for the column music request.
	 */
	private String columId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortainfo);
		this.context = this;
		columnService = ColumnService.getInstance();
		manager = new ForTaLabelDBManager(this);
		Intent intent = getIntent();
		uri = intent.getStringExtra("uri");
		path = intent.getStringExtra("path");
		label = intent.getStringExtra("label");
		System.out.println(intent.getStringExtra("label"));

		// An empty string is treated as having no stored column for this label.
		columId = manager.select(label);
		System.out.println("columid :" + columId);
		if (columId.equals("")) {
			if (IMusicApplication.serverInfo != null) {
				columId = IMusicApplication.serverInfo.getColumnZSTJ() != null ? IMusicApplication.serverInfo
						.getColumnZSTJ() : "000199";
			} else {
				columId = "000199";
			}
		}
		// Must be set before initData, which queries the media and contacts providers through it.
		contentProvider = getContentResolver();
		initView();
		initData();
		addListener();
	}

	/**
	 * 
	 * @Title: addListener
	 * @Description: 各种响应事件监听
	 */
	private void addListener() {
		// The receiver is created by its field initializer, so it is registered here and released
		// in onDestroy.
		if (ringUpdata_result != null)
			registerReceiver(ringUpdata_result, new IntentFilter(
					"cn.syrotor.SETRING_RESULT"));

		forta_addphone.setOnClickListener(this);
		forta_huan.setOnClickListener(this);
		audition.setOnClickListener(this);
		audition1.setOnClickListener(this);
	}

	protected void onDestroy() {
		if (ringUpdata_result != null)
			unregisterReceiver(ringUpdata_result);
		super.onDestroy();
	}

	private void initView() {
		tLayout = (TitleRelativeLayout) findViewById(R.id.fortainfo_title);
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		tLayout.setTitleTvText("为Ta设置专属铃声");
		musicName = (TextView) findViewById(R.id.forta_musicName);
		songer = (TextView) findViewById(R.id.forta_songer);
		fortainfo_delRing = (Button) findViewById(R.id.fortainfo_delRing);
		forta_addphone = (Button) findViewById(R.id.forta_addphone);
		forta_huan = (Button) findViewById(R.id.forta_huan);
		// Hidden until the column music loads, so musicList is set whenever the change screen can
		// be opened.
		forta_huan.setVisibility(View.INVISIBLE);
		fortaInfo_list = (ListView) findViewById(R.id.forta_info_list);
		// 试听的播放
		audition = (RelativeLayout) findViewById(R.id.groupview);
		audition1 = (Button) findViewById(R.id.forta_audition);
		// The delete button is kept gone on this screen.
		fortainfo_delRing.setVisibility(View.GONE);
	}

	private void initData() {
		// 获取当前栏目的铃声集
		columnService.getMusicsByColumn(this, columId, "0",
				new INetComplete() {

					@Override
					public void complete(boolean isSuc, Object obj) {
						if (!isSuc || obj == null) {
							return;
						}

						MusicInfo music_forTa = (MusicInfo) obj;

						musicList = music_forTa.getResponse();
						// The change button appears only after a successful load; on failure it
						// stays invisible.
						forta_huan.setVisibility(View.VISIBLE);

					}

				});

		// 根据uri获得铃声的作者和铃声name
		Cursor cursor = contentProvider.query(Uri.parse(uri), new String[] {
				"artist", "title" },
				null, null, null);
		System.out.println("count-->" + cursor.getCount());
		// With zero rows the screen toasts and calls finish, but finish does not return, so the
		// contact query below still runs.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			// String.valueOf shows a null title or artist as "null".
			musicName.setText(new StringBuilder(String.valueOf(cursor.getString(1))).toString());
			songer.setText(new StringBuilder(String.valueOf(cursor.getString(0))).toString());
		} else {
			CommonUtils.showToast(context, "无法查询到这首歌对应的信息");
			finish();
		}
		cursor.close();

		// 查询设置了该铃声的联系人
		list = new ArrayList<PersonRing>();
		// Matches contacts whose custom ringtone string equals the current uri exactly.
		Cursor personCursor = contentProvider.query(
				ContactsContract.RawContacts.CONTENT_URI,
				new String[] { "_id", "display_name",
						"custom_ringtone" },
				"custom_ringtone=?", new String[] { uri }, null);
		System.out.println("personCursor..size-->" + personCursor.getCount());
		// i counts the entries added, so list.get(i - 1) is the last one kept.
		int i = 0;
		while (personCursor.moveToNext()) {
			PersonRing personRing = new PersonRing();
			personRing.setId(personCursor.getInt(0));
			personRing.setContact(personCursor.getString(1));
			System.out.println("ringname-->" + personCursor.getString(1));
			personRing.setUri(personCursor.getString(2));
			// A row is skipped only when its name equals the previous kept name, e.g. names A, A,
			// B, A give A, B, A.
			if (list.size() > 0
					&& list.get(i - 1).getContact()
							.equals(personRing.getContact())) {
				System.out.println("--->" + personRing.getContact());
				continue;
			}
			list.add(personRing);
			i++;
		}
		personCursor.close();

		for (PersonRing p : list) {
			System.out.println("p--->" + p.toString());
		}
		// A new adapter is built on each initData call, so every reload replaces the shown
		// contacts.
		adapter = new ForTaInfoAdapter(this, list);
		fortaInfo_list.setAdapter(adapter);
	}

	// 接收修改铃声结果
	private BroadcastReceiver ringUpdata_result = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.syrotor.SETRING_RESULT")) {
				// The broadcast uri replaces the current one, so later contact assignments use the
				// newly set ringtone.
				uri = intent.getStringExtra("uri");
				// The label becomes the app-wide forTaLabel only if it still exists in the label
				// table.
				if (manager.isExist(label)) {
					// 刷新数据,保证最后设置铃声后，返回最初的界面还能看到这个标签及它对应的铃声列表
					IMusicApplication.forTaLabel = label;
				}
				sendBroadcast(new Intent("forta.ring.updata"));
			}
		}
	};
	private ArrayList<Integer> contactId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupview:
			if (path != null && musicName.getText().toString() != null) {
				// Plays the local path with the displayed title as its name; the play area and the
				// audition button do the same.
				HotUtils.audio(context, path, null, musicName.getText()
						.toString());
			}

			break;
		case R.id.forta_audition:
			if (path != null && musicName.getText().toString() != null) {
				HotUtils.audio(context, path, null, musicName.getText()
						.toString());
			}

			break;
		case R.id.forta_huan:
			Intent intent2 = new Intent();
			intent2.setClass(context, ForTaChangeMusicActivity.class);
			// musicList is the list whose positions come back in the result for request 10.
			intent2.putExtra("Musics", (ArrayList<Music>) musicList);
			intent2.putExtra("PersonRings", (ArrayList<PersonRing>) list);
			// The request code 10 is the same value as FORTA_INFO_RESULT.
			startActivityForResult(intent2, 10);
			break;
		case R.id.forta_addphone:
			// uri is null after a song change until a set-ring broadcast arrives, so contacts
			// cannot be added in between.
			if (uri == null) {
				CommonUtils.showToast(context, "对不起,获取该铃声地址失败,无法添加好友");
				break;
			}

			// 调用好友选择界面
			Intent intent1 = new Intent(context,
					MySpaceAddContactActivity1.class);
			intent1.putExtra("singleSel", false); // 是否单选，false为多选，true单选
			intent1.putExtra("tianyiOnly", false);
			startActivityForResult(intent1, 11);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelled results, and the super call, are skipped.
		if (resultCode == -1) {

			if (requestCode == 10) {

				uri = null; // 换首后原铃声的uri不再对应当前铃声
				// -1 means no song was chosen; otherwise position indexes the musicList passed to
				// the change screen.
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					musicName.setText(new StringBuilder(String.valueOf(musicList.get(position)
							.getMusicName())).toString());
					songer.setText(new StringBuilder(String.valueOf(musicList.get(position)
							.getSingerName())).toString());
					path = musicList.get(position).getRingtoneAddr();
				}
			}

			if (requestCode == 11) {
				ContactList cl = (ContactList) data
						.getSerializableExtra("cn.syrotor.imusic.contact");
				// The ids are stored before the contact list is checked, and the loop below uses
				// these ids rather than the Contact objects.
				contactId = data.getIntegerArrayListExtra("_id");
				if (cl == null) {
					return;
				}
				List<Contact> list = cl.getmList();
				if (list == null || list.isEmpty()) {
					return;
				}
				Contact ct = list.get(0);
				if (ct == null) {
					return;
				}

				boolean isSucceed;
				// Each id is set separately, and every success reloads the screen and broadcasts,
				// so three successful contacts cause three reloads and three broadcasts.
				for (Integer i : contactId) {
					System.out.println("uri-->" + uri);
					isSucceed = RingUtils.setContactRing(context, uri, i);
					if (isSucceed) {
						initData();
						sendBroadcast(new Intent("forta.ring.updata"));
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
}
