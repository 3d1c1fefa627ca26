/*
 * Checks the utility rules in StringUtils, CommonUtils, FileUtil, TimeUtil and the lyric classes
 * using fixed inputs. One test, replyBodyParsesIntoTheListModel, makes a round trip to StubServer,
 * which it starts itself.
 */
package cn.syrotor.imusic.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.syrotor.imusic.lyric.LrcInfo;
import cn.syrotor.imusic.lyric.LrcParceUtil;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.model.recommend.hot.MusicInfo;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.FileUtil;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.util.TimeUtil;
import stubserver.StubServer;

/** The rules the library layer holds, which every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	@Test
	public void phoneNumbersAndCarrier() {
		assertTrue(StringUtils.checkPhoneNum("18912345678"));
		// Ten digits fail the check, while the 11-digit number above passes.
		assertFalse(StringUtils.checkPhoneNum("1891234567"));
		// The country code, spaces and dashes are stripped, leaving the bare 11 digits.
		assertEquals("18912345678", StringUtils.formatPhoneNum("+86 189-1234-5678"));
		// A 189 number is accepted even with +86 and spaces around it.
		assertTrue(CommonUtils.isMobileNumber("+86 189 1234 5678"));
		assertFalse("a China Mobile number is not a Telecom one", CommonUtils.isMobileNumber("13812345678"));
	}

	@Test
	public void smsCodeIsTheFirstDigitRun() {
		// The code is the first run of digits, so the later 5 is not taken.
		assertEquals("482913", CommonUtils.getCodeFromSMS("您的验证码是482913，5分钟内有效"));
		// With no digits the result is an empty string, not null.
		assertEquals("", CommonUtils.getCodeFromSMS("欢迎使用"));
	}

	@Test
	public void lyricLineFollowsPlayTime() throws Exception {
		File f = File.createTempFile("song", ".lrc");
		Files.write(f.toPath(), "[00:01.00]第一句\n[00:03.50]第二句\n[00:06.00]第三句\n".getBytes("UTF-8"));
		LrcInfo lrc = new LrcInfo(new LrcParceUtil().parseFile(f.getPath()), 480, 200);
		// At 500 ms, before the first line at 1000 ms, the entry at the current index holds the
		// file name.
		assertEquals("the file name leads until the first line", f.getName(), line(lrc, 500));
		assertEquals("第一句", line(lrc, 2000));
		assertEquals("第二句", line(lrc, 4000));
		// Past the last line, the last line stays current.
		assertEquals("第三句", line(lrc, 600000));
	}

	private static String line(LrcInfo lrc, long ms) {
		// Finds the index for a play time in milliseconds and reads that entry from the same list.
		return lrc.getList().get(lrc.getNowSentenceIndex(ms)).getContent();
	}

	@Test
	public void playTimeShowsHoursFromTheFirstHour() {
		// 125000 ms is 2 min 5 s, shown as minutes and seconds only.
		assertEquals("02:05", TimeUtil.milliSecondToStr(125000));
		// At one hour, an hour field is added in front.
		assertEquals("01:00:00", TimeUtil.milliSecondToStr(3600000));
	}

	@Test
	public void fileNamesAndSizes() {
		// The query string after the name is dropped.
		assertEquals("c.mp3", FileUtil.getFileName("http://a.example/b/c.mp3?x=1"));
		// 1536 bytes show as whole kilobytes, 1K, while 1536*1024 bytes show with one decimal as
		// 1.5M.
		assertEquals("1K", StringUtils.getMorKb(1536));
		assertEquals("1.5M", StringUtils.getMorKb(1536 * 1024));
	}

	@Test
	public void replyBodyParsesIntoTheListModel() {
		StubServer.start();
		MusicInfo found = CommonUtils.getBeanFromJsonByPost("http://www.music-service.example/music_new/search", MusicInfo.class, search("月光"));
		assertFalse(found.getResponse().isEmpty());
		for (Music m : found.getResponse()) {
			// Every result has the keyword in either its song name or its singer.
			assertTrue(m.getMusicName().contains("月光") || m.getSingerName().contains("月光"));
		}
		MusicInfo none = CommonUtils.getBeanFromJsonByPost("http://www.music-service.example/music_new/search", MusicInfo.class, search("没有这首歌"));
		// No match comes back with code 503 and an empty list, not null.
		assertEquals("503", none.getCode());
		assertTrue(none.getResponse().isEmpty());
	}

	private static List<NameValuePair> search(String keyword) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("keyword", keyword));
		p.add(new BasicNameValuePair("startIndex", "0"));
		// Searches from index 0 for at most 20 rows.
		p.add(new BasicNameValuePair("maxRows", "20"));
		return p;
	}
}
