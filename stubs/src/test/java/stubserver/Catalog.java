/*
 * Stand-in for the app's server: the seeded catalogue (singers, songs and their ring-back tones, columns,
 * rankings, boards, albums, ring boxes, labels, banners, data plans) and the JSON shapes of its beans.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

	static final String HOST = "http://www.music-service.example/";
	static final String FILE = HOST + "file/";
	static final String IMG = HOST + "img/";
	static final String PAGE = HOST + "page/event.html";

	static final class Song {
		String id, name, singerId, albumId, ring;
		List<String> labels;
		int votes;
		boolean original;
	}

	/** id|name|initial|classify */
	static final String[][] SINGERS = rows(
			"S001|林晓|L|C01", "S002|周远|Z|C02", "S003|星空乐队|X|C03",
			"S004|王雨|W|C01", "S005|群星|Q|C03", "S006|陈默|C|C02");
	/** classify of singers: resouceId|name */
	static final String[][] SINGER_CLASSES = rows("C01|华语女歌手", "C02|华语男歌手", "C03|乐队组合");

	static final Map<String, Song> SONGS = new LinkedHashMap<>();
	static {
		// id|name|singerId|albumId|labels|votes (votes only for originals)
		for (String[] r : rows(
				"600001|月光小夜曲|S001|AL01|伤感,睡前|", "600002|春风十里路|S001|AL01|快乐|",
				"600003|海边的信|S002|AL02|伤感|", "600004|城市之光|S002|AL02|运动|",
				"600005|梦想起航|S003||运动,快乐|", "600006|山间晨曲|S003||睡前|",
				"600007|夏夜晚风|S004||快乐|", "600008|欢乐铃声|S005||快乐|", "600009|清晨闹铃|S005|||",
				"600010|追光的人|S006||原创|41", "600011|少年心事|S006||原创|17")) {
			Song s = new Song();
			s.id = r[0];
			s.name = r[1];
			s.singerId = r[2];
			s.albumId = r[3];
			s.labels = Arrays.asList(r[4].split(","));
			s.original = !r[5].isEmpty();
			s.votes = s.original ? Integer.parseInt(r[5]) : 0;
			s.ring = s.original ? "" : "81" + r[0].substring(2);
			SONGS.put(s.id, s);
		}
	}

	/** columnId → contentIds: recommend tabs, rankings, boards, For-TA labels and the fixed columns */
	static final Map<String, List<String>> COLUMNS = new LinkedHashMap<>();
	static {
		for (String[] r : rows(
				"100001|600001,600003,600005,600007,600002", "100004|600007,600006,600004",
				"100005|600001,600002,600003", "100006|600004,600005,600007", "100007|600008,600009",
				"100008|600002,600004,600006", "100009|600010,600011",
				"200001|600001,600003,600005,600007", "200002|600007,600006,600004", "200003|600002,600008,600001",
				"300001|600001,600002,600003", "300002|600004,600005,600007",
				"400001|600003,600006", "400002|600001,600002", "400003|600005,600007", "400004|600001,600007",
				"000641|600001,600002,600003,600004,600005", "000199|600002,600003,600007",
				"000009|600001,600005,600006")) {
			COLUMNS.put(r[0], Arrays.asList(r[1].split(",")));
		}
	}

	/** recommend tabs: columnID|columnName|columnType; the last one is the area tab */
	static final String[][] RECOMMEND = rows("100001|热荐|A", "100002|铃音盒|B", "100003|专辑|C",
			"100004|新歌|D", "100005|经典|E", "100006|流行|F", "100007|闹铃|G", "100009|原创|I", "100008|地区|H");
	/** column_new/tops: columnId|name|intro */
	static final String[][] TOPS = rows("200001|热歌榜|本周最热的歌曲", "200002|新歌榜|最新上架的歌曲", "200003|彩铃榜|最受欢迎的彩铃");
	/** column_new/music/board: boardId|name|intro */
	static final String[][] BOARDS = rows("300001|华语金曲榜|经典华语金曲", "300002|流行风向榜|当下流行的声音");
	/** column_new/labels: columnId|name|intro */
	static final String[][] LABELS = rows("400001|爸爸|送给爸爸的歌", "400002|妈妈|送给妈妈的歌",
			"400003|好友|送给好友的歌", "400004|爱人|送给爱人的歌");
	/** albums of column 100003: albumId|name|intro */
	static final String[][] ALBUMS = rows("AL01|月光|林晓的第一张专辑", "AL02|海边|周远的抒情专辑");
	static final String ALBUM_COLUMN = "100003", BOX_COLUMN = "100002";
	/** ring boxes of column 100002: ringId|name|intro|price in fen|crbtRingIds */
	static final String[][] BOXES = rows("RB01|浪漫情歌盒|浪漫情歌彩铃合集|500|810001,810002,810007",
			"RB02|清新铃音盒|清新自然的彩铃合集|300|810006,810008,810009");
	/** column_new/classify: name|intro|labels */
	static final String[][] CLASSES = rows("心情|按心情找歌|伤感,快乐", "场景|按场景找歌|运动,睡前");
	static final String[] HOT_WORDS = {"林晓", "海边", "梦想"};
	/** data plans of catalog 201305210001: plan_id|plan_name */
	static final String[][] PLANS = rows("P01|流量包30M", "P02|流量包100M", "P03|流量包300M");
	static final String PLAN_CATALOG = "201305210001";

	static List<Object> banners() {
		return list(obj("activeId", PAGE, "activeType", "页面", "name", "新歌首发", "imageUrl", IMG + "banner1.png"),
				obj("activeId", "100001", "activeType", "栏目", "name", "热荐金曲", "imageUrl", IMG + "banner2.png"),
				obj("activeId", "000000", "activeType", "模块", "name", "搜索好歌", "imageUrl", IMG + "banner3.png"));
	}

	static List<Object> events() {
		return list(obj("columnId", "300001", "columnName", "华语金曲榜", "name", "金曲榜", "title", "本周华语金曲",
				"url", PAGE, "image", IMG + "event.png"));
	}

	static String[] singer(String id) {
		for (String[] s : SINGERS) {
			if (s[0].equals(id) || s[1].equals(id)) {
				return s;
			}
		}
		return null;
	}

	static Song ring(String crbtRingId) {
		for (Song s : SONGS.values()) {
			if (!s.ring.isEmpty() && s.ring.equals(crbtRingId)) {
				return s;
			}
		}
		return null;
	}

	static String[] box(String id) {
		for (String[] b : BOXES) {
			if (b[0].equals(id)) {
				return b;
			}
		}
		return null;
	}

	static List<Song> songs(List<String> ids) {
		List<Song> out = new ArrayList<>();
		for (String id : ids) {
			if (SONGS.containsKey(id)) {
				out.add(SONGS.get(id));
			}
		}
		return out;
	}

	/** Music bean; lrcAddr carries the lyric text itself */
	static Map<String, Object> music(Song s) {
		String singer = singer(s.singerId)[1];
		return obj("contentId", s.id, "musicName", s.name, "singerName", singer, "singerId", s.singerId,
				"tingAddr", FILE + s.id + ".mp3", "downAddr", FILE + s.id + ".mp3", "ringtoneAddr", FILE + s.id + "_r.mp3",
				"lrcAddr", "[ti:" + s.name + "]\n[ar:" + singer + "]\n[00:00.00]" + s.name + "\n[00:00.50]" + singer + "\n",
				"crbtRingId", s.ring, "crbtRingPrice", s.ring.isEmpty() ? 0 : 200, "votes", String.valueOf(s.votes),
				"fileSize", String.valueOf(StubServer.MP3.length), "playTime", "00:01", "fileType", "mp3",
				"logo", IMG + s.singerId + ".png", "resouceSrc", IMG + s.singerId + ".png", "contentType", "1");
	}

	/** crbt.Cailing and RingBoxInfo bean of a tone bought alone (type "0") */
	static Map<String, Object> cailing(Song s) {
		return obj("type", "0", "crbtRingId", s.ring, "ringName", s.name, "crbtAddress", FILE + "crbt_" + s.ring + ".mp3",
				"validate", "2030-12-31T23:59:59", "price", "200", "author", singer(s.singerId)[1], "supplier", "音乐基地");
	}

	/** crbt.Cailing bean of an owned ring box (type "1"): its id, name, price, and its intro as the author */
	static Map<String, Object> cailing(String[] box) {
		return obj("type", "1", "crbtRingId", box[0], "ringName", box[1], "author", box[2], "price", box[3],
				"validate", "2030-12-31T23:59:59", "supplier", "音乐基地");
	}

	static String[][] rows(String... rows) {
		String[][] out = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			out[i] = rows[i].split("\\|", -1);
		}
		return out;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static List<Object> list(Object... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	private Catalog() {
	}
}
