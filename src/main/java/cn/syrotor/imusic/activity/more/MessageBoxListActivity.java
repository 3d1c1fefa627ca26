/*
 * Message center listing the messages stored through MessageDBManager. getSystemMessage loads them
 * into a MessageBoxAdapter whose per-row flag list (getIsdel) is index-aligned with mList; the
 * select-all checkbox and the delete button both work on those flags. Tapping a row marks it read
 * locally and on the server, refreshes the unread count, broadcasts MESSAGE_CHANGE and opens the
 * detail screen. onCreate's order matters: initView finds the views, getSystemMessage creates
 * manager and mAdapter, and only then does initListening attach listeners that read them.
 */
package cn.syrotor.imusic.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.MessageBoxAdapter;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.MessageDBManager;
import cn.syrotor.imusic.model.message.Message;
import cn.syrotor.imusic.model.message.MessageResp;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MoreService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageBoxListActivity extends BaseActivity {

  private ListView msgBox_list;
  private MessageBoxAdapter mAdapter;
  private Button msgDel_btn, btn_retry;
  private TitleRelativeLayout layout;
  private List<Message> mList;
  private List<Message> temp;
  private MessageDBManager manager;
  private CheckBox checkBox;
  private MoreService moreService = null;
  private View empty_ll;
  private LinearLayout empty_lin_load, empty_lin_nonetwork;
  private TextView empty_tx;
  private List<Boolean> ischeck;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_box_list);
    moreService = MoreService.getInstance();
    initView();
    getSystemMessage();
    initListening();
  }
  
  private void initListening() {
    // 选中
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Null flags stay null, so those rows are never selected in bulk; every other flag takes
        // the checkbox state, e.g. [false, null, true] with isChecked true becomes [true, null,
        // true].
        ischeck = mAdapter == null ? null :mAdapter.getIsdel();
        if (ischeck == null || ischeck.size() == 0) {
          return;
        }
        for (int i = 0; i < ischeck.size(); i++) {
          if(ischeck.get(i) == null){
            ischeck.set(i, null);
          } else{
            ischeck.set(i, isChecked);
          } 
        }
        mAdapter.setIsdel(ischeck);
        mAdapter.notifyDataSetChanged();
      }
    });
    
    // 删除
    msgDel_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ischeck = mAdapter ==null ? null : mAdapter.getIsdel();
        temp = new ArrayList<Message>();
        StringBuffer buffer = new StringBuffer();
        // Flags and mList share indexes: with flags [true, false, true] and ids a, b, c the buffer
        // becomes "a,c," and temp holds the first and third messages.
        for (int i = 0; i < ischeck.size(); i++) {
          if (ischeck.get(i) != null && ischeck.get(i) ==true) {
            buffer.append(mList.get(i).getMsgId()).append(",");
            temp.add(mList.get(i));
          }
        }
        if (ischeck == null || temp.size() == 0) {
          CommonUtils.showToast(MessageBoxListActivity.this, "请至少选择一条消息");
          return;
        }
        String s = "";
        // Drops the trailing comma, so "a,c," becomes "a,c".
        if(buffer.length()>0){
           s = buffer.substring(0, buffer.length() - 1);
        }else{
           s = buffer.toString(); 
        }
        
        delMsg(s);
      }
    });
    
    // 单击某一项
    msgBox_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Messages with isSys "1" are marked read in the database and announced by broadcast,
        // whatever their status.
        if(mList.get(arg2).getIsSys()!=null && mList.get(arg2).getIsSys().equals("1")){
            manager.updateStatus("1", mList.get(arg2).getMsgId());
            sendBroadcast(new Intent("cn.syrotor.imusic.MESSAGE_CHANGE"));
        }
        // Status "0" means unread: the server, the in-memory message and the database are all
        // updated before the count is refreshed.
        if (mList.get(arg2).getStatus() != null && mList.get(arg2).getStatus().equals("0")) {
        	moreService.setReadMessage(MessageBoxListActivity.this, mList.get(arg2).getMsgId(),false);
        	mList.get(arg2).setStatus("1");
        	// 本地也记为已读，更新未读数（更多页的角标）
        	manager.updateStatus("1", mList.get(arg2).getMsgId());
        	// Counts unread messages from the database after the update, so the badge on the More
        	// page includes this change.
        	IMusicApplication.msgCount = manager.getUnreadMessageList();
        	sendBroadcast(new Intent("cn.syrotor.imusic.MESSAGE_CHANGE"));
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
        Intent intent = new Intent(MessageBoxListActivity.this,
            MessageBoxInfoActivity.class);
        // The detail screen reads this message back from the "msg" extra, so Message must be
        // Serializable for this cast to succeed.
        intent.putExtra("msg", (Serializable) mList.get(arg2));
        startActivity(intent);
      }
    });
  }
  
  private void initView() {
    layout = (TitleRelativeLayout) findViewById(R.id.message_box_title);
    layout.setTitleTvText("消息中心");
    layout.setBackbuttonVisibility(View.VISIBLE);
    msgBox_list = (ListView) findViewById(R.id.msg_box_list_lv);
    msgDel_btn = (Button) findViewById(R.id.msg_list_remove_btn);
    checkBox = (CheckBox) findViewById(R.id.msg_list_select_cb);
    empty_ll = (View) findViewById(R.id.message_empty_ll);
    empty_lin_load = (LinearLayout) empty_ll
        .findViewById(R.id.empty_list_loading_layout);
    empty_lin_nonetwork = (LinearLayout) empty_ll
        .findViewById(R.id.empty_list_prompt_layout);
    btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
    empty_tx= (TextView) empty_ll.findViewById(R.id.empty_tx);
    btn_retry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getSystemMessage();
      }
    });
   
  }
  
  
  /**
   * 系统消息
   */
  public void getSystemMessage() {
      empty_lin_load.setVisibility(View.GONE);
      // manager is created here, so the delete and item-click paths depend on this having run;
      // retry recreates it and replaces the adapter.
      manager = new MessageDBManager(this);
      mList = manager.getAllMessageList();
      mAdapter = new MessageBoxAdapter(this, mList);
      msgBox_list.setAdapter(mAdapter);
      
      for (int i = 0; i < manager.getAllMessageList().size(); i++) {
        System.out.println("msg-->"+manager.getAllMessageList().get(i).toString());
      }
  }
  
  
  /**
   * 获取用户消息
   */
  private void getMessage() {
    // Appends server messages to the stored list and shows the "no messages" prompt only when both
    // the response and the local list are empty; any failure shows the no-network panel.
    moreService.getMessage(this, new INetComplete() {

      @Override
      public void complete(boolean isSuc, Object obj) {
        empty_lin_load.setVisibility(View.GONE);
        if (isSuc && obj != null) {
          MessageResp messageResp = (MessageResp) obj;
          if ((messageResp.getResponse() == null
              || messageResp.getResponse().size() == 0)
              && (mList == null || mList.size() == 0)) {
            empty_lin_nonetwork.setVisibility(View.VISIBLE);
            empty_tx.setText("没有消息");
          } else {
            // Adds to the existing list rather than replacing it, so stored and server messages
            // appear together in a new adapter.
            mList.addAll(messageResp.getResponse());
            mAdapter = new MessageBoxAdapter(MessageBoxListActivity.this, mList);
            msgBox_list.setAdapter(mAdapter);
          }
        } else {
          empty_lin_load.setVisibility(View.GONE);
          empty_lin_nonetwork.setVisibility(View.VISIBLE);
        }
      }
    });
  }
  
  /**
   * 删除消息
   */
  public void delMsg(String delId) {
    // delId is the comma-joined string built by the delete button; each id is removed from the
    // local database before the server call, whatever the server returns.
    String[] delIdArr = delId.split(",");
      for (int i = 0; i < delIdArr.length; i++) {
        manager.delMessage(delIdArr[i]);
      }
        moreService.delUserMessage(MessageBoxListActivity.this, delId,
            new INetComplete() {
              @Override
              public void complete(boolean isSuc, Object obj) {
                if (isSuc) {
                  // removeAll matches by Message.equals; temp holds the very objects taken from
                  // mList, so those exact rows are removed even if equals is not overridden.
                  mList.removeAll(temp);
                  mAdapter = new MessageBoxAdapter(MessageBoxListActivity.this, mList);
                  temp.clear();
                  msgBox_list.setAdapter(mAdapter);
                  CommonUtils.showToast(MessageBoxListActivity.this,
                      R.string.delete_ok);
                } else {
                  CommonUtils.showToast(MessageBoxListActivity.this,
                      R.string.delete_no);
                }
              }
            });
  }
}
