/*
 * Asks an update server whether a newer app version exists and lets the user act on it.
 * checkReleaseVer(int) builds a JSON request with the project id and current version, optionally
 * skipping it when a check already succeeded today. It hands the reply to updateCallBack, which
 * shows a non-cancelable dialog offering download by browser or by ApkDownloadTask, or exit when
 * the update is forced. The setters for toasts, interval, dialog texts and exit callback only take
 * effect if called before a check. checkReleaseVer(CheckUpdateCallBack) sends the same request but
 * only reports the parsed fields to the caller.
 */
package cn.welravia.android.usragent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.welravia.android.usragent.common.LogUtils;
import cn.welravia.android.usragent.common.UpdateRequest;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateHelper {

	@SuppressWarnings("deprecation")
	public AppUpdateHelper(Context context) {
		this.context = context;
	}
	
	Context context;
	/**
	 * Chosen per check by checkReleaseVer(int): BY_BROWSER hands the package URL to a browser, and
	 * any other value downloads it with ApkDownloadTask.
	 */
	int downloadMethod = DOWNLOAD_METHOD.BY_ITSELF;
	public static class DOWNLOAD_METHOD {
		public static int BY_ITSELF = 1;
		public static int BY_BROWSER = 2;
	}
	public void checkReleaseVer(int downloadMethod) {
		this.downloadMethod = downloadMethod;
		
		if (toastEnabled) {
			Toast.makeText(context, "检测新版本,请稍候...", Toast.LENGTH_LONG).show();
		}
		// With DAY, the check is skipped if the saved last-check date equals today as a four-digit
		// year, two-digit month and two-digit day with no separators. The date is saved only after
		// a "00" reply, so failed checks do not block a retry.
		if (updateInterval == UPDATE_INTERVAL.DAY) {
			String lastUpdateDate = UpdateRequest.getLastCheckDate(context);
			String today = String.format("%1$tY%1$tm%1$td", Calendar.getInstance());
			if (lastUpdateDate.equals(today)) {
				LogUtils.debugMessage("We have confirm app version yet today,so skip this time!");
				return;
			}
		}
		
		//版本比对
		try {
			// The request body carries the project id and the installed version; the answer
			// arrives in updateCallBack.
			JSONObject requestPackage = new JSONObject();
			requestPackage.put("projectid", UpdateRequest.getProjectId(context));
			requestPackage.put("appver", AppUtils.getAppVersion(context));
			UpdateRequest updateRequest = new UpdateRequest(context);
			boolean callSuccess = updateRequest.checkUpdate(
					requestPackage.toString(), updateCallBack);
			
			if (!callSuccess) {
				LogUtils.error("UpdateHelper", "checkUpdate NG!");
				if (toastEnabled) {
					Toast.makeText(context, "更新中止：更新出错！", Toast.LENGTH_LONG).show();
				}
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When false, every toast of the automatic check is suppressed, error toasts included.
	 */
	private boolean toastEnabled = false;
	public void setToastEnable(boolean toastEnabled) {
		this.toastEnabled = toastEnabled;
	}
	
	private int updateInterval = UPDATE_INTERVAL.NONE;
	public static class UPDATE_INTERVAL {
		public static int NONE = 1;
		public static int DAY = 2;
	}
	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}
	
	/**
	 * When set through setDialogMessageShow, the caller's texts replace the defaults and hasUpdate
	 * decides which button downloads.
	 */
	private Boolean dialogMessageSet = false;
	private  String dialogTitle;
	private  String dialogMessage;
	private  String positiveText;
	private  String negativeText;
	/**
	 * True puts the download on the positive button and the forced exit on the negative one; false
	 * swaps these roles.
	 */
	Boolean hasUpdate;
	public void setDialogMessageShow(String dialogTitle,
			String dialogMessage, String positiveText,
			String negativeText, Boolean hasUpdate) {
		this.dialogMessageSet = true;
		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.hasUpdate = hasUpdate;
	}

	/**
	 * Set from each reply: true when forceupdate equals "0".
	 */
	boolean forceUpdate = false;
	ForceExitCallBack forceExitCallBack = null;

	public void setForceExitCallBack(ForceExitCallBack forceExitCallBack) {
		this.forceExitCallBack = forceExitCallBack;
	}
	
	public static interface ForceExitCallBack {
		void onCallBack();
	}
	
	private UpdateRequest.ResponseCallBack updateCallBack = new UpdateRequest.ResponseCallBack() {
		
		@Override
		public void excute(String result) {
			AppUpdateHelper helper = AppUpdateHelper.this;
			
			LogUtils.info("UpdateHelper", "result:" + result);
			// A null result is treated as a network failure.
			if (result == null) {
				if (helper.toastEnabled) {
					Toast.makeText(helper.context, "出错了，请检查网络！", Toast.LENGTH_LONG)
							.show();
				}
				return;
			}
			
			try {
				JSONObject reply = new JSONObject(result);
				String replycode = (String) reply.get("replycode");
				// Only a replycode of "00" counts as a valid answer, and only then is today
				// recorded as the last check date.
				if (replycode.equals("00")) {
					
					String today = String.format("%1$tY%1$tm%1$td",
							Calendar.getInstance());
					UpdateRequest.saveLastCheckDate(helper.context, today);
					
					String isupdate = reply.getString("isupdate");
					// An isupdate of "0" means a newer version is offered; any other value means
					// the installed one is current.
					if (isupdate.equals("0")) {
						final String appver = reply.getString("appver");
						String publog = reply.getString("publog");
						final String apppath = reply.getString("apppath");
						String forceupdate = reply.getString("forceupdate");
						
						helper.forceUpdate = (forceupdate == null) ? false : forceupdate.equals("0");
						// Defaults: the app name as title, the new version in the message, and a
						// download/later pair with the download on the positive button.
						if (!dialogMessageSet) {
							helper.dialogTitle = AppUtils.getAppName(helper.context);
							helper.dialogMessage = "发现新版本 " + appver + "\n";
							helper.positiveText = "立即升级";
							helper.negativeText = "下次再说";
							helper.hasUpdate = true;
						}
						
						// On a forced update, the button that does not download is relabelled to
						// exit the app.
						if (helper.forceUpdate) {
							if (helper.hasUpdate) {
								helper.negativeText="退出软件";
							} else {
								helper.positiveText="退出软件";
							}
						}
						
						// The release notes are appended below the header message.
						StringBuffer messageSB = new StringBuffer();
						messageSB.append(helper.dialogMessage);
						messageSB.append(publog + "\n");
						Dialog dialog = new AlertDialog.Builder(helper.context)
								.setTitle(helper.dialogTitle)
								.setMessage(messageSB.toString())
								.setPositiveButton(helper.positiveText,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												// Downloads when hasUpdate is true; otherwise, on a
												// forced update, it reports app end, runs the exit
												// callback and ends the process.
												if (helper.hasUpdate) {
													// A download needs the SD card; without one, the
													// dialog closes with only a toast.
													if (!AppUtils.isSdCardAvailable()) {
														Toast.makeText(helper.context, "存储卡未插入，下载中止！", Toast.LENGTH_LONG).show();
														return;
													}
													
													if (helper.downloadMethod == DOWNLOAD_METHOD.BY_BROWSER) {
														Intent browserDownload = new Intent();
														browserDownload.setAction(Intent.ACTION_VIEW);
														browserDownload.setData(Uri.parse(apppath));
														helper.context.startActivity(browserDownload);
													} else {
														new ApkDownloadTask(helper.context).execute(apppath);
													}
												} else if (helper.forceUpdate) {
													UsrActionAgent
															.onAppEnd(helper.context);
													if (helper.forceExitCallBack != null) {
														helper.forceExitCallBack.onCallBack();
													}
													System.exit(0);
												}
											}
										})
								.setNegativeButton(helper.negativeText,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												// Mirrors the positive button with the condition
												// inverted, so the download sits on whichever button
												// hasUpdate assigns it.
												if (!helper.hasUpdate) {
													if (!AppUtils.isSdCardAvailable()) {
														Toast.makeText(helper.context, "存储卡未插入，下载中止！", Toast.LENGTH_LONG).show();
														return;
													}
													
													if (helper.downloadMethod == DOWNLOAD_METHOD.BY_BROWSER) {
														Intent browserDownload = new Intent();
														browserDownload.setAction(Intent.ACTION_VIEW);
														browserDownload.setData(Uri.parse(apppath));
														helper.context.startActivity(browserDownload);
													} else {
														new ApkDownloadTask(helper.context).execute(apppath);
													}
												} else if (helper.forceUpdate) {
													UsrActionAgent
															.onAppEnd(helper.context);
													if (helper.forceExitCallBack != null) {
														helper.forceExitCallBack.onCallBack();
													}
													System.exit(0);
												}
											}
										}).create();
						// Neither a touch outside nor the back key closes the dialog, so it ends
						// only through a button.
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.show();
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog, int keyCode,
									KeyEvent event) {
								// Consuming back, menu and search keeps the dialog from reacting
								// to them.
								if (keyCode == KeyEvent.KEYCODE_BACK
										|| keyCode == KeyEvent.KEYCODE_MENU
										|| keyCode == KeyEvent.KEYCODE_SEARCH) {
									return true;
								}
								return false;
							}
						});						
					} else {
						LogUtils.debug("UpdateHelper", "###Current App is the latest!###");
						if (helper.toastEnabled) {
							Toast.makeText(helper.context, "当前为最新版本！", Toast.LENGTH_LONG)
									.show();
						}
					}
				} else {
					LogUtils.error("UpdateHelper",
							"We get return code : Communication.MSG_FAIL");
					if (helper.toastEnabled) {
						Toast.makeText(helper.context, "更新中止：更新出错！", Toast.LENGTH_LONG)
								.show();
					}
				}
			} catch (Exception e) {
				// Any parsing error, including a missing field, ends in the same error toast.
				e.printStackTrace();
				if (helper.toastEnabled) {
					Toast.makeText(helper.context, "更新中止：更新出错！", Toast.LENGTH_LONG)
							.show();
				}
			}
		
		}
		
	};

	/**
	 * On success with no update, only the first two arguments are set; on failure, success is
	 * false and the rest are null.
	 */
	public static interface CheckUpdateCallBack {
		void onCallBack(Boolean success, Boolean hasUpdate, String appver, String publog, String apppath, Boolean forceupdate);
	}
	/**
	 * Same request, but without dialogs, toasts, the daily skip or saving the check date; the
	 * outcome goes only to the caller's callback.
	 */
	public void checkReleaseVer(final CheckUpdateCallBack callBack) {
		try {
			JSONObject requestPackage = new JSONObject();
			requestPackage.put("projectid", UpdateRequest.getProjectId(context));
			requestPackage.put("appver", AppUtils.getAppVersion(context));
			UpdateRequest updateRequest = new UpdateRequest(context);
			updateRequest.checkUpdate(
					requestPackage.toString(), new UpdateRequest.ResponseCallBack() {
						@Override
						public void excute(final String result) {

							LogUtils.info("UpdateHelper", "result:" + result);
							if (result == null) {
								callBack.onCallBack(false, null, null, null, null,null);
								return;
							}

							try {
								JSONObject reply = new JSONObject(result);
								String replycode = (String) reply.get("replycode");
								if (replycode.equals("00")) {
									String isupdate = reply.getString("isupdate");
									if (isupdate.equals("0")) {
										String appver = reply.getString("appver");
										String publog = reply.getString("publog");
										String apppath = reply.getString("apppath");
										String forceupdate=reply.getString("forceupdate");
										// The force flag uses the same "0" rule as the automatic
										// check.
										boolean isForce=(forceupdate!=null&&forceupdate.equals("0"));
										callBack.onCallBack(true, true, appver, publog, apppath,isForce);
									} else {
										callBack.onCallBack(true, false, null, null, null,null);
									}
								} else {
									callBack.onCallBack(false, null, null, null, null,null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.onCallBack(false, null, null, null, null,null);
							}
						}
					});
		} catch (JSONException e) {
			// If the request body cannot be built, the callback is never called.
			e.printStackTrace();
		}
	}

	
}
