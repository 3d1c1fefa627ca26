/*
 * Loads contact photos off the caller's thread and caches them by photo id. loadImage returns a
 * cached bitmap or queues a task and returns null. The worker thread takes tasks in order, reads
 * each photo, caches it softly, and posts the task to handler, which runs the callback on the
 * loader's creating thread.
 */
package cn.syrotor.imusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人头像异步加载
 * 
 */
public class ImageLoader {
	public interface ImageCallback {
		public void loadedImage(Long i, Bitmap bitmap);
	}

	/**
	 *           联系人头像id              联系人头像
	 * Map<photid:Long , SoftReference<Bitmap>>
	 * */
	private HashMap<Long, SoftReference<Bitmap>> caches;
	private ArrayList<Task> taskQueue;
	private Thread thread;
	Context mContext;
	// 定义Handler对象
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Task task = (Task) msg.obj;
			task.callback.loadedImage(task.phoid, task.bitmap);
		}
	};

	public ImageLoader(Context context) {
		mContext = context;
		caches = new HashMap<Long, SoftReference<Bitmap>>();
		taskQueue = new ArrayList<Task>();
		thread = new Thread() {
			@Override
			public void run() {
				while (true) {
					if (taskQueue.size() > 0) {
						Task task;
						// Here this is the worker thread itself, the same monitor loadImage locks.
						synchronized (this) {
							task = taskQueue.remove(0);
						}
						try {
							task.bitmap = ContactsData.getcontactphoto(
									mContext.getContentResolver(), task.conid,
									task.phoid);
							synchronized (this) {
								caches.put(task.phoid, new SoftReference<Bitmap>(
										task.bitmap));
							}
							if (handler != null) {
								Message msg = handler.obtainMessage();
								msg.obj = task;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						synchronized (this) {
							try {
								if (taskQueue.isEmpty()) {
									// The empty check under the lock keeps the worker from
									// sleeping past a task already added; notify in loadImage
									// wakes it.
									wait();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		thread.start();
	}

	/*
	 * 联系人头像加载  
	 * 返回联系人头像
	 * */
	public Bitmap loadImage(long phonid, long conid, int scale,
			ImageCallback callback) {
		synchronized (thread) {
			if (caches.containsKey(phonid)) {// 如果当前的缓存中存在该联系人头像，直接返回Bitmap对象
				SoftReference<Bitmap> rf = caches.get(phonid);
				// A cleared soft reference drops the entry so the photo is queued again.
				Bitmap bitmap = rf.get();
				if (bitmap != null) {
					return bitmap;
				} else {
					caches.remove(phonid);
				}
			}
			
			if (caches.containsKey(phonid)) {
				return null;
			}else{// 联系人头像加载队列
				System.out.println(conid);
				Task task = new Task();
				task.phoid = phonid;
				task.conid = conid;
				task.callback = callback;
				// Task equality compares only photo id: two requests for photo 7 before loading
				// give one load and only the first callback.
				if (!taskQueue.contains(task)) {
					taskQueue.add(task);
					thread.notify();
				}
				return null;
			}
		}
	}

	class Task {
		/**
		 * 联系人ID
		 * */
		long conid;
		/**
		 * 联系人头像ID
		 * */
		long phoid;
		/**
		 * 联系人头像Bitmap对象
		 * */
		Bitmap bitmap;
		/**
		 * 接口对象
		 * */
		ImageCallback callback;

		public boolean equals(Object obj) {
			Task task = (Task) obj;
			return phoid == task.phoid;
		}
	}
}
