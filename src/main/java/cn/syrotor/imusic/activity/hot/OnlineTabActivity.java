/*
 * Shows the recommendation columns as a row of tabs, and each column's type letter chooses which
 * activity fills its tab. onCreate first builds tabs from the columns cached by
 * RecommendDBManager, adding one fallback column when the cache is empty. It then fetches the
 * column list from the server in RecommendAsyncTask, saves it and rebuilds the tabs through
 * getOnlineTabHost. A district-change broadcast runs the fetch again and sets currtentTab so the
 * rebuild selects the last tab. A search broadcast, heard only between onStart and onStop,
 * switches to the fourth tab and passes the key on.
 */
package cn.syrotor.imusic.activity.hot;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.SearchActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.RecommendDBManager;
import cn.syrotor.imusic.model.recommend.ColumnResp;
import cn.syrotor.imusic.model.recommend.response;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Its onTabChanged is not registered directly; the listener set up in getOnlineTabHost calls it
 * first and then does its own work.
 */
public class OnlineTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
    
    private TabHost mTabHost;
    
    /**
     * The columns in tab order; addTab reads them by index, and RecommendAsyncTask replaces the
     * list with the server's.
     */
    private List<response> columnRespsList;
    
    private RecommendDBManager db;
    private TitleRelativeLayout onLineTitle;
    private RelativeLayout tab_search;
    /**
     * AreaReceiver sets this to 1 so the next getOnlineTabHost selects the last tab and resets it
     * to -1; any other value leaves the default selection.
     */
    private int currtentTab = -1;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinetab);
        initView();
        db = new RecommendDBManager(this);
        columnRespsList = db.finRecommendName();
        // A null result from finRecommendName builds no tabs here, leaving the screen to the
        // server fetch below.
        if (columnRespsList != null) {
            if (columnRespsList.size() == 0) {
                // Fallback column with id "-1" and type "A", which getOnlineTabHost maps to
                // SongListActivity.
                columnRespsList.add(new response("-1", "推荐", "A"));
            }
            getOnlineTabHost();
        }
        // Runs even when cached columns exist, so the cached tabs show at once and the server's
        // list replaces them later.
        new RecommendAsyncTask().execute(ColumnResp.class);
        getAera();
        addReceiver();
    }
    /**
     * 获取全局变量中的地区
     */
    private void getAera() {
        // sUser is dereferenced directly, so it must already be set when this activity is created;
        // "其他" is stored when the area is null or empty.
        String aera = IMusicApplication.sUser.getArea();
        if (aera != null && !aera.equals("")) {
            CommonUtils.saveDistrict(this, aera);
        } else {
            CommonUtils.saveDistrict(this, "其他");
        }
    }

    private void addReceiver() {
        areaReceiver = new AreaReceiver();
        // Registered here and unregistered in onDestroy, so district changes are heard for the
        // activity's whole life, even while it is stopped.
        registerReceiver(areaReceiver, new IntentFilter("cn.syrotor.imusic.DISTRICT_CHANGE"));
    }

    /**
     * 初始化UI
     */
    private void initView() {
        onLineTitle = (TitleRelativeLayout) findViewById(R.id.onLineTitle);
        onLineTitle.setTitleTvText("推荐");

        //去除默认背景
        FrameLayout fl = (FrameLayout) findViewById(android.R.id.content);
        fl.setForeground(null);//去除默认背景
        tab_search=(RelativeLayout) findViewById(R.id.tab_search);
        tab_search.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OnlineTabActivity.this, SearchActivity.class);
                startActivity(intent);
           }
        });
        
       
    }
    /**
     * 获取海量歌曲表单里面的内容
     */
    private void getOnlineTabHost() {
        mTabHost = getTabHost();// 创建一个标签主机
        // Clearing first lets a rebuild after a fetch or a district change replace the tabs
        // instead of adding to them.
        mTabHost.clearAllTabs();
        for (int i = 0; i < columnRespsList.size(); i++) {

            final String type = columnRespsList.get(i).getColumnType();
            final String name = columnRespsList.get(i).getColumnName();
            System.out.println("name-->" + name);
            System.out.println(mTabHost == null);

            // Types A, D, E, F and H all open SongListActivity; a column with any other type gets
            // no tab.
            if (type.equals("A")) {
                addTab(mTabHost, SongListActivity.class, name, i);
            } else if (type.equals("B")) {
                addTab(mTabHost, RingBoxActivity.class, name, i);
            } else if (type.equals("C")) {
                addTab(mTabHost, AlbumActivity.class, name, i);
            } else if (type.equals("D")) {
                addTab(mTabHost, SongListActivity.class, name, i);
            } else if (type.equals("E")) {
                addTab(mTabHost, SongListActivity.class, name, i);
            } else if (type.equals("F")) {
                addTab(mTabHost, SongListActivity.class, name, i);
            } else if (type.equals("G")) {
                addTab(mTabHost, AlarmRingActivity.class, name, i);
            } else if (type.equals("H")) {
                addTab(mTabHost, SongListActivity.class, name, i);
            }else if (type.equals("I")) {
                addTab(mTabHost, MegagameActivity.class, name, i);
            }
        }
        /***
         * 地区变更后跳到最后一个选项
         */


        if (currtentTab==1) {
            // With five columns this selects index 4.
            mTabHost.setCurrentTab(columnRespsList.size()-1);
            currtentTab=-1;
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                OnlineTabActivity.this.onTabChanged(tabId);
                // Uses the host's window token so a keyboard opened from the previous tab's
                // content is closed on every switch.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mTabHost.getWindowToken(), 0);
                // tabId is the column name given to newTabSpec, so only tabs named with these four
                // literals change the section codes; any other tab leaves Constant as it was.
                if ("热荐".equals(tabId)) {
                    Constant.SECTION_CUR_TEMP = "YDZX-S001";
                    Constant.SECTION_CUR_TAB = "YDZX-S001";

                } else if ("歌手".equals(tabId)) {
                    Constant.SECTION_CUR_TEMP = "YDZX-S002";
                    Constant.SECTION_CUR_TAB = "YDZX-S002";
                } else if ("歌单".equals(tabId)) {
                    Constant.SECTION_CUR_TEMP = "YDZX-S003";
                    Constant.SECTION_CUR_TAB = "YDZX-S003";
                } else if ("搜索".equals(tabId)) {
                    Constant.SECTION_CUR_TEMP = "YDZX-S004";
                    Constant.SECTION_CUR_TAB = "YDZX-S004";
                }
            }
        });

    }

    private void activeSearchTab(String search_key) {
        // Selects by position, whatever the column type at index 3, then rebroadcasts the key
        // under another action for that tab's content to pick up.
        mTabHost.setCurrentTab(3);
        Intent intent = new Intent("cn.syrotor.imusic.ACTION_SEARCH_KEY");
        intent.putExtra("search_key", search_key);
        sendBroadcast(intent);
    }

    private void addTab(TabHost tabHost, Class<?> clazz, String name, int i) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("ColumnId", columnRespsList.get(i).getColumnID());
        // Only the last tab gets the "area" flag, and only when it sits at index 2 or higher: with
        // four columns, index 3 gets it; with two, no tab does.
        if (i > 1 && (columnRespsList.size() - 1) == i) {
            intent.putExtra("area", true);
        }
        intent.putExtra("istab", true);
        // The column name is both the tab tag and the indicator text.
        tabHost.addTab(tabHost.newTabSpec(name).setIndicator(createTab(name)).setContent(intent));
    }
    
    private View createTab(String resid){
    	View layout = LayoutInflater.from(this).inflate(R.layout.onlinetabwidget, null);
    	TextView textView = (TextView)layout.findViewById(R.id.tab_text);
    	textView.setText(resid);
    	return layout;
    }

    @Override
    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
        super.onChildTitleChanged(childActivity, title);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Hides the tab_icon of every indicator and then shows the current one, so exactly one
        // icon stays visible; each indicator view must have a tab_icon child.
        TabWidget tabWidget = mTabHost.getTabWidget();
        int count = tabWidget.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = tabWidget.getChildAt(i);
        	view.findViewById(R.id.tab_icon).setVisibility(View.GONE);
        }

        View currentTabView = mTabHost.getCurrentTabView();
        currentTabView.findViewById(R.id.tab_icon).setVisibility(View.VISIBLE);
    }

    private ActiveTabReceiver mReceiver;

    private AreaReceiver areaReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so search requests act only while this
        // screen is started.
        IntentFilter intentFilter = new IntentFilter("cn.syrotor.imusic.ACTION_ACTIVE_SEARCH1");
        mReceiver = new ActiveTabReceiver();
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    private class ActiveTabReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String search_key = intent.getStringExtra("search_key");
            activeSearchTab(search_key);
        }
    }

    class AreaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.syrotor.imusic.DISTRICT_CHANGE")) {
                System.out.println("广播成功重新获取栏目数据");
                /***
                 * 默认跳到最后一个选项
                 */
                currtentTab=1;
                new RecommendAsyncTask().execute(ColumnResp.class);
            }

        }

    }

    public class RecommendAsyncTask extends AsyncTask<Class<?>, Void, Object> {

        @Override
        protected Object doInBackground(Class<?>... params) {
            // Posts the parameters added by LoginService and parses the reply into the class
            // passed as params[0], here ColumnResp.
            String url = "http://api.music-portal.example/column_new/recommend";
            List<NameValuePair> parm = new ArrayList<NameValuePair>();
            LoginService.addParams(OnlineTabActivity.this, parm);
            return CommonUtils.getBeanFromJsonByPost(url, params[0], parm);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The current list is cleared before the result is checked, so a null result leaves it
            // empty.
            columnRespsList.clear();
            if (result != null) {
                ColumnResp columnResp = (ColumnResp) result;
                if (!columnRespsList.equals(columnResp.getResponse())) {
                    columnRespsList = columnResp.getResponse();
                    RecommendDBManager db = new RecommendDBManager(
                            OnlineTabActivity.this);
                    // Saving the columns lets the next onCreate build these tabs from the database
                    // before the network answers.
                    db.saveRecommend(columnRespsList);
                    getOnlineTabHost();
                }
            }

            super.onPostExecute(result);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows only repeated MENU events from a held key; the first press goes through.
        if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 捕获back键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is embedded in a parent, the parent handles BACK instead of this one.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Activity parent = getParent();
            if (parent != null) {
                return parent.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        System.out.println("onlinetab");
        if (areaReceiver != null)
            unregisterReceiver(areaReceiver);
        super.onDestroy();
    }
}
