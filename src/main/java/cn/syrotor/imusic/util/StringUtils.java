/*
 * Small helpers for emptiness, mainland mobile numbers, byte sizes and joining distinct strings;
 * checkTianyiUser chains formatPhoneNum and checkPhoneNum before matching its prefix table.
 */
package cn.syrotor.imusic.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** 电信号段（与 ContactService 的联系人筛选一致） */
	private static final String[] TIANYI_PREFIX = { "133", "153", "180", "181", "189" };

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 11位手机号码
	 */
	public static boolean checkPhoneNum(String phoneNum) {
		// "13812345678" passes; "12812345678" fails on the second digit, and 12 digits fail the
		// length.
		return phoneNum != null && phoneNum.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 是否为电信号码（先去掉 +86 和空格）
	 */
	public static boolean checkTianyiUser(String phoneNum) {
		String num = formatPhoneNum(phoneNum);
		if (!checkPhoneNum(num)) {
			return false;
		}
		// Only reached after checkPhoneNum, which guarantees 11 chars, so this substring cannot
		// throw.
		String prefix = num.substring(0, 3);
		for (String p : TIANYI_PREFIX) {
			if (p.equals(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 去掉空格、"-" 和国家码 +86 / 86，例如 "+86 189-1234-5678" 得到 "18912345678"
	 */
	public static String formatPhoneNum(String phoneNum) {
		if (phoneNum == null) {
			return null;
		}
		String num = phoneNum.replace(" ", "").replace("-", "");
		if (num.startsWith("+86")) {
			num = num.substring(3);
		} else if (num.startsWith("86") && num.length() == 13) {
			num = num.substring(2);
		}
		return num;
	}

	/**
	 * 字节数显示为 "x.xM"（不小于1M）或 "xK"
	 */
	public static String getMorKb(long size) {
		if (size >= 1024 * 1024) {
			// 1572864 bytes gives "1.5M"; 2047 bytes gives "1K" because integer division
			// truncates.
			return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
		}
		return (size / 1024) + "K";
	}

	/**
	 * 去掉重复项，按原顺序用逗号连接；null 或空列表得到 ""
	 */
	public static String clearRepeat(List<String> list) {
		if (list == null) {
			return "";
		}
		// Keeps first-seen order and skips null or empty items: [a, "", b, a] gives "a,b".
		Set<String> set = new LinkedHashSet<String>();
		for (String s : list) {
			if (!isEmpty(s)) {
				set.add(s);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String s : set) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(s);
		}
		return sb.toString();
	}
}
