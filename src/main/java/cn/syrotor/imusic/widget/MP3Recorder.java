/*
 * Records mono 16-bit microphone audio and encodes it to a constant-bitrate MP3 file while
 * recording. start opens the file and AudioRecord on the caller's thread, then a worker thread
 * runs encode, which reads PCM, feeds it to a LAME encoder wired by initLame and writes the
 * frames. pause and restore only flip a volatile flag the worker checks; stop clears isRecording
 * and waits up to three seconds for the worker to flush and close. Each state change reaches the
 * Handler as an empty message with one of the MSG codes.
 */
package cn.syrotor.imusic.widget;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音并实时编码为 MP3（单声道）。麦克风 PCM 由 AudioRecord 读取，交给 jump3r 的 LAME 编码。
 * 通过 setHandle 设置的 Handler 收到：1 开始、2 停止（暂停中停止也发）、3 暂停、4 继续。
 * 文件在 start() 时才打开，构造时不动已有文件。
 */
public class MP3Recorder {

	private static final int MSG_REC_STARTED = 1;
	private static final int MSG_REC_STOPPED = 2;
	private static final int MSG_REC_PAUSE = 3;
	private static final int MSG_REC_RESTORE = 4;

	/** 单声道录音的 MP3 码率（kbps）与编码质量（0 最好，9 最快） */
	private static final int BIT_RATE = 64;
	private static final int QUALITY = 7;

	private String mFilePath;
	private int mSampleRate;
	private Handler mHandler;

	/**
	 * Written by the caller's thread and read by the worker on every loop pass; volatile makes
	 * stop and pause visible without locking.
	 */
	private volatile boolean isRecording = false;
	private volatile boolean isPause = false;
	private Thread mThread;

	public MP3Recorder(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 打开文件和麦克风，开始录音
	 */
	public void start() {
		// A second start while recording is ignored, so one worker and one open file exist at a
		// time.
		if (isRecording) {
			return;
		}
		final int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// Non-positive values are error codes, e.g. for an unsupported sample rate; start then
		// returns without sending any message.
		if (minBufferSize <= 0) {
			return;
		}
		// The internal buffer is twice the minimum, so each worker read of minBufferSize bytes
		// takes half of it.
		final AudioRecord audioRecord = new AudioRecord(
				MediaRecorder.AudioSource.MIC, mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minBufferSize * 2);
		// Initialization can fail, e.g. without microphone permission; the recorder is released
		// before giving up.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			return;
		}
		final FileOutputStream output;
		try {
			File file = new File(mFilePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// Opening truncates any existing file at this path.
			output = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
			audioRecord.release();
			return;
		}
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			audioRecord.release();
			close(output);
			return;
		}

		// Set before the thread starts so its first loop check sees isRecording true.
		isRecording = true;
		isPause = false;
		mThread = new Thread() {
			@Override
			public void run() {
				encode(audioRecord, output, minBufferSize);
			}
		};
		mThread.start();
		sendMessage(MSG_REC_STARTED);
	}

