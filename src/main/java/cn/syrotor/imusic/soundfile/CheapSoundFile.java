/*
 * Indexes an MP3 file without decoding it. create checks the file, then readFile skips leading
 * ID3v2 tags and scans byte by byte for Layer III frame headers. parseHeader validates each header
 * and computes its frame length, nextFrameMatches confirms the first frame, and addFrame records
 * offsets and lengths in growing arrays. WriteFile later seeks to those offsets and copies a range
 * of frames verbatim, so the cut file keeps the source's format. Sample rate and samples per frame
 * come from the first frame, and every later frame must match them.
 */
package cn.syrotor.imusic.soundfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 铃声裁剪用的 MP3 文件索引：跳过 ID3v2 标签，找出每个 MPEG Layer III 帧的位置和长度，
 * 裁剪时按帧原样拷贝，不解码。
 */
public class CheapSoundFile {

	/**
	 * 读取进度（0~1）；返回 false 时停止读取
	 */
	public interface ProgressListener {
		/**
		 * Frames found before a false return are kept.
		 */
		boolean reportProgress(double fractionComplete);
	}

	/** Layer III 码率表（kbps），下标为帧头中的码率索引 */
	private static final int[] BITRATES_MPEG1 = { 0, 32, 40, 48, 56, 64, 80,
			96, 112, 128, 160, 192, 224, 256, 320, 0 };
	private static final int[] BITRATES_MPEG2 = { 0, 8, 16, 24, 32, 40, 48,
			56, 64, 80, 96, 112, 128, 144, 160, 0 };
	/** 采样率表，第一维为帧头中的版本位：0 MPEG2.5，1 保留，2 MPEG2，3 MPEG1 */
	private static final int[][] SAMPLERATES = { { 11025, 12000, 8000 },
			{ 0, 0, 0 }, { 22050, 24000, 16000 }, { 44100, 48000, 32000 } };

	private File mInputFile;
	private ProgressListener mProgressListener;
	private int mNumFrames;
	/**
	 * Byte offset of each frame; only the first mNumFrames entries are valid.
	 */
	private int[] mFrameOffsets;
	private int[] mFrameLens;
	/**
	 * Largest frame length seen, which sizes the copy buffer in WriteFile.
	 */
	private int mMaxFrameLen;
	private int mSampleRate;
	private int mSamplesPerFrame;

	private CheapSoundFile() {
	}

