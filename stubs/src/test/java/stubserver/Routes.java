/*
 * Stand-in for the app's server: the endpoint table, routed by path (no path is shared by two hosts with
 * different reply styles), and the server's state (users, favourites, listens, phones with their
 * ring-back tones, orders and payment standing, verification codes sent by SMS, messages, votes).
 * Reply styles: ok/fail = NetTask's {code, desc, response} with a non-empty response; list = a whole-body
 * Resp {code ("503" when empty), desc, response:[…]}; vo = a whole-body ResponseVO.
 * Purchases answer unpaid ("207", insufficient balance) unless the number was set paid.
 */
package stubserver;

import static stubserver.Catalog.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Routes {

	interface H {
		String on(Req r);
	}

	/** a request: path without the outer slashes, form and query fields */
	static final class Req {
		String path;
		final Map<String, String> p = new LinkedHashMap<>();

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int n(String k, int d) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return d;
			}
		}

		User user() {
			return USERS.get(p("userId"));
		}
	}

	static final class User {
		String id, device, phone, area, last, seen;
		final LinkedHashSet<String> fav = new LinkedHashSet<>();
		final LinkedList<String> heard = new LinkedList<>();
		final Map<String, String> third = new LinkedHashMap<>();
		final Set<String> read = new HashSet<>(), gone = new HashSet<>();
	}

	static final class Phone {
		boolean paid, crbt;
		String def = "", mode = "1";
		final List<String> rings = new ArrayList<>(), boxes = new ArrayList<>(), orders = new ArrayList<>();
		final List<Map<String, Object>> push = new ArrayList<>();
	}

	/** a code sent by SMS, waiting for its seqCode (or send_no) to come back */
	static final class Pending {
		String kind, phone, code, item, extra;
	}

	static final Map<String, H> T = new HashMap<>();
	static final Map<String, User> USERS = new LinkedHashMap<>();
	static final Map<String, Phone> PHONES = new HashMap<>();
	static final Map<String, Pending> SEQ = new HashMap<>();
	static final Map<String, String[]> SMS = new HashMap<>();
	static final Map<String, Integer> COUNTS = new HashMap<>();
	static final Set<String> VOTES = new HashSet<>(), SESSIONS = new HashSet<>();
	static final List<Map<String, Object>> MSGS = new ArrayList<>();
	static final Map<String, List<Map<String, String>>> LOG = new HashMap<>();
	static final Gson GSON = new Gson();
	static final Random RND = new Random();
	static int next = 100000;
	static String latestVersion = "1.0";

	static {
		Phone a = phone("18900000001");
		a.crbt = true;
		a.rings.addAll(Arrays.asList("810001", "810003", "810006", "810008", "810009"));
		a.boxes.add("RB02");
		a.def = "810001";
		phone("18900000002").crbt = true;
		phone("13300000003");
		message(null, "欢迎使用", "感谢使用本客户端，更多好歌等你来听。", "");
		message(null, "新歌推荐", "《夏夜晚风》已上线，快来试听吧。", "600007");
	}

	static Phone phone(String number) {
		Phone p = PHONES.get(number);
		if (p == null) {
			PHONES.put(number, p = new Phone());
		}
		return p;
	}

	/** a number's standing, without recording an unknown number */
	static Phone find(String number) {
		return PHONES.getOrDefault(number, new Phone());
	}

	static User newUser() {
		User u = new User();
		u.id = String.valueOf(USERS.size() + 10001);
		USERS.put(u.id, u);
		return u;
	}

	static void message(String owner, String title, String text, String target) {
		MSGS.add(obj("msgId", String.valueOf(MSGS.size() + 1), "title", title, "sender", owner == null ? "系统消息" : "好友消息",
				"msg", text, "targetId", target, "isSys", owner == null ? "1" : "0", "owner", owner));
	}

	static void push(String number, String type, String title, String content) {
		phone(number).push.add(obj("id", ++next, "type", type, "title", title, "content", content,
				"description", content, "createTime", System.currentTimeMillis()));
	}

	/** "sends" a code by SMS and keeps it for lastSms; the body holds no digits but the code */
	static String sms(String number, String from, String text) {
		// No SMS leaves the process here. A zero-padded six-digit code is drawn (a draw of 42
		// gives "000042") and put into the text in place of #. The sender, that text and the code
		// are then kept in SMS under the number for lastSms to read. A real server would deliver
		// the text to the phone instead.
		String code = String.format("%06d", RND.nextInt(1000000));
		SMS.put(number, new String[] {from, text.replace("#", code), code});
		return code;
	}

	static String seq(String kind, String number, String item, String extra, String from, String text) {
		Pending p = new Pending();
		p.kind = kind;
		p.phone = number;
		p.item = item;
		p.extra = extra;
		p.code = sms(number, from, text);
		String id = String.valueOf(++next);
		SEQ.put(id, p);
		return id;
	}

	/** the pending code of this kind, if seqCode and checkCode match */
	static Pending check(Req r, String kind) {
		Pending p = SEQ.get(r.p("seqCode"));
		return p != null && p.kind.equals(kind) && p.code.equals(r.p("checkCode")) ? p : null;
	}

	static boolean mobile(String s) {
		return s.matches("1\\d{10}");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- reply styles ----

	static String ok(Object response) {
		return GSON.toJson(obj("code", "200", "desc", "成功", "response", response));
	}

	static String fail(String code, String desc) {
		return GSON.toJson(obj("code", code, "desc", desc, "response", desc));
	}

	static String vo(String code, String desc, String response) {
		return GSON.toJson(obj("code", code, "desc", desc, "response", response));
	}

	static String list(List<?> items) {
		return items.isEmpty() ? GSON.toJson(obj("code", "503", "desc", "暂无数据", "response", items))
				: GSON.toJson(obj("code", "200", "desc", "成功", "response", items));
	}

	static <T> List<T> page(List<T> all, Req r) {
		int from = Math.max(0, Math.min(r.n("startIndex", 0), all.size()));
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, r.n("maxRows", 20)))));
	}

	static List<Object> musics(List<Song> songs) {
		List<Object> out = new ArrayList<>();
		for (Song s : songs) {
			out.add(music(s));
		}
		return out;
	}

	static String nouser() {
		return fail("404", "用户未登录");
	}

	static String nophone() {
		return fail("404", "请先绑定手机号码");
	}

	static final String UNPAID = "话费余额不足，请充值后继续操作";
	static final String CRBT_FROM = "118100";

	static Map<String, Object> user(User u, int start) {
		return obj("userId", Integer.parseInt(u.id), "clientStartId", start, "phoneNum", u.phone, "area", u.area,
				"nickName", u.phone == null ? "游客" : u.phone);
	}

	static List<Map<String, Object>> messages(User u, boolean sysOnly) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : MSGS) {
			Object owner = m.get("owner");
			String id = (String) m.get("msgId");
			if ((owner == null || !sysOnly && owner.equals(u.phone)) && !u.gone.contains(id)) {
				Map<String, Object> c = new LinkedHashMap<>(m);
				c.remove("owner");
				c.put("status", u.read.contains(id) ? "1" : "0");
				out.add(c);
			}
		}
		return out;
	}

	static void on(String paths, H h) {
		for (String p : paths.split(" ")) {
			T.put(p, h);
		}
	}

	static {
		// ---- catalogue (www.music-service.example, music-service.example, api.music-portal.example) ----
		on("actor_new/get/image", r -> {
			String[] s = singer(r.p("singerName"));
			return ok(obj("url", IMG + (s == null ? "singer" : s[0]) + ".png"));
		});
		on("system_new/hotWords", r -> {
			List<Object> l = new ArrayList<>();
			for (String w : HOT_WORDS) {
				l.add(obj("hotWord", w));
			}
			return list(l);
		});
		on("music_new/search", r -> {
			String k = r.p("keyword").toLowerCase();
			List<Song> hits = new ArrayList<>();
			for (Song s : SONGS.values()) {
				if (!k.isEmpty() && (s.name.toLowerCase().contains(k) || singer(s.singerId)[1].toLowerCase().contains(k))) {
					hits.add(s);
				}
			}
			return list(musics(page(hits, r)));
		});
		on("column_new/banner", r -> list(banners()));
		on("column_new/singer/classify", r -> {
			List<Object> l = new ArrayList<>();
			for (String[] c : SINGER_CLASSES) {
				l.add(obj("resouceId", c[0], "name", c[1], "imageUrl", IMG + c[0] + ".png", "resouceSrc", IMG + c[0] + ".png"));
			}
			return list(l);
		});
		on("actor_new/getByClassify", r -> {
			List<Object> l = new ArrayList<>();
			for (String[] s : SINGERS) {
				if (s[3].equals(r.p("resouceId")) && (r.p("jumpLetter").isEmpty() || s[2].equalsIgnoreCase(r.p("jumpLetter")))) {
					l.add(obj("singerId", s[0], "name", s[1], "imageUrl", IMG + s[0] + ".png"));
				}
			}
			return list(page(l, r));
		});
		on("music_new/getMusicsByColumn music_new/getOriginalByColumn", r -> {
			List<String> ids = COLUMNS.get(r.p("columnId"));
			List<Song> l = new ArrayList<>();
			for (Song s : songs(ids == null ? new ArrayList<>() : ids)) {
				if (s.original || !r.path.contains("Original")) {
					l.add(s);
				}
			}
			return list(musics(page(l, r)));
		});
		on("music_new/getByLabel music_new/getBySinger music_new/getByAlbum", r -> {
			List<Song> l = new ArrayList<>();
			for (Song s : SONGS.values()) {
				if (r.path.endsWith("Label") ? s.labels.contains(r.p("label"))
						: r.path.endsWith("Singer") ? s.singerId.equals(r.p("singerId")) : s.albumId.equals(r.p("albumId"))) {
					l.add(s);
				}
			}
			return list(musics(page(l, r)));
		});
		on("music_new/getByBoard", r -> {
			List<Song> l = new ArrayList<>();
			for (String[] b : BOARDS) {
				if (b[0].equals(r.p("boardId"))) {
					l = songs(COLUMNS.get(b[0]));
				}
			}
			return list(musics(l));
		});
		on("column_new/music/board", r -> {
			List<Object> l = new ArrayList<>();
			for (String[] b : BOARDS) {
				l.add(obj("boardId", b[0], "name", b[1], "intro", b[2], "imageUrl", IMG + b[0] + ".png"));
			}
			return list(page(l, r));
		});
		on("column_new/classify", r -> {
			List<Object> l = new ArrayList<>();
			for (String[] c : CLASSES) {
				l.add(obj("name", c[0], "intro", c[1], "imageUrl", IMG + "classify.png", "labels", Arrays.asList(c[2].split(","))));
			}
			return list(l);
		});
		on("column_new/ringBox", r -> {
			List<Object> l = new ArrayList<>();
			for (String[] b : r.p("columnId").isEmpty() || r.p("columnId").equals(BOX_COLUMN) ? BOXES : new String[0][]) {
				l.add(obj("ringId", b[0], "name", b[1], "intro", b[2], "price", Integer.parseInt(b[3]),
						"imageUrl", IMG + b[0] + ".png", "supplie", "音乐基地"));
			}
			return list(page(l, r));
		});
		on("crbt_new/getCrbtBoxInfo", r -> {
			String[] b = box(r.p("ringBoxId"));
			List<Object> l = new ArrayList<>();
			for (String id : b == null ? new String[0] : b[4].split(",")) {
				l.add(cailing(ring(id)));
			}
			return list(l);
		});
		on("column_new/album", r -> {
			List<Object> l = new ArrayList<>();
			for (String[] a : r.p("columnId").equals(ALBUM_COLUMN) ? ALBUMS : new String[0][]) {
				l.add(obj("albumId", a[0], "name", a[1], "intro", a[2], "imageUrl", IMG + a[0] + ".png"));
			}
			return list(l);
		});
		on("user_new/voteOriginal", r -> {
			Song s = SONGS.get(r.p("musicId"));
			if (s == null || !s.original) {
				return vo("404", "作品不存在", "404");
			}
			if (!VOTES.add(r.p("mac") + "/" + now().substring(0, 10))) {
				return vo("504", "今天已经投过票了", "504");
			}
			return vo("200", "投票成功", String.valueOf(++s.votes));
		});
		on("column_new/labels", r -> {
			List<Object> l = new ArrayList<>();
			for (String[] b : LABELS) {
				l.add(obj("columnId", b[0], "name", b[1], "intro", b[2]));
			}
			return list(l);
		});
		on("user_new/setArea", r -> {
			User u = r.user();
			if (u == null || r.p("area").isEmpty()) {
				return vo("404", "设置失败", "404");
			}
			u.area = r.p("area");
			return vo("200", "设置成功", "200");
		});
		on("column_new/recommend", r -> {
			User u = r.user();
			List<Object> l = new ArrayList<>();
			for (int i = 0; i < RECOMMEND.length; i++) {
				String[] c = RECOMMEND[i];
				boolean area = i == RECOMMEND.length - 1 && u != null && u.area != null;
				l.add(obj("columnID", c[0], "columnName", area ? u.area : c[1], "columnType", c[2]));
			}
			return list(l);
		});
		on("column_new/tops", r -> {
			List<Object> l = new ArrayList<>();
			for (String[] t : TOPS) {
				l.add(obj("columnId", t[0], "name", t[1], "intro", t[2], "imageUrl", IMG + t[0] + ".png"));
			}
			return list(l);
		});
		on("column_new/getcn", r -> {
			Integer n = COUNTS.get(r.p("columnId") + "/" + r.p("type"));
			return vo("200", "成功", String.valueOf(n == null ? 0 : n));
		});
		on("column_new/updatecn", r -> {
			String key = r.p("columnId") + "/" + r.p("type");
			Integer n = COUNTS.get(key);
			COUNTS.put(key, Math.max(0, (n == null ? 0 : n) + ("-1".equals(r.p("i")) ? -1 : 1)));
			return vo("200", "成功", String.valueOf(COUNTS.get(key)));
		});
		on("message_new/serverInfo", r -> ok(obj("version", latestVersion, "url", IMG + "cover.png",
				"versionOfUrl", FILE + "imusic.apk", "versionInfo", "优化播放体验，修复已知问题", "copyright", "版权所有",
				"wordsOpenCrbt", "我在用彩铃，你也来开通吧：发送KTQCLY到10001。",
				"wordsInstallShare", "推荐一款好用的音乐客户端，点击下载：%下载地址%",
				"wordsMusiCShare", "亲，分享一首好歌《%内容类型%》，演唱：%内容名称%，试听：%下载地址%",
				"wordsRingEvaluate", "%用户号码%评价了你的彩铃《%彩铃名称%》：%评价语% %链接%",
				"columnZSTJ", "000199", "updateMsgSecs", "5", "headOfTelecom", "133,153,180,181,189",
				"smsnumOfTelecom", "1065712000", "smsnumOfUnicom", "1065920000", "smsnumOfMobile", "1065502000")));

		// ---- login (www.music-portal.example) ----
		on("user_new/identification", r -> {
			String device = r.p("imsiNum") + "/" + r.p("imeiNum") + "/" + r.p("macAddr");
			User u = null;
			for (User x : USERS.values()) {
				if (device.equals(x.device)) {
					u = x;
				}
			}
			if (u == null) {
				u = newUser();
				u.device = device;
			}
			// get/last answers the start before this one
			u.last = u.seen == null ? now() : u.seen;
			u.seen = now();
			return ok(user(u, ++next));
		});
		on("user_new/getVerfifyCode", r -> {
			String number = r.p("phoneNum");
			if (!mobile(number)) {
				return fail("404", "手机号码格式不正确");
			}
			return ok(obj("seqCode", Integer.parseInt(seq("login", number, "", "", "1065712000", "您的登录验证码为#，请勿告诉他人。"))));
		});
		on("user_new/binding", r -> {
			Pending p = check(r, "login");
			if (p == null) {
				return fail("503", "验证码错误");
			}
			SEQ.remove(r.p("seqCode"));
			User u = r.user();
			if (u == null) {
				u = newUser();
				u.last = u.seen = now();
			}
			u.phone = p.phone;
			phone(p.phone);
			return ok(user(u, ++next));
		});
		on("software/exit", r -> ok("200"));

		// ---- ring-back tones (api.example) ----
		on("crbt_new/isOrderCrbt", r -> find(r.p("phoneNum")).rings.contains(r.p("crbtRingId")) ? ok("已订购") : fail("503", "未订购"));
		on("crbt_new/search", r -> {
			List<Object> l = new ArrayList<>();
			for (Song s : SONGS.values()) {
				if (!s.ring.isEmpty() && !r.p("musicName").isEmpty() && s.name.contains(r.p("musicName"))
						&& singer(s.singerId)[1].contains(r.p("singerName"))) {
					l.add(cailing(s));
				}
			}
			return list(l);
		});
		on("crbt_new/getCrbtInfo", r -> {
			Song s = ring(r.p("crbtRingId"));
			return s == null ? fail("204", "彩铃不存在") : ok(cailing(s));
		});
		on("crbt_new/crbtList", r -> {
			List<Object> l = new ArrayList<>();
			for (String number : r.p("phoneNum").split(",")) {
				Phone p = find(number.trim());
				List<String> boxed = new ArrayList<>();
				for (String id : p.boxes) {
					boxed.addAll(Arrays.asList(box(id)[4].split(",")));
				}
				for (String id : p.rings) {
					if (!boxed.contains(id)) {
						l.add(cailing(ring(id)));
					}
				}
				for (String id : p.boxes) {
					l.add(cailing(box(id)));
				}
			}
			return list(l);
		});
		on("crbt_new/getCrbtByUser", r -> {
			User u = r.user();
			Phone p = u == null || u.phone == null ? new Phone() : phone(u.phone);
			return GSON.toJson(obj("code", p.rings.isEmpty() ? "503" : "200", "desc", "成功", "crbtRingId", p.def,
					"playmode", p.mode, "response", String.join(",", p.rings)));
		});
		on("crbt_new/isCrbtUser", r -> ok(obj("isCrbtUser", find(r.p("phoneNum")).crbt)));
		on("crbt_new/get/defaultring", r -> {
			return ok(obj("crbtRingId", find(r.p("phoneNum")).def));
		});
		on("crbt_new/set/defaultring", r -> {
			User u = r.user();
			if (u == null || u.phone == null) {
				return nophone();
			}
			Phone p = phone(u.phone);
			if (!p.rings.contains(r.p("crbtRingId"))) {
				return fail("204", "彩铃不存在");
			}
			p.def = r.p("crbtRingId");
			return ok("200");
		});
		on("crbt_new/get/playmode", r -> {
			User u = r.user();
			Phone p = u == null || u.phone == null ? null : PHONES.get(u.phone);
			return ok(obj("playmode", p == null || !p.crbt ? "404" : p.mode));
		});
		on("crbt_new/set/playmode", r -> {
			User u = r.user();
			if (u == null || u.phone == null) {
				return nophone();
			}
			if (!r.p("playMode").matches("[12]")) {
				return fail("404", "播放模式错误");
			}
			phone(u.phone).mode = r.p("playMode");
			return ok("200");
		});
		on("crbt_new/delCrbt", r -> {
			User u = r.user();
			if (u == null || u.phone == null) {
				return nophone();
			}
			Phone p = phone(u.phone);
			if (!p.rings.remove(r.p("crbtRingId"))) {
				return fail("204", "彩铃不存在");
			}
			if (p.def.equals(r.p("crbtRingId"))) {
				p.def = p.rings.isEmpty() ? "" : p.rings.get(0);
			}
			return ok("删除成功");
		});
		on("crbt_new/get/crbtCode", r -> {
			User u = r.user();
			Song s = ring(r.p("crbtRingId"));
			if (u == null || u.phone == null) {
				return nophone();
			}
			Phone p = phone(u.phone);
			if (s == null) {
				return fail("204", "彩铃不存在");
			}
			if (!p.crbt) {
				return fail("210", "您尚未开通彩铃业务");
			}
			if (p.rings.contains(s.ring)) {
				return fail("504", "彩铃已存在");
			}
			return ok(obj("seqCode", Integer.parseInt(seq("order", u.phone, s.ring, r.p("defaultCrbt"), CRBT_FROM,
					"您正在订购彩铃《" + s.name + "》，验证码为#，请勿告诉他人。"))));
		});
		on("crbt_new/orderCrbt", r -> {
			Pending c = check(r, "order");
			if (c == null) {
				return fail("503", "验证码错误");
			}
			Phone p = phone(c.phone);
			if (p.rings.contains(c.item)) {
				return fail("504", "彩铃已存在");
			}
			if (!p.paid) {
				return fail("207", UNPAID);
			}
			SEQ.remove(r.p("seqCode"));
			p.rings.add(c.item);
			p.orders.add("crbt:" + c.item);
			if (p.def.isEmpty() || "1".equals(c.extra)) {
				p.def = c.item;
			}
			return ok("订购成功");
		});
		on("crbt_new/get/crbtBoxCode", r -> {
			User u = r.user();
			String[] b = box(r.p("ringboxId"));
			if (u == null || u.phone == null) {
				return nophone();
			}
			Phone p = phone(u.phone);
			if (b == null) {
				return fail("204", "铃音盒不存在");
			}
			if (!p.crbt) {
				return fail("210", "您尚未开通彩铃业务");
			}
			if (p.boxes.contains(b[0])) {
				return fail("504", "您已经订购过该铃音盒");
			}
			return ok(obj("seqCode", Integer.parseInt(seq("box", u.phone, b[0], "", CRBT_FROM,
					"您正在订购铃音盒《" + b[1] + "》，验证码为#，请勿告诉他人。"))));
		});
		on("crbt_new/orderCrbtBox", r -> {
			Pending c = check(r, "box");
			if (c == null) {
				return fail("503", "验证码错误");
			}
			Phone p = phone(c.phone);
			if (p.boxes.contains(c.item)) {
				return fail("504", "您已经订购过该铃音盒");
			}
			if (!p.paid) {
				return fail("207", UNPAID);
			}
			SEQ.remove(r.p("seqCode"));
			p.boxes.add(c.item);
			p.orders.add("box:" + c.item);
			for (String id : box(c.item)[4].split(",")) {
				if (!p.rings.contains(id)) {
					p.rings.add(id);
				}
			}
			return ok("订购成功");
		});
		on("crbt_new/get/presentCode", r -> {
			User u = r.user();
			Song s = ring(r.p("crbtRingId"));
			if (u == null || u.phone == null) {
				return nophone();
			}
			if (s == null) {
				return fail("204", "彩铃不存在");
			}
			if (!mobile(r.p("presentNum"))) {
				return fail("404", "手机号码格式不正确");
			}
			return ok(obj("seqCode", Integer.parseInt(seq("present", u.phone, s.ring, r.p("presentNum"), CRBT_FROM,
					"您正在赠送彩铃《" + s.name + "》，验证码为#，请勿告诉他人。"))));
		});
		on("crbt_new/present", r -> {
			Pending c = check(r, "present");
			if (c == null) {
				return fail("503", "验证码错误");
			}
			Phone to = PHONES.get(c.extra);
			if (to == null || !to.crbt) {
				return fail("205", "该用户未开通彩铃");
			}
			if (to.rings.contains(c.item)) {
				return fail("504", "好友已经拥有该彩铃");
			}
			Phone from = phone(c.phone);
			if (!from.paid) {
				return fail("207", UNPAID);
			}
			SEQ.remove(r.p("seqCode"));
			to.rings.add(c.item);
			if (to.def.isEmpty()) {
				to.def = c.item;
			}
			from.orders.add("present:" + c.item + ":" + c.extra);
			message(c.extra, "彩铃赠送", c.phone + "赠送给你彩铃《" + ring(c.item).name + "》", c.item);
			return ok("赠送成功");
		});
		on("crbt_new/get/openCrbtCode", r -> {
			User u = r.user();
			if (u == null || u.phone == null) {
				return nophone();
			}
			if (phone(u.phone).crbt) {
				return fail("504", "您已开通彩铃业务");
			}
			return ok(obj("seqCode", Integer.parseInt(seq("open", u.phone, "", "", CRBT_FROM, "您正在开通彩铃业务，验证码为#，请勿告诉他人。"))));
		});
		on("crbt_new/openCrbt", r -> {
			Pending c = check(r, "open");
			if (c == null) {
				return fail("503", "验证码错误");
			}
			Phone p = phone(c.phone);
			if (!p.paid) {
				return fail("207", UNPAID);
			}
			SEQ.remove(r.p("seqCode"));
			p.crbt = true;
			p.orders.add("open");
			return ok("开通成功");
		});
		on("crbt_new/get/delCrbtCode", r -> {
			User u = r.user();
			if (u == null || u.phone == null) {
				return nophone();
			}
			if (!phone(u.phone).rings.contains(r.p("crbtRingId"))) {
				return fail("204", "彩铃不存在");
			}
			return ok(obj("seqCode", Integer.parseInt(seq("del", u.phone, r.p("crbtRingId"), "", CRBT_FROM,
					"您正在删除彩铃，验证码为#，请勿告诉他人。"))));
		});
		on("message_new/evaluate", r -> {
			if (!mobile(r.p("dstNum")) || r.p("content").isEmpty()) {
				return fail("404", "评价失败");
			}
			push(r.p("dstNum"), "2", "彩铃评价", r.p("content"));
			return ok("评价成功");
		});
		on("system_new/eventsNews", r -> list(events()));

		// ---- my space and more (www.tunes.example) ----
		on("system_new/client/share system_new/music/share", r -> ok(obj("shareUrl", r.path.contains("client") ? "c" : "s",
				"shareRecordId", String.valueOf(++next))));
		on("system_new/check/version", r -> ok(obj("url", FILE + "imusic.apk", "version", latestVersion,
				"versionInfo", "优化播放体验，修复已知问题")));
		on("message_new/submit/suggestion", r -> r.p("content").isEmpty() ? fail("404", "内容不能为空") : ok("提交成功"));
		on("message_new/get/message message_new/get/system", r -> {
			User u = r.user();
			return list(u == null ? new ArrayList<>() : messages(u, r.path.endsWith("system")));
		});
		on("message_new/get/messageInfo message_new/set/readMessage", r -> {
			User u = r.user();
			if (u == null) {
				return nouser();
			}
			for (Map<String, Object> m : messages(u, false)) {
				if (m.get("msgId").equals(r.p("msgId"))) {
					if (r.path.endsWith("readMessage")) {
						u.read.add(r.p("msgId"));
						m.put("status", "1");
					}
					return ok(m);
				}
			}
			return fail("404", "消息不存在");
		});
		on("message_new/delUserMessage", r -> {
			User u = r.user();
			if (u == null) {
				return nouser();
			}
			u.gone.addAll(Arrays.asList(r.p("msgIds").split(",")));
			return ok("删除成功");
		});
		on("user_new/bing/thirdparty user_new/remove/thirdparty", r -> {
			User u = r.user();
			if (u == null || r.p("type").isEmpty()) {
				return nouser();
			}
			if (r.path.startsWith("user_new/bing")) {
				u.third.put(r.p("type"), r.p("account"));
				return ok("绑定成功");
			}
			return u.third.remove(r.p("type")) == null ? fail("404", "尚未绑定") : ok("解除成功");
		});
		on("user_new/get/thirdparty", r -> {
			List<Object> l = new ArrayList<>();
			User u = r.user();
			for (Map.Entry<String, String> e : u == null ? new HashMap<String, String>().entrySet() : u.third.entrySet()) {
				l.add(obj("type", e.getKey(), "account", e.getValue()));
			}
			return list(l);
		});
		on("user_new/collectCount user_new/listenCount", r -> {
			User u = r.user();
			return u == null ? nouser() : ok(obj("count", r.path.contains("collect") ? u.fav.size() : u.heard.size()));
		});
		on("user_new/iscollect", r -> {
			User u = r.user();
			return u == null ? nouser() : ok(obj("collect", u.fav.contains(r.p("contentId"))));
		});
		on("user_new/collectMusic", r -> {
			User u = r.user();
			if (u == null) {
				return nouser();
			}
			List<Song> add = songs(Arrays.asList(r.p("contentIds").split(",")));
			if (add.isEmpty()) {
				return fail("204", "歌曲不存在");
			}
			for (Song s : add) {
				u.fav.add(s.id);
			}
			String key = r.p("columnId") + "/2";
			COUNTS.put(key, (COUNTS.containsKey(key) ? COUNTS.get(key) : 0) + add.size());
			return ok("收藏成功");
		});
		on("user_new/delCollect", r -> {
			User u = r.user();
			if (u == null) {
				return nouser();
			}
			u.fav.removeAll(Arrays.asList(r.p("contentIds").split(",")));
			return ok("删除成功");
		});
		on("user_new/get/last", r -> {
			User u = r.user();
			return u == null ? nouser() : ok(obj("last", u.last));
		});
		on("user_new/collect user_new/listen", r -> {
			User u = r.user();
			List<String> ids = new ArrayList<>();
			if (u != null) {
				ids.addAll(r.path.endsWith("collect") ? u.fav : u.heard);
			}
			if (r.path.endsWith("collect")) {
				java.util.Collections.reverse(ids);
				ids = page(ids, r);
			}
			return GSON.toJson(obj("code", u == null ? "404" : "200", "desc", "成功", "response", musics(songs(ids))));
		});

		// ---- reports and push messages (www.music-server.example) ----
		on("data_new/onlineMusic", r -> {
			User u = r.user();
			if (u != null && SONGS.containsKey(r.p("contentId"))) {
				u.heard.remove(r.p("contentId"));
				u.heard.addFirst(r.p("contentId"));
			}
			return ok("200");
		});
		on("data_new/search/hits data_new/share/client data_new/share/music data_new/exit data_new/download/music "
				+ "data_new/contentRecord data_new/traffic data_new/clickRecord data_new/cutAndRecord "
				+ "message_new/push/click user_new/push/activate", r -> ok("200"));
		on("message/operate", r -> {
			if (!mobile(r.p("friendPhone"))) {
				return fail("404", "号码格式不正确");
			}
			push(r.p("friendPhone"), r.p("type"), r.p("title"), r.p("content"));
			return ok("发送成功");
		});
		on("new/message/list", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> m : find(r.p("phoneNum")).push) {
				if ((Integer) m.get("id") > r.n("maxId", 0)) {
					l.add(m);
				}
			}
			return ok(obj("unreadCount", l.size(), "messageList", l.subList(0, Math.min(l.size(), r.n("size", 10)))));
		});

		// ---- data-plan router (127.0.0.1:8806/router) ----
		on("router", Routes::rop);
	}

	/** the ROP router: the reply is the method's own response object (order.accept's item is a string holding a JSON array); a bad call answers HTTP 400 */
	static String rop(Req r) {
		String m = r.p("method");
		if (m.equals("user.logon")) {
			String s = "SID" + (++next);
			SESSIONS.add(s);
			return GSON.toJson(obj("sessionId", s));
		}
		if (!SESSIONS.contains(r.p("sessionId"))) {
			throw new Bad(GSON.toJson(obj("code", "20", "message", "会话无效，请重新登录")));
		}
		if (m.equals("order.queryGoods")) {
			List<Object> l = new ArrayList<>();
			for (String[] p : r.p("catalog_id").equals(PLAN_CATALOG) ? PLANS : new String[0][]) {
				if (p[1].contains(r.p("plan_name"))) {
					l.add(obj("plan_id", p[0], "plan_name", p[1]));
				}
			}
			int size = Math.max(1, r.n("pageSize", 5)), from = Math.min(l.size(), (Math.max(1, r.n("pageIndex", 1)) - 1) * size);
			return GSON.toJson(obj("total_count", l.size(), "data_list", l.subList(from, Math.min(l.size(), from + size))));
		}
		if (m.equals("sms.sendSms")) {
			if (!mobile(r.p("acc_nbr"))) {
				return GSON.toJson(obj("deal_flag", "1", "msg", "手机号码格式不正确"));
			}
			String no = seq("plan", r.p("acc_nbr"), "", "", "10001", "您正在订购流量包，验证码为#，请勿告诉他人。");
			return GSON.toJson(obj("deal_flag", "0", "send_no", no, "msg", "短信已发送"));
		}
		if (m.equals("order.accept")) {
			JsonObject ord;
			try {
				ord = GSON.fromJson(r.p("mainOrd"), JsonObject.class);
			} catch (RuntimeException e) {
				ord = null;
			}
			String number = ord == null || !ord.has("acc_nbr") ? "" : ord.get("acc_nbr").getAsString();
			String plan = ord == null || !ord.has("items") || ord.getAsJsonArray("items").size() == 0 ? ""
					: ord.getAsJsonArray("items").get(0).getAsJsonObject().get("plan_id").getAsString();
			Pending c = SEQ.get(r.p("sms_code"));
			if (c == null || !c.kind.equals("plan") || !c.phone.equals(number) || !c.code.equals(r.p("sms_random_code"))) {
				return GSON.toJson(obj("deal_flag", "1002", "deal_msg", "验证码错误"));
			}
			String name = null;
			for (String[] p : PLANS) {
				if (p[0].equals(plan)) {
					name = p[1];
				}
			}
			if (name == null) {
				return GSON.toJson(obj("deal_flag", "1003", "deal_msg", "流量包不存在"));
			}
			Phone p = phone(number);
			if (!p.paid) {
				return GSON.toJson(obj("deal_flag", "1001", "deal_msg", "账户余额不足，订购失败"));
			}
			SEQ.remove(r.p("sms_code"));
			p.orders.add("plan:" + plan);
			return GSON.toJson(obj("deal_flag", "0000", "deal_msg", "成功",
					"item", GSON.toJson(Catalog.list(obj("plan_id", plan, "oper_msg", "您已成功订购" + name)))));
		}
		throw new Bad(GSON.toJson(obj("code", "22", "message", "不支持的方法：" + m)));
	}

	static final class Bad extends RuntimeException {
		Bad(String body) {
			super(body);
		}
	}

	private Routes() {
	}
}
