/*
 * Turns LRC-style lyric text, from a string or a UTF-8 file, into a list of Sentence objects with
 * begin and end times in milliseconds. Each line is scanned for bracketed tags. Tags that parse as
 * times become sentences carrying the text that follows them. init then sorts the result and
 * prepends a sentence named after the lyric file, running from zero to the first line. It also
 * chains end times so each line ends one millisecond before the next begins. The list field is
 * kept across calls, so each parse on the same instance adds to what earlier parses produced.
 */
package cn.syrotor.imusic.lyric;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理歌词.
 */
public class LrcParceUtil {

	private static final String TAG = "LrcParceUtil";

    /**
     * Captures the text inside each pair of square brackets, without the brackets, taking the
     * shortest match so "[00:01][00:02]" yields two tags.
     */
    private static final Pattern pattern = Pattern.compile("(?<=\\[).*?(?=\\])");

    /**
     * Set by getLrcFile and parseFile; init uses its name for the leading sentence, so parseString
     * names it after whichever file was last set, or leaves it empty if none was.
     */
    private File lrcFile;

    /**
     * Filled by parseLine and reshaped by init; parseString and parseFile return this same
     * instance.
     */
    private List<Sentence> list = new ArrayList<Sentence>();
    
    public LrcParceUtil() {
        super();
    }

    public File getLrcFile(String path) {
        lrcFile = new File(path);
        return lrcFile;
    }
    
    /**
     * 解析歌词字符串.
     */
    public List<Sentence> parseString(String lrcStr){
    	init(lrcStr);
    	return list;
    }
    
    /**
     * 解析文件.
     * @param filepath 文件全路径.
     */
    public List<Sentence> parseFile(String filepath){
    	BufferedReader bis = null;
    	lrcFile = new File(filepath);
    	
    	if (!lrcFile.exists()){
    		// A missing file yields a fresh empty list rather than the shared field, so no leading
    		// sentence is added.
    		return new ArrayList<Sentence>();
    	}
    	
        try {
        	bis = new BufferedReader(new InputStreamReader(
        			new FileInputStream(filepath), "utf-8"));

            StringBuilder sb = new StringBuilder();
            String temp;
            while ((temp = bis.readLine()) != null) {
                // Lines are rejoined with a newline so init can split them again with readLine.
                sb.append(temp).append("\n");
            }

            init(sb.toString());
        } catch (Exception e) {
        	// Read or parse failures are only logged; the list is still returned with whatever had
        	// been added.
        	Log.e(TAG, e.getMessage());
        } finally{
            if (bis != null) {
            	try{
            		bis.close();
            	}catch(Exception e){
            		Log.e(TAG, e.toString());
            	}
            }
        }
        
        return list;
    }

