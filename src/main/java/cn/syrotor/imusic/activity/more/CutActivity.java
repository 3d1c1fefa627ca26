/*
 * Lets the user cut a span out of a local audio file and save it as a DIY ringtone. onCreate reads
 * the file path or Music from the intent, parses the file with CheapSoundFile, binds the play
 * service and starts a handler loop that mirrors the playback position on cutSeekBar. The start
 * and end buttons capture the current position in milliseconds, and the end button opens a name
 * dialog whose reply calls saveRingtone. saveRingtone converts both times to frames and writes the
 * span on a background thread. Back on the main thread, it stores the result in the DIY ring
 * database and shows a result dialog.
 */
package cn.syrotor.imusic.activity.more;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.db.DIYRingDBHelper;
import cn.syrotor.imusic.dialog.FileSaveDialog;
import cn.syrotor.imusic.dialog.ResultDialog;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.service.PlayService;
import cn.syrotor.imusic.soundfile.CheapSoundFile;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.HotUtils;
import cn.syrotor.imusic.util.MusicUtils;
import cn.syrotor.imusic.util.TimeUtil;
import cn.syrotor.imusic.widget.SeekBarPressure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 针对本地音频裁剪功能
 * **/
public class CutActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private Button startBtn, endBtn;
	private Button audition;

	// seekBar
	private SeekBarPressure seekBarPressure;// 双向seekBar
	private SeekBar cutSeekBar;// 时间seekBar
	private TextView mTv_runTime, mTv_totalTime;
	// 开始时间和结束时间
	private TextView startTime, endTime;
	// 歌曲名称、歌手
	private TextView musicName, singerName;

	/**
	 * Extension of the source file, dot included (e.g. ".mp3"); it is reused for the output name
	 * so the cut file keeps the source format.
	 */
	private String mExtension;
	private int mNewFileKind;
	private ProgressDialog mProgressDialog;
	/**
	 * Parsed source audio; it stays null if loading threw, which saveRingtone checks before
	 * anything else.
	 */
	private CheapSoundFile mSoundFile;

	// 裁剪开始时间/结束时间
	private long startCutTime, endCutTime;

	// 裁剪后的音频
	private Music cutMusic;
	// 要裁剪的音频
	private File cutFile;

	private Music music;
	/**
	 * Handle returned by bindToService, needed to unbind in onDestroy.
	 */
	private MusicUtils.ServiceToken mToken;
	protected PlayService mPlayService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cutring);
		// initView must run before getData, which writes into the name views, and getData must run
		// before LoadTone, which reads cutFile.
		context = this;

		// 初始化View
		initView();
		// 获取数据
		getData();
		LoadTone();
		// 绑定服务
		mToken = MusicUtils.bindToService(this, connection);
		// Starts the self-repeating progress refresh in mHandler, which re-posts itself every 100
		// ms until onDestroy clears the queue.
		mHandler.sendEmptyMessage(0);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		// Removing all messages stops the 100 ms polling loop, which would otherwise keep
		// re-posting itself after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		MusicUtils.unbindFromService(mToken);
		super.onDestroy();
	}

	private void initView() {
		startBtn = (Button) findViewById(R.id.cut_ring_start_btn);
		endBtn = (Button) findViewById(R.id.cut_ring_end_btn);
		startTime = (TextView) findViewById(R.id.cut_ring_start);
		endTime = (TextView) findViewById(R.id.cut_ring_end);
		cutSeekBar = (SeekBar) findViewById(R.id.cutring_seekbar);
		musicName = (TextView) findViewById(R.id.cutringName);
		singerName = (TextView) findViewById(R.id.cutringSinger);

		mTv_runTime = (TextView) findViewById(R.id.runTime);
		mTv_totalTime = (TextView) findViewById(R.id.totalTime);
		audition = (Button) findViewById(R.id.audition);

		startBtn.setOnClickListener(this);
		endBtn.setOnClickListener(this);
		audition.setOnClickListener(this);
		// startCutTime is still 0 here, so this shows the zero time as the initial start label.
		startTime.setText(TimeUtil.milliSecondToStr(startCutTime));

		seekBarPressure = (SeekBarPressure) findViewById(R.id.seekBarPressure);
		seekBarPressure
				.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
					// 记录改变后seekBar的最小当前数字
					@Override
					public void onProgressChanged(SeekBarPressure seekBar,
							double progressLow, double progressHigh,
							int mprogressLow, int mprogressHigh, double max,
							double min) {
						// 最小当前值为progressLow，最大当前值为progressHigh
						System.out.println("最小值：" + progressLow + "\n" + "最大值"
								+ progressHigh + "\n" + "最小刻度索引"
								+ mprogressLow + "\n" + "最大刻度索引"
								+ mprogressHigh);
					}
				});
		seekBarPressure.setProgressLowInt(2);
		seekBarPressure.setProgressHighInt(4);

		// 时间起止seekBar事件监听
		cutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

	}

	/**
	 * 获取传入的数据
	 * */
	private void getData() {
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		music = (Music) intent.getSerializableExtra("music");
		// A "path" extra takes precedence; otherwise the file to cut is the Music's ting address.
		if (path == null) {
			path = music.getTingAddr();
		}
		if (music != null) {
			musicName.setText(music.getMusicName());
			singerName.setText(music.getSingerName());
		} else {
			// With no Music extra, one is built from the path: the name is the part between the
			// last separator and the last dot (e.g. /sdcard/a/song.mp3 gives song), and the same
			// path serves as both play and ringtone address.
			music = new Music();
			music.setMusicName(path.substring(path.lastIndexOf(File.separator) + 1,
					path.lastIndexOf(".")));
			music.setTingAddr(path);
			music.setRingtoneAddr(path);
			musicName.setText(music.getMusicName());
			singerName.setVisibility(View.GONE);
		}
		cutFile = new File(path);
	}

	// 文件处理
	private String makeRingtoneFilename(CharSequence title, String extension) {
		String subdir;
		subdir = Constant.STORAGE_RECORDS;

		// Output goes to STORAGE_RECORDS; if that directory cannot be created, STORAGE_TRACK is
		// used instead.
		File f = new File(subdir);
		f.mkdirs();
		if (!f.isDirectory()) {
			subdir = Constant.STORAGE_TRACK;
		}

		// Create the new file, incrementing the name if the file already exists
		String parentdir = subdir;

		// Strip non-alphanumeric characters
		CharSequence fileTitle = "";
		// Keeps only the letters and digits of the title, e.g. "My Song-1" becomes "MySong1".
		for (int a = 0; a < title.length(); a++) {
			if (Character.isLetterOrDigit(title.charAt(a)))
				fileTitle = fileTitle + "" + title.charAt(a);
		}

		String path = null;
		int num = 0;
		// Tries the plain name, then name1 through name99, and takes the first path that cannot be
		// opened for reading; if all 100 candidates exist, the method returns null.
		while (num < 100) {
			String testPath;
			if (num > 0)
				testPath = parentdir + fileTitle + num + extension;
			else
				testPath = parentdir + fileTitle + extension;

			try {
				RandomAccessFile f2 = new RandomAccessFile(new File(testPath),
						"r");
				f2.close();
			} catch (Exception e) {
				// Couldnt find anything, so use this filename
				path = testPath;
				break;
			}

			num++;
		}

		return path;

	}

	// 根据文件名得到扩展名
	private String getExtensionFromFilename(String filename) {
		// Returns the suffix from the last dot, dot included, e.g. ".mp3"; the name must contain a
		// dot.
		return filename.substring(filename.lastIndexOf('.'), filename.length());
	}

	/**
	 * 加载铃声
	 * 
	 * */
	private void LoadTone() {

		mExtension = getExtensionFromFilename(cutFile.getAbsolutePath());
		System.out.println("mExtension-->" + mExtension);

		// load the audio file
		CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {

			@Override
			public boolean reportProgress(double fractionComplete) {

				long now = System.currentTimeMillis();

				return true;
			}
		};

		// start loading ring
		System.out.println("mFile-->" + cutFile.getAbsolutePath());
		// Load failures are only printed, leaving mSoundFile null so that a later save shows the
		// load-failed toast.
		try {
			mSoundFile = CheapSoundFile.create(cutFile.getAbsolutePath(),
					listener);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存铃声
	 * */
	protected void saveRingtone(final CharSequence title) {
		if (mSoundFile == null) {
			Toast.makeText(CutActivity.this, "音频文件加载失败", Toast.LENGTH_LONG)
					.show();
			return;
		}
		String outPath = makeRingtoneFilename(title, mExtension);
		System.out.println("outPath-->" + outPath);
		// A start label of 00:00 forces a start of 0 s; otherwise the chosen start in ms is
		// converted to seconds.
		Double startTimeD = 0.0;
		if (!startTime.getText().toString().equals("00:00")) {
			startTimeD = startCutTime / 1000.0;
		}

		// The end is checked through its label, so an end whose label reads 00:00 is rejected
		// before any frame math.
		if (endTime.getText().toString().equals("00:00")) {
			Toast.makeText(CutActivity.this, "结束时间不能为0", Toast.LENGTH_LONG)
					.show();
			return;
		} else {
			final Double endTimeD = endCutTime / 1000.0;

			// Both times become frame indices; the written span is endFrame - startFrame frames,
			// beginning at startFrame.
			final int startFrame = secondsToFrames(startTimeD.doubleValue());
			int endFrame = secondsToFrames(endTimeD.doubleValue());
			// Equal frames pass this check and give a zero-length span.
			if (endFrame < startFrame) {
				Toast.makeText(CutActivity.this, "结束时间不能早于开始时间",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Length in whole seconds, rounded: 1.2 s to 5.9 s gives (int)(4.7 + 0.5) = 5.
			int duration = (int) (endTimeD - startTimeD + 0.5);
			System.out.println("开始时间：" + startFrame + "  结束时间：" + endFrame
					+ "   总时间：" + duration);

			// A non-cancelable spinner blocks the UI while the background thread writes.
			mProgressDialog = new ProgressDialog(CutActivity.this);
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle("保存中..");

			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			// Writing runs off the main thread; the UI work afterwards is posted to mHandler,
			// which belongs to the main thread.
			new Thread() {
				public void run() {
					File outFile = new File(outPath);
					boolean written = false;
					try {
						mSoundFile.WriteFile(outFile, startFrame, endFrame
								- startFrame);
						// Set right after the write, so exceptions from the following re-open of
						// the output do not count as a save failure.
						written = true;
						CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
							public boolean reportProgress(double frac) {
								ResultDialog resultDialog = new ResultDialog(
										context);
								resultDialog.setDialog_title("裁剪成功");
								resultDialog
										.setContinue_DIY("查看文件");

								resultDialog.setCrbtRingVisibility(View.GONE);

								resultDialog.setCrbtRingVisibility(View.GONE);
								resultDialog
										.setLinClickListener(new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												default:
													break;
												}

											}
										});
								return true;
							}
						};
						// Reopens the written file with a listener that builds a ResultDialog but
						// never shows it.
						CheapSoundFile.create(outPath, listener);
						System.out.println("create-->ok");

					} catch (Exception e) {
						e.printStackTrace();
					}
					mProgressDialog.dismiss();
					// On a write failure, only a toast is posted and no record is created.
					if (!written) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(CutActivity.this, "保存失败",
										Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					// Runs on the main thread: records the cut as a Music, stores its name and
					// path in the DIY ring table, and shows the result dialog.
					final Runnable runnable = new Runnable() {
						@Override
						public void run() {

							cutMusic = new Music();
							System.out.println("title-->" + title);
							System.out.println("outPath-->" + outPath);
							System.out.println("outFile-->" + outFile);
							System.out.println("duration-->" + duration);

							cutMusic.setTingAddr(outPath);
							cutMusic.setMusicName(title.toString());
							cutMusic.setRingtoneAddr(outPath);
							cutMusic.setSingerName("DIY铃声");
							DIYRingDBHelper.insert(context, cutMusic.getMusicName(), outPath);
							Toast.makeText(CutActivity.this, "保存在：" + outPath,
									Toast.LENGTH_LONG).show();
							ResultDialog resultDialog = new ResultDialog(
									context);
							resultDialog.setDialog_title("裁剪成功");
							resultDialog.setContinue_DIY("查看文件");

							resultDialog
									.setCrbtRingVisibility(View.GONE);
							resultDialog
									.setGiveNameForRingVisibility(View.GONE);
							resultDialog
									.setLinClickListener(new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The which value is matched against view ids, so
											// ResultDialog passes the id of the tapped view:
											// audition plays the new file, continue opens
											// MusicFileActivity in cut mode, and back closes the
											// dialog.
											switch (which) {
											case R.id.diy_audition:
												HotUtils.audio(context,
														cutMusic
																.getRingtoneAddr(),"",
														cutMusic.getMusicName());
												break;
											case R.id.diy_continueDIY:
												Intent intent = new Intent(
														context,
														MusicFileActivity.class);
												intent.putExtra("cut", true);
												startActivity(intent);
												break;
											case R.id.diy_back:
												dialog.dismiss();
												break;

											default:
												break;
											}
										}
									});
							resultDialog.show();
							System.out.println("show");
						}
					};

					mHandler.post(runnable);

				};
			}.start();
		}
	}

	/**
	 * Rounds to the nearest frame as seconds times sample rate over samples per frame; e.g. 10 s
	 * at 44100 Hz with 1152 samples per frame is 382.81 + 0.5, giving 383. Needs mSoundFile to be
	 * loaded.
	 */
	public int secondsToFrames(double seconds) {
		return (int) (1.0 * seconds * mSoundFile.getSampleRate()
				/ mSoundFile.getSamplesPerFrame() + 0.5);
	}

	private void toSaveTone() {
		// FileSaveDialog sends this message back with the chosen title in obj and the file kind in
		// arg1; only then does the save start.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message response) {
				CharSequence newTitle = (CharSequence) response.obj;
				mNewFileKind = response.arg1;
				saveRingtone(newTitle);
			}
		};

		Message message = Message.obtain(handler);
		FileSaveDialog dlog = new FileSaveDialog(this, getResources(), "ring",
				message);
		dlog.show();
	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("", "service has been stopped!!");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mPlayService = ((PlayService.MyBinder) service).getService();
		}
	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 refreshes the progress and re-posts itself every 100 ms; what 1 resumes that
			// loop after 300 ms.
			switch (msg.what) {
			case 0: {
				updatePlayProgress();
				sendEmptyMessageDelayed(0, 100);
				break;
			}
			case 1:
				mHandler.sendEmptyMessageDelayed(0, 300);
				break;

			default:
				break;

			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Queues only the track being cut and starts it at index 0, which drives the progress bar
		// used to pick the cut points.
		case R.id.audition:
			List<Music> musics = new ArrayList<Music>();
			musics.add(music);
			MusicUtils.setPlayQueue(musics, 0);
			break;
		case R.id.cut_ring_start_btn:
			// The seek bar's progress is the playback position in ms, so a cut point is whatever
			// position is playing at the tap.
			startCutTime = cutSeekBar.getProgress();
			startTime.setText(TimeUtil.milliSecondToStr(startCutTime));
			break;
		case R.id.cut_ring_end_btn:
			// Choosing the end also starts the save flow by asking for a name.
			endTime.setText(TimeUtil.milliSecondToStr(cutSeekBar.getProgress()));
			endCutTime = cutSeekBar.getProgress();
			toSaveTone();
			break;

		default:
			break;
		}
	}

	private void updatePlayProgress() {
		int progress[] = MusicUtils.progress();
		int position = progress[0];
		int duration = progress[1];
		int buffering = progress[2];
		// -1 means there is no usable playback info, so the bar is reset to 0 of 100.
		if (position == -1 || duration == -1) {
			cutSeekBar.setMax(100);
			cutSeekBar.setProgress(0);
			cutSeekBar.setSecondaryProgress(buffering);
			mTv_runTime.setText(TimeUtil.milliSecondToStr(0));
			return;
		}
		cutSeekBar.setMax(duration);
		cutSeekBar.setProgress(position);
		// buffering is a percentage scaled to the duration, e.g. 50 on a 200000 ms track gives
		// 100000.
		cutSeekBar.setSecondaryProgress((buffering * duration) / 100);
		mTv_runTime.setText(TimeUtil.milliSecondToStr(position));
		mTv_totalTime.setText(TimeUtil.milliSecondToStr(duration));
	}

}
