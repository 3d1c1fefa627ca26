/*
 * Builds a title bar by inflating a layout into itself, hiding the back button and the inner
 * image, and turning the right-hand button into an animated drawable that opens PlayActivity when
 * tapped. The animation follows "cn.syrotor.PLAY_CHANGE" broadcasts: status 0 stops it, and status
 * 1 restarts it when Constant.isPlay is true. If Constant.isPlay is already true at construction,
 * a start is scheduled 500 ms later. initView registers the receiver on the context cast to
 * Activity, so the context must be an Activity, and the owner calls unReceiver to release that
 * registration.
 */
package cn.syrotor.imusic.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.hot.PlayActivity;
import cn.syrotor.imusic.util.Constant;

/**
 * 标题栏布局
 */
public class TitleRelativeLayout extends RelativeLayout {

	/**
	 * Used for registering, unregistering and launching; after setContext, unReceiver unregisters
	 * from the new context rather than the one registered in initView.
	 */
	private Context context;
	private Backbutton backbutton; // 返回按钮
	private TextView title; // 标题文本框
	private ImageView title_btn; // 右边按钮
	private ImageView title_im; // 标题里面的图片，默认隐藏
	private RelativeLayout title_layout;
	private AnimationDrawable animator;

	public TitleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	public TitleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public TitleRelativeLayout(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private void initView(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.titlerelativelayout, this, true);
		backbutton = (Backbutton) findViewById(R.id.title_backbtn);
		title = (TextView) findViewById(R.id.title_tv);
		title_btn = (ImageView) findViewById(R.id.title_btn);
		title_im = (ImageView) findViewById(R.id.title_im);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		backbutton.setVisibility(View.GONE);
		title_im.setVisibility(View.GONE);
		// The cast on the next line only holds if R.anim.dynamic_radio is a frame animation
		// resource; animator keeps that drawable for the handler and the receiver.
		title_btn.setImageResource(R.anim.dynamic_radio);
		animator = (AnimationDrawable) title_btn.getDrawable();
		((Activity) context).registerReceiver(playChange, new IntentFilter("cn.syrotor.PLAY_CHANGE"));
		// Defers the start through the handler instead of calling animator.start() here; the
		// message content is ignored.
		if (Constant.isPlay) {
			handler.sendMessageDelayed(handler.obtainMessage(), 500);
		}

		title_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlayActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}

	/**
	 * 设置返回按钮是否显示
	 * 
	 * @param visibility
	 */
	public void setBackbuttonVisibility(int visibility) {

		backbutton.setVisibility(visibility);
	}

	/**
	 * Bound to the thread that constructs the view, and each message it handles starts the
	 * animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			animator.start();
		}
	};

	/**
	 * A missing "status" extra yields -1, which matches neither case, so the broadcast is ignored.
	 */
	private BroadcastReceiver playChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.syrotor.PLAY_CHANGE")) {
				switch (intent.getIntExtra("status", -1)) {
				case 0:
					// Drops any pending delayed start first, so the 500 ms message from
					// construction cannot restart the animation after this stop.
					handler.removeCallbacksAndMessages(null);
					animator.stop();
					break;
				case 1:
					System.out.println("here--1");
					System.out.println(Constant.isPlay);
					if (Constant.isPlay) {
						animator.start();
					}
					break;
				}
			}
		}
	};

	/**
	 * Call before the hosting Activity is destroyed; it unregisters from whatever context is
	 * stored at the time.
	 */
	public void unReceiver() {
		if (playChange != null) {
			((Activity) context).unregisterReceiver(playChange);
		}
	}

	/**
	 * 设置文本框的文本
	 * 
	 * @param title
	 */
	public void setTitleTvText(int title) {
		// This overload takes a string resource id, not a number to display.
		this.title.setText(title);
	}

	public void setTitleTvText(String title) {
		this.title.setText(title);
	}

	/**
	 * 设置右边按钮是否显示
	 * 
	 * @param visibility
	 */
	public void setTitle_btnVisibility(int visibility) {
		title_btn.setVisibility(visibility);
	}

	/**
	 * 设置标题里面图片是否显示
	 * 
	 * @param visibility
	 */
	public void setTitleImVisibility(int visibility) {
		title_im.setVisibility(visibility);
	}

	public TextView getTitleView() {
		return title;
	}

	public ImageView getTitleIm() {
		return title_im;
	}

	public RelativeLayout getTitleLayout() {
		return title_layout;
	}

}
