/*
 * Shows the ringtone column for one "same type" label so the user can assign its songs to chosen
 * contacts. It reads the label name, column id and label list from the launching intent, then
 * shows that label's intro and a caption built from its name. The column's music is fetched
 * asynchronously through ColumnService; on success a SameBadyAdapater is bound to the list and to
 * the phone-number view, and only then is the adapter's receiver registered for play and set-ring
 * broadcasts. The add-phone button and the number field both open a multi-select contact picker
 * with request code 11. Its result writes the joined phone numbers into the field, the contact ids
 * into the field's tag and the static id list, and the joined names into the adapter.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.SameBadyAdapater;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.model.forta.ForTaLabel;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳转同类用户专区
 */
public class MySpaceForTaSameBadyActivity extends BaseActivity {
	private ExpandableListView musics_forTa_lv;// MusicList ListView

	private TextView samebadyPoint;
	private TextView sameBadyName;
	private TitleRelativeLayout tLayout;
	private SameBadyAdapater sameBadyAdapter;

	private List<Music> musics_forTa;// 同类用户专区铃声集
	private ColumnService columnService;// Column Data Service
	private TextView mEt_contact;
	private Button choosePhone;
	private String contact_name = "";
	/**
	 * Public and static, so it is shared by every instance; each picker result replaces it with
	 * the latest ids.
	 */
	public static ArrayList<Integer> id = new ArrayList<Integer>();

	private String columnId;
	private String name;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 设置布局文件
		setContentView(R.layout.forsamebady);

		// 获取铃声单专数据的service
		columnService = ColumnService.getInstance();

		// 初始化页面标签
		initView();
		// Must follow initView because it writes into samebadyPoint and sameBadyName, and must
		// precede getMusicList because it sets columnId.
		getIntentData();

		getMusicList();
		Listener();
	}

	/**
	 * Depends on sameBadyAdapter, so it is called only from the load callback after the adapter
	 * exists; any failure is printed and the receiver stays unregistered.
	 */
	private void addReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("play_change_next");
			intentFilter.addAction("cn.syrotor.PLAY_CHANGE_OK");
			intentFilter.addAction("cn.syrotor.SETRING_RESULT");
			registerAdapterReceiver(sameBadyAdapter.getCollectReceiver(), intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unchecked")
	private void getIntentData() {
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		// 保证最后设置铃声后，返回最初的界面还能看到这个标签及它对应的铃声列表
		IMusicApplication.forTaLabel = name;

		columnId = intent.getStringExtra("columnId");

		ArrayList<ForTaLabel> label = (ArrayList<ForTaLabel>) intent
				.getSerializableExtra("label");
		// Every label whose name matches applies its non-null intro, so with duplicates the last
		// match wins.
		for (int i = 0; i < label.size(); i++) {
			if (name.equals(label.get(i).getName())) {
				if (label.get(i).getIntro() != null) {
					samebadyPoint.setText(label.get(i).getIntro());
				}
			}
		}
		System.out.println("columnId" + columnId);
		// String.valueOf shows a missing name as "null"; a name "A" gives the caption "A的电话：".
		sameBadyName.setText(new StringBuilder(String.valueOf(name)).append("的电话：").toString());
	}

	/**
	 * 
	 * @Title: getMusicList
	 * @Description: 获取到铃声集中展示
	 */
	private void getMusicList() {
		// 获取当前栏目的铃声集
		columnService.getMusicsByColumn(this, columnId, "0",
				new INetComplete() {

					@Override
					public void complete(boolean isSuc, Object obj) {

						try {
							// A failed or empty response returns quietly and leaves the list
							// without an adapter; exceptions later in the block are swallowed.
							if (!isSuc || obj == null) {
								return;
							}

							MusicInfo music_forTa = (MusicInfo) obj;

							musics_forTa = music_forTa.getResponse();
							if (musics_forTa == null) {
								return;
							}

							sameBadyAdapter = new SameBadyAdapater(
									MySpaceForTaSameBadyActivity.this,
									musics_forTa_lv, musics_forTa, "000009");
							sameBadyAdapter.setFatherPhoneView(mEt_contact);
							// The adapter is attached before addReceiver so its receiver never
							// fires without a list to update.
							musics_forTa_lv.setAdapter(sameBadyAdapter);

							addReceiver();

						} catch (Exception e) {
						}

					}

				});
	}

	/**
	 * 
	 * @Title: Listener
	 * @Description:ExpandableListView展开时只展开一行
	 */
	private void Listener() {
		musics_forTa_lv
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every other group so only one stays open; sameBadyAdapter is
						// set by then because groups exist only after the adapter is attached.
						for (int i = 0; i < sameBadyAdapter.getGroupCount(); i++) {
							if (i != groupPosition) {
								musics_forTa_lv.collapseGroup(i);
							}
						}
					}
				});

		choosePhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySpaceForTaSameBadyActivity.this,
						MySpaceAddContactActivity1.class);
				intent.putExtra("singleSel", false); // 是否单选，false为多选，true单选
				intent.putExtra("tianyiOnly", false);
				// Request code 11 is the one matched in onActivityResult.
				startActivityForResult(intent, 11);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});

		// Tapping the number field opens the same picker with the same options as the button.
		mEt_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySpaceForTaSameBadyActivity.this,
						MySpaceAddContactActivity1.class);
				intent.putExtra("singleSel", false); // 是否单选，false为多选，true单选
				intent.putExtra("tianyiOnly", false);
				startActivityForResult(intent, 11);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);

			}

		});

	}

	/**
	 * @Title: initview
	 * @Description: UI组件初始化
	 */
	private void initView() {
		tLayout = (TitleRelativeLayout) findViewById(R.id.forsamebady_title);
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		tLayout.setTitleTvText("为Ta设置专属铃声");
		musics_forTa_lv = (ExpandableListView) findViewById(R.id.forta_list);
		sameBadyName = (TextView) findViewById(R.id.samebady_phone);
		samebadyPoint = (TextView) findViewById(R.id.samebady_piont);
		choosePhone = (Button) findViewById(R.id.addphone_btn);
		mEt_contact = (TextView) findViewById(R.id.samebady_phoneMunber);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// -1 is Activity.RESULT_OK; cancelled results are ignored, and super is called only for OK
		// results.
		if (resultCode == -1) {

			if (requestCode == 11) {
				ContactList cl = (ContactList) data
						.getSerializableExtra("cn.syrotor.imusic.contact");
				// The ids and the field's tag are replaced before the null checks, so even an
				// empty selection overwrites them.
				id = data.getIntegerArrayListExtra("_id");
				mEt_contact.setTag(id);
				if (cl == null) {
					return;
				}
				List<Contact> list = cl.getmList();
				if (list == null || list.isEmpty()) {
					return;
				}
				String PhoneNum = "";
				contact_name = "";
				// 拼接所选联系人的号码和姓名
				for (Contact ct : list) {
					PhoneNum += ct.getPhoneNum() + ",";
					contact_name += ct.getName() + ",";
				}
				PhoneNum = PhoneNum.substring(0, PhoneNum.length() - 1);
				contact_name = contact_name.substring(0,
						contact_name.length() - 1);

				// If the music list has not loaded yet there is no adapter, and the names are kept
				// only in contact_name.
				if (sameBadyAdapter != null) {
					sameBadyAdapter.setContact_name(contact_name);
				}

				mEt_contact.setText(PhoneNum);

			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}
}
