package cn.syrotor.imusic.playback;

import cn.syrotor.imusic.AppRun;

import java.io.File;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.MusicUtils;
import hoststubs.MediaStub;

/** Test helper: songs on the card (MP3 files with an ID3 tag) seen through the media library stand-in. */
final class Songs {
	private Songs() {
	}

	/** Writes title|artist songs of durationMs each into the music folder and returns the library's list. */
	static List<Music> library(int durationMs, String... songs) throws Exception {
		FileUtil.RecursionDeleteFile(new File(Constant.STORAGE_DATA));
		new File(Constant.STORAGE_TRACK).mkdirs();
		for (String s : songs) {
			String[] p = s.split("\\|");
			AppRun.mp3(Constant.STORAGE_TRACK + p[0] + ".mp3", p[0], p[1], durationMs);
		}
		Robolectric.setupContentProvider(MediaStub.class, "media");
		return MusicUtils.getLocalMusicList(org.robolectric.RuntimeEnvironment.getApplication(), 1, null, null);
	}

	/** A song of the stand-in server's catalogue, streamed from its file address. */
	static Music online(String id, String name, String singer, String lrc, int durationMs) {
		Music m = new Music();
		m.setContentId(id);
		m.setMusicName(name);
		m.setSingerName(singer);
		m.setTingAddr("http://www.music-service.example/file/" + id + ".mp3");
		m.setLrcAddr(lrc);
		m.setContentType("1");
		playable(m.getTingAddr(), durationMs);
		return m;
	}

	static void playable(String source, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}
}
