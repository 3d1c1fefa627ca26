/*
 * Fetches the server information at startup and keeps it in IMusicApplication.serverInfo. When the
 * advertised cover-image URL differs from the saved one, the image is downloaded again, and the
 * URL is saved only once the download succeeds. When the server version is newer than the
 * installed versionName, a Version message is posted to the given handler five seconds later.
 */
package cn.syrotor.imusic.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.more.Version;
import cn.syrotor.imusic.model.serverInfo.ServerInfo;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.http.NetTask;
import cn.syrotor.imusic.util.net.FileTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 启动页--业务类
 *
 */
public class CoverService {
	/**
	 * 获取服务器信息：开屏图下载地址及最新版本
	 * @param context
	 * @param handler 有新版本时收到版本信息
	 */
	public static void getServerInfo(final Context context,final Handler handler){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LoginService.addParams(context, params);
		NetTask task = new NetTask(params, ServerInfo.class, new INetComplete() {
			
			@Override
			public void complete(boolean isSucessed, Object object) {
				if(isSucessed){
					ServerInfo serverInfo = (ServerInfo) object;
					IMusicApplication.serverInfo = serverInfo;
					String oColor = CommonUtils.loadCoverImage(context);
					// The saved URL is compared with the server's, so the image is downloaded
					// again only when the URL has changed.
					if(!oColor.equals(serverInfo.getUrl())){
						loadCoverImage(context, serverInfo.getUrl(), Constant.STORAGE_IMAGE_COVER);
					}
					if(serverInfo != null && serverInfo.getVersion() != null){
						Version version = new Version(serverInfo.getVersionOfUrl(), serverInfo.getVersion(), serverInfo.getVersionInfo());
						try {
							PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							// For example, server "1.10" against installed "1.9" gives 1, so the
							// message is sent.
							int c = compareVersion(version.getVersion(), info.versionName);
							if(c > 0){
								Message msg = handler.obtainMessage();
								msg.obj = version;
								// The message is delivered five seconds later, with msg.obj
								// holding the Version.
								handler.sendMessageDelayed(msg, 5000);
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		},1);
		task.execute("http://www.music-service.example/message_new/serverInfo");
	}
	/**
	 * 按数字逐段比较点分版本号（"1.10" 比 "1.9" 新），大于0表示 v1 较新
	 */
	public static int compareVersion(String v1, String v2) {
		// Splits on literal dots, and missing segments count as 0, so "2.0" equals "2".
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? versionPart(a[i]) : 0;
			int y = i < b.length ? versionPart(b[i]) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}
	
	/** 取一段版本号开头的数字，如 "3beta" 为 3 */
	private static int versionPart(String part) {
		int n = 0;
		// Stops at the first non-digit, so "3beta" gives 3 and "beta" gives 0.
		for (int i = 0; i < part.length() && part.charAt(i) >= '0' && part.charAt(i) <= '9'; i++) {
			n = n * 10 + (part.charAt(i) - '0');
		}
		return n;
	}
	
	private static void loadCoverImage(final Context context, final String url, String path){
		FileTask ftask = new FileTask(context, url, path, new FileTask.IProgressController(){

			@Override
			public void downloadComplete(boolean isSuc, File file) {
				if (isSuc) {
					// The URL is saved only after a successful download, so after a failure the
					// saved URL still differs and the next server-info response tries again.
					CommonUtils.saveCoverImage(context, url);
				}
			}

			@Override
			public void progressUpdate(int whichTask, long fileSize, long progress) {
			}
			
		});
		ftask.execute(url);
	}
	
}
