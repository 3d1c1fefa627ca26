/*
 * Shows the phone's ringtones as a list: the current default ringtone first, then ringtones saved
 * in the app's database with type 1, then system ringtones not already covered by either. A
 * background thread builds the list and posts it to the main-thread handler, which refills the
 * shared musicList and sets a new adapter. While the activity is started, a receiver listens for a
 * ringtone-set broadcast, stores the new current ringtone and redraws the rows, which read it back
 * through getCurRingtone. The back button broadcasts an update request before finishing.
 */
package cn.syrotor.imusic.activity.myspace;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.adapter.MyspaceZhenlingAdapter;
import cn.syrotor.imusic.db.manager.OnLineMusicCollDBManager;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.widget.Backbutton;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的空间-手机铃声列表
 */
public class MySpaceZhenlingActivity extends ListActivity implements View.OnClickListener{
    /**
     * Also handed to the adapter, which casts it back to this activity to read the current
     * ringtone.
     */
    private Context mContext;
    /**
     * Backing list for the adapter; it is refilled only in the handler, on the main thread.
     */
    private List<Music> musicList=new ArrayList<Music>();
    private MyspaceZhenlingAdapter mAdapter;
    //个性铃声
    private Music mCurRingtone;
    private TitleRelativeLayout zhenlingLayout;
    /**
     * Built during construction on the main thread, so handleMessage runs there and may safely
     * touch the list view.
     */
    private Handler mHandler=new Handler(){

	@Override
	public void handleMessage(Message msg) {
	    // msg.obj is the list made in initListView; a null or empty list leaves the screen empty.
	    List<Music> newList=(List<Music>)msg.obj;
	    musicList.clear();
	    if(newList!=null&&!newList.isEmpty()){
		musicList.addAll(newList);
	    }
	    // A new adapter is made on each load so that its per-row status list is sized to the new
	    // row count.
	    mAdapter = new MyspaceZhenlingAdapter(mContext,R.layout.myspace_zhenling_listitem,musicList);
	    setListAdapter(mAdapter);
	    mAdapter.notifyDataSetChanged();
	}
    	
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.myspace_zhenling);
	mContext=this;
	initView();
    }
    
    @Override
	protected void onStart() {
    	super.onStart();
		// Registered only between onStart and onStop, so ringtone changes broadcast while the
		// screen is stopped are not seen here.
		registerReceiver(ringtoneReceiver, new IntentFilter("cn.syrotor.RINGTONE_SET"));

	}

	@Override
	protected void onStop() {
		super.onStop();
        unregisterReceiver(ringtoneReceiver);
	}

	@Override
	protected void onResume() {
		System.out.println("on resume");
		super.onResume();
	}
	
    
    //监听个性铃声设置成功
    private BroadcastReceiver ringtoneReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		    System.out.println("成功");
		    // The "ringtone" extra carries a serializable Music, which rows compare against on
		    // their next draw.
		    MySpaceZhenlingActivity.this.setCurRingtone((Music)intent.getSerializableExtra("ringtone"));
		    if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		    }
		}
	}; 
	private void sendUpdateDataBroadcast() {
		Intent intent = new Intent("cn.syrotor.imusic.UPDATE_MY_SPACE");
	    
	    sendBroadcast(intent);
	}
    private void initView(){
	
	zhenlingLayout=(TitleRelativeLayout)findViewById(R.id.zhenling_title);
	zhenlingLayout.setTitleTvText("手机铃声");
	zhenlingLayout.setBackbuttonVisibility(View.VISIBLE);
	
	((TextView)findViewById(R.id.tv_title)).setText(R.string.my_ringtones);
	((Backbutton)findViewById(R.id.iv_backbtn)).setOnClickListener(this);
	
	 // The list view gets an adapter over the still-empty list before the background load
	 // finishes.
	 mAdapter=new MyspaceZhenlingAdapter(mContext,R.layout.myspace_zhenling_listitem,musicList);
    	 setListAdapter(mAdapter);
    	 
    	 initListView();
    }
    
    private void initListView(){
	// Queries content providers and the database off the main thread; any exception aborts the
	// load, so no message is sent and the list stays empty.
	new Thread(new Runnable(){

	    @Override
	    public void run() {
		try{
		    List<Music> ringList=new ArrayList<Music>();
		    // Must be set before the other two sources are read, because both use its path to skip
		    // duplicates.
		    mCurRingtone=getSysCurRingtone();
		    
		    //添加个性铃声
		    ringList.clear();
		    if(mCurRingtone!=null){
			ringList.add(mCurRingtone);
		    }
		    
		    //添加数据库铃声
		    ringList.addAll(getDBRingtone());
		    
		    //添加系统铃声
		    ringList.addAll(getSysRingtone());
		    
		    Message msg=new Message();
		    msg.obj=ringList;
		    
		    mHandler.sendMessage(msg);
		}catch(Exception e){
		    e.printStackTrace();
		}
	    }
	    
	}).start();
    }
    
    /**
     * 获取当前系统个性铃声
     */
    private Music getSysCurRingtone(){
	String[] projection={
      		MediaStore.Audio.Media._ID,MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.ALBUM,MediaStore.Audio.Media.DATA
		};
	Cursor cursor=null;
	Music music=null;
	try{
	    // Null when no default ringtone is stored, in which case there is no personal ringtone
	    // entry.
	    Uri uri=RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
	    if(uri==null){
		return null;
	    }
	    cursor=this.getContentResolver().query(uri, projection, null, null, null);
	    if(null!=cursor && cursor.moveToFirst()){
	    	// Column indexes follow the projection: 0 id, 1 title, 2 artist, 3 album, 4 file path.
	    	// The path also becomes the ting address used for duplicate checks.
	    	music=new Music(cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getString(3), true, null,cursor.getString(4));
	    	music.setTingAddr(cursor.getString(4));
		cursor.close();
		// Set to null after closing so the finally block does not close it a second time; errors
		// are swallowed and return whatever was built.
		cursor=null;
	    }
	}catch(Exception e){
	}finally{
	    if(cursor!=null){
		cursor.close();
	    }
	}
	return music;
    }
    
    /**
     * 获取系统铃声
     * @return
     */
    private List<Music> getSysRingtone(){
	List<Music> list=new ArrayList<Music>();
	// The cursor lists the ringtones of the ringtone type.
	RingtoneManager manager = new RingtoneManager(this);
   	manager.setType(RingtoneManager.TYPE_RINGTONE);
   	Cursor cursor=manager.getCursor();
	    
	    // An empty cursor gives an empty list.
	    if (cursor.moveToFirst()){
		String curPath=null;
		if(mCurRingtone!=null){
		    curPath=mCurRingtone.getTingAddr();
		}
		try{
		    do{
			// The row id is appended to its base URI as the last path segment, for example id 12,
			// and the result is resolved to a file path.
			Uri uri = ContentUris.withAppendedId(Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX)), Long.parseLong(cursor.getString(RingtoneManager.ID_COLUMN_INDEX)));
			String nowRingttone = getAbsolutePath(uri);
			
			// Entries whose file path cannot be resolved are skipped.
			if(!StringUtils.isEmpty(nowRingttone)){
			    Music musicItem=new Music();
			    // A Music holding only the path serves as the lookup key for existRingtone.
			    musicItem.setTingAddr(nowRingttone);
			    //查询数据库是否存在
			    if(!CommonUtils.existRingtone(this, musicItem)){
				//不存在数据库,也不是当前个性铃声
				if(!nowRingttone.equals(curPath)){
				    // Added only when the path is neither in the database nor the current
				    // ringtone, so each path appears once across the three sources.
				    Music musictemp=new Music(cursor.getString(RingtoneManager.ID_COLUMN_INDEX),
					    cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
					    null,
					    nowRingttone,
					    true);
				    musictemp.setTingAddr(nowRingttone);
				    list.add(musictemp);
				}
			    }
			}
			
		    }while (cursor.moveToNext());
		}catch(Exception e){
		    // An exception stops the scan but keeps the items gathered so far.
		    e.printStackTrace();
		}
	    }
	return list;
    }
    /**
     * 本地数据库的铃声
     * @return
     */
    public List<Music> getDBRingtone(){
	List<Music> list=new OnLineMusicCollDBManager(mContext).getListByType(1);
	// Removes at most one entry, the first whose address equals the current ringtone's path;
	// returning right after the removal ends the for-each before the changed list is iterated
	// again.
	if(mCurRingtone!=null&&!StringUtils.isEmpty(mCurRingtone.getTingAddr())){
	    String curAddr=mCurRingtone.getTingAddr();
	    for(Music music:list){
		if(curAddr.equals(music.getTingAddr())){
		    list.remove(music);
		    return list;
		}
	    }
	}
	return list;
    }
    
    /** 得到铃声的绝对路径 */
    public String getAbsolutePath(Uri uri) {
	String path = null;
	// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here; a URI
	// with no row yields null.
	Cursor cr = managedQuery(uri, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
	if (cr != null) {
		if (cr.moveToFirst()) {
			// 这里才是真正的歌曲路径
			path = cr.getString(0);
		}
	}
	return path;
	}
    
    /**
     * Read by the adapter each time a row is drawn.
     */
    public Music getCurRingtone() {
        return mCurRingtone;
    }

    /**
     * Called from the receiver on the main thread.
     */
    public void setCurRingtone(Music curRingtone) {
        mCurRingtone = curRingtone;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only successful results with request code 8 are passed on to the adapter.
	if(resultCode==RESULT_OK){
	    switch(requestCode){
		//点歌返回结果
		case 8:
		    mAdapter.setActivityResult(data);
		    break;
		default:
		    break;
	    }
	    
	}
    }


    @Override
    public void onClick(View v) {
	switch(v.getId()){
	case R.id.iv_backbtn:
		// Other screens are told to refresh before this one closes.
		sendUpdateDataBroadcast();
	    this.finish();
	    break;
	default:
	    break;
	}
    }   
}
