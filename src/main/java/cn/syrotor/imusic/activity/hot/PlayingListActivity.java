/*
 * Shows the Music items passed in the "music" extra in an expandable list that keeps at most one
 * group open. initView must run before getDataInent, because the adapter is attached to mListView.
 * The adapter's collect receiver is registered last, once mAdapter exists, for the
 * "play_change_next" and "cn.syrotor.PLAY_CHANGE_OK" actions.
 */
package cn.syrotor.imusic.activity.hot;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.ExpandableApdater;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.List;

public class PlayingListActivity extends BaseActivity {
    
    /*** the view to play the content */
    protected ExpandableListView mListView;
    
    /*** the main contnet of the playing list */
    protected ExpandableApdater mAdapter;
    
    /*** the activity's title */
    private TitleRelativeLayout tLayout;
    /*** the title name */
    private String titleName;
    /*** the list content*/
    private List<Music> listitem;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_playlist);
        initView();
        getDataInent();
    }
    
    /**
     * get the initialize data from the parent Acitivty */
    private void getDataInent(){
        // Unchecked cast of the serializable extra; if the extra is missing, null goes to the
        // adapter as it is.
        listitem =(List<Music>) getIntent().getSerializableExtra("music");
        mAdapter = new ExpandableApdater(this, mListView, listitem, "playlist");
        mListView.setAdapter(mAdapter);
        addReceiver();
    }
    
    /*** add the broadcast */
    private void addReceiver(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("play_change_next");
        intentFilter.addAction("cn.syrotor.PLAY_CHANGE_OK");
        // Must follow adapter creation, since the receiver comes from mAdapter.
        registerAdapterReceiver(mAdapter.getCollectReceiver(), intentFilter);
    }

    private void initView() {
        mListView = (ExpandableListView) findViewById(R.id.expanable_lv);
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a group collapses all the others: opening group 2 of four collapses 0,
                // 1 and 3.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                            mListView.collapseGroup(i);
                        }
                }
                
            }
        });
        tLayout = (TitleRelativeLayout) (findViewById(R.id.playlist_title));
        tLayout.setBackbuttonVisibility(View.VISIBLE);
        tLayout.setTitleTvText("歌曲列表");

    }


}
