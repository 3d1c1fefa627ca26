/*
 * Builds the "More" settings screen, where each MySpaceItem row gets a click handler that opens
 * another activity, shows a dialog or runs a background task. The account-binding prompt and the
 * unread-message marker are read from static fields on IMusicApplication at startup. A
 * BroadcastReceiver refreshes them; it is registered in onCreate and unregistered in onDestroy.
 * Update checks compare the version held in IMusicApplication.serverInfo with the installed
 * versionName; when that info is missing, CoverService fetches it and the Handler shows the
 * upgrade dialog from its reply. Clearing the image cache runs on an AsyncTask behind a
 * non-cancelable progress dialog.
 */
package cn.syrotor.imusic.activity.more;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.activity.TutorialActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.dialog.AboutDialog;
import cn.syrotor.imusic.dialog.ExitDialog;
import cn.syrotor.imusic.dialog.FeedBackDialog;
import cn.syrotor.imusic.dialog.ShareClientDialog;
import cn.syrotor.imusic.dialog.SimpleDialog;
import cn.syrotor.imusic.model.more.Share;
import cn.syrotor.imusic.model.more.Version;
import cn.syrotor.imusic.service.CoverService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.MoreService;
import cn.syrotor.imusic.service.UpgradeService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.widget.MySpaceItem;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.io.File;

public class MoreActivity extends BaseActivity {

	private TitleRelativeLayout tRelativeLayout;

	/**
	 * One row per menu entry; each is looked up in initView and given its own click listener
	 * there, so none can be used before initView runs.
	 */
	private MySpaceItem more_acc;
	private MySpaceItem more_record;
	private MySpaceItem more_settime_toplay;
	private MySpaceItem more_orderflow;
	private MySpaceItem more_recommend_tofriend;
	private MySpaceItem more_complain;
	private MySpaceItem more_newversion;
	private MySpaceItem more_clearPic;
	private MySpaceItem more_about;
	private MySpaceItem more_help;
	private MySpaceItem more_exit;
	private MySpaceItem more_msgcentre;

	/**
	 * Shared MoreService singleton, fetched in onCreate and used by the recommend row to request
	 * the share address.
	 */
	private MoreService moreService = null;

