/*
 * File helpers for recursive deletion, listing the files and audio tracks in one folder, taking a
 * file name from a URL, and creating missing folders.
 */
package cn.syrotor.imusic.util;

import cn.syrotor.imusic.model.recommend.hot.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtil {

	/** 录音临时文件和录音名记录文件，不算作歌曲 */
	private static final String RECORD_TEMP = "temp.mp3";
	private static final String RECORD_BUFFER = "recordmsg.tmp";

	/**
	 * isAudio matches these case-insensitively, so "SONG.MP3" counts.
	 */
	private static final String[] AUDIO_EXT = { ".mp3", ".wav", ".amr", ".aac", ".m4a", ".ogg", ".mid", ".wma" };

	/**
	 * 递归删除文件或文件夹（连同文件夹本身）；什么都没删掉时返回 false
	 */
	public static boolean RecursionDeleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// Returns true if anything underneath was deleted, even when the folder itself could not
		// be removed.
		boolean deleted = false;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					if (RecursionDeleteFile(child)) {
						deleted = true;
					}
				}
			}
		}
		if (file.delete()) {
			deleted = true;
		}
		return deleted;
	}

	/**
	 * 文件夹里的音频文件（不含录音临时文件），tingAddr 和 ringtoneAddr 都是文件路径
	 */
	public static List<Music> forEachFile(File dir) {
		List<Music> list = new ArrayList<Music>();
		for (File f : forEachGetFile(dir)) {
			String name = f.getName();
			if (!isAudio(name)) {
				continue;
			}
			// The title is the name up to its last dot. isAudio guarantees a dot is present.
			String title = name.substring(0, name.lastIndexOf('.'));
			String path = f.getAbsolutePath();
			list.add(new Music(null, title, "", path, true, null, path));
		}
		return list;
	}

	/**
	 * 文件夹里的文件（不含录音临时文件）；文件夹不存在时为空列表
	 */
	public static List<File> forEachGetFile(File dir) {
		List<File> list = new ArrayList<File>();
		if (dir == null || !dir.isDirectory()) {
			return list;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return list;
		}
		for (File f : files) {
			// Only plain files are listed, and subfolders are not searched.
			if (f.isFile() && !RECORD_TEMP.equals(f.getName()) && !RECORD_BUFFER.equals(f.getName())) {
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isAudio(String name) {
		String lower = name.toLowerCase(Locale.US);
		for (String ext : AUDIO_EXT) {
			if (lower.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 取 url 最后一段作文件名（去掉 ? 后的参数），例如 "http://a/b/c.jpg?x=1" 得到 "c.jpg"
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		String name = url;
		// The query is cut before the last slash is found, so "a/b?x=/y" gives "b".
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int slash = name.lastIndexOf('/');
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		return name;
	}

	public static boolean isExistFile(String path) {
		return !StringUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 文件夹不存在时创建
	 */
	public static boolean isExistFolder(String dir) {
		if (StringUtils.isEmpty(dir)) {
			return false;
		}
		File folder = new File(dir);
		// An existing folder returns true without calling mkdirs. A regular file at that path
		// returns false.
		return folder.isDirectory() || folder.mkdirs();
	}

	/**
	 * 文件所在的文件夹不存在时创建
	 */
	public static boolean isExistFolderFromFile(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return false;
		}
		return isExistFolder(new File(filePath).getParent());
	}
}
