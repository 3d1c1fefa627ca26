/*
 * Backs a flat ListView of Music entries in which each row shows cover, name, singer and vote
 * count, with buttons to audition, vote, download and share. getView binds the views through a
 * cached ChildView holder and reattaches click listeners for the current position on every call.
 * Voting goes through toupiao, whose network callback updates the entry's vote string and redraws
 * the list.
 */
package cn.syrotor.imusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.SetRingToneService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.widget.ImageViewEx;

import java.util.List;

/**
* 
* <p>Description: 原创展列表的适配器</p>
*/
public class MegagameListAdpter extends BaseAdapter {
	private Context context;

	private List<Music> list;
	
	private ColumnService columnService;
	
	private String columnId;

	/**
	 * Keeps the given list reference; columnId is only used when a download is started.
	 */
	public MegagameListAdpter(Context context, List<Music> list,String columnId) {
		this.context = context;

		this.list = list;
		
		this.columnId = columnId;
		
		this.columnService = ColumnService.getInstance();
	}

	@Override
	public int getCount() {
		// list must be non-null; every position below indexes it directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ChildView cv = null;
		
		if (convertView == null) {
			cv = new ChildView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.memagame_item, null);
			cv.img = (ImageViewEx) convertView.findViewById(R.id.memagame_img);
			cv.name = (TextView) convertView.findViewById(R.id.memagame_name);
			cv.songer = (TextView) convertView
					.findViewById(R.id.memagame_songer);
			cv.poll = (TextView) convertView.findViewById(R.id.memagame_poll);

			cv.audition = (Button) convertView
					.findViewById(R.id.memagame_audition);
			cv.toupiao = (Button) convertView
					.findViewById(R.id.memagame_toupiao);
			cv.download = (Button) convertView
					.findViewById(R.id.memagame_download);
			cv.share = (Button) convertView
					.findViewById(R.id.memagame_share);
			cv.more = (ImageView) convertView.findViewById(R.id.memagame_more);

			convertView.setTag(cv);
		} else {
			cv = (ChildView) convertView.getTag();
		}

		System.out.println("pos-->"+position);
		
		cv.name.setText(list.get(position).getMusicName());
		cv.songer.setText(list.get(position).getSingerName());
		cv.poll.setText(list.get(position).getVotes());
		cv.img.loadImageResource(list.get(position).getLogo(),null);

		// Auditions by handing the entry's play address, ring id and singer name to
		// HotUtils.audio.
		cv.audition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotUtils
						.audio(list.get(position).getTingAddr(), list
								.get(position).getCrbtRingId(), list.get(
								position).getSingerName(), context);
			}
		});

		cv.toupiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A refresh also runs right after the request is started.
				toupiao(position);
				// This redraw still shows the old count; the incremented value appears only after
				// the callback's own notifyDataSetChanged.
				notifyDataSetChanged();
			}
		});
		
		cv.download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetRingToneService service = SetRingToneService.getInstance();
				// Both download and share use the parent of the hosting activity, so context must
				// be an Activity.
				service.downloadTrack(((Activity)context).getParent(), list.get(position),"1", columnId);
			}
		});
		
		cv.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.sendShareMessageContent(((Activity)context).getParent(), list.get(position));
			}
		});
		
		cv.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TODO 个人主页更多
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's views so findViewById runs only when a new row is inflated.
	 */
	class ChildView {
		private ImageViewEx img;

		private TextView name;

		private TextView songer;

		private TextView poll;

		private Button audition;

		private Button toupiao;

		private Button download;

		private Button share;

		private ImageView more;

	}
	
	/**
	 * Votes using the device MAC address plus the entry's content and singer ids. The callback
	 * maps response code 200 to an increment, 504 and 404 to messages, and a failure or null
	 * result to a network message.
	 */
	private void toupiao(final int position){
		
		columnService.voteOriginal(context, CommonUtils.getLocalMacAddress(context), list.get(position).getContentId(), list.get(position).getSingerId(), new INetComplete(){
			@Override
			public void complete(boolean isSuc, Object obj) {
				if (isSuc && obj != null) {
					ResponseVO responseVO = (ResponseVO) obj;
					if (responseVO.getCode().equals("200")) {
						// getVotes() must hold a decimal integer, or parseInt throws. The list is
						// refreshed once the count changes.
						list.get(position).setVotes(
								(Integer.parseInt(list
										.get(position).getVotes()) + 1)+ "");
						notifyDataSetChanged();
						CommonUtils.showToast(context, "投票成功");
					} else if (responseVO.getCode().equals("504")) {
						// 如果再投一次显示失败
						if (IMusicApplication.sUser.getPhoneNum() == null) {
							CommonUtils.showToast(context,
									"你今天已经投过票了,登陆后可以多投2张票哦!");
						} else {
							CommonUtils.showToast(context,
									"你今天已经投票的次数已经用完了,请明天再来吧");
						}

					} else if (responseVO.getCode().equals("404")) {
						CommonUtils.showToast(context,
								"投票失败");
					}
				} else {
					CommonUtils.showToast(context,
							"请检查你的网络设置!");
				}
			}
		});
		
	}

}