	/**
	 * 录音线程：读 PCM，暂停时读出丢弃，否则编码写入文件；停止后写完最后的数据并关闭。
	 */
	private void encode(AudioRecord audioRecord, FileOutputStream output, int minBufferSize) {
		Lame lame = new Lame();
		LameGlobalFlags gfp = initLame(lame);
		// minBufferSize is in bytes, so 16-bit samples fill half as many shorts.
		short[] buffer = new short[minBufferSize / 2];
		int[] pcm = new int[buffer.length];
		// 1.25 bytes per sample plus 7200: 2048 samples give 9760 bytes, reused for encode and
		// flush.
		byte[] mp3Buffer = new byte[(int) (7200 + buffer.length * 1.25)];
		try {
			while (isRecording) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				// A negative result is an AudioRecord error and ends the loop, which still flushes
				// and closes.
				if (read < 0) {
					break;
				}
				if (read == 0) {
					// Nothing read yet; a short sleep avoids spinning.
					Thread.sleep(10);
					continue;
				}
				// Paused samples are still read, draining the recorder, but discarded, so the file
				// skips that span; if LAME failed to initialize all input is discarded.
				if (isPause || gfp == null) {
					continue;
				}
				// lame_encode_buffer_int 取 32 位满幅样本
				for (int i = 0; i < read; i++) {
					// Shifting 16 left fills the top half: 1000 becomes 65536000, and -32768
					// becomes the int minimum.
					pcm[i] = buffer[i] << 16;
				}
				int encoded = lame.lame_encode_buffer_int(gfp, pcm, pcm, read,
						mp3Buffer, 0, mp3Buffer.length);
				if (encoded > 0) {
					output.write(mp3Buffer, 0, encoded);
				}
			}
			if (gfp != null) {
				// Flush emits the frames LAME still holds for the last samples; without it the end
				// of the recording would be cut.
				int flushed = lame.lame_encode_flush(gfp, mp3Buffer, 0, mp3Buffer.length);
				if (flushed > 0) {
					output.write(mp3Buffer, 0, flushed);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			try {
				// Cleanup runs on every exit; catching here keeps a failing stop from skipping
				// release, lame_close or closing the file.
				audioRecord.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			audioRecord.release();
			if (gfp != null) {
				lame.lame_close(gfp);
			}
			close(output);
		}
	}

	/**
	 * 按 jump3r 的 lowlevel.LameEncoder 连接各模块，再设置单声道 CBR 编码参数
	 */
	private LameGlobalFlags initLame(Lame lame) {
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();

		// Every module exists before any setModules call because links are mutual, e.g. bs and vbr
		// each receive the other.
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		LameGlobalFlags gfp = lame.lame_init();
		gfp.num_channels = 1;
		gfp.in_samplerate = mSampleRate;
		gfp.out_samplerate = mSampleRate;
		gfp.mode = MPEGMode.MONO;
		gfp.VBR = VbrMode.vbr_off;
		gfp.brate = BIT_RATE;
		gfp.quality = QUALITY;
		// 边录边写，不回写 VBR 头，也不写 ID3 标签
		gfp.bWriteVbrTag = false;
		id3.id3tag_init(gfp);
		gfp.write_id3tag_automatic = false;
		// A negative result means the settings were rejected; encode then discards all input.
		if (lame.lame_init_params(gfp) < 0) {
			return null;
		}
		return gfp;
	}

	private void close(FileOutputStream output) {
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停：继续读麦克风但不写入文件
	 */
	public void pause() {
		// Ignored unless recording and not paused, so repeated calls send one PAUSE message.
		if (isRecording && !isPause) {
			isPause = true;
			sendMessage(MSG_REC_PAUSE);
		}
	}

	/**
	 * 从暂停处继续录音
	 */
	public void restore() {
		if (isRecording && isPause) {
			isPause = false;
			sendMessage(MSG_REC_RESTORE);
		}
	}

	/**
	 * 停止录音（暂停中也可以），等录音线程写完文件后再通知
	 */
	public void stop() {
		if (!isRecording) {
			return;
		}
		// Clearing isRecording ends the worker loop after its current read; clearing isPause makes
		// the next start begin unpaused.
		isRecording = false;
		isPause = false;
		if (mThread != null) {
			try {
				// STOPPED is sent once join returns, after the worker finishes or three seconds
				// pass.
				mThread.join(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mThread = null;
		}
		sendMessage(MSG_REC_STOPPED);
	}

	/** 录音中（包括暂停）为 true */
	public boolean isRecording() {
		return isRecording;
	}

	public boolean isPaus() {
		return isPause;
	}

	private void sendMessage(int what) {
		if (mHandler != null) {
			// No Handler means no notifications; messages carry only the what code.
			mHandler.sendEmptyMessage(what);
		}
	}
}
