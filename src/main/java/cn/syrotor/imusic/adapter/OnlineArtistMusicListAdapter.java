/*
 * Binds a list of response records to rows of the local_playlist_listitem layout, showing each
 * item's song name and album name. Rows are recycled through a ViewHolder kept as the row view's
 * tag. The row's menu-button click goes to the listener set through setPopMenuListener, along with
 * the row position.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.artistmusiclist.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 歌手详情中，各歌手的热点歌曲列表
 */
public class OnlineArtistMusicListAdapter extends BaseAdapter {

    //数据源
    private ArrayList<response> mDataList;
    private Map<Integer, Bitmap> mBitmapCache = new HashMap<Integer, Bitmap>();
    private Context mContext;

    public OnlineArtistMusicListAdapter(Context context, ArrayList<response> dataList) {
        super();
        this.mContext = context;
        this.mDataList = dataList;

    }

    @Override
    public int getCount() {
        // A null data source counts as zero rows, so the list shows nothing instead of throwing.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the data range fall back to id 0; with 5 rows, position 7 gives 0
        // while position 3 gives 3.
        return position >= 0 && position < getCount() ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mDataList == null || mDataList.isEmpty()) {
            return null;
        }

        response item = mDataList.get(position);

        ViewHolder holder;
        // A row is inflated only when the list has no recycled view to offer; otherwise the holder
        // stored in the tag saves repeating the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.local_playlist_listitem, null);
            holder.mCb_select = (CheckBox) convertView
                    .findViewById(R.id.lplli_select_cb);

            holder.mIv_icon = (ImageView) convertView.findViewById(R.id.lplli_icon_iv);
            holder.mTv_title = (TextView) convertView.findViewById(R.id.lplli_title_tv);
            holder.mTv_subTitle = (TextView) convertView.findViewById(R.id.lplli_subtitle_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind because a recycled row still shows the previous item's
        // values.
        holder.mTv_title.setText(item.getSongname());
        holder.mTv_subTitle.setText(item.getAlbumname());

        // The listener is attached again on each bind and captures the final position, so a
        // recycled row reports the item it now shows.
        holder.mBtn_popMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setPopMenuListener has supplied a listener.
                if (onPopMenuClickListener != null) {
                    onPopMenuClickListener.onItemClick(v, position);
                }

            }
        });
        return convertView;
    }

    private class ViewHolder {
        public CheckBox mCb_select;
        public ImageView mIv_icon;
        public TextView mTv_title;
        public TextView mTv_subTitle;

        public Button mBtn_popMenu;

    }

    public Bitmap getBmpByPosition(int position) {
        return null;
    }

    private PopupWindow mPopMenu;

    /**
     * Callback that receives the clicked view and the row position it was bound to.
     */
    public interface OnPopMenuClickListener {
        public void onItemClick(View view, int positon);
    }

    private OnPopMenuClickListener onPopMenuClickListener;

    /**
     * Replaces any earlier listener; passing null stops click forwarding.
     */
    public void setPopMenuListener(OnPopMenuClickListener listener) {
        this.onPopMenuClickListener = listener;
    }
}
