/*
 * Binds a list of Music items to an expandable list in which each group row shows a track's name,
 * singer and play indicator, and its one child row holds buttons to audition, collect and set a
 * per-contact ringtone. Tapping a group row either hands the whole list to MusicUtils as a new
 * play queue or toggles play and pause on the current track. statusList runs parallel to listitem
 * and, with point and ishuanchong, decides which row shows a spinner, animation or pause icon. The
 * caller must register the receiver from getCollectReceiver so that broadcasts about collect
 * state, track changes, buffering and ringtone results reach these fields. Setting a contact
 * ringtone needs setFatherPhoneView and setContact_name to be called first.
 */
package cn.syrotor.imusic.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.TwoButtonDiaLog;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MySpaceService;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.StringUtils;

import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SameBadyAdapater extends BaseExpandableListAdapter {
    /**
     * One status per listitem entry, by the same index: 0 shows no indicator, 1 shows the spinner
     * while buffering and the animation after that, and -1 shows the pause icon; getGroupView
     * indexes it by group position, so it must stay as long as listitem.
     */
    private List<Integer> statusList;
    /**
     * Group that last started a play queue from this adapter, or -1 if none; a tap on this same
     * row toggles playback instead of rebuilding the queue.
     */
    private int point = -1;
    private Context mContext;
    private List<Music> listitem;
    private GroupView gv;
    private ExpandableListView eListView;
    private MySpaceService mySpaceService;
    private TextView fatherPhoneView;
    /**
     * Group whose ringtone was last sent for download to a contact; the SETRING_RESULT dialog
     * reads its music name.
     */
    private int position = -1;
    private SetRingToneService service = null;
    /**
     * When false, tapping a group row only expands it and leaves playback alone.
     */
    private Boolean isCanPlay;
    /**
     * True from the moment a new queue starts until PLAY_CHANGE_OK arrives; while it is true, a
     * row with status 1 shows the progress view in place of the animation.
     */
    private boolean ishuanchong = true;
    /**
     * Used only in the text of the ringtone success dialog.
     */
    private String contact_name;
    private CrbtService crbtService;

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    /**
     * The phone view's text must be non-empty and its tag must be an ArrayList<Integer> of contact
     * ids, or the set-phone-ring button shows a toast or fails the cast.
     */
    public TextView getFatherPhoneView() {
        return fatherPhoneView;
    }

    public void setFatherPhoneView(TextView fatherPhoneView) {
        this.fatherPhoneView = fatherPhoneView;
    }

    /**
     * Written to IMusicApplication.columnId when this list starts playback, then compared with it
     * to decide whether this list's indicators are drawn; it is also passed to ringtone calls, and
     * the value "000008" makes uncollect broadcast a delete.
     */
    private String columnId = "no";
    /**
     * Holds whichever child view was bound last. The receiver updates its button, not necessarily
     * the row that was tapped.
     */
    private ChildView cv = null;
    /**
     * Group of the most recent collect tap; the receiver uses it to flip that item's flag or to
     * put it in the delete broadcast.
     */
    private int collectPositon;
    /*
    * 收藏状态、播放状态及设置铃声结果的广播接收器
    * */
    private BroadcastReceiver CollectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("ex.......");
            System.out.println(intent.getAction());
            // On a collect-true broadcast the item at collectPositon is marked collected and the
            // button is redrawn in the collected style.
            if (intent.getAction().equals("collect_change_ture")) {
                listitem.get(collectPositon).setCollect(true);
                cv.collect.setText("取消收藏");
                cv.collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_icon_playbar_fav_normal, 0, 0);
            } else if (intent.getAction().equals("collect_change_false")) {
                System.out.println(((Activity) context).getLocalClassName());
                // The context is cast to Activity, so the receiver must be registered from an
                // Activity; on the collection screen the item is not flipped, and the screen is
                // asked to drop the row at collectPositon.
                if (((Activity) context).getLocalClassName().equals("activity.myspace.MyCollectionMusicActivity")) {
                    Intent intent1 = new Intent("delete_collect_music");
                    intent1.putExtra("collectPositon", collectPositon);
                    context.sendBroadcast(intent1);
                } else {
                    listitem.get(collectPositon).setCollect(false);
                    cv.collect.setText("收藏");
                    cv.collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_icon_expandabel_collect, 0, 0);
                }
            } else if (intent.getAction().equals("play_change_next")) {
                // A track change clears every indicator and point, so the next tap on any row
                // starts a fresh queue instead of toggling.
                for (int i = 0; i < statusList.size(); i++) {
                    statusList.set(i, 0);
                }
                point = -1;
                notifyDataSetChanged();
            } else if (intent.getAction().equals("cn.syrotor.PLAY_CHANGE_OK")) {
                // Buffering is over, so on redraw rows with status 1 switch from the spinner to
                // the animation.
                ishuanchong = false;
                notifyDataSetChanged();
            }
            // This is a separate if, not part of the chain above, and the intent's extras are not
            // read; the dialog names contact_name and the item at position.
            if (intent.getAction().equals("cn.syrotor.SETRING_RESULT")) {
                final TwoButtonDiaLog tDiaLog = new TwoButtonDiaLog(context);
                tDiaLog.setTitle("提示");
                tDiaLog.setmBtn_confirmText("继续设置");
                tDiaLog.setmBtn_cancelText("完成");
                tDiaLog.setContentText("为" + contact_name + "设置专属铃声《" + listitem.get(position).getMusicName() + "》成功");
                tDiaLog.setOnDialogClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Confirm closes the dialog and clears the phone view so another contact
                        // can be picked; cancel finishes the activity behind mContext.
                        switch (which) {
                            case R.id.btn_dialog_sure:
                                tDiaLog.dismiss();
                                fatherPhoneView.setText("");
                                break;
                            case R.id.btn_dialog_cancel:
                                ((Activity) mContext).finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
                tDiaLog.show();
            }
        }
    };
    private ArrayList<Integer> contactId;

    /**
     * Fills statusList with one 0 per item, so a 10-item list starts with ten idle indicators;
     * isCanPlay defaults to true.
     */
    public SameBadyAdapater(Context mContext, ExpandableListView eListView, List<Music> listitem, String columnId) {
        super();
        this.mContext = mContext;
        this.eListView = eListView;
        this.listitem = listitem;
        this.columnId = columnId;
        this.isCanPlay = true;
        service = SetRingToneService.getInstance();
        mySpaceService = MySpaceService.getInstance();
        crbtService = CrbtService.getInstance();
        statusList = new ArrayList<Integer>();
        for (int i = 0; i < listitem.size(); i++) {
            statusList.add(0);
        }
    }

    /**
     * Same as the four-argument form, but lets the caller turn off playback on group taps.
     */
    public SameBadyAdapater(Context mContext, ExpandableListView eListView, List<Music> listitem, String columnId, Boolean isCanPlay) {
        this(mContext, eListView, listitem, columnId);
        this.isCanPlay = isCanPlay;
    }

    public List<Music> getListitem() {
        return listitem;
    }

    public int getPonit() {
        return point;
    }

    public void setPoint(int ponit) {
        this.point = ponit;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    /**
     * Appends rather than replaces: 10 existing items plus 5 new ones gives 15 items and 15
     * statuses, with the new entries at 0. If the current list is null, nothing is added, but a
     * redraw still happens.
     */
    public void setListitem(List<Music> listitem) {
        List<Integer> temp = new ArrayList<Integer>();
        for (int i = 0; i < listitem.size(); i++) {
            temp.add(0);
        }
        if (this.listitem != null) {
            statusList.addAll(temp);
            this.listitem.addAll(listitem);

        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference without touching statusList or redrawing, so the caller has to keep
     * statusList the same length, for example through setStatusList.
     */
    public void setlistitem(List<Music> listitem) {
        this.listitem = listitem;
    }

    /**
     * Each group has a single child, so the group position alone identifies it.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Holder pattern: a recycled view brings its ChildView back through the tag, and cv is
        // reassigned on every call, so it always ends up as the child bound last.
        if (convertView == null) {
            cv = new ChildView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.forta_listitem, null);
            cv.setRing = (Button) convertView.findViewById(R.id.setRing);
            cv.setPhoneRing = (Button) convertView
                    .findViewById(R.id.setPhoneRing);
            cv.collect = (Button) convertView.findViewById(R.id.collect);
            cv.child_line = (View) convertView.findViewById(R.id.child_line);
            cv.audition_ring = ((Button) convertView
                    .findViewById(R.id.audition_ring));
            convertView.setTag(cv);
        } else {
            cv = (ChildView) convertView.getTag();
        }
        // The button's text and icon follow the item's collect flag each time the row is bound.
        if (listitem.get(groupPosition).isCollect()) {
            cv.collect.setText("取消收藏");
            cv.collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_icon_playbar_fav_normal, 0, 0);
        } else {
            cv.collect.setText("收藏");
            cv.collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_icon_expandabel_collect, 0, 0);
        }
        // Collecting needs a content id and is not offered for local music.
        if (listitem.get(groupPosition).getContentId() != null && !listitem.get(groupPosition).isLocalMusic()) {
            cv.collect.setVisibility(View.VISIBLE);
        } else {
            cv.collect.setVisibility(View.GONE);
        }
        cv.child_line.setVisibility(View.GONE);

        // This button is always hidden, although a click listener is still attached to it.
        cv.setRing.setVisibility(View.GONE);
        cv.setRing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HotUtils.setRing(mContext, listitem.get(groupPosition).getCrbtRingId(), listitem.get(groupPosition), columnId);
            }
        });

        cv.audition_ring.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // When the item already has a ringtone address, it is played straight away through
                // HotUtils.audio.
                if (listitem.get(groupPosition).getRingtoneAddr() != null) {
                    Log.e("audition_ring", listitem.get(groupPosition).getRingtoneAddr());
                    if (listitem.get(groupPosition).getRingtoneAddr() != null) {
                        HotUtils.audio(mContext, listitem.get(groupPosition).getRingtoneAddr(), listitem.get(groupPosition).getCrbtRingId(), listitem.get(groupPosition).getSingerName());
                    } else {
                        CommonUtils.showToast(mContext, "对不起,暂不提供该震铃试听!");
                    }
                } else {
                    // 没有试听地址时先查询彩铃信息
                    if (listitem.get(groupPosition).getCrbtRingId() != null) {
                        // With no address but a ring id, the ringtone info is fetched, and its
                        // address is cached on the item so the next tap plays at once; if there is
                        // no ring id, the tap does nothing.
                        crbtService.getCrbtInfo(mContext, listitem.get(groupPosition).getCrbtRingId(), new INetComplete() {

                            @Override
                            public void complete(boolean isSuc, Object obj) {
                                if (isSuc && obj != null) {
                                    Cailing cailing = (Cailing) obj;
                                    listitem.get(groupPosition).setRingtoneAddr(cailing.getCrbtAddress());
                                    notifyDataSetChanged();
                                    if (listitem.get(groupPosition).getRingtoneAddr() != null) {
                                        HotUtils.audio(mContext, listitem.get(groupPosition).getRingtoneAddr(), listitem.get(groupPosition).getCrbtRingId(), listitem.get(groupPosition).getSingerName());
                                    } else {
                                        CommonUtils.showToast(mContext, "对不起,暂不提供该震铃试听!");
                                    }
                                } else {
                                    CommonUtils.showToast(mContext, R.string.crbt_no_ting);
                                }

                            }
                        });
                    }
                }
            }
        });

        cv.setPhoneRing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A contact must have been picked, which means fatherPhoneView is set and its text
                // is non-empty; an empty id list makes the tap do nothing.
                if (fatherPhoneView != null && !fatherPhoneView.getText().toString().equals("")) {
                    contactId = (ArrayList<Integer>) getFatherPhoneView()
                            .getTag();
                    if (!contactId.isEmpty()) {
                        service = SetRingToneService.getInstance();
                        // Saved so that the later SETRING_RESULT dialog can name this track.
                        position = groupPosition;
                        System.out.println("crbt-->" + listitem.get(groupPosition).getRingtoneAddr());
                        // A missing address is fetched and cached before the download; both
                        // branches call downloadRingtone with the same arguments once the item has
                        // an address.
                        if (StringUtils.isEmpty(listitem.get(groupPosition).getRingtoneAddr())) {
                            crbtService.getCrbtInfo(mContext, listitem.get(groupPosition).getCrbtRingId(), new INetComplete() {

                                @Override
                                public void complete(boolean isSuc, Object obj) {
                                    if (isSuc && obj != null) {
                                        Cailing cailing = (Cailing) obj;
                                        listitem.get(groupPosition).setRingtoneAddr(cailing.getCrbtAddress());
                                        notifyDataSetChanged();
                                        service.downloadRingtone(mContext, listitem.get(groupPosition), 5, contactId, columnId);
                                    } else {
                                        CommonUtils.showToast(mContext, R.string.crbt_no_ting);
                                    }

                                }
                            });
                        } else {
                            service.downloadRingtone(mContext, listitem.get(groupPosition), 5, contactId, columnId);
                        }
                        System.out.println("彩铃下载记录");
                    }
                } else {
                    CommonUtils.showToast(mContext, "请从通讯录选择号码!");
                }
            }
        });
        cv.collect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Button collectBtn = (Button) v;
                // The captured collectBtn makes sure the callback restyles the button that was
                // tapped, even if cv has moved on to another row by then.
                if (!listitem.get(groupPosition).isCollect()) {
                    HotUtils.collectMusic(mContext, listitem.get(groupPosition).getContentId(),
                            new INetComplete() {

                                @Override
                                public void complete(boolean isSuc,
                                                     Object obj) {
                                    // The completion handlers use the tapped row's position and
                                    // button.
                                    if (isSuc) {
                                        listitem.get(groupPosition).setCollect(true);
                                        collectBtn.setText("取消收藏");
                                        collectBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_icon_playbar_fav_normal, 0, 0);

                                    }
                                }
                            });
                } else {

                    HotUtils.delCollectMusic(mContext, listitem.get(groupPosition).getContentId(), new INetComplete() {

                        @Override
                        public void complete(boolean isSuc, Object obj) {
                            if (isSuc) {
                                System.out.println("取消收藏");
                                listitem.get(groupPosition).setCollect(false);
                                // In column "000008", removing a collect also broadcasts the group
                                // position so the list can drop that row.
                                if (columnId.equals("000008")) {
                                    Intent intent1 = new Intent("delete_collect_music");
                                    intent1.putExtra("collectPositon", groupPosition);
                                    mContext.sendBroadcast(intent1);
                                }

                                collectBtn.setText("收藏");
                                collectBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_icon_expandabel_collect, 0, 0);
                                CommonUtils.showToast(mContext, R.string.toast_cancel_fav_music_suc);
                            } else {
                                CommonUtils.showToast(mContext, R.string.toast_cancel_fav_music_failed);
                            }
                        }
                    });
                }
                // These run at tap time, before any network reply, so the redraw still shows the
                // old flag until the callback updates the item and the button.
                collectPositon = groupPosition;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the row of action buttons.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // An empty list gives 0 groups; otherwise one group per item.
        return listitem.isEmpty() ? 0 : listitem.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // gv keeps the holder of the group bound last, and startAnim draws on it.
        gv = null;
        if (convertView == null) {
            gv = new GroupView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.groupview, null);
            gv.musicName = (TextView) convertView.findViewById(R.id.musicName);
            gv.songer = (TextView) convertView.findViewById(R.id.songer);
            gv.operation = (ImageView) convertView.findViewById(R.id.operation);
            gv.groupview = (RelativeLayout) convertView
                    .findViewById(R.id.groupview);
            gv.playstatus = (ImageView) convertView
                    .findViewById(R.id.playstatus);
            gv.playProgress = (RelativeLayout) convertView
                    .findViewById(R.id.playstatus_pro);
            convertView.setTag(gv);
        } else {
            gv = (GroupView) convertView.getTag();
        }
        gv.musicName.setText(listitem.get(groupPosition).getMusicName());
        gv.songer.setText(listitem.get(groupPosition).getSingerName());

        gv.groupview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The row is always expanded first, whether or not playback is allowed.
                eListView.expandGroup(groupPosition);
                if (isCanPlay) {
                    // A new queue starts when another list owns playback or a different row is
                    // tapped. When offline, initToPlay only shows a toast and the method returns
                    // with the statuses unchanged.
                    if (IMusicApplication.columnId != columnId
                            || point != groupPosition) {
                        if (IMusicApplication.mOffLine) {
                            initToPlay(groupPosition);
                            return;
                        }
                        // All rows are reset to idle, the queue starts at this row, and the row is
                        // marked playing with buffering on, so it shows the spinner until
                        // PLAY_CHANGE_OK arrives.
                        for (int i = 0; i < statusList.size(); i++) {
                            statusList.set(i, 0);
                            System.out.println(statusList.get(i));
                        }
                        initToPlay(groupPosition);
                        point = groupPosition;
                        ishuanchong = true;
                        statusList.set(groupPosition, 1);
                    } else {
                        // On the same row the status is set from the state before the toggle: if
                        // Constant.isPlay is true the row gets -1, the pause icon, and
                        // MusicUtils.play() then switches playback.
                        if (Constant.isPlay) {
                            statusList.set(groupPosition, -1);
                        } else {
                            statusList.set(groupPosition, 1);
                        }
                        MusicUtils.play();
                    }

                    notifyDataSetChanged();
                }
            }
        });

        gv.playProgress.setVisibility(View.GONE);
        // When another column has started playback, this list draws no indicator at all.
        if (IMusicApplication.columnId != null
                && !IMusicApplication.columnId.equals(columnId)) {
            gv.playstatus.setImageDrawable(null);
        } else {
            if (statusList.get(groupPosition) == 0) {
                gv.playstatus.setImageDrawable(null);
            } else if (statusList.get(groupPosition) == 1) {
                // While buffering, the progress view replaces the status image; after that the
                // image comes back with the running animation.
                if (ishuanchong == true) {
                    gv.playProgress.setVisibility(View.VISIBLE);
                    gv.playstatus.setVisibility(View.GONE);
                } else {
                    gv.playstatus.setVisibility(View.VISIBLE);
                    startAnim();
                }

            } else if (statusList.get(groupPosition) == -1) {
                gv.playstatus.setVisibility(View.VISIBLE);
                gv.playstatus
                        .setImageResource(R.drawable.yd_icon_pause_status);
            } else if (Constant.isPlay == false) {
                gv.playstatus.setImageDrawable(null);
            }
        }
        // The arrow icon follows the row's current expanded state.
        if (eListView.isGroupExpanded(groupPosition)) {
            gv.operation
                    .setImageResource(R.drawable.yd_icon_expandaable_exp_pressed);
        } else {
            gv.operation
                    .setImageResource(R.drawable.yd_icon_expandaable_exp_normal);
        }

        gv.operation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the row is toggled, the collect flag is checked with the server, so the
                // child row shows a fresh state once the reply redraws it.
                isCollect(groupPosition);
                if (eListView.isGroupExpanded(groupPosition)) {
                    eListView.collapseGroup(groupPosition);
                } else {
                    eListView.expandGroup(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class GroupView {
        public TextView musicName;
        public TextView songer;
        public RelativeLayout groupview;
        public ImageView operation;
        public ImageView playstatus;
        public RelativeLayout playProgress;
    }

    class ChildView {
        Button audition_ring;
        Button setRing;
        Button setPhoneRing;
        Button collect;
        View child_line;
    }

    /**
     * Hands the whole list to MusicUtils as the play queue, starting at position, and records this
     * column globally so that other lists blank their indicators; a position of -1 or an empty
     * list is skipped.
     */
    private void initToPlay(int position) {
        if (IMusicApplication.mOffLine == true) {
            CommonUtils.showToast(mContext, R.string.offline_model);
        } else {
            if (position != -1 && listitem != null && !listitem.isEmpty()) {
                MusicUtils.setPlayQueue(listitem, position);
                IMusicApplication.columnId = columnId;
            }
        }
    }

    /**
     * Reads the boolean "collect" from the reply's string form parsed as JSON; on a failed request
     * or bad JSON the item keeps its flag and nothing is redrawn.
     */
    private void isCollect(final int position) {
        mySpaceService.isCollect(mContext,  listitem.get(position).getContentId(), new INetComplete() {
            @Override
            public void complete(boolean isSuc, Object obj) {
                if (isSuc) {
                    boolean iscollect = false;
                    try {
                        JSONObject json = new JSONObject(obj.toString());
                        iscollect = json.getBoolean("collect");
                        Log.d("iscollect", iscollect + "");
                        listitem.get(position).setCollect(iscollect);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Sets the frame animation on gv's status image and starts it; it relies on getGroupView
     * having just bound gv to the row being drawn.
     */
    private void startAnim() {
        gv.playstatus.setImageResource(R.anim.play_status);
        AnimationDrawable animationDrawable = (AnimationDrawable) gv.playstatus
                .getDrawable();
        animationDrawable.start();
    }

    /**
     * The caller registers this receiver. It handles collect_change_ture, collect_change_false,
     * play_change_next, cn.syrotor.PLAY_CHANGE_OK and cn.syrotor.SETRING_RESULT.
     */
    public BroadcastReceiver getCollectReceiver() {
        return CollectReceiver;
    }

    /**
     * This changes only what getCollectReceiver returns; a receiver that was already registered
     * stays as it was.
     */
    public void setCollectReceiver(BroadcastReceiver collectReceiver) {
        CollectReceiver = collectReceiver;
    }
}
