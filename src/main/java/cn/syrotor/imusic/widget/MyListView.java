/*
 * Wraps a ListView with an empty-state panel inflated from my_listview, and switches between the
 * list, a loading message and an empty or retry message. A caller sets an adapter on
 * getListview(), calls loadStart before fetching, then calls loadSuccess or loadFailed. Each of
 * these reads the adapter's current contents to choose between the list and the empty panel, so a
 * list that already holds items stays shown during a load or after a failure.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.util.StringUtils;

public class MyListView extends LinearLayout {

	private View mV_emptyView;
	private View mV_listLoading;
	private TextView mTv_loading;
	private View mV_listEmpty;
	private Button mBtn_empty;
	private TextView mTv_empty;
	protected Context mContext;
	private ListView mLv_listView;

	public MyListView(Context context) {
		super(context);
		mContext = context;
		initContentView();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initContentView();
	}

	private void initContentView() {
		// Inflated without a parent, then given fill-parent size and added as this layout's only
		// child.
		View view = LayoutInflater.from(mContext).inflate(R.layout.my_listview, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mLv_listView = (ListView) view.findViewById(R.id.my_listview);
		mLv_listView.setVisibility(View.VISIBLE);
		mV_emptyView = view.findViewById(R.id.my_empty_view);
		mV_emptyView.setVisibility(View.GONE);
		mV_listLoading = view.findViewById(R.id.empty_list_loading_layout);
		mTv_loading = (TextView) view.findViewById(R.id.textView1);
		mV_listEmpty = view.findViewById(R.id.empty_list_prompt_layout);
		mTv_empty = (TextView) view.findViewById(R.id.textView2);
		mBtn_empty = (Button) view.findViewById(R.id.btn_retry);
		addView(view);
	}

	public ListView getListview() {
		return mLv_listView;
	}

	public void loadStart(String loadingMsg) {
		ListAdapter adapter = mLv_listView.getAdapter();
		// An adapter with items keeps the list shown and the empty panel hidden; a missing or
		// empty adapter swaps them.
		mLv_listView.setVisibility((adapter != null && !adapter.isEmpty()) ? View.VISIBLE : View.GONE);
		mV_emptyView.setVisibility((adapter != null && !adapter.isEmpty()) ? View.GONE : View.VISIBLE);
		mV_listLoading.setVisibility(View.VISIBLE);
		// A null or empty message keeps the previous loading text.
		if (!StringUtils.isEmpty(loadingMsg))
			mTv_loading.setText(loadingMsg);
		mV_listEmpty.setVisibility(View.GONE);
	}

	public void loadSuccess(String emptyMsg, String btnText, View.OnClickListener listener) {
		ListAdapter adapter = mLv_listView.getAdapter();
		// An empty result is sent to the failure state, so emptyMsg and the button appear in the
		// same panel a failure uses.
		if (adapter == null || adapter.isEmpty()) {
			loadFailed(emptyMsg, btnText, listener);
		} else {
			mLv_listView.setVisibility(View.VISIBLE);
			mV_emptyView.setVisibility(View.GONE);
		}
	}

	public void loadFailed(String failedMsg, String btnText, View.OnClickListener listener) {
		ListAdapter adapter = mLv_listView.getAdapter();
		mLv_listView.setVisibility((adapter != null && !adapter.isEmpty()) ? View.VISIBLE : View.GONE);
		mV_emptyView.setVisibility((adapter != null && !adapter.isEmpty()) ? View.GONE : View.VISIBLE);
		mV_listLoading.setVisibility(View.GONE);
		mV_listEmpty.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(failedMsg))
			mTv_empty.setText(failedMsg);
		// Without button text, the button's visibility, text and listener stay as they were, so a
		// button shown by an earlier call remains visible.
		if (!StringUtils.isEmpty(btnText)) {
			mBtn_empty.setVisibility(View.VISIBLE);
			mBtn_empty.setText(btnText);
			mBtn_empty.setOnClickListener(listener);
		}
	}

}