	/**
	 * Divider that belongs to the traffic-order row; it is hidden together with that row when the
	 * user's number is not accepted as a mobile number.
	 */
	private View orderflow_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moreService = MoreService.getInstance();
		setContentView(R.layout.more);
		// initView must run before addReceiver, because the receiver writes to more_acc and
		// more_msgcentre, which are only assigned in initView.
		initView();
		addReceiver();
	}

	private void addReceiver() {

		System.out.println("zhuchu");

		IntentFilter intentFilter = new IntentFilter();
		// SharePlatformActivity sends MORE_ACC_CHANGE after binding or unbinding; the receiver
		// refreshes the binding prompt on it and the message marker on MESSAGE_CHANGE.
		intentFilter.addAction("cn.syrotor.imusic.MORE_ACC_CHANGE");
		intentFilter.addAction("cn.syrotor.imusic.DISTRICT_CHANGE");
		intentFilter.addAction("cn.syrotor.imusic.MESSAGE_CHANGE");
		registerReceiver(receiver, intentFilter);
	}

	private void initView() {
		tRelativeLayout = (TitleRelativeLayout) findViewById(R.id.moreTitle);
		tRelativeLayout.setTitleTvText("更多");
		more_acc = (MySpaceItem) findViewById(R.id.more_acc);
		more_acc.setPromptTextColor(getResources().getColor(
				R.color.red_more_acc_fontcolor));
		// isBinding needs more_acc assigned, so it runs right after the lookup; the prompt colour
		// set above applies to the bound or unbound text it writes.
		isBinding();
		more_acc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MoreActivity.this,
						SharePlatformActivity.class);

				startActivity(intent);
			}
		});

		more_record = (MySpaceItem) findViewById(R.id.more_record);
		more_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this, DIYActivity.class));
			}
		});

		more_msgcentre = (MySpaceItem) findViewById(R.id.more_msgcentre);
		more_msgcentre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("点击");
				Intent intent = new Intent(MoreActivity.this,
						MessageBoxListActivity.class);
				startActivity(intent);
			}
		});

		// The new-message marker shows only for a positive count, and zero or a negative count
		// hides it. The receiver repeats this check on MESSAGE_CHANGE so the marker follows later
		// changes.
		if (IMusicApplication.msgCount > 0) {
			more_msgcentre.setTitle_new(View.VISIBLE);
		} else {
			more_msgcentre.setTitle_new(View.GONE);
		}

		more_recommend_tofriend = (MySpaceItem) findViewById(R.id.more_recommend_tofriend);
		more_recommend_tofriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				moreService.clientShareAddr(MoreActivity.this,
						new INetComplete() {
							@Override
							public void complete(boolean isSuc, Object obj) {

								// No dialog is shown when the request fails or returns no Share,
								// so the click then has no visible effect.
								if (isSuc && obj != null) {

									Share share = (Share) obj;

									ShareClientDialog shareClientDialog = new ShareClientDialog(
											MoreActivity.this, share);
									shareClientDialog.show();
								}
							}
						});
			}
		});

		more_complain = (MySpaceItem) findViewById(R.id.more_complain);
		more_complain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on getParent(), the activity hosting this one, rather than on this
				// activity; the exit dialog below does the same.
				FeedBackDialog feedBackDialog = new FeedBackDialog(
						MoreActivity.this.getParent());
				feedBackDialog.show();
			}
		});

		more_newversion = (MySpaceItem) findViewById(R.id.more_newversion);
		more_newversion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("asdaadsd");
				isUpdate();
			}
		});

		more_clearPic = (MySpaceItem) findViewById(R.id.more_clearPic);
		more_clearPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is created per click, since an AsyncTask instance can only be
				// executed once.
				new ClearPicTask().execute();
			}
		});

		orderflow_line = findViewById(R.id.orderflow);
		more_orderflow = (MySpaceItem) findViewById(R.id.more_orderflow);
		more_orderflow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, TrafficOredrActivity.class);
				startActivity(intent);
			}
		});

		more_settime_toplay = (MySpaceItem) findViewById(R.id.more_settime_toplay);
		more_settime_toplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						SetToPlayActivity.class);
				startActivity(intent);
			}
		});

		more_about = (MySpaceItem) findViewById(R.id.more_about);
		more_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AboutDialog(MoreActivity.this).show();

			}
		});

		more_help = (MySpaceItem) findViewById(R.id.more_help);
		more_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						TutorialActivity.class);
				startActivity(intent);
			}
		});

		more_exit = (MySpaceItem) findViewById(R.id.more_exit);
		more_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button slots 0, 1 and 2 get the confirm, hide and cancel labels; the click
				// listener then tells them apart by the button view id passed as which.
				ExitDialog exitDialog = new ExitDialog(MoreActivity.this
						.getParent());
				exitDialog.setTitle(R.string.dialog_present_title);
				exitDialog.setContentText(R.string.exit_content);
				exitDialog.setContentTextSize(16);
				exitDialog
						.setButtonText(0,
								R.string.dialog_button_positive);
				exitDialog.setButtonText(2,
						R.string.dialog_button_hidden);
				exitDialog
						.setButtonText(1,
								R.string.dialog_button_negative);
				exitDialog
						.setOnDialogClickListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case R.id.btn_dialog_sure: {
									CommonUtils.exit(MoreActivity.this);
									break;
								}
								case R.id.btn_dialog_cancel: {
									dialog.dismiss();
									break;
								}
								// Hide dismisses the dialog and opens the home screen in a new
								// task, moving the app to the background without calling
								// CommonUtils.exit. It is the last case, so no break is needed.
								case R.id.btn_dialog_hidden: {
									dialog.dismiss();

									Intent intent = new Intent(
											Intent.ACTION_MAIN);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.addCategory(Intent.CATEGORY_HOME);
									startActivity(intent);
								}
								}
							}
						});
				exitDialog.show();

			}
		});
		// Reads the phone number from IMusicApplication.sUser, which must already be set; the
		// traffic-order row and its divider are hidden unless CommonUtils accepts the number as a
		// mobile number.
		if (!CommonUtils.isMobileNumber(IMusicApplication.sUser
				.getPhoneNum())) {
			more_orderflow.setVisibility(View.GONE);
			orderflow_line.setVisibility(View.GONE);
		}
		// 以下是设置右侧图片不显示
		more_acc.setTitleimgVisibility(View.GONE);
		more_record.setTitleimgVisibility(View.GONE);
		more_msgcentre.setTitleimgVisibility(View.GONE);
		more_recommend_tofriend.setTitleimgVisibility(View.GONE);
		more_complain.setTitleimgVisibility(View.GONE);
		more_newversion.setTitleimgVisibility(View.GONE);
		more_settime_toplay.setTitleimgVisibility(View.GONE);
		more_clearPic.setTitleimgVisibility(View.GONE);
		more_orderflow.setTitleimgVisibility(View.GONE);
		more_about.setTitleimgVisibility(View.GONE);
		more_help.setTitleimgVisibility(View.GONE);
		more_exit.setTitleimgVisibility(View.GONE);
	}

	/**
	 * Makes the account prompt visible and sets its text from IMusicApplication.xinlang: any
	 * non-null token reads as bound and null as unbound. Called from initView and again whenever
	 * MORE_ACC_CHANGE arrives.
	 */
	private void isBinding() {
		more_acc.setPromptVisibility(View.VISIBLE);

		if (IMusicApplication.xinlang != null) {
			more_acc.setPromptText("已绑定");
		} else {
			more_acc.setPromptText("未绑定");
		}
	}

	/**
	 * Compares the server version with the installed versionName number by number (dotted parts).
	 * For example, server "1.10" against installed "1.9" gives a result above 0 and offers the
	 * upgrade. An equal or older version shows "no update".
	 */
	private void isUpdate() {

		// Both serverInfo and its version must be present; otherwise the else branch requests the
		// info and reports an error straight away.
		if (IMusicApplication.serverInfo != null
				&& IMusicApplication.serverInfo.getVersion() != null) {
			Version version = new Version(
					IMusicApplication.serverInfo.getVersionOfUrl(),
					IMusicApplication.serverInfo.getVersion(),
					IMusicApplication.serverInfo.getVersionInfo());

			try {
				PackageInfo info = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				// 当前应用的版本名称
				String versionName = info.versionName;
				int result = CoverService.compareVersion(version.getVersion(), versionName);
				if (result > 0) {
					showUpgradeDialog(this, version);
				} else {
					CommonUtils.showToast(this, R.string.dl_msg_update_no);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}else{
			// The request is asynchronous. The error toast shows at once, and if a reply later
			// reaches handler with arg1 0 and a Version, the upgrade dialog still opens.
			CoverService.getServerInfo(getParent(), handler);
			CommonUtils.showToast(this, R.string.dl_msg_update_error);
		}
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may show
	 * dialogs. Only arg1 == 0 with a non-null Version in obj has an effect, and any other arg1 is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				Version version = (Version) msg.obj;
				if (version != null) {
					showUpgradeDialog(MoreActivity.this, version);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Refreshes the two status indicators from IMusicApplication statics. Actions other than the
	 * two handled below match no branch and change nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("guangbo");
			if (intent.getAction().equals("cn.syrotor.imusic.MORE_ACC_CHANGE")) {
				isBinding();
			} else if (intent.getAction().equals("cn.syrotor.imusic.MESSAGE_CHANGE")) {
				if (IMusicApplication.msgCount > 0) {
					more_msgcentre.setTitle_new(View.VISIBLE);
				} else {
					more_msgcentre.setTitle_new(View.GONE);
				}
			}
		}
	};

	/**
	 * Static and given a Context, so it can be called from the Handler callback as well as from
	 * outside this activity.
	 */
	public static void showUpgradeDialog(final Context context, final Version version) {
		final SimpleDialog checkupgradeDialog = new SimpleDialog(context);
		checkupgradeDialog.setTitle("发现新版本");
		checkupgradeDialog.setContentText(version.getVersioninfo()
				+ "<br /><br />是否升级?");
		checkupgradeDialog.setContentTextSize(16);
		checkupgradeDialog.setButtonText(0,
				"现在升级");
		checkupgradeDialog.setButtonText(1,
				"下次再说");
		checkupgradeDialog
				.setOnDialogClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// Confirm hands the Version to UpgradeService as the "version" extra, so
						// Version has to be Serializable or Parcelable for putExtra to accept it.
						case R.id.btn_dialog_sure: {
							Intent service = new Intent(context,
									UpgradeService.class);
							service.putExtra("version", version);
							context.startService(service);
							dialog.dismiss();
							break;
						}
						// Any other button id, including the postpone button, is left to
						// SimpleDialog's own handling.
						default:
							break;
						}

					}
				});
		checkupgradeDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
		checkupgradeDialog.show();
	}

	/**
	 * Runs the recursive delete of the image cache directory off the UI thread; the progress
	 * dialog opened in onPreExecute is closed in onPostExecute, back on the UI thread.
	 */
	class ClearPicTask extends AsyncTask<String, Integer, Boolean> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {

			// Indeterminate and not cancelable, so the user cannot dismiss it while files are
			// being deleted.
			mProgressDialog = ProgressDialog.show(MoreActivity.this, null,
					"请稍候。。。", true, false);
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return FileUtil.RecursionDeleteFile(new File(
					Constant.STORAGE_IMAGE));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgressDialog.dismiss();
			// The toast depends only on the Boolean from FileUtil.RecursionDeleteFile: true
			// reports the cache cleared, and false reports nothing left to delete.
			if (result) {
				CommonUtils.showToast(MoreActivity.this, "缓冲图片已清除");
			} else {
				CommonUtils.showToast(MoreActivity.this, "没有可删除的图片了!");
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in addReceiver; without it the receiver would stay
		// registered after the activity is destroyed.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
