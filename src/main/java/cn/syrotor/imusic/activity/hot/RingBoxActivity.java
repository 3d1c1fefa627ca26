/*
 * Lists the ring boxes of one column, named by the "ColumnId" extra and fetched through
 * ColumnService. A tap opens RingBoxInfoActivity for that box and records the click. getFirstData
 * runs before getRingBoxList so the request carries the column id. While a load runs, a progress
 * layout replaces the list; a failed load shows a no-network prompt, and its retry button runs the
 * same request again.
 */
package cn.syrotor.imusic.activity.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.RingBoxAdapter;
import cn.syrotor.imusic.model.recommend.ringbox.RingBox;
import cn.syrotor.imusic.model.recommend.ringbox.RingBoxResp;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.RecordMessage;

import java.io.Serializable;
import java.util.List;

/*** the ring box activity */
public class RingBoxActivity extends BaseActivity {
    /**
     * The tapped position indexes list directly, since the adapter is built from that same list.
     */
    private ListView ringBox_lv;
    private RingBoxAdapter mAdapter;
    /*** box list */
    private List<RingBox> list;
    /*** the column Id */
    private String columnId;
    /*** get ring box list */
    private ColumnService columnService;
    /***the empty list view */
    private View  empty_ll;
    /***the empty list progress */
    private LinearLayout empty_lin_load;
    /***the empty list no network layout */
    private LinearLayout empty_lin_nonetwork;
    /***the empty list click again to loading ring box list data */
    private Button btn_retry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringbox_main);
        columnService = ColumnService.getInstance();
        initView();
        getFirstData();
        getRingBoxList();
    }
    
    /** get the column id from parent Activity */
    private void getFirstData(){
        columnId = getIntent().getStringExtra("ColumnId");
    }

    private void initView() {
        ringBox_lv = (ListView) findViewById(R.id.ringbox);
        ringBox_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RingBoxActivity.this, RingBoxInfoActivity.class);
                // The box goes to the detail screen as a Serializable extra, along with the column
                // id.
                intent.putExtra("ringBox", (Serializable)list.get(position));
                intent.putExtra("ColumnId", columnId);
                startActivity(intent);
                RecordMessage.clickRecord(RingBoxActivity.this, list.get(position).getRingId(), columnId, "1");
            }
        });
        empty_ll = findViewById(R.id.ringBox_empty_ll);
        empty_lin_load = (LinearLayout) empty_ll.findViewById(R.id.empty_list_loading_layout);
        empty_lin_nonetwork = (LinearLayout) empty_ll.findViewById(R.id.empty_list_prompt_layout);
        btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getRingBoxList();
            }
        });
    }
    
    /** get the ring box list */
    private void getRingBoxList(){
        // Resets the views before each request, so a retry hides the no-network prompt and shows
        // the progress layout again.
        ringBox_lv.setVisibility(View.GONE);
        empty_lin_load.setVisibility(View.VISIBLE);
        empty_lin_nonetwork.setVisibility(View.GONE);
        columnService.getRingBox(this, columnId, new INetComplete() {
            @Override
            public void complete(boolean isSuc, Object obj) {
                // Runs for both outcomes: the progress layout is hidden first, and the failure
                // branch then hides the list again.
                ringBox_lv.setVisibility(View.VISIBLE);
                empty_lin_load.setVisibility(View.GONE);
                if (isSuc && obj != null) {
                    RingBoxResp resp = (RingBoxResp) obj;
                    // list is replaced even when empty; an empty response leaves the list visible
                    // with no new adapter set and the prompt hidden.
                    list = resp.getResponse();
                    if (!list.isEmpty()) {
                        mAdapter = new RingBoxAdapter(RingBoxActivity.this, list);
                        ringBox_lv.setAdapter(mAdapter);
                    }
                } else {
                    // A failed request or a null response shows the no-network prompt with its
                    // retry button.
                    ringBox_lv.setVisibility(View.GONE);
                    empty_lin_nonetwork.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    
}