	/**
	 * 读取并索引 MP3 文件；找不到 MP3 帧时抛出 IOException
	 */
	public static CheapSoundFile create(String fileName,
			ProgressListener progressListener) throws IOException {
		File f = new File(fileName);
		if (!f.exists()) {
			throw new FileNotFoundException(fileName);
		}
		CheapSoundFile soundFile = new CheapSoundFile();
		soundFile.mProgressListener = progressListener;
		soundFile.readFile(f);
		// Also reached when the listener stops the scan before the first frame is found.
		if (soundFile.mNumFrames == 0) {
			throw new IOException("not an mp3 file: " + fileName);
		}
		return soundFile;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	public int getSamplesPerFrame() {
		return mSamplesPerFrame;
	}

	private void readFile(File inputFile) throws IOException {
		mInputFile = inputFile;
		long fileSize = inputFile.length();
		mNumFrames = 0;
		// Starting capacity; addFrame doubles both arrays whenever they fill up.
		mFrameOffsets = new int[256];
		mFrameLens = new int[256];

		InputStream in = new BufferedInputStream(new FileInputStream(inputFile), 8192);
		try {
			int pos = skipId3v2(in);
			long lastReport = pos;
			byte[] header = new byte[4];
			while (true) {
				// Reports after each further 1% of the file. For files under 100 bytes,
				// fileSize/100 is 0, so every advance triggers a report.
				if (mProgressListener != null && pos - lastReport > fileSize / 100) {
					lastReport = pos;
					if (!mProgressListener.reportProgress((double) pos / fileSize)) {
						break;
					}
				}
				// Marks the header start so a rejected header can be rewound.
				in.mark(4);
				if (readFully(in, header, 4) < 4) {
					break;
				}
				int[] frame = parseHeader(header);
				// Only the first frame gets the look-ahead check; later frames are accepted once
				// the sync and format match.
				if (frame != null && mNumFrames == 0 && !nextFrameMatches(in, frame)) {
					frame = null;
				}
				if (frame == null) {
					// 不是帧头：后移一个字节继续找同步字
					in.reset();
					skipFully(in, 1);
					pos++;
					continue;
				}
				int frameLen = frame[0];
				if (mNumFrames == 0) {
					mSampleRate = frame[1];
					mSamplesPerFrame = frame[2];
				}
				// 文件末尾不完整的帧不要
				if (skipFully(in, frameLen - 4) < frameLen - 4) {
					break;
				}
				addFrame(pos, frameLen);
				pos += frameLen;
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 跳过文件开头的 ID3v2 标签，返回第一个字节之后的位置
	 */
	private int skipId3v2(InputStream in) throws IOException {
		int pos = 0;
		byte[] tag = new byte[10];
		while (true) {
			in.mark(10);
			// Loops so that several tags written back to back are all skipped.
			if (readFully(in, tag, 10) < 10 || tag[0] != 'I' || tag[1] != 'D'
					|| tag[2] != '3') {
				in.reset();
				return pos;
			}
			// 长度为 4 个 7 位字节；标志位 0x10 表示另有 10 字节的尾部
			int size = ((tag[6] & 0x7F) << 21) | ((tag[7] & 0x7F) << 14)
					| ((tag[8] & 0x7F) << 7) | (tag[9] & 0x7F);
			if ((tag[5] & 0x10) != 0) {
				size += 10;
			}
			// Example: size bytes 00 00 02 01 give (2<<7)|1 = 257, so 267 bytes are passed
			// including the header. pos adds only what was actually skipped, so a truncated tag
			// stops at end of file.
			pos += 10 + skipFully(in, size);
		}
	}

	/**
	 * 解析帧头，合法时返回 {帧长, 采样率, 每帧采样数}，否则返回 null。
	 * 第一帧确定采样率和每帧采样数，之后的帧必须与之相同。
	 */
	private int[] parseHeader(byte[] h) {
		// The first 11 bits of the header must all be set.
		if ((h[0] & 0xFF) != 0xFF || (h[1] & 0xE0) != 0xE0) {
			return null;
		}
		// The masks after each shift discard the sign extension of the byte.
		int version = (h[1] >> 3) & 3;
		int layer = (h[1] >> 1) & 3;
		int bitrateIndex = (h[2] >> 4) & 0x0F;
		int sampleRateIndex = (h[2] >> 2) & 3;
		int padding = (h[2] >> 1) & 1;
		// 只要 Layer III；保留的版本、自由码率和非法索引都不算
		if (version == 1 || layer != 1 || bitrateIndex == 0
				|| bitrateIndex == 15 || sampleRateIndex == 3) {
			return null;
		}
		int sampleRate = SAMPLERATES[version][sampleRateIndex];
		int samplesPerFrame;
		int frameLen;
		if (version == 3) {
			samplesPerFrame = 1152;
			// Example: MPEG1 at 128 kbps and 44100 Hz gives 144000*128/44100 = 417 bytes, or 418
			// with padding.
			frameLen = 144000 * BITRATES_MPEG1[bitrateIndex] / sampleRate + padding;
		} else {
			samplesPerFrame = 576;
			// Example: MPEG2 at 64 kbps and 22050 Hz gives 72000*64/22050 = 208 bytes.
			frameLen = 72000 * BITRATES_MPEG2[bitrateIndex] / sampleRate + padding;
		}
		// A format change makes these bytes count as non-header data, so the scan moves on by one
		// byte.
		if (mNumFrames > 0
				&& (sampleRate != mSampleRate || samplesPerFrame != mSamplesPerFrame)) {
			return null;
		}
		return new int[] { frameLen, sampleRate, samplesPerFrame };
	}

	/**
	 * 第一帧要紧跟着一个同样格式的帧（或文件结束），以免把数据里的 0xFFE 当成同步字。
	 * 流的位置回到 frame 的帧头之后。
	 */
	private boolean nextFrameMatches(InputStream in, int[] frame) throws IOException {
		// Rewinds to the header start marked by readFile, then marks far enough ahead to look past
		// the whole frame.
		in.reset();
		in.mark(frame[0] + 4);
		boolean matches;
		byte[] next = new byte[4];
		if (skipFully(in, frame[0]) < frame[0] || readFully(in, next, 4) < 4) {
			// A frame cut off by the end of the file, or one with no following header, still
			// counts as valid.
			matches = true;
		} else {
			int[] nextFrame = parseHeader(next);
			// Compares only sample rate and samples per frame, so the bitrate may differ between
			// the two frames.
			matches = nextFrame != null && nextFrame[1] == frame[1]
					&& nextFrame[2] == frame[2];
		}
		in.reset();
		// Re-marks the header start so readFile can still reset if it rejects the frame, then
		// leaves the stream just past the header.
		in.mark(4);
		skipFully(in, 4);
		return matches;
	}

	private void addFrame(int offset, int len) {
		// Doubling grows the arrays from 256 to 512 to 1024 entries and so on as frames
		// accumulate.
		if (mNumFrames == mFrameOffsets.length) {
			int[] offsets = new int[mNumFrames * 2];
			int[] lens = new int[mNumFrames * 2];
			System.arraycopy(mFrameOffsets, 0, offsets, 0, mNumFrames);
			System.arraycopy(mFrameLens, 0, lens, 0, mNumFrames);
			mFrameOffsets = offsets;
			mFrameLens = lens;
		}
		mFrameOffsets[mNumFrames] = offset;
		mFrameLens[mNumFrames] = len;
		if (len > mMaxFrameLen) {
			mMaxFrameLen = len;
		}
		mNumFrames++;
	}

	/**
	 * 把第 startFrame 帧起的 numFrames 帧原样写入 outputFile（超出范围的部分不写）
	 */
	public void WriteFile(File outputFile, int startFrame, int numFrames)
			throws IOException {
		if (startFrame < 0) {
			startFrame = 0;
		}
		// Example: with 100 frames, start 90 and count 20 copies frames 90 to 99. A start at or
		// past the end leaves a non-positive count and writes an empty file.
		if (startFrame + numFrames > mNumFrames) {
			numFrames = mNumFrames - startFrame;
		}
		RandomAccessFile in = new RandomAccessFile(mInputFile, "r");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outputFile);
			// One buffer of the largest frame size fits every frame.
			byte[] buffer = new byte[mMaxFrameLen];
			for (int i = startFrame; i < startFrame + numFrames; i++) {
				in.seek(mFrameOffsets[i]);
				// readFully throws EOFException if the source file has shrunk since indexing.
				in.readFully(buffer, 0, mFrameLens[i]);
				out.write(buffer, 0, mFrameLens[i]);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	private static int readFully(InputStream in, byte[] buffer, int len) throws IOException {
		int total = 0;
		while (total < len) {
			// read may return fewer bytes than asked for; a short total means the stream has
			// ended.
			int n = in.read(buffer, total, len - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}

	private static int skipFully(InputStream in, int len) throws IOException {
		int total = 0;
		while (total < len) {
			long n = in.skip(len - total);
			if (n <= 0) {
				// skip 可能返回 0，用 read 判断是否到了文件尾
				if (in.read() < 0) {
					break;
				}
				// The one byte consumed by read counts as skipped.
				n = 1;
			}
			total += n;
		}
		return total;
	}
}