    /**
     * 初始化数据
     */
    private void init(String content) {
        // Blank content adds nothing, not even the leading file-name sentence.
        if (content == null || content.trim().equals(""))
            return;

        try {
            // 按行解析
            BufferedReader br = new BufferedReader(new StringReader(content));
            String temp;
            while ((temp = br.readLine()) != null) {
                parseLine(temp.trim());
            }

            br.close();

            // 重新排序
            Collections.sort(list, new Comparator<Sentence>() {
                @Override
                public int compare(Sentence o1, Sentence o2) {
                    return (int) (o1.getBeginTime() - o2.getBeginTime());
                }
            });
            String fileName = lrcFile != null ? lrcFile.getName() : "";
            if (list.size() == 0) {
                // With no timed lines the whole lyric is one sentence named after the file,
                // spanning from zero to Integer.MAX_VALUE.
                list.add(new Sentence(fileName, 0, Integer.MAX_VALUE));
                return;
            }
            Sentence firstSentence = list.get(0);
            // Covers the gap before the first timed line, e.g. from 0 to 12340 ms when the first
            // tag is [00:12.34].
            list.add(0, new Sentence(fileName, 0, firstSentence.getBeginTime()));

            // 设置一句最大时长：下一句的开始时间.
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Sentence sNext = null;
                if (i + 1 < size) {
                    sNext = list.get(i + 1);
                }
                Sentence sThis = list.get(i);
                if (sNext != null) {
                    // Each end is one millisecond before the next begin, e.g. lines at 12340 and
                    // 15000 give the first an end of 14999.
                    sThis.setEndTime(sNext.getBeginTime() - 1);
                }
            }

            if (list.size() == 1) {
                list.get(0).setEndTime(Integer.MAX_VALUE);
                return;
            }

            // The last line has no successor, so it stays open until Integer.MAX_VALUE.
            list.get(list.size() - 1).setEndTime(Integer.MAX_VALUE);

        } catch (Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }

    }

    /**
     * 解析一行字符串
     */
    private void parseLine(String line) {
        if (line.equals(""))
            return;

        Matcher matcher = pattern.matcher(line);
        List<String> temp = new ArrayList<String>();
        // currentPos and length locate the previous tag; the text after its closing bracket starts
        // at currentPos + length + 2.
        int currentPos = -1;
        int length = -1;
        while (matcher.find()) {
            String s = matcher.group();
            // indexOf finds the first occurrence, so a tag repeated in one line resolves to its
            // first position.
            int pos = line.indexOf("[" + s + "]");
            // Text between two tags closes the group of tags gathered so far, e.g. in
            // "[00:01]a[00:02]b" the second tag is at 8 and text starts at 7, so "a" goes to 00:01
            // and the group restarts.
            if (currentPos != -1 && pos - currentPos > (length + 2)) {
                String content = line.substring(currentPos + length + 2, pos);
                for (String tempItem : temp) {
                    long time = parseTime(tempItem);
                    if (time != -1) {
                        list.add(new Sentence(content, time));
                    }
                }
                temp.clear();
            }

            temp.add(s);
            currentPos = pos;
            length = s.length();
        }

        if (temp.isEmpty()) {
            return;
        }
        
        try{
        	// Tags at the end of the line take the rest of the line as their text, with endpos
        	// clamped to the line length.
        	int endpos = currentPos + length + 2;
        	if(endpos > line.length()){
        		endpos = line.length();
        	}
	        String content = line.substring(endpos);
	        for (String tempItem : temp) {
	            long time = parseTime(tempItem);
	            if (time != -1) {
	                list.add(new Sentence(content, time));
	            }
	        }
        }catch(Exception e){
        	return;
        }
    }

    /**
     * 解析时间
     */
    private long parseTime(String time) {
        long timeResult = -1;

        // Splits on ':' or '.', so "01:02.50" gives three parts and "01:02" two; a tag like
        // "ti:Title" also splits in two but fails parseInt and returns -1.
        String[] ss = time.split("\\:|\\.");

        if (ss.length < 2) {
            return timeResult;
        }

        if (ss.length == 2) {
            try {
                int minute = Integer.parseInt(ss[0]);
                int second = Integer.parseInt(ss[1]);

                if (minute < 0 || second < 0 || second >= 60) {
                    throw new RuntimeException("数字不合法!");
                }

                // Example: "01:02" gives (60 + 2) * 1000 = 62000 ms.
                timeResult = (minute * 60 + second) * 1000L;
            } catch (Exception e) {
            }
        } else if (ss.length == 3) {
            try {
                int minute = Integer.parseInt(ss[0]);
                int second = Integer.parseInt(ss[1]);
                int mm = Integer.parseInt(ss[2]);

                if (minute < 0 || second < 0 || second >= 60 || mm < 0 || mm > 99) {
                    throw new RuntimeException("数字不合法!");
                }

                // The third part is read as hundredths, so "01:02.50" gives 62000 + 500 = 62500
                // ms; a three-digit part such as 500 exceeds 99 and yields -1.
                timeResult = (minute * 60 + second) * 1000L + mm * 10;
            } catch (Exception e) {
            }
        }

        return timeResult;
    }
}
