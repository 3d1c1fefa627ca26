package cn.syrotor.imusic.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 时间工具类
 */

public class TimeUtil {

	/**
	 * 格式化显示时间，显示格式由系统决定
	 * 
	 * @param context
	 *            上下文对象
	 * @param when
	 *            时间的毫秒数
	 * @return 时间
	 */
	public static String formatTimeStampString(Context context, long when) {
		return formatTimeStampString(context, when, false);
	}

	/**
	 * 格式化显示时间
	 * 
	 * @param context
	 *            上下文对象
	 * @param when
	 *            时间的毫秒数
	 * @param fullFormat
	 *            如果为true则总是显示日期和时间,否则由系统决定时间的显示格式
	 * @return 时间
	 */
	public static String formatTimeStampString(Context context, long when,
			boolean fullFormat) {
		Time then = new Time();
		then.set(when);
		Time now = new Time();
		now.setToNow();

		// Basic settings for formatDateTime() we want for all cases.
		int format_flags = DateUtils.FORMAT_NO_NOON_MIDNIGHT
				| DateUtils.FORMAT_ABBREV_ALL
				| DateUtils.FORMAT_CAP_AMPM;

		// If the message is from a different year, show the date and year.
		if (then.year != now.year) {
			// A different year adds both date and year. The time is then shown only when
			// fullFormat is set.
			format_flags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
		} else if (then.yearDay != now.yearDay) {
			// If it is from a different day than today, show only the date.
			format_flags |= DateUtils.FORMAT_SHOW_DATE;
		} else {
			// Otherwise, if the message is from today, show the time.
			format_flags |= DateUtils.FORMAT_SHOW_TIME;
		}

		// If fullFormat is set, we always shows date and time. This is used
		// to display message details.
		if (fullFormat) {
			format_flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
		}

		// Get a date/time string from Android.
		return DateUtils.formatDateTime(context, when, format_flags);
	}

	/**
	 * 将毫秒数换为hh:mm:ss的格式
	 * 
	 * @param milliSecond
	 *            毫秒数
	 * @return hh:mm:ss的时间格式
	 */
	public static String milliSecondToStr(long milliSecond) {
		// 换算成秒
		long second = milliSecond / 1000;

		// Hours are shown from 3600 s upward. For example, 3,725,000 ms gives 3725 s, printed as
		// 01:02:05, and 125,000 ms prints 02:05.
		if (second >= 3600)
			return String.format("%02d:%02d:%02d", second / 3600, second / 60
					% 60, second % 60);
		else
			return String.format("%02d:%02d", second / 60 % 60, second % 60);
	}
	
	/**
	 * 将字符串转为时间类型,字符串格式：yyyy-MM-dd HH:mm:ss
	 * @param dateStr  需要转换的字符串
	 * @param defaultDate 如果字符串错误后默认的时间
	 * @return
	 */
	public static Date strToDate(String dateStr, Date defaultDate)
	{
		return strToDate(dateStr, "yyyy-MM-dd HH:mm:ss", defaultDate);
	}
	/**
	 * 按照自定义格式化将字符串转为时间类型
	 * @param dateStr  需要转换的字符串
	 * @param formatstr  日期格式化字符串
	 * @param defaultDate 如果字符串错误后默认的时间
	 * @return
	 */
	public static Date strToDate(String dateStr,String formatstr, Date defaultDate)
	{
		// Empty input or a parse failure returns defaultDate unchanged.
		if(!StringUtils.isEmpty(dateStr))
		{
			try {
				// The format is built on every call with the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
		    	defaultDate = sdf.parse(dateStr);
			} catch (Exception e) {
			}
		}
		
    	return defaultDate;
	}
	
	/**
	 * 将时间格式化为字符串  默认字符串格式为 yyyy-MM-dd HH:mm:ss
	 * @param date 要格式化的时间
	 * @return 格式化后的字符串
	 */
	public static String dateToString(Date date)
	{
		// A null date formats the current time.
		if(date==null)date=new Date();
		return dateToString(date, "yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * 将时间格式化为字符串
	 * @param date 要格式化的时间
	 * @param formatstring 日期格式化字符串
	 * @return 格式化后的字符串
	 */
	public static String dateToString(Date date,String formatstring)
	{
		// A null or empty pattern uses the default. An invalid pattern throws in the constructor
		// and falls back to the default below.
		if(formatstring==null||formatstring.equals(""))formatstring="yyyy-MM-dd HH:mm:ss";
		String	tempdate=null;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(formatstring);
			tempdate =	sdf.format(date);
		}catch(Exception e){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tempdate =	sdf.format(date);
		}
		return	tempdate;
	}
}
