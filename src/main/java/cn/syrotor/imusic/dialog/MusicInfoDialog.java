/*
 * Fills a dialog with a song's name, singer, play time, size and file location, using a
 * placeholder for any missing value; its single button closes it.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.StringUtils;

import java.io.File;
import java.util.Locale;

/**
 * 歌曲信息对话框：歌名、歌手、时长、大小、文件位置
 */
public class MusicInfoDialog extends Dialog implements View.OnClickListener {

	public MusicInfoDialog(Context context, Music music) {
		super(context, R.style.THeme_Dialog_NoFrame);
		setContentView(R.layout.music_info);

		((TextView) findViewById(R.id.dialog_title)).setText("歌曲信息");

		// The location prefers the ringtone address and falls back to the listening address when
		// that is empty. The same path is used to find the size.
		String path = !StringUtils.isEmpty(music.getRingtoneAddr()) ? music.getRingtoneAddr()
				: music.getTingAddr();
		((TextView) findViewById(R.id.tv_music_name)).setText("歌名：" + show(music.getMusicName()));
		((TextView) findViewById(R.id.music_songer)).setText("歌手：" + show(music.getSingerName()));
		((TextView) findViewById(R.id.music_time)).setText("时长：" + formatTime(music.getPlayTime()));
		((TextView) findViewById(R.id.music_size)).setText("大小：" + formatSize(path, music.getFileSize()));
		((TextView) findViewById(R.id.music_addr)).setText("位置：" + show(path));

		Button closeBtn = (Button) findViewById(R.id.btn_dialog_sure);
		closeBtn.setText(R.string.dl_btn_close);
		closeBtn.setOnClickListener(this);
	}

	private static String show(String value) {
		return StringUtils.isEmpty(value) ? "未知" : value;
	}

	/**
	 * 毫秒数显示为 分:秒，其他写法原样显示
	 */
	private static String formatTime(String playTime) {
		if (StringUtils.isEmpty(playTime)) {
			return "未知";
		}
		try {
			// Example: "215000" is 215 seconds and shows as 03:35, while a non-number such as
			// "3:35" is shown as given. Locale.US keeps the digits ASCII.
			long seconds = Long.parseLong(playTime.trim()) / 1000;
			return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
		} catch (NumberFormatException e) {
			return playTime;
		}
	}

	/**
	 * 本地文件存在时取文件大小，否则用fileSize
	 */
	private static String formatSize(String path, String fileSize) {
		if (!StringUtils.isEmpty(path)) {
			File file = new File(path);
			// Only an existing regular file counts; a directory or a missing path falls back to
			// the fileSize string.
			if (file.isFile()) {
				return StringUtils.getMorKb(file.length());
			}
		}
		return show(fileSize);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
