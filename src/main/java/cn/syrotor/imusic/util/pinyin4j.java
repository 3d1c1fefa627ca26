/*
 * Turns a name into uppercase toneless pinyin with no separators, using one output format
 * configured once in the static block.
 */
package cn.syrotor.imusic.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * 汉字转拼音
 */
public class pinyin4j {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so 绿 gives LV.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 名字的大写全拼，例如 "张三" 得到 "ZHANGSAN"；字母、数字原样（转大写）保留，其他字符去掉。
	 * 多音字取第一个读音。
	 */
	public static String getConpy(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			// Stays null for characters pinyin4j has no reading for, such as Latin letters, digits
			// and punctuation.
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (py != null && py.length > 0) {
				sb.append(py[0]);
			} else if (Character.isLetterOrDigit(c) && c < 128) {
				sb.append(String.valueOf(c).toUpperCase(Locale.US));
			}
		}
		return sb.toString();
	}
}
