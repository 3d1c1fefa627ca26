package cn.syrotor.imusic.playback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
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
			file(Constant.STORAGE_TRACK + p[0] + ".mp3", p[0], p[1], durationMs);
		}
		Robolectric.setupContentProvider(MediaStub.class, "media");
		return MusicUtils.getLocalMusicList(org.robolectric.RuntimeEnvironment.getApplication(), 1, null, null);
	}

	/** An MP3 file (128 kbps frames) with TIT2/TPE1, playable by the host's MediaPlayer for durationMs. */
	static String file(String path, String title, String artist, int durationMs) throws Exception {
		byte[] t = frame("TIT2", title), a = frame("TPE1", artist);
		int frames = durationMs * 128 / 8 / 417;
		try (FileOutputStream out = new FileOutputStream(path)) {
			int size = t.length + a.length;
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (size >> 7), (byte) (size & 0x7F) });
			out.write(t);
			out.write(a);
			for (int i = 0; i < frames; i++) {
				byte[] f = new byte[417];
				f[0] = (byte) 0xFF;
				f[1] = (byte) 0xFB;
				f[2] = (byte) 0x90;
				f[3] = (byte) 0xC4;
				out.write(f);
			}
		}
		playable(path, durationMs);
		return path;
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

	/** Taps the list row that shows the text, as a finger would: the nearest clickable view around it. */
	static void tapRow(android.view.View root, String text) {
		android.view.View v = find(root, text);
		while (v != null && !v.hasOnClickListeners()) {
			v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
		}
		if (v == null) {
			throw new AssertionError("no row " + text + " in " + cn.syrotor.imusic.AppRun.texts(root));
		}
		v.performClick();
		cn.syrotor.imusic.AppRun.settle(100);
	}

	private static android.view.View find(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void playable(String source, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	private static byte[] frame(String id, String text) {
		byte[] v = text.getBytes(StandardCharsets.UTF_8);
		byte[] f = new byte[11 + v.length];
		System.arraycopy(id.getBytes(StandardCharsets.ISO_8859_1), 0, f, 0, 4);
		int len = v.length + 1;
		f[6] = (byte) (len >> 8);
		f[7] = (byte) len;
		f[10] = 3;
		System.arraycopy(v, 0, f, 11, v.length);
		return f;
	}
}
