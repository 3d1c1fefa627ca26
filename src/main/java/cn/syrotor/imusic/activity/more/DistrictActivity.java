/*
 * Lets the user pick a region from a two-level list: eight area groups, each filled with districts
 * from a string-array resource. Tapping a district makes it the only checked row, passes it to
 * CommonUtils.saveDistrict, shows it in the header text and keeps it in area. The confirm button
 * sends area to ColumnService.setColumnArea; a "200" response broadcasts the DISTRICT_CHANGE
 * action, and the screen finishes after any outcome. At start the header shows the stored
 * district, or a not-set label when the stored value is "-1".
 */
package cn.syrotor.imusic.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistrictActivity extends BaseActivity {

  private TextView district_tx;
  private Button district_sure;
  private ExpandableListView listView;
  private DistrictAdpater adapter;
  private Context context;
  private String disStrings;
  private TitleRelativeLayout tLayout;
  private ColumnService columnService;
  /**
   * Stays null until a district row is tapped; while null, the confirm button only shows a toast
   * and sends nothing.
   */
  private String area=null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.district);
    this.context = this;
    columnService = ColumnService.getInstance();
    initView();
    // Must run after initView, because it writes into district_tx.
    getDistrict();
  }
  
  private void initView() {
    district_tx = (TextView) findViewById(R.id.distrct_tx);
    listView = (ExpandableListView) findViewById(R.id.district_lv);
    district_sure = (Button) findViewById(R.id.district_sure);
    adapter = new DistrictAdpater();
    listView.setAdapter(adapter);
    
    district_sure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(area==null){
          CommonUtils.showToast(context, "请选择一个地域");
        }
        else{
          // The callback calls finish on success and on every failure path, so one confirm attempt
          // always closes the screen.
          columnService.setColumnArea(context, area, new INetComplete() {
            @Override
            public void complete(boolean isSuc, Object obj) {
              if (isSuc && obj != null) {
                ResponseVO resp = (ResponseVO) obj;
                // Only the code "200" counts as success; a non-null response with any other code
                // shows the failure toast as well.
                if (resp.getCode().equals("200")) {
                  sendBroadcast(new Intent("cn.syrotor.imusic.DISTRICT_CHANGE"));
                  CommonUtils.showToast(context, "设置成功");
                }
                else{
                  CommonUtils.showToast(context, "设置失败");
                }
              }
              else{
                CommonUtils.showToast(context, "设置失败");
              }
              finish();
            }
          });
        }
      }
    });
    
    listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

      @Override
      public boolean onChildClick(ExpandableListView parent, View v,
          int groupPosition, int childPosition, long id) {
        
        // The district is handed to CommonUtils.saveDistrict on every tap, independently of
        // whether the confirm button is pressed afterwards.
        adapter.setIsCheck(groupPosition, childPosition);
        CommonUtils.saveDistrict(context,adapter.getChild(
            groupPosition, childPosition).toString());
        district_tx.setText(adapter.getChild(groupPosition, childPosition).toString());
        area = adapter.getChild(groupPosition, childPosition).toString();
        // Returning false leaves the click unconsumed by this listener.
        return false;
      }
    });
    listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
      @Override
      public void onGroupExpand(int groupPosition) {

      }
    });
  }
  
  private void getDistrict(){
    disStrings = CommonUtils.loadDistrict(context);
    if(disStrings.equals("-1")){
      district_tx.setText("未设置");
    }
    else{
      // Only the first two characters of the stored value are shown, so the stored value must be
      // at least two characters long or substring throws.
      district_tx.setText(disStrings.substring(0, 2));
    }
  }
  /**
   * Holds group labels in disArea and district names in disArr, aligned by index: disArr[i] lists
   * the districts of disArea[i]. isCheck maps each group index to one flag per child, and
   * setIsCheck keeps at most one flag true across all groups.
   */
  class DistrictAdpater extends BaseExpandableListAdapter {
    private String[] disArea = { "华东地区", "华南地区", "华中地区", "华北地区", "西北地区", "西南地区",
        "东北地区", "港澳台地区" };
    private String[][] disArr;
    private Map<Integer, List<Boolean>> isCheck;
    
    public DistrictAdpater() {
      System.out.println("dis-->"+context.getResources().getStringArray(R.array.huadong).length);
      
      // Resource arrays are assigned in the same order as the eight labels in disArea; changing
      // one order without the other pairs labels with the wrong districts.
      disArr = new String[disArea.length][];
      disArr[0] = context.getResources().getStringArray(R.array.huadong);
      disArr[1] = context.getResources().getStringArray(R.array.huanan);
      disArr[2] = context.getResources().getStringArray(R.array.huazhong);
      disArr[3] = context.getResources().getStringArray(R.array.huabei);
      disArr[4] = context.getResources().getStringArray(R.array.xibei);
      disArr[5] = context.getResources().getStringArray(R.array.xinan);
      disArr[6] = context.getResources().getStringArray(R.array.dongbei);
      disArr[7] = context.getResources().getStringArray(R.array.gangaotai);
      isCheck = new HashMap<Integer, List<Boolean>>();
        
      // Every flag starts false; keys run from 0 to 7, which setIsCheck relies on when it calls
      // isCheck.get(i) for each i below size().
      for (int i = 0; i < disArea.length; i++) {
        List<Boolean> list = new ArrayList<Boolean>();
        for (int j = 0; j < disArr[i].length; j++) {
          list.add(false);
        }
        isCheck.put(i, list);
      }
    }
    
    /**
     * Clears every flag and sets only (group, pos): tapping group 2 child 3, then group 0 child 1,
     * leaves only isCheck.get(0).get(1) true. Positions outside the lists leave all flags false.
     */
    public void setIsCheck(int group, int pos) {
      if (isCheck != null) {
        for (int i = 0; i < isCheck.size(); i++) {
          for (int j = 0; j < isCheck.get(i).size(); j++) {
            if (group == i && pos== j) {
              isCheck.get(i).set(j, true);
            } else {
              isCheck.get(i).set(j, false);
            }
          }
        }
      }
      // Triggers a redraw so the visible checkboxes reflect the new flags.
      notifyDataSetChanged();
    }
    
    @Override
    public int getGroupCount() {
      return disArr.length;
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
      return disArr[groupPosition].length;
    }
    
    @Override
    public Object getGroup(int groupPosition) {
      return disArea[groupPosition];
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return disArr[groupPosition][childPosition];
    }
    
    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
      // Child ids are positions within a group, so children of different groups share ids;
      // hasStableIds reports false accordingly.
      return childPosition;
    }
    
    @Override
    public boolean hasStableIds() {
      return false;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
        View convertView, ViewGroup parent) {
      GroupView gView = null;
      // Inflates a row only when no recycled view is offered and keeps its widgets in the tag for
      // reuse.
      if (convertView == null) {
        gView = new GroupView();
        convertView = LayoutInflater.from(context).inflate(R.layout.district_item, null);
        gView.textView = (TextView) convertView.findViewById(R.id.name);
        gView.checkBox = (CheckBox) convertView.findViewById(R.id.check_Box);
        convertView.setTag(gView);
      } else {
        gView = (GroupView) convertView.getTag();
      }
      // Group headers reuse the district row layout, so its checkbox is hidden here.
      gView.checkBox.setVisibility(View.INVISIBLE);
      gView.textView.setText(disArea[groupPosition]);
      
      return convertView;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition,
        boolean isLastChild, View convertView, ViewGroup parent) {
      ChildView cView = null;
      if (convertView == null) {
        cView = new ChildView();
        convertView = LayoutInflater.from(context).inflate(R.layout.district_item, null);
        cView.checkBox = (CheckBox) convertView.findViewById(R.id.check_Box);
        cView.textView = (TextView) convertView.findViewById(R.id.name);
        convertView.setTag(cView);
      } else {
        cView = (ChildView) convertView.getTag();
      }
      cView.textView.setText(disArr[groupPosition][childPosition]);
      // The checkbox cannot take clicks itself, so taps reach the row's onChildClick, which drives
      // the check state through setIsCheck.
      cView.checkBox.setClickable(false);
      cView.checkBox.setChecked(isCheck.get(groupPosition).get(childPosition));
      return convertView;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      // Must return true, or ExpandableListView would not deliver onChildClick for district rows.
      return true;
    }
    
    class GroupView {
      private TextView textView;
      private CheckBox checkBox;
    }
    
    class ChildView {
      private TextView textView;
      private CheckBox checkBox;
    }
  }

}
