/*
 * Lists the phone's ringtones in an expandable list and lets the user assign the selected one to
 * one or more contacts. inItData runs a worker thread that reads the current default ringtone,
 * then the system ringtones, and then reorders them by the downloaded ringtones. The thread posts
 * the merged list to mHandler, which adds contact info to each item and builds the adapter on the
 * UI thread. onActivityResult passes the adapter's selected item to SetRingToneService and records
 * contact_name. ringUpdata then reloads the list, or shows a success dialog built from
 * contact_name and the selected item.
 */
package cn.syrotor.imusic.activity.myspace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.adapter.MySpacePhoneRingAdapter;
import cn.syrotor.imusic.db.manager.DownLoadCrbtDBManager;
import cn.syrotor.imusic.dialog.BaseDialog;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.model.myspace.PhoneRingInfo;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyPhoneRingActivity extends Activity {

	private List<PhoneRingInfo> list;
	private ExpandableListView eListView;
	private MySpacePhoneRingAdapter adapter;
	private TitleRelativeLayout tLayout;
	private ProgressDialog mProgressDialog;
	private Context context;
	private String contact_name = "";
	/**
	 * Written by the worker thread in inItData; getSysRingtone reads its path to leave the current
	 * ringtone out of the system list.
	 */
	private PhoneRingInfo mCurRingtone;// 记录最开始设置的铃声

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonering_main);
		context = this;
		initView();// 初始化视图
		addReceiver();
	}

	/**
	 * Registers ringUpdata for both actions; onDestroy unregisters it, so each registration is
	 * paired with one unregistration.
	 */
	private void addReceiver() {
		// 添加广播
		IntentFilter intentFilter = new IntentFilter(
				"cn.syrotor.RINGTONE_SET");
		intentFilter.addAction("cn.syrotor.SETRING_RESULT");
		registerReceiver(ringUpdata, intentFilter);
	}

	/**
	 * Returns the field typed as Music, which compiles only because PhoneRingInfo is assignable to
	 * Music.
	 */
	public Music getmCurRingtone() {
		return mCurRingtone;
	}

	public void setmCurRingtone(PhoneRingInfo mCurRingtone) {
		this.mCurRingtone = mCurRingtone;
	}

	private void initView() {
		tLayout = (TitleRelativeLayout) this.findViewById(R.id.title_phonering);
		tLayout.setTitleTvText("手机铃声");
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		eListView = (ExpandableListView) this
				.findViewById(R.id.phone_ring_list);

		// ProgressDialog.show already displays the dialog, indeterminate and not cancelable;
		// mHandler dismisses it once the list arrives.
		mProgressDialog = ProgressDialog.show(this, null, "请稍候。。。", true, false);
		if (mProgressDialog != null)
			mProgressDialog.show();
		inItData();
		// Expanding one group collapses every other group, so at most one stays open.
		eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						eListView.collapseGroup(i);
					}
				}
			}
		});
		// 按返回键时关闭进度框
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The back key is handled here because the dialog is not cancelable; returning
				// false still lets the key's default handling run.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void inItData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					List<PhoneRingInfo> ringList = new ArrayList<PhoneRingInfo>();
					// Must run before getSysRingtone, which reads mCurRingtone to skip the current
					// ringtone's path.
					mCurRingtone = getSysCurRingtone();
					ringList.clear();
					if (mCurRingtone != null) {
						// When present, the current ringtone is always index 0 of the list.
						ringList.add(mCurRingtone);
					}
					long time = System.currentTimeMillis();
					// Only the system list is returned; the downloaded entries only decide which
					// system entries move to the front.
					List<PhoneRingInfo> temp = swap(getSysRingtone(),getDownLoadCrbt());
					for (int i = 0; i < temp.size(); i++) {
						// Skips any name already collected, such as a system entry with the same
						// title as the current ringtone.
						if (!contains(temp.get(i).getMusicName(),ringList)) {
							ringList.add(temp.get(i));
						}
					}
					System.out.println("time-->" + (System.currentTimeMillis() - time));
					// arg1 stays 0, so mHandler treats this as a data message.
					Message msg = new Message();
					msg.obj = ringList;
					mHandler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	/**
	 * For each name in other, moves every same-named entry of one to index 0, so entries matched
	 * later end up first. For example, one=[A,B,C] and other=[C,B] gives [C,A,B] and then [B,C,A].
	 * After remove(j) and add(0), index j holds an entry already checked, so no entry is skipped.
	 */
	private List<PhoneRingInfo> swap(List<PhoneRingInfo> one,
			List<PhoneRingInfo> other) {
		for (int i = 0; i < other.size(); i++) {
			String org = other.get(i).getMusicName();
			for (int j = 0; j < one.size(); j++) {
				String ep = one.get(j).getMusicName();
				if (org.equals(ep)) {
					PhoneRingInfo temp = one.get(j);
					one.remove(j);
					one.add(0, temp);
				}
			}
		}
		return one;
	}

	/**
	 * Looks up the default ringtone URI and reads id, title, artist, album and file path from it.
	 * Returns null when there is no default, no row, or any exception.
	 */
	private PhoneRingInfo getSysCurRingtone() {
		final String[] projection = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, };
		Cursor cursor = null;
		PhoneRingInfo curSysRt = null;
		try {
			Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE);
			if (ringtoneUri == null)
				return null;
			cursor = getContentResolver().query(ringtoneUri, projection, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				curSysRt = new PhoneRingInfo(cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), true, null, cursor.getString(4),
						ringtoneUri);
				curSysRt.setTingAddr(cursor.getString(4));
				curSysRt.setUri(ringtoneUri);
				// Closing and nulling here keeps the finally block from closing the cursor a
				// second time.
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return curSysRt;
	}

	/**
	 * 获取已下载的彩铃
	 * 
	 * @return
	 */
	private List<PhoneRingInfo> getDownLoadCrbt() {
		DownLoadCrbtDBManager db = new DownLoadCrbtDBManager(MyPhoneRingActivity.this);
		List<DownLoadInfo> downloadList = db.query();
		List<PhoneRingInfo> downloadmusic = new ArrayList<PhoneRingInfo>();
		System.out.println("downloadList.size = " + downloadList.size());
		if (downloadList.size() > 0) {
			for (int i = 0; i < downloadList.size(); i++) {
				File f = new File(downloadList.get(i).getMusicItem().getRingtoneAddr());
				if (f.exists()) {
					downloadmusic.add(new PhoneRingInfo(downloadList.get(i).getMusicItem()));
				} else {
					db.delete(downloadList.get(i));
				}
			}
			return downloadmusic;
		}

		return downloadmusic;
	}

	/**
	 * 获取所有手机铃声
	 * 
	 * @return
	 */
	private List<PhoneRingInfo> getSysRingtone() {
		String curRtPath = null;
		List<PhoneRingInfo> list = new ArrayList<PhoneRingInfo>();
		RingtoneManager manager = new RingtoneManager(MyPhoneRingActivity.this);
		manager.setType(RingtoneManager.TYPE_RINGTONE);
		Cursor cursor = manager.getCursor();
		if (cursor.moveToFirst()) {
			if (mCurRingtone != null) {
				curRtPath = mCurRingtone.getTingAddr();
			}
			try {
				do {
					// Each ringtone URI is the cursor's base URI with the row id appended.
					Uri uri = ContentUris.withAppendedId(Uri.parse(cursor
							.getString(RingtoneManager.URI_COLUMN_INDEX)), Long
							.parseLong(cursor.getString(RingtoneManager.ID_COLUMN_INDEX)));
					String path=getAbsolutePath(uri);
					if(StringUtils.isEmpty(path))
						continue; //没有铃声文件
					PhoneRingInfo musicItem = new PhoneRingInfo();
					musicItem.setTingAddr(path);
					// Rows for which CommonUtils.existRingtone returns true are left out of the
					// list.
					if(CommonUtils.existRingtone(this, musicItem))
						continue;
					if(path.equals(curRtPath)) continue;//去除当前设置的铃声
					PhoneRingInfo musictemp = new PhoneRingInfo(cursor
							.getString(RingtoneManager.ID_COLUMN_INDEX),
							cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
							null, path, true, uri);
					musictemp.setTingAddr(path);
					list.add(musictemp);
				} while (cursor.moveToNext());
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			} catch (Exception e) {
                e.printStackTrace();
			}
		}
		return list;
	}

	 /**
	  * Returns the DATA column of the first row for the URI, or null when the query returns no
	  * cursor or no rows.
	  */
	 public String getAbsolutePath(Uri android_resource_ring) {
         String res = null;
         String[] proj = { MediaStore.Audio.Media.DATA };
         Cursor cursor = managedQuery(android_resource_ring, proj, null, null, null);
         if(null != cursor){
                 if(cursor.moveToFirst()){
                         res = cursor.getString(0);         
                 }
                 if (Integer.parseInt(Build.VERSION.SDK) < 14) {
						cursor.close();
					}
         }
        
         return res;
	 }
 
	/**
	 * Created on the UI thread, so handleMessage runs there and can touch views even though the
	 * data comes from the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			// Messages with arg1 == 1 only dismiss the dialog; any other message replaces the list
			// and the adapter.
			if(msg.arg1!=1){
				if (msg.obj != null) {
					list = (List<PhoneRingInfo>) msg.obj;
					for (int i = 0; i < list.size(); i++) {
						System.out.println("i" + i);
						// Each item's info is the contact data that CommonUtils.personRingCantact
						// returns for the item's URI, with repeats removed by
						// StringUtils.clearRepeat.
						list.get(i).setInfo(StringUtils.clearRepeat(CommonUtils.personRingCantact(context.getContentResolver(), list.get(i).getUri().toString())));
						System.out.println("uri info-->"+ CommonUtils.personRingCantact(MyPhoneRingActivity.this.context.getContentResolver(), list.get(i).getUri().toString()));
					}
					adapter = new MySpacePhoneRingAdapter(MyPhoneRingActivity.this, list, eListView);
					eListView.setAdapter(adapter);
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Does nothing unless an item is selected (point != -1) and the result carries data.
		if(adapter.getPoint()==-1 || data==null) return ;
		SetRingToneService service = SetRingToneService.getInstance();
		if (requestCode == 11) {		
			// The action "setOneRing" takes the single-target path; any other action reads the
			// chosen contacts from the extras.
			if(data.getAction()!=null && data.getAction().equals("setOneRing")){
				System.out.println("*************单个账号**********");
			service.downloadRingtone(this,list.get(adapter.getPoint()),1,"000002");//单个彩铃下载和设置
			}else{
			System.out.println("*************多个账户**********");	
			ContactList cl = (ContactList) data.getSerializableExtra("cn.syrotor.imusic.contact");						
			ArrayList<Integer> contactId = data.getIntegerArrayListExtra("_id");
			if(cl == null) return;
			// This local list shadows the field, which is why the service call below uses
			// this.list.
			List<Contact> list = cl.getmList();		
			if(list == null || list.isEmpty()) return;
			// Builds the comma-joined names shown in the success dialog; for example, contacts "A"
			// and "B" give "A,B," and then "A,B" after the trailing comma is cut.
			contact_name = "";
		for(Contact ct :list){
			if(ct!=null){
			contact_name += ct.getName()+",";
			}
		}
		if(contact_name.length()>0){
			contact_name = contact_name.substring(0, contact_name.length()-1);
		}
		Contact ct  = list.get(0);
		if(ct == null) return;

		System.out.println("point  count:"+(adapter.getPoint()));
		// Passes the contact ids from the "_id" extra, not the names.
		service.downloadRingtone(context,this.list.get(adapter.getPoint()), 5,contactId,"000002");
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 关闭接收器
	 */
	@Override
	protected void onDestroy() {
		if (ringUpdata != null) {
			unregisterReceiver(ringUpdata);
		}
		super.onDestroy();
	}
	/**
	 * RINGTONE_SET reloads the whole list on a new thread and replaces the adapter. SETRING_RESULT
	 * refreshes the adapter and reports success using contact_name and the currently selected
	 * item. contact_name keeps whatever the last multi-contact result built, or "" if none has
	 * run.
	 */
	private BroadcastReceiver ringUpdata = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.syrotor.RINGTONE_SET")) {
				inItData();
			}
			if (intent.getAction().equals("cn.syrotor.SETRING_RESULT")) {
				adapter.updataList();
				BaseDialog baseDialog = new BaseDialog(context);
				baseDialog.setTitle("提示");
				baseDialog.setContentText("为" + contact_name + "设置专属铃声《"
						+ list.get(adapter.getPoint()).getMusicName() + "》成功");
				baseDialog.show();
			}
		}
	};
	//判断数组中内是否存在该音乐名字
		private boolean contains(String object,List<PhoneRingInfo> array){
			if(object!=null){
			   for(int i = 0;i<array.size();i++){
				   if(object.equals(array.get(i).getMusicName())){
					   return true;
				   }
			   }
		}else{
			   // A null name counts as present only when the list holds a null element; entries
			   // with a null name never match.
			   for(int i = 0;i<array.size();i++){
				   if(array.get(i)==null){
					   return true;
				   }
			   }
			   }
		   return false;
		}
}
