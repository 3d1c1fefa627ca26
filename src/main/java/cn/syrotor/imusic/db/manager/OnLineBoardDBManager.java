/*
 * Caches online ranking boards from a BoardResp in SQLite, one row per Board with its id, name,
 * image path and description. saveAll appends without clearing, so replacing the cache takes
 * deleteAll and then saveAll. update rewrites rows matched by board_id, and find, getAll and
 * getCount read from the table. Each method opens and closes its own database handle.
 */
package cn.syrotor.imusic.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.syrotor.imusic.db.OnLineBoardDBHelper;
import cn.syrotor.imusic.model.ringlib.board.Board;
import cn.syrotor.imusic.model.ringlib.board.BoardResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线排行榜
 *
 */
public class OnLineBoardDBManager {
	private OnLineBoardDBHelper dbInstance;

	public OnLineBoardDBManager(Context mContext) {
		dbInstance = new OnLineBoardDBHelper(mContext);
	}

	public void saveAll(BoardResp onLineBoard) {
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		String sql = "insert into " + OnLineBoardDBHelper.TABLE_NAME
				+ " ( board_id, board_name,board_photo_path,boarddesc ) values ( ?, ?, ?,?);";
		// Nothing is written when the response is null or its list is empty; getResponse() must
		// not return null.
		if (onLineBoard != null&& onLineBoard.getResponse().size()>0) {
			for (Board boardItem : onLineBoard.getResponse()) {
				db.execSQL(sql, new Object[] { boardItem.getBoardId(),
						boardItem.getName(),
						boardItem.getImageUrl(),
						boardItem.getIntro() });
			}
		}
		db.close();
	}

	public void deleteAll() {
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		db.execSQL("delete from " + OnLineBoardDBHelper.TABLE_NAME, new Object[] {});
		db.close();
	}

	public void update(BoardResp onLineBoard) {
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		String sql = "update " + OnLineBoardDBHelper.TABLE_NAME
				+ " set board_name = ?,board_photo_path = ? ,boarddesc=?where board_id = ?";
		if (onLineBoard != null) {
			List<Board> tempResp=onLineBoard.getResponse();
			if (tempResp.size() > 0) {
				for (Board boardItem : tempResp) {
					// Each Board rewrites the row with its board_id. Boards not yet stored are not
					// inserted, so new entries need saveAll.
					db.execSQL(sql, new Object[] { boardItem.getName(),
							boardItem.getImageUrl(),
							boardItem.getIntro(),
							boardItem.getBoardId() });
				}
			}
		}
		db.close();
	}

	public Board find(int boardid) {
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		Board tempHis = null;
		Cursor cursor = db.rawQuery("select * from "
				+ OnLineBoardDBHelper.TABLE_NAME + " where board_id = ?",
				new String[] { String.valueOf(boardid) });
		// Returns the first row with this board_id, or null if none; columns 1 to 4 are passed to
		// the Board constructor by position.
		if (cursor.moveToFirst()) {
			tempHis = new Board(cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getString(4));
		}
		cursor.close();
		db.close();
		return tempHis;
	}

	public List<Board> getAll() {
		List<Board> list = new ArrayList<Board>();
		SQLiteDatabase db = dbInstance.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + OnLineBoardDBHelper.TABLE_NAME, new String[] {});
		while (cursor.moveToNext()) {
			// Same positional mapping as find; an empty table gives an empty list.
			list.add(new Board(cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getString(4)));
		}
		cursor.close();
		db.close();
		return list;
	}

	public long getCount() {
		SQLiteDatabase db = dbInstance.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + OnLineBoardDBHelper.TABLE_NAME, null);
		long count;
		// count(*) always returns one row, so the 0 branch only covers an empty cursor.
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		} else {
			count = 0;
		}
		cursor.close();
		db.close();
		return count;
	}
}
