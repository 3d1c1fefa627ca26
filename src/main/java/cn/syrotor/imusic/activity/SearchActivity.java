/*
 * Runs a search screen where the user types a keyword or taps a stored hot word, fetches matching
 * songs through ColumnService and shows them in an expandable list. The ViewFlipper shows the
 * hot-word list as child 0 and the results as child 1. The search button toggles between searching
 * and clearing, driven by isSearch. Paging is offset-based: when the list reaches its last row,
 * the page offset rises by 20 and getMoreSearchList requests that slice with the same keyword and
 * keyword flag. onCreate must run initView before getHotWords and listener, because both use the
 * views found there.
 */
package cn.syrotor.imusic.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.adapter.ExpandableApdater;
import cn.syrotor.imusic.db.manager.HotWordsDBManager;
import cn.syrotor.imusic.model.Resp;
import cn.syrotor.imusic.model.column.HotWord;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.widget.MyExpandableListView;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private TitleRelativeLayout titleRelativeLayout;
	private ColumnService columnService;
	private List<Music> listitem;
	protected ExpandableApdater mAdapter;
	protected MyExpandableListView mListView;
	/**
	 * Start offset sent to the service as a string, not a page number: each new search or retry
	 * resets it to 0, and each load-more adds 20.
	 */
	private int page = 0;
	private View empty_ll;
	private LinearLayout empty_lin_load;
	private LinearLayout empty_lin_nonetwork;
	private EditText editText;
	private Button btn_retry;
	private ImageView search_sure;
	private ViewFlipper viewFlipper;
	private ListView hotword_lv;
	/**
	 * True once results have loaded, which turns the next search-button press into a clear; any
	 * text edit sets it back to false.
	 */
	private boolean isSearch = false;
	private String keyword;
	/**
	 * "N" when the keyword was typed and "Y" when it came from the hot-word list; retry and
	 * load-more resend the last value.
	 */
	private String isSysKeyword;
	private String singerName;
	private TextView empty_tx;
	private List<HotWord> hotWords;
	private boolean canSearch;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		columnService = ColumnService.getInstance();
		singerName = getIntent().getStringExtra("singerName");
		// When the caller passes "search" as true, the screen searches at once for the text that
		// initView prefilled from the "singerName" extra.
		canSearch = getIntent().getBooleanExtra("search", false);
		initView();
		getHotWords();
		listener();
		if (canSearch) {
			search();
		}
		// 页面加载埋点
		final String pageid = "000000";
		RecordMessage.contentRecord(SearchActivity.this, pageid);
	}

	/**
	 * Registers the current adapter's receiver for the two playback actions; it is called after
	 * each new adapter is built, and any exception is printed and the screen carries on without
	 * it.
	 */
	private void addReceiver() {
		try {
			IntentFilter intent = new IntentFilter();
			intent.addAction("play_change_next");
			intent.addAction("cn.syrotor.PLAY_CHANGE_OK");
			registerAdapterReceiver(mAdapter.getCollectReceiver(), intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads hot words from the local database; with an empty list no adapter is set, so child 0
	 * stays blank, and hotWords is also the list the item-click listener indexes into.
	 */
	private void getHotWords() {
		HotWordsDBManager dbManager = new HotWordsDBManager(SearchActivity.this);
		hotWords = dbManager.getHotList();
		if (hotWords.size() > 0) {// 数据库有热词，则加载到控件
			HotWordsAdapter hotWordsAdapter = new HotWordsAdapter(hotWords);
			hotword_lv.setAdapter(hotWordsAdapter);
		}
	}

	/**
	 * Empty text only shows a toast. While results are shown, a press clears the text and returns
	 * to the hot words; otherwise it switches to results, marks the keyword as typed, starts from
	 * offset 0 and hides the soft keyboard.
	 */
	private void search() {
		keyword = editText.getText().toString();
		if (keyword != null && !keyword.equals("")) {
			if (isSearch) {// 已经点击了搜索的情况下
				search_sure.setImageResource(R.drawable.yd_icon_btnsearch_normal);
				editText.setText("");
				isSearch = false;
				viewFlipper.setDisplayedChild(0);
			} else {
				viewFlipper.setDisplayedChild(1);
				isSysKeyword = "N";
				page = 0;
				getSearchList(keyword, page + "", isSysKeyword);
				InputMethodManager inputMethodManager = (InputMethodManager) this
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		} else {
			CommonUtils.showToast(this, R.string.list_search_content);
		}
	}

	/**
	 * 加载监听事件
	 */
	private void listener() {
		mListView.setonRefreshListener(new MyExpandableListView.OnRefreshListener() {
			
			@Override
			public void onRefrsehLast() {
				// Offsets advance 0, 20, 40 and so on, one step per time the last row is reached.
				page = page + 20;
				System.out.println("page" + page);
				getMoreSearchList(page);
			}
			
			@Override
			public void onRefresh() {
				
			}
		});
		hotword_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes hotWords directly because HotWordsAdapter was built from
				// that same list.
				keyword = hotWords.get(position).getHotWord();
				editText.setText(keyword);
				viewFlipper.setDisplayedChild(1);
				isSysKeyword = "Y";
				page = 0;
				getSearchList(keyword, page + "", isSysKeyword);

			}
		});
		search_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();

			}
		});
		mListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						// Keeps at most one group open: expanding group 2 collapses every other
						// group index from 0 up to the group count.
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							if (i != groupPosition) {
								mListView.collapseGroup(i);
							}
						}
					}
				});
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Enter arrives as a key-down and a key-up; only the key-down searches.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						search();
					}
					flag = true;
				}
				return flag;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit puts the button back into search mode, and clearing the text flips back
				// to the hot-word list.
				isSearch = false;
				search_sure
						.setImageResource(R.drawable.yd_icon_btnsearch_normal);
				if (editText.getText().toString().equals("")) {
					viewFlipper.setDisplayedChild(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry repeats the last keyword and keyword flag from the first page.
				page = 0;
				getSearchList(keyword, page + "", isSysKeyword);
			}
		});

	}

	/**
	 * Builds a new TextView for every row without reusing convertView; each row shows its 1-based
	 * rank, zero-padded to two digits, followed by the hot word.
	 */
	class HotWordsAdapter extends BaseAdapter {
		private List<HotWord> list;

		public HotWordsAdapter(List<HotWord> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String str = "";
			// Position 0 becomes "01." and position 9 becomes "10.", so ranks up to 99 keep the
			// same width.
			if (position + 1 < 10) {
				str = "0" + (position + 1) + ".";
			} else {
				str = (position + 1) + ".";
			}
			TextView t = new TextView(SearchActivity.this);
			t.setText(str + list.get(position).getHotWord());
			// setHeight and setPadding take pixel values, so the row size does not scale with
			// screen density.
			t.setHeight(80);
			t.setGravity(Gravity.CENTER_VERTICAL);
			t.setPadding(20, 10, 10, 10);
			return t;
		}

	}

	private void initView() {
		hotword_lv = (ListView) findViewById(R.id.hotcord_lv);
		titleRelativeLayout = (TitleRelativeLayout) findViewById(R.id.searchTitle);
		titleRelativeLayout.setTitleTvText("搜索");
		titleRelativeLayout.setBackbuttonVisibility(View.VISIBLE);
		search_sure = (ImageView) findViewById(R.id.search_sure);
		mListView = (MyExpandableListView) findViewById(R.id.search_music_listview_lv);
		editText = (EditText) findViewById(R.id.search_et);
		editText.setText(singerName);
		// The loading, no-network and retry views are looked up inside the empty-state container,
		// not the whole layout.
		empty_ll = (View) findViewById(R.id.search_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_prompt_layout);
		empty_tx = (TextView) empty_ll.findViewById(R.id.empty_tx);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		viewFlipper = (ViewFlipper) findViewById(R.id.search_viewflipper);
	}
	/**
	 * The page parameter shadows the field. On success, a null or "404" result shows the
	 * no-network prompt. Otherwise the new slice is read only when page is above 0. While the
	 * current list is at least as long as the offset, the slice is handed to the adapter and the
	 * row count is refreshed; if not, the record count is fixed and the footer is hidden. A failed
	 * call changes nothing.
	 */
	private void getMoreSearchList(final int page) {
		columnService.search(SearchActivity.this, keyword, page+"", isSysKeyword,
				new INetComplete() {
					@Override
					public void complete(boolean isSuc, Object obj) {
						if (isSuc) {
							listitem = mAdapter.getListitem();
							if (obj == null||obj.equals("404")) {
								empty_lin_nonetwork.setVisibility(View.VISIBLE);
							} else {
								List<Music> temp=new ArrayList<Music>();
								// 加载更多数据
								if (page > 0&&listitem!=null) {
									temp=((MusicInfo) obj).getResponse();
								}
								if (!listitem.isEmpty()) {
									
									// Example: with 20 rows loaded and an offset of 20 the slice
									// is applied, but with 15 rows and an offset of 20 the list
									// treats itself as complete.
									if (listitem.size() >= page) {
										mAdapter.setListitem(temp);
										mAdapter.notifyDataSetChanged();
										mListView.setSum(mAdapter.getListitem().size());
									} else {
										mListView.setRecordSum(mAdapter.getListitem().size());
										mListView.footerViewGone();
									}
								}
							}

						}
					}
				});
	}
	/**
	 * Starts a fresh search: it drops the old items, hides the list and shows the loading view
	 * until the reply arrives. Each successful reply builds a new adapter and registers its
	 * receiver again.
	 */
	@SuppressWarnings("deprecation")
	private void getSearchList(String keyword, String startIndex,
			String isSysKeyword) {
		listitem = null;
		mListView.setVisibility(View.GONE);
		empty_lin_load.setVisibility(View.VISIBLE);
		empty_lin_nonetwork.setVisibility(View.GONE);
		columnService.search(SearchActivity.this, keyword, startIndex,
				isSysKeyword, new INetComplete() {
					@Override
					public void complete(boolean isSuc, Object obj) {
						empty_lin_load.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// A "503" reply (nothing found) goes to the prompt below.
						if (isSuc && obj != null && !"503".equals(((Resp) obj).getCode())) {
							MusicInfo musicInfo = (MusicInfo) obj;
							listitem = musicInfo.getResponse();
							mAdapter = new ExpandableApdater(
									SearchActivity.this, mListView, listitem,
									"000000");
							// The row count is given to the list before the adapter is attached.
							mListView.setSum(listitem.size());
							mListView.setAdapter(mAdapter);
							addReceiver();
							isSearch = true;
							// The cancel icon signals that the next press clears the search,
							// matching isSearch being true.
							search_sure
									.setImageResource(R.drawable.selector_search_cancel);
						} else {
							// On failure or "503" obj is treated as a Resp. Code "503" changes the
							// prompt text; other codes keep the current text.
							Resp resp = (Resp) obj;
							if (resp != null) {
								if (resp.getCode().equals("503")) {
									System.out.println("zheli");
									empty_tx.setText("你没有查询记录");
								}
							}

							// Any failure, including a "503" reply, hides the list and shows the
							// retry prompt.
							mListView.setVisibility(View.GONE);
							empty_lin_nonetwork.setVisibility(View.VISIBLE);
						}
					}
				});
	}

}
