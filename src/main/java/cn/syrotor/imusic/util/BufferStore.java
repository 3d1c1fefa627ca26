/*
 * Stores a list as a file made of an int count followed by that many serialized objects, with
 * write producing the layout that read expects. Each call opens and closes its own streams.
 */
package cn.syrotor.imusic.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把一个列表序列化保存在文件里（元素须可序列化）
 */
public class BufferStore<T> {

	private String mPath;

	public BufferStore(String path) {
		mPath = path;
	}

	/**
	 * 读出保存的列表；文件不存在或读不出时为空列表
	 */
	@SuppressWarnings("unchecked")
	public List<T> read() {
		List<T> list = new ArrayList<T>();
		File file = new File(mPath);
		if (!file.exists()) {
			return list;
		}
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			// The leading count tells the loop how many objects to read. If reading fails partway,
			// the items read so far are still returned.
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				list.add((T) in.readObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the ObjectInputStream also closes fis. fis is closed directly only when the
			// ObjectInputStream constructor failed.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	/**
	 * 保存列表的前 count 项，覆盖原来的内容
	 */
	public boolean write(List<T> list, int count) {
		FileUtil.isExistFolderFromFile(mPath);
		// A null list saves zero items. With 5 items and count 3, it writes 3 and then the first
		// three items. A negative count writes that negative number, which read treats as an empty
		// list.
		int n = Math.min(count, list == null ? 0 : list.size());
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(mPath));
			out.writeInt(n);
			for (int i = 0; i < n; i++) {
				out.writeObject(list.get(i));
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
