package cn.syrotor.imusic.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

/**
 * Layout diy_main must contain diy_title, diy_list, diy_cutRing and diy_startDiy; a missing id
 * gives null here and initView fails at the first call on it.
 */
public class DIYActivity extends BaseActivity {

  private ExpandableListView eListView;
  private TitleRelativeLayout tlLayout;
  private Button cutRing,startDIY ;
  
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
    
  }
}
