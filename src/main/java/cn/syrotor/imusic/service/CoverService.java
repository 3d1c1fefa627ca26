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
					if(!oColor.equals(Constant.STORAGE_IMAGE_COVER)){
						loadCoverImage(context, serverInfo.getUrl(), Constant.STORAGE_IMAGE_COVER);
					}
					if(serverInfo != null && serverInfo.getVersion() != null){
						Version version = new Version(serverInfo.getVersionOfUrl(), serverInfo.getVersion(), serverInfo.getVersionInfo());
						try {
							PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							int c = version.getVersion().compareTo(info.versionName);
							if(c > 0){
								Message msg = handler.obtainMessage();
								msg.obj = version;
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
	private static void loadCoverImage(final Context context, final String url, String path){
		FileTask ftask = new FileTask(context, url, path, new FileTask.IProgressController(){

			@Override
			public void downloadComplete(boolean isSuc, File file) {
				if (isSuc) {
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
