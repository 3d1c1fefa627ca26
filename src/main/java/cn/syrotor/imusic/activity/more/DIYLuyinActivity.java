/*
 * Records a voice clip to an MP3 file in the records folder, shows the elapsed seconds, and lets
 * the user pause, resume, re-record, cut or save it. Taps on the record controls go through
 * startAndPause to the MP3Recorder. The recorder's handler starts, pauses or stops a Timer whose
 * TimerTaskAsync posts one tick a second to the handler field, which updates the clock and forces
 * a save prompt at MAX_TIME. Saving runs giveRecorderName, which renames temp.mp3, stores the name
 * and then opens saveRecord's follow-up dialog. The recorder, timer, task, timing and filePath are
 * shared state that these paths reset in turn.
 */
package cn.syrotor.imusic.activity.more;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.DIYRingDBHelper;
import cn.syrotor.imusic.dialog.ReNameDiaLog;
import cn.syrotor.imusic.dialog.ResultDialog;
import cn.syrotor.imusic.dialog.TwoButtonDiaLog;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.util.BufferStore;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.widget.MP3Recorder;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DIYLuyinActivity extends BaseActivity implements View.OnClickListener {

	private TitleRelativeLayout tLayout;
	private Context context;
	private MP3Recorder recorder;
	private ImageView luyin_play, luyin_startAndStop, luyin_cut;
	private LinearLayout luyin_start;
	private TextView luyin_time;
	private Timer timer;
	private TimerTaskAsync task;
	private ViewFlipper viewFlipper;
	private Button luyin_againRecord, luyin_save;
	/**
	 * recorderName holds the last suggested default name; filePath is temp.mp3 while recording and
	 * names the renamed file once a save succeeds.
	 */
	private String recorderName = "录音", filePath;
	private List<File> hFiles;

	private BufferStore<String> bufferStore;
	/**
	 * Names saved under the suggested default, read from recordmsg.tmp and written back on save;
	 * its size sets the number in the next suggestion.
	 */
	private List<String> bufferList;

	/**
	 * Tick limit: timing grows by one per timer tick, one every 1000 ms, so this is about sixty
	 * seconds.
	 */
	private int MAX_TIME = 60;

	private int timing = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_luyin);
		context = this;
		hFiles = FileUtil.forEachGetFile(new File(Constant.STORAGE_RECORDS));
		initView();
		bufferStore = new BufferStore<String>(Constant.STORAGE_RECORDS
				+ "recordmsg.tmp");
		bufferList = bufferStore.read();
		System.out.println("大小" + bufferList.size());
		File recordFile = new File(Constant.STORAGE_RECORDS);
		// The directory must exist before the recorder writes temp.mp3 into it.
		if (!recordFile.exists()) {
			recordFile.mkdir();
		}
		filePath = Constant.STORAGE_RECORDS + "temp.mp3";
		initRecord();
	}

	/**
	 * Builds a fresh recorder on temp.mp3 and maps its handler messages: 1 and 4 start ticking, 3
	 * halts ticking, and 2 halts ticking, resets name, count and clock, then builds a new
	 * recorder.
	 */
	private void initRecord() {
		recorder = new MP3Recorder(Constant.STORAGE_RECORDS + "temp.mp3", 32000);
		recorder.setHandle(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
				case 4:
					System.out.println("开始");
					// A cancelled Timer cannot be scheduled again, so each start makes a new
					// daemon timer; the first tick comes after 500 ms, then one every 1000 ms.
					timer = new Timer(true);
					if (task == null) {
						task = new TimerTaskAsync();
					}
					timer.schedule(task, 500, 1000);
					break;
				case 2:
					try {
						System.out.println("停止");
						timer.cancel();
						if (task != null) {
							task.cancel();
							// A cancelled TimerTask cannot be scheduled again, so it is dropped
							// here and recreated on the next start.
							task = null;
						}
						recorderName = "录音";
						timing = 0;
						luyin_time.setText("00:00");
						// This branch is where a replacement recorder comes from after recorder
						// has been set to null elsewhere.
						initRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					System.out.println("暂停");
					timer.cancel();
					task.cancel();
					task = null;
					break;
				}
			}
		});
	}

	private void initView() {
		tLayout = (TitleRelativeLayout) findViewById(R.id.luyin_title);
		tLayout.setTitleTvText("录制");
		tLayout.setBackbuttonVisibility(View.VISIBLE);
		luyin_play = (ImageView) findViewById(R.id.luyin_play);
		luyin_start = (LinearLayout) findViewById(R.id.luyin_start);
		luyin_time = (TextView) findViewById(R.id.luyin_play_time);
		viewFlipper = (ViewFlipper) findViewById(R.id.luyin_viewfliper);
		luyin_startAndStop = (ImageView) findViewById(R.id.luyin_playandstop);
		luyin_cut = (ImageView) findViewById(R.id.luyin_cut);
		luyin_againRecord = (Button) findViewById(R.id.luyin_againrecord);
		luyin_save = (Button) findViewById(R.id.luyin_save);
		luyin_play.setOnClickListener(this);
		luyin_start.setOnClickListener(this);
		luyin_startAndStop.setOnClickListener(this);
		luyin_cut.setOnClickListener(this);
		luyin_againRecord.setOnClickListener(this);
		luyin_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.luyin_start:
			startAndPause();
			break;
		case R.id.luyin_play:
			startAndPause();
			break;
		case R.id.luyin_playandstop:
			startAndPause();
			break;
		case R.id.luyin_cut:
			Intent intent = new Intent(context, CutActivity.class);
			intent.putExtra("path", filePath);
			startActivity(intent);
			break;
		case R.id.luyin_save:
			System.out.println("保存？？");
			giveRecorderName();
			break;
		case R.id.luyin_againrecord:
			System.out.println("重新开始？");
			// The recorder is nulled here; a new one is built only when the handler's message-2
			// branch calls initRecord.
			recorder.stop();
			recorder = null;
			viewFlipper.showPrevious();
			luyin_startAndStop
					.setBackgroundResource(R.drawable.selector_luyin_playstart);
			break;
		}
	}

	/**
	 * While recording, a paused recorder resumes, and a running one pauses and flips to the next
	 * page with the re-record and save buttons. When not recording, a new take starts.
	 */
	private void startAndPause() {
		if (recorder.isRecording()) {
			luyin_play.setBackgroundResource(R.drawable.play_play1disabled);
			luyin_startAndStop
					.setBackgroundResource(R.drawable.selector_luyin_playstart);
			if (recorder.isPaus()) {
				recorder.restore();
			} else {
				recorder.pause();
				viewFlipper.showNext();
			}
		} else {
			// After a save, filePath names the renamed file, so a new take points it back at
			// temp.mp3.
			filePath = Constant.STORAGE_RECORDS + "temp.mp3";
			recorder.start();
			luyin_startAndStop
					.setBackgroundResource(R.drawable.selector_luyin_pause);
			luyin_play.setBackgroundResource(R.drawable.play_pausedisabled);
		}
	}

	/**
	 * Shown after a successful save, with the clicked view id arriving as which; audition and cut
	 * both use filePath, which by then names the saved file.
	 */
	private void saveRecord() {
		final ResultDialog resultDialog = new ResultDialog(context);
		resultDialog.setDiaLogLinstener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case R.id.diy_audition:
					System.out.println(filePath);
					HotUtils.audio(context, filePath, "",recorderName);
					break;
				case R.id.diy_setCbrtRing:
					Intent intent1 = new Intent(context, CutActivity.class);
					intent1.putExtra("path", filePath);
					startActivity(intent1);
					resultDialog.dismiss();
					break;
				case R.id.diy_giveNameForRing:
					giveRecorderName();
					resultDialog.dismiss();
					break;
				case R.id.diy_back:
					resultDialog.dismiss();
					break;
				case R.id.diy_continueDIY:
					viewFlipper.showPrevious();
					resultDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		resultDialog.show();
	}

	/**
	 * Suggests the base name plus saved count plus one, e.g. two stored names give 录音3.
	 */
	private void giveRecorderName() {
		final ReNameDiaLog reNameDiaLog = new ReNameDiaLog(this);
		reNameDiaLog.setTitle("保存录音");
		recorderName = "录音" + (bufferList.size() + 1);
		reNameDiaLog.setContentText(recorderName);
		reNameDiaLog.setmBtn_confirmText("保存录音");
		reNameDiaLog.setmBtn_cancelText("继续录音");
		reNameDiaLog.setOnDialogClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case R.id.btn_dialog_sure:
							// The typed name, not the suggestion, decides the target file; an
							// existing name only shows a toast and keeps the dialog open.
							if (fileExists((Constant.STORAGE_RECORDS
									+ reNameDiaLog.getContentText() + ".mp3"))) {
								CommonUtils.showToast(context, "这个名字已存在!");
							} else {
								File file = new File(filePath);
								if (!file.renameTo(new File(Constant.STORAGE_RECORDS
										+ reNameDiaLog.getContentText()
										+ ".mp3"))) {
									CommonUtils.showToast(context, "保存失败,请换一个名字!");
									// If the rename fails, the dialog stays open and nothing is
									// reported or stored.
									break;
								}
								// Only a name left at the suggestion is counted, so after a custom
								// name the same number is suggested again.
								if (reNameDiaLog.getContentText().equals(
										recorderName)) {
									System.out.println("写入");
									bufferList.add(recorderName);
									bufferStore.write(bufferList, bufferList.size());
								}
								// Until the next recording starts, filePath points at the renamed
								// file, which the audition and cut actions in saveRecord use.
								filePath = Constant.STORAGE_RECORDS
										+ reNameDiaLog.getContentText()
										+ ".mp3";
								// The clock text loses its colon, e.g. 00:07 becomes 0007.
								RecordMessage.cutAndRecord(context,
										IMusicApplication.sUser
												.getUserId() + "",
										luyin_time.getText().toString()
												.replace(":", ""), reNameDiaLog
												.getContentText().toString(),
										"2");
								DIYRingDBHelper.insert(context, reNameDiaLog.getContentText(), filePath);
								recorder.stop();
								reNameDiaLog.dismiss();
								saveRecord();
							}
							break;
						case R.id.btn_dialog_cancel:
							// Continue recording: resumes the take and returns to the recording
							// page with the pause icon.
							recorder.restore();
							viewFlipper.showNext();
							luyin_startAndStop
									.setBackgroundResource(R.drawable.selector_luyin_pause);
							reNameDiaLog.dismiss();
							break;
						}
					}

				});
		reNameDiaLog.show();
	}

	private boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While recording, back asks first; returning without calling super keeps the activity
		// open until a button is chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (recorder.isRecording()) {
				final TwoButtonDiaLog dLog = new TwoButtonDiaLog(context);
				dLog.setTitle("提示");
				dLog.setContentText("录音还未结束,是否继续退出，继续退出可能导致录音丢失!");
				dLog.setButtonText(R.id.btn_dialog_sure, "继续退出");
				dLog.setButtonText(R.id.btn_dialog_cancel, "保存录音");
				dLog.setOnDialogClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case R.id.btn_dialog_sure:
							recorder.stop();
							recorder = null;
							dialog.dismiss();
							finish();
							break;
						case R.id.btn_dialog_cancel:
							recorder.pause();
							giveRecorderName();
							dialog.dismiss();
							break;
						}
					}
				});
				dLog.show();
				return false;
			} else {
				System.out.println("__--------------------------------");
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// recorder may already be null after re-record or after the back dialog's exit button.
		if (recorder != null) {
			recorder.stop();
		}
		super.onDestroy();
	}

	/**
	 * Created on the main thread, so it updates the views there, while TimerTaskAsync only posts
	 * messages to it from the timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The limit is checked before counting: the tick that takes timing from 59 to 60 shows
			// 00:60, and the next tick pauses, sets what to 0 so it is not counted, and opens the
			// save prompt.
			if (timing >= MAX_TIME) {
				recorder.pause();
				msg.what = 0;
				giveRecorderName();
			}
			switch (msg.what) {
			case 1:
				String timeDisPlay;
				timing++;
				// Pads to two digits, e.g. 7 gives 00:07; the minutes part always stays 00.
				if (timing < 10) {
					timeDisPlay = "0" + timing;
				} else {
					timeDisPlay = timing + "";
				}
				luyin_time.setText("00:" + timeDisPlay);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each run sends one what=1 message to handler, which does the counting.
	 */
	private class TimerTaskAsync extends TimerTask {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
