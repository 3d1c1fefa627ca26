/*
 * Pages an ExpandableListView. init adds a footer that cannot be clicked, hides the footer's
 * children and registers the view as its own scroll listener. onScroll waits until the last row is
 * visible, data rows exist, sum is positive and no load is pending. It then sets isLoading and
 * posts a task that shows the footer and calls onRefrsehLast. The caller ends each load with
 * setSum, which allows the next page, or footerViewGone, which stops further loads. setRecordSum
 * can also stop loading once sum reaches the total.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import cn.syrotor.imusic.R;

/**
 * 分页加载的ExpandableListView：滑到最后一行时回调onRefrsehLast()，
 * 加载期间在底部显示"加载中"的footer。
 * 调用者拿到新数据后调用setSum()，没有更多数据时调用footerViewGone()。
 */
public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		/** 下拉刷新（本控件没有下拉头，不会回调） */
		public void onRefresh();

		/** 滑到最后一行，加载更多 */
		public void onRefrsehLast();
	}

	private OnRefreshListener refreshListener;
	private View footerView;
	private View footerProgress;
	private View footerText;
	/** 已加载的条数 */
	private int sum;
	/** 记录总数，-1为未知 */
	private int recordSum = -1;
	/** 已回调onRefrsehLast，还没等到结果 */
	private boolean isLoading = false;
	/** 还可以加载更多 */
	private boolean hasMore = true;

	public MyExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.footerview, null);
		footerProgress = footerView.findViewById(R.id.footprogress);
		footerText = footerView.findViewById(R.id.textprogress);
		// footer要在setAdapter之前加入，且不可点击
		addFooterView(footerView, null, false);
		// The footer's children start hidden, so a list with no load in progress shows no loading
		// row.
		showFooter(false);
		setOnScrollListener(this);
	}

	/**
	 * 隐藏footer时只隐藏里面的内容，外层wrap_content高度变为0
	 */
	private void showFooter(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		footerProgress.setVisibility(visibility);
		footerText.setVisibility(visibility);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 设置当前已加载的条数，表示一次加载已经完成，可以继续加载下一页
	 */
	public void setSum(int sum) {
		this.sum = sum;
		isLoading = false;
		// hasMore is reset to true here, which undoes an earlier setRecordSum limit. For example,
		// with sum 20 and recordSum 20, hasMore is false, but a later setSum(20) makes it true
		// again. setRecordSum must therefore follow setSum for its limit to hold.
		hasMore = true;
		showFooter(false);
	}

	/**
	 * 设置记录总数，已加载的条数达到总数后不再加载
	 */
	public void setRecordSum(int recordSum) {
		this.recordSum = recordSum;
		// The check uses the sum from the last setSum. For example, with sum 40, setRecordSum(35)
		// sets hasMore to false and no more loads are triggered.
		if (sum >= recordSum) {
			hasMore = false;
		}
	}

	/**
	 * 没有更多数据：隐藏footer，不再回调onRefrsehLast
	 */
	public void footerViewGone() {
		isLoading = false;
		hasMore = false;
		showFooter(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 除footer外没有数据行时不加载
		if (totalItemCount <= getFooterViewsCount() + getHeaderViewsCount() || sum <= 0) {
			return;
		}
		// onScroll fires repeatedly while the last row stays visible. isLoading lets only the
		// first of those calls trigger a load, until setSum or footerViewGone clears it.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !isLoading
				&& refreshListener != null) {
			isLoading = true;
			// onScroll也会在布局过程中回调，显示footer和加载放到布局之后
			post(new Runnable() {
				@Override
				public void run() {
					showFooter(true);
					refreshListener.onRefrsehLast();
				}
			});
		}
	}
}
