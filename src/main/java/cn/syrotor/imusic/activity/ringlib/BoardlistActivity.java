/*
 * Shows the board list from ColumnService.getBoardList and opens BoradActivity for the tapped
 * board. getBoardList loads the page at startIndex and replaces both the list and the adapter. The
 * footer's "more" text calls getMoreBoardList with startIndex + 20; on success that call records
 * the new offset, appends the page to the same list and refreshes the adapter. The footer stays
 * only while pages come back with 20 boards. A tap also records the chosen board in
 * Constant.SECTION_CUR_TEMP.
 */
package cn.syrotor.imusic.activity.ringlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.adapter.OnLineBoardGridViewAdapter;
import cn.syrotor.imusic.model.ringlib.board.Board;
import cn.syrotor.imusic.model.ringlib.board.BoardResp;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class BoardlistActivity extends BaseActivity {
	private ColumnService columnService;
	private OnLineBoardGridViewAdapter mAdapter;
	private TitleRelativeLayout titleRelativeLayout;
	private BoardResp ringLibBoard;
	private List<Board> list;
	private View empty_ll;
	private ListView mBoard;
	private LinearLayout empty_lin_load, empty_lin_nonetwork;
	private Button btn_retry;
	private String[] strArr;
	private Context mContext;
	private LinearLayout mLl_loading;
	private TextView mTv_more;
	private View mLvFootView;

	/**
	 * Offset of the last page loaded. It is 0 for the first load and grows by 20 for each
	 * "more" page that loads.
	 */
	private int startIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_board_listview);
		mContext = this;
		columnService = ColumnService.getInstance();
		initView();
		getBoardList();

	}

	private void initView() {
		FrameLayout android_content = (FrameLayout) findViewById(android.R.id.content);
		// Clears the foreground drawable of the window's content frame.
		android_content.setForeground(null);
		titleRelativeLayout = (TitleRelativeLayout) findViewById(R.id.boardTitle);
		titleRelativeLayout.setTitleTvText("歌单");
		titleRelativeLayout.setBackbuttonVisibility(View.VISIBLE);
		empty_ll = findViewById(R.id.songList_empty_ll);
		empty_lin_load = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_loading_layout);
		empty_lin_nonetwork = (LinearLayout) empty_ll
				.findViewById(R.id.empty_list_prompt_layout);
		btn_retry = (Button) empty_ll.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getBoardList();
			}
		});
		mLvFootView = LayoutInflater.from(this).inflate(
				R.layout.list_foot_view, null);
		mTv_more = (TextView) mLvFootView.findViewById(R.id.tv_msg);
		mLl_loading = (LinearLayout) mLvFootView.findViewById(R.id.loading);

		mTv_more.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Advanced once the page loads. Example: the first "more" tap asks for offset 20,
				// the next for 40.
				getMoreBoardList(startIndex + 20);
				// The footer shows its spinner until the callback in getMoreBoardList restores the
				// "more" text.
				mLl_loading.setVisibility(View.VISIBLE);
				mTv_more.setVisibility(View.GONE);
			}
		});

		mBoard = (ListView) findViewById(R.id.online_boards);
		mBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row's position equals list.size(), so returning here keeps a footer
				// tap from indexing past the list.
				if (position >= list.size()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, BoradActivity.class);

				intent.putExtra("titleName", list.get(position).getName());
				intent.putExtra("boardId", list.get(position).getBoardId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				// Stores the current tab section and the board id joined by "-", for example the
				// tab section followed by "-" and the id.
				Constant.SECTION_CUR_TEMP = Constant.SECTION_CUR_TAB + "-"
						+ list.get(position).getBoardId();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getBoardList() {

		// The list stays hidden behind the loading panel until the callback decides between
		// showing the list and showing the prompt.
		mBoard.setVisibility(View.GONE);

		empty_lin_load.setVisibility(View.VISIBLE);
		empty_lin_nonetwork.setVisibility(View.GONE);
		// On the first load startIndex is 0. The retry button calls this method again with
		// whatever startIndex holds.
		columnService.getBoardList(this, startIndex + "", new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				mBoard.setVisibility(View.VISIBLE);
				empty_lin_load.setVisibility(View.GONE);

				if (isSuc && obj != null) {
					// The adapter wraps this list object itself, so the pages that
					// getMoreBoardList appends to it appear after notifyDataSetChanged.
					ringLibBoard = (BoardResp) obj;
					list = ringLibBoard.getResponse();
					mAdapter = new OnLineBoardGridViewAdapter(mContext,
							R.layout.online_board_gridview2, list);
					// 够20个才显示加载更多
					if (list.size() >= 20) {

						// The footer is added before setAdapter, as older ListView versions
						// require.
						mBoard.addFooterView(mLvFootView);
					}
					mBoard.setAdapter(mAdapter);
				} else {
					empty_lin_load.setVisibility(View.GONE);
					mBoard.setVisibility(View.GONE);
					empty_lin_nonetwork.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Writes the bitmap as a JPEG at quality 80 and stores the file path as that board's image
	 * url. The file name is the folder path with the position and ".jpg" appended; for example,
	 * position 3 gives ".../imusic/cache/boardimages3.jpg".
	 */
	private void saveImgFile(Bitmap bm, int position) {
		String path = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			path = Environment.getExternalStorageDirectory().getPath();
		path += "/imusic/cache/boardimages";
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		String fileNmae = path + position + ".jpg";
		File myCaptureFile = new File(fileNmae);
		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			ringLibBoard.getResponse().get(position).setImageUrl(fileNmae);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A held menu key is consumed after its first event.
		if (event.getRepeatCount() > 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this screen is hosted inside a parent activity, key presses go to the parent;
		// otherwise the default handling runs.
		Activity parent = getParent();
		if (parent != null) {
			return parent.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The startIndex parameter hides the field of the same name, so the field is set through
	 * BoardlistActivity.this once the page loads.
	 */
	private void getMoreBoardList(final int startIndex) {
		columnService.getBoardList(this, startIndex + "", new INetComplete() {
			public void complete(boolean isSuc, Object obj) {
				// The footer text comes back whatever the result. On failure startIndex is left as
				// it was, so the next tap asks for the same offset.
				mLl_loading.setVisibility(View.GONE);
				mTv_more.setVisibility(View.VISIBLE);
				if (isSuc && obj != null) {

					BoardlistActivity.this.startIndex = startIndex;
					ringLibBoard = (BoardResp) obj;
					List<Board> listTemp = ringLibBoard.getResponse();
					// Called only with startIndex + 20, so this branch always runs here and
					// appends the page to the shown list.
					if (startIndex > 0) {
						if (list != null) {
							listTemp = ringLibBoard.getResponse();
							list.addAll(listTemp);
						}
					}
					if (list.isEmpty()) {
						return;
					}
					// Example: the first page has 20 boards and the second page, at offset 20, has
					// 20 more, so the size is 40, which is at least 20. The footer is removed and
					// added back only because this page held exactly 20 boards, which keeps a
					// single footer at the end.
					if (list.size() >= startIndex) {
						if (mLvFootView != null) {
							mBoard.removeFooterView(mLvFootView);
						}
						// 如果不够20条 隐藏
						if(listTemp.size() == 20){
							mBoard.addFooterView(mLvFootView);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						mBoard.removeFooterView(mLvFootView);
					}
				}
			}
		});
	}

}
