/*
 * Shows one message received in the "msg" extra: the title as plain text and the body rendered
 * from HTML, each hidden when null. The message panel is hidden in onCreate and made visible again
 * by initview, which also hides the loading and empty panels. When the status is "0",
 * MoreService.setReadMessage is called from initview and again in onCreate's try block, and the
 * in-memory status is then set to "1". emptyview swaps in the empty-state panel, whose retry
 * button reruns initview.
 */
package cn.syrotor.imusic.activity.more;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.model.message.Message;
import cn.syrotor.imusic.service.MoreService;

public class MessageBoxInfoActivity extends BaseActivity {

  private Message info; // 消息列表选中的项
  private int id;
  private TextView titleString; // 数据标题
  private TextView contentString; // 数据内容
  private MoreService moreService;
  private View messageView;
  private Button mBtn_listEmptyBack;
  private TextView mTv_listEmptyPrompt;
  protected Context mContext;
  private View mV_listLoading;
  private View mV_listEmpty;
  @Override
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_box_info);
    moreService = MoreService.getInstance();
    mContext = this;
    // getSerializableExtra returns null when the extra is absent; initview then skips all text
    // setup and leaves the views with their layout defaults.
    info = (Message) getIntent().getSerializableExtra("msg");
    ((TextView) this.findViewById(R.id.tv_title)).setText("消息详情");
    messageView = this.findViewById(R.id.mbi_ll);
    messageView.setVisibility(View.GONE);
    mV_listLoading = findViewById(R.id.empty_list_loading_layout);
    mV_listEmpty = findViewById(R.id.empty_list_prompt_layout);
    mV_listEmpty.setVisibility(View.GONE);
    titleString = (TextView) findViewById(R.id.mbi_title);
    contentString = (TextView) findViewById(R.id.mbi_content); 
    initview();
    try {
    	if (info.getStatus() != null && info.getStatus().equals("0")) {
            moreService.setReadMessage(this, info.getMsgId(),false);
            info.setStatus("1");
          }
	} catch (Exception e) {
		e.printStackTrace();
	}
   
  }
  
  private void initview() {
    // Reverses the hidden state set in onCreate: the message panel is shown while the loading and
    // empty panels are hidden.
    messageView.setVisibility(View.VISIBLE);
    mV_listLoading.setVisibility(View.GONE);
    mV_listEmpty.setVisibility(View.GONE);
    titleString = (TextView) messageView.findViewById(R.id.mbi_title);
    contentString = (TextView) messageView.findViewById(R.id.mbi_content);
    if (info != null) {
      String status = info.getStatus();
      if ("0".equals(status)) {
        moreService.setReadMessage(this, info.getMsgId(),false);
      }
      if (info.getTitle() != null) {
    	  titleString.setText(info.getTitle());
      } else {
    	  titleString.setVisibility(View.GONE);
      }
      if (info.getMsg() != null) {
    	  // Html.fromHtml turns markup in the body into styled text rather than showing the tags.
    	  contentString.setText(Html.fromHtml( info.getMsg()));
      } else {
    	  contentString.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Replaces the message with the empty-state panel and wires its retry button back to initview.
   */
  private void emptyview() {
    messageView.setVisibility(View.GONE);
    mV_listLoading.setVisibility(View.GONE);
    mV_listEmpty.setVisibility(View.VISIBLE);
    mTv_listEmptyPrompt = (TextView) mV_listEmpty.findViewById(R.id.textView2);
    mBtn_listEmptyBack = (Button) mV_listEmpty.findViewById(R.id.btn_retry);
    mBtn_listEmptyBack.setVisibility(View.VISIBLE);
    mBtn_listEmptyBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initview();
      }
    });
  }
}
