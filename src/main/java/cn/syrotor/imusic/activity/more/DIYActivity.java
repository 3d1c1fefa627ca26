/*
 * Lists the DIY ringtones stored in the local database and applies the selected one as a ringtone.
 * The two buttons open the recording screen and the music-file screen. The list is rebuilt on each
 * onResume, and a result with request code 11 applies the tone at the adapter's current point,
 * either to the device or to the contacts it names.
 */
package cn.syrotor.imusic.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.RecordAdpater;
import cn.syrotor.imusic.db.DIYRingDBHelper;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.RingUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

public class DIYActivity extends BaseActivity {

  private ExpandableListView eListView;
  private TitleRelativeLayout tlLayout;
  private Button cutRing,startDIY ;
  private List<Music> list;
  private RecordAdpater adapter;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.diy_main);
    initView();
  }
  private void initView() {
    tlLayout = (TitleRelativeLayout) findViewById(R.id.diy_title);
    tlLayout.setBackbuttonVisibility(View.VISIBLE);
    tlLayout.setTitleTvText("DIY铃声");
    eListView = (ExpandableListView) findViewById(R.id.diy_list);
    cutRing = (Button) findViewById(R.id.diy_cutRing);
    startDIY = (Button) findViewById(R.id.diy_startDiy);
    startDIY.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(DIYActivity.this, DIYLuyinActivity.class));
      }
    });
    cutRing.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(DIYActivity.this, MusicFileActivity.class));
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading here rather than in onCreate makes tones saved in the recording or file screen
    // appear on return; list and adapter are both replaced, so onActivityResult always indexes the
    // latest list.
    list = DIYRingDBHelper.query(this);
    adapter = new RecordAdpater(this, list, eListView, "no");
    eListView.setAdapter(adapter);
  }

  /** 选好联系人后，把这首DIY铃声设为他们的来电铃声；或设为本机铃声 */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 11 is handled; a point of -1 means no row is selected, so nothing is
    // applied.
    if (requestCode != 11 || resultCode != RESULT_OK || data == null || adapter.getPoint() == -1) {
      return;
    }
    String path = list.get(adapter.getPoint()).getRingtoneAddr();
    // The "setOneRing" action sets the device's own ringtone and skips the contact loop.
    if ("setOneRing".equals(data.getAction())) {
      RingUtils.setMyRing(this, path);
      return;
    }
    ArrayList<Integer> ids = data.getIntegerArrayListExtra("_id");
    for (int i = 0; ids != null && i < ids.size(); i++) {
      RingUtils.setContactRing(this, Uri.fromFile(new java.io.File(path)).toString(), ids.get(i));
    }
    
  }
}
