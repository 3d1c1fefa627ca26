/*
 * Builds the list of songs a user can set as a personal ringtone for chosen contacts. On start it
 * reads the label passed in, wires the list and contact pickers, and runs a background task. The
 * task fetches the user's current ringtones and a recommended column, merges them without
 * repeating names, and posts the result to the handler. The handler adds downloaded songs whose
 * files still exist, binds the adapter and registers its receiver. Contacts picked in the contact
 * screen come back through the result callback and are written into the phone field and the
 * adapter.
 */
package cn.syrotor.imusic.activity.myspace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.SameBadyAdapater;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.DownLoadMusicDBManager;
import cn.syrotor.imusic.model.contact.Contact;
import cn.syrotor.imusic.model.contact.ContactList;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.crbt.Crbt;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MySpaceForAllActivity extends BaseActivity {

    /**
     * Contact row ids returned by the picker; they are also set as the phone field's tag.
     */
    public static ArrayList<Integer> id = new ArrayList<Integer>();
    private TitleRelativeLayout tLayout;
    private ExpandableListView musics_forTa_lv;

    private TextView mEt_contact;
    private Button choosePhone;

    private ColumnService columnService;
    private SameBadyAdapater sameBadyAdapter;
    private List<Music> musics_forTa;

	private Context context;
	
	/*为TA设置专属彩铃专栏id*/
    private String columnId;
    private String contact_name;
	private String name;
    private ProgressDialog mProgressDialog;

    /**
     * The order matters: views and the progress dialog must exist before the listeners are set and
     * before the task shows the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forall);
        context = this;
        columnService = ColumnService.getInstance();
        initView();
        getIntentData();
        Listener();
        new ForAllTAsk().execute();
    }
    /**
     * Does its work in the background and returns nothing useful; the merged list reaches the UI
     * only through the handler message.
     */
    class ForAllTAsk extends AsyncTask<String, Integer, Boolean>{

        @Override
        protected void onPreExecute() {
            // The dialog was already shown when it was created in initView; this shows it again if
            // it has been hidden.
            if(mProgressDialog != null){
                
                mProgressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            final List<Music> musics = new ArrayList<Music>();
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("phoneNum", IMusicApplication.sUser.getPhoneNum()));
            // The first request returns the user's current ringtones, which are converted into
            // Music items with no id and with their ring id copied over.
            Crbt crbt = CommonUtils.getBeanFromJsonByPost("http://music-service.example/crbt_new/crbtList", Crbt.class, LoginService.addParams(context,params1));
            List<Cailing> cailings = null;
            if(crbt!= null){
                cailings = crbt.getResponse();
            }
            if (cailings != null && cailings.size() > 0) {
                for (int i = 0; i < cailings.size(); i++) {
                    Music music = new Music(null, cailings.get(i).getRingName(),cailings.get(i).getAuthor(), cailings.get(i).getCrbtAddress(), false);
                    music.setCrbtRingId(cailings.get(i).getCrbtRingId());
                    musics.add(music);
                }
            }

            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            // The recommended column id comes from the server info when it has one, otherwise a
            // fixed default; only the first 20 rows are requested.
            params2.add(new BasicNameValuePair("columnId", IMusicApplication.serverInfo != null && IMusicApplication.serverInfo.getColumnZSTJ()!= null?IMusicApplication.serverInfo.getColumnZSTJ():"000199"));
            params2.add(new BasicNameValuePair("startIndex", String.valueOf(0)));
            params2.add(new BasicNameValuePair("maxRows", String.valueOf(20)));
            MusicInfo musicInfo = CommonUtils.getBeanFromJsonByPost("http://music-service.example/music_new/getMusicsByColumn",MusicInfo.class,LoginService.addParams(context,params2));
           
            if(musicInfo != null && musicInfo.getResponse()!= null && musicInfo.getResponse().size()>0){
            	// Recommended songs whose names match a current ringtone are dropped, so current
            	// ringtones come first and names are not repeated.
            	musics.addAll(clearRepeat(musics, musicInfo.getResponse()));
            }
            // The list is built off the main thread, so it is sent to the handler, which builds
            // the adapter on the UI thread.
            Message msg = handler.obtainMessage();
            msg.obj = musics;
            handler.sendMessage(msg);
            return null;
        }
        
    }

    /**
     * Registers the adapter's receiver for play, collect and set-ring broadcasts, so that the
     * adapter must exist before this is called; any failure is only printed.
     */
    private void addReceiver(){
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("play_change_next");
            intentFilter.addAction("cn.syrotor.PLAY_CHANGE_OK");
            intentFilter.addAction("collect_change_ture");
            intentFilter.addAction("cn.syrotor.SETRING_RESULT");
            registerAdapterReceiver(sameBadyAdapter.getCollectReceiver(), intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    private void getIntentData(){
        Intent intent = getIntent();
        // The label name is also stored application-wide in forTaLabel.
        name = intent.getStringExtra("name");
        IMusicApplication.forTaLabel = name;
        columnId = intent.getStringExtra("columnId");
    }
    
    /**
     * Returns the downloaded songs whose file is still on disk. Records whose file is gone are
     * deleted from the database as the list is scanned, so the list shrinks over repeated calls.
     * An empty table gives an empty list.
     */
    private List<Music> getDownLoadMusic(){
        DownLoadMusicDBManager db = new DownLoadMusicDBManager(this);
        List<DownLoadInfo> downloadList = db.query();
        List<Music> downloadmusic = new ArrayList<Music>();
        System.out.println("downloadList.size = "+downloadList.size());
        if(downloadList.size()>0 ){
            for(int i=0;i<downloadList.size();i++){
                File f = new File(downloadList.get(i).getMusicItem().getRingtoneAddr());
                if(f.exists()){
                    downloadmusic.add(downloadList.get(i).getMusicItem());
                }else{
                    db.delete(downloadList.get(i));
                }
                
            }
        }else{
            return downloadmusic;
        }
        return downloadmusic;
    }
    /**
     * Another way to load the list: it requests the default column through the column service and
     * appends downloaded songs whose names are not in the response.
     */
    private void getMusicList(){
        columnService.getMusicsByColumn(this,  "000199","0",new INetComplete() {

            @Override
            public void complete(boolean isSuc, Object obj) {

                try {
                    if (isSuc) {
                        if (obj != null){
                            MusicInfo musicInfo = (MusicInfo) obj;
                            
                            musics_forTa = musicInfo.getResponse();
                            if(musics_forTa != null){
                                List<Music> temp = getDownLoadMusic();
                                for(int i=0;i<temp.size();i++){
                                    String org = temp.get(i).getMusicName();
                                    for(int j=0;j<musics_forTa.size();j++){
                                        String ep = musics_forTa.get(j).getMusicName();
                                        if(org.equals(ep)){
                                            // Removing an item moves the later items down one
                                            // place, so the index steps back to check the item
                                            // that took its place.
                                            temp.remove(i);
                                            i--;
                                        }
                                    }
                                }
                                musics_forTa.addAll(temp);
                                
                                
                                
                                sameBadyAdapter = new SameBadyAdapater(
                                        context, musics_forTa_lv,
                                        musics_forTa, "000009");
                                sameBadyAdapter.setFatherPhoneView(mEt_contact);
                                musics_forTa_lv.setAdapter(sameBadyAdapter);
                                addReceiver();
                            }
                            
                        }
                        
                    }
                } catch (Exception e) {
                }
            }
        });
    }
    
    

    /**
     * Only one group stays open: expanding a group collapses every other group.
     */
    private void Listener() {
        musics_forTa_lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < sameBadyAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        musics_forTa_lv.collapseGroup(i);
                    }
                }
            }
        });

        musics_forTa_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                System.out.println("执行");

            }
        });

        // The button and the phone field both open the multi-select contact picker with request
        // code 11, which onActivityResult handles.
        choosePhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MySpaceAddContactActivity1.class);
                intent.putExtra("singleSel", false);
                intent.putExtra("tianyiOnly", false);
                startActivityForResult(intent, 11);
                MySpaceForAllActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                
            }
        });
        mEt_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MySpaceAddContactActivity1.class);
                intent.putExtra("singleSel", false);
                intent.putExtra("tianyiOnly", false);
                startActivityForResult(intent, 11);
                MySpaceForAllActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

    }

    private void initView() {
        tLayout = (TitleRelativeLayout) findViewById(R.id.forsamebady_title);
        tLayout.setBackbuttonVisibility(View.VISIBLE);
        tLayout.setTitleTvText("为Ta设置专属铃声");
        musics_forTa_lv = (ExpandableListView) findViewById(R.id.forta_list);
        choosePhone = (Button) findViewById(R.id.addphone_btn);
        mEt_contact = (TextView) findViewById(R.id.samebady_phoneMunber);
        mProgressDialog = ProgressDialog.show(this, null, "请稍候。。。",
                true, false);
    }

    /**
     * Runs on the UI thread with the merged list from the task. It closes the dialog, adds the
     * downloaded songs not already listed, and then binds a new adapter and registers its
     * receiver.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if(msg.obj != null){
                musics_forTa = (List<Music>) msg.obj;
                List<Music> temp = getDownLoadMusic();
                musics_forTa.addAll(clearRepeat(musics_forTa, temp));
                
                
                
                sameBadyAdapter = new SameBadyAdapater(
                        context, musics_forTa_lv,
                        musics_forTa, "000009",false);
                sameBadyAdapter.setFatherPhoneView(mEt_contact);
                musics_forTa_lv.setAdapter(sameBadyAdapter);
                addReceiver();
            }
            
            super.handleMessage(msg);
        };
    };

    /**
     * Only a successful result with request code 11 is handled. The ids are stored before the
     * contact list is checked, so they are kept even when no contacts come back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            switch (requestCode) {
            case 11:
                ContactList cl = (ContactList)data.getSerializableExtra("cn.syrotor.imusic.contact");
                id = data.getIntegerArrayListExtra("_id");
                mEt_contact.setTag(id);
                if(cl == null){
                    return;
                }
                List<Contact> list = cl.getmList();
                if(list == null || list.isEmpty()){
                    return;
                }
                String PhoneNum = "";
                contact_name = "";
                // The numbers and the names are each joined with a trailing comma, and the last
                // comma is cut off afterwards. For example, contacts with the numbers 123 and 456
                // give "123,456".
                for(Contact ct : list){
                    PhoneNum = PhoneNum + ct.getPhoneNum()+",";
                    contact_name = contact_name +ct.getName()+",";
                }
                contact_name = contact_name.substring(0, contact_name.length()-1);
                if(sameBadyAdapter != null)sameBadyAdapter.setContact_name(contact_name);
                PhoneNum = PhoneNum.substring(0, PhoneNum.length()-1);
                mEt_contact.setText(PhoneNum);
                break;

            default:
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Removes from the second list every song whose name matches a song in the first list, and
     * returns that same list, not a copy. For example, with names [A, B] and [B, C], the second
     * list becomes [C].
     */
    private List<Music> clearRepeat(List<Music> one,List<Music> other){
    	List<Music> temp = other;
        for(int i=0;i<temp.size();i++){
            String org = temp.get(i).getMusicName();
            for(int j=0;j<one.size();j++){
                String ep = one.get(j).getMusicName();
                if(org.equals(ep)){
                    temp.remove(i);
                    i--;
                    // element already removed; stop comparing it
                    break;
                }
            }
        }
        return temp;
    }
}
