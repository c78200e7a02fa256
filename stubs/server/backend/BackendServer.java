// Stand-in for the app's back-end HTTP services, which can't be reached here: the entrance service and the
// EPG, CMS, news CMS, AAA (accounts, IPTV binding), PMS, TMS (update), UGC (uploads), comment, MCMS (two-screen
// push), UGMS (gold coins) and mall services, plus the images, news pages, media and update APK they hand out.
// One JDK HttpServer on 127.0.0.1; every base of the entrance answer is base() + a prefix ("/epg", "/cms", ...).
// Content comes from seed.json beside this file; answers are computed from it and from in-memory state.
// It also starts PushServer (the UDP push stand-in) on port 9966, the port MainActivity fixes.
package backend;

import com.lorberex.beautifultv.util.AES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {
	static {
		// Set before any AWT class loads, so png() can draw and encode images without a display.
		System.setProperty("java.awt.headless", "true");
	}

	/** entrance key → path prefix of that service on this server ("ddhost" is a bare host). */
	private static final String[][] BASES = { { "appepg", "/epg" }, { "cms", "/cms" }, { "newscms", "/newscms" }, { "ugc", "/ugc" },
			{ "pms", "/pms" }, { "tms", "/tms" }, { "aaa", "/aaa" }, { "ugms", "/ugms" }, { "mall", "/mall" }, { "comment", "/comment" },
			{ "dams", "/dams" }, { "mcms", "/mcms" }, { "wap", "/wap" } };
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String APP_VERSION = "1.0";

	private final int wantedPort;
	private int port;
	private HttpServer server;
	private ExecutorService executor;
	private PushServer push;
	private final Map<String, Object> seed;
	private final Random random = new Random();
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

	// state
	private static class User {
		String phone, password, nickname, status, token;
		int gold;
	}
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String[]> codes = new HashMap<>(); // phone → {code, issued ms, verified "1"/"0"}
	private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
	private final Map<String, Long> lastComment = new HashMap<>();
	private final Map<String, String> bindings = new HashMap<>(); // owner → iptv id
	private final Map<String, Integer> stock = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> orders = new HashMap<>(); // phone → orders, newest first
	private final Map<String, List<Map<String, Object>>> uploads = new HashMap<>(); // owner → rows, newest first
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final List<String> feedbacks = new ArrayList<>();
	private final List<String> twoScreenPushes = new ArrayList<>();
	private final List<String> readMarks = new ArrayList<>();
	private final List<String> devices = new ArrayList<>();
	private final List<String> requestLog = new ArrayList<>(); // each request's address (path and query), as an access log keeps it
	private String offerVersion, offerMessage = "";
	private boolean offerEnforce;
	private int counter;

	public BackendServer(int port) {
		this.wantedPort = port;
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
			seed = m(new Json(new String(in.readAllBytes(), StandardCharsets.UTF_8)).value());
		} catch (IOException e) {
			throw new IllegalStateException("seed.json not readable", e);
		}
		for (Map<String, Object> u : list("users")) {
			User user = newUser(s(u, "phone"), s(u, "password"), s(u, "nickname"));
			user.gold = num(s(u, "gold"), 0);
			user.status = s(u, "status").isEmpty() ? "1" : s(u, "status");
		}
		for (Map<String, Object> c : list("comments")) {
			addComment(s(c, "object"), s(c, "nick"), s(c, "content"), s(c, "date"));
		}
		for (Map<String, Object> p : list("products")) {
			stock.put(s(p, "id"), num(s(p, "stock"), 0));
		}
	}

	public synchronized void start() {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0);
		} catch (IOException e) {
			throw new IllegalStateException("can't bind port " + wantedPort, e);
		}
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "BackendServer");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		port = server.getAddress().getPort();
		// A push server that fails to start is only logged; the HTTP server keeps running.
		push = new PushServer(9966);
		try {
			push.start();
		} catch (RuntimeException e) {
			System.err.println("BackendServer: push server not started: " + e.getMessage());
		}
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
		if (push != null) {
			push.stop();
		}
	}

	public int getPort() {
		return port;
	}

	public String base() {
		return "http://127.0.0.1:" + getPort();
	}

	public PushServer push() {
		return push;
	}

	/** The verification code last issued to this phone (what the SMS would carry), or null. */
	public synchronized String lastCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	/** Adds (or replaces) an account, as if registered; it gets the seed's newUserGold coins. */
	public synchronized void addUser(String phone, String password, String nickname) {
		newUser(phone, password, nickname);
	}

	private User newUser(String phone, String password, String nickname) {
		User u = new User();
		u.phone = phone;
		u.password = password;
		u.nickname = nickname;
		u.status = "1";
		u.gold = num(s(seed, "newUserGold"), 0);
		users.put(phone, u);
		return u;
	}

	/** The nickname the account has now, or null. */
	public synchronized String nickname(String phone) {
		User u = users.get(phone);
		return u == null ? null : u.nickname;
	}

	/** The IPTV account bound to this phone's account, or null. */
	public synchronized String boundIptv(String phone) {
		return bindings.get(phone);
	}

	public synchronized List<String> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	public synchronized List<String> twoScreenPushes() {
		return new ArrayList<>(twoScreenPushes);
	}

	public synchronized List<String> readMarks() {
		return new ArrayList<>(readMarks);
	}

	public synchronized List<String> requestLog() {
		return new ArrayList<>(requestLog);
	}

	/** Offers a newer version to the update check (null withdraws it); the APK is served at its downloadurl. */
	public synchronized void offerUpdate(String version, String message, boolean enforce) {
		offerVersion = version;
		offerMessage = message == null ? "" : message;
		offerEnforce = enforce;
	}

	// ------------------------------------------------------------------------------------------ HTTP
	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		try {
			// The log and api() share the lock of the public accessors, so requests on the four
			// pool threads never change state at the same time.
			synchronized (this) {
				requestLog.add(ex.getRequestURI().toString());
			}
			String path = ex.getRequestURI().getRawPath();
			String prefix = "";
			for (String[] b : BASES) {
				if (path.equals(b[1]) || path.startsWith(b[1] + "/")) {
					prefix = b[1];
					path = path.substring(b[1].length());
					break;
				}
			}
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			// a url-encoded form body (the password of log-in, register and new password) adds to the query's parameters
			if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
				for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] p = kv.split("=", 2);
					// Unlike query(), URLDecoder turns + into a space here, and a name already
					// given in the query keeps its query value.
					q.putIfAbsent(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
				}
			}
			if (path.startsWith("/img/")) {
				body = png(path);
				type = "image/png";
			} else if (path.startsWith("/media/")) {
				boolean hls = path.endsWith(".m3u8");
				// Every playlist is the same one-segment list whatever channel, time range or rate
				// its path names, and every other media path, seg0.ts included, gets 16 zero bytes
				// typed video/mp4, so nothing here decodes as real audio or video.
				body = hls ? "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8) : new byte[16];
				type = hls ? "application/vnd.apple.mpegurl" : "video/mp4";
			} else if (path.startsWith("/news/")) {
				body = newsPage(path.substring(6).replace(".html", ""));
				type = "text/html;charset=UTF-8";
			} else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
				body = files.get(path.substring(7));
				// The type comes from the stored name's extension alone: any picture, PNG or GIF
				// too, is sent as image/jpeg, everything else as video/mp4.
				type = path.matches("(?i).*\\.(jpg|jpeg|png|gif)$") ? "image/jpeg" : "video/mp4";
			} else if (path.startsWith("/download/")) {
				body = apk();
				type = "application/vnd.android.package-archive";
			} else if (prefix.equals("/wap")) {
				body = eventsPage();
				type = "text/html;charset=UTF-8";
			} else {
				Object r;
				synchronized (this) {
					r = api(path, q, ex);
				}
				if (r == null) {
					status = 404;
					body = "not found".getBytes(StandardCharsets.UTF_8);
					type = "text/plain";
				} else {
					body = toJson(r).getBytes(StandardCharsets.UTF_8);
				}
			}
			if (body == null) {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells HttpServer the response has no body.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The JSON answer of one API path (null = unknown path). Runs under the server's lock. */
	private Object api(String path, Map<String, String> q, HttpExchange ex) throws IOException {
		switch (path) {
		// entrance
		case "/entranceservice/EntranceService": {
			Map<String, Object> r = new LinkedHashMap<>();
			for (String[] b : BASES) {
				r.put(b[0], base() + b[1]);
			}
			r.put("ddhost", "127.0.0.1");
			return r;
		}
		// EPG
		case "/retrieveWinData":
			return ads(q.getOrDefault("win", ""));
		case "/weeklist": {
			List<Object> r = new ArrayList<>();
			LocalDate today = LocalDate.now();
			for (int i = -3; i <= 3; i++) {
				LocalDate d = today.plusDays(i);
				r.add(o("day", i == 0 ? "今天" : WEEK[d.getDayOfWeek().getValue() - 1], "date", d.format(YMD)));
			}
			return r;
		}
		// CMS: categories, live
		case "/categoryInterface_search.do": {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> c : list("categories")) {
				if (s(c, "parent").equals(q.get("vo.parentid"))) {
					r.add(o("name", s(c, "name"), "primaryid", s(c, "id"), "parentid", s(c, "parent")));
				}
			}
			return r;
		}
		case "/categoryInterface_searchRoot.do": {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> c : list("categories")) {
				if (s(c, "parent").equals("root")) {
					r.add(o("name", s(c, "name"), "primaryid", s(c, "id"), "path", s(c, "path")));
				}
			}
			return r;
		}
		case "/liveVideoAction_searchLiveList.action": {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> l : list("lives")) {
				if (s(l, "category").equals(q.get("categoryId"))) {
					r.add(liveRecord(l));
				}
			}
			return r;
		}
		case "/liveVideoAction_searchMyLive.action": {
			List<Object> r = new ArrayList<>();
			for (String id : q.getOrDefault("myChannelIds", "").split(",")) {
				Map<String, Object> l = find("lives", "id", id);
				if (l != null) {
					r.add(liveRecord(l));
				}
			}
			return r;
		}
		case "/liveVideoAction_searchChannelDetail.action":
		case "/liveVideoAction_searchChannelDetailByCode.action": {
			Map<String, Object> l = path.contains("ByCode") ? find("lives", "code", q.get("code")) : find("lives", "id", q.get("channelId"));
			if (l == null) {
				return o("playurl", "", "id", "", "caninteract", "0");
			}
			// Only rate 5 picks the audio playlist; any other rate, or none, gives video.
			String media = "5".equals(q.get("rate")) ? "audio" : "video";
			return o("playurl", base() + "/media/live/" + s(l, "id") + "/" + media + ".m3u8", "id", s(l, "id"), "name", s(l, "callSign"),
					"code", s(l, "code"), "caninteract", s(l, "caninteract"));
		}
		case "/liveVideoAction_searchRadioDetail.action": {
			Map<String, Object> l = find("lives", "id", q.get("channelId"));
			if (l == null) {
				return o();
			}
			Map<String, Object> r = liveRecord(l);
			return o("id", s(l, "id"), "channelDesc", s(l, "callSign"), "curDesc", r.get("curp"), "callSign", s(l, "callSign"), "name", s(l, "name"),
					"curPid", r.get("curPid"), "curp", r.get("curp"), "nextPid", r.get("nextPid"), "nextp", r.get("nextp"), "nextDesc", r.get("nextp"),
					"playUrl", base() + "/media/live/" + s(l, "id") + "/audio.m3u8", "fileurl", img("live", s(l, "id")));
		}
		case "/liveVideoAction_searchProgramList.action": {
			Map<String, Object> l = find("lives", "id", q.get("channelId"));
			Map<String, Object> r = new LinkedHashMap<>();
			if (l == null) {
				return r;
			}
			LocalDateTime now = LocalDateTime.now();
			for (int i = -3; i <= 3; i++) {
				LocalDate d = LocalDate.now().plusDays(i);
				List<Object> day = new ArrayList<>();
				for (Object[] p : programs(l, d)) {
					LocalDateTime st = (LocalDateTime) p[0], en = (LocalDateTime) p[1];
					long min = java.time.Duration.between(st, en).toMinutes();
					// State 1 is on air now, 2 has ended, 0 starts within the next 24 hours and 3
					// starts later.
					String state = !now.isBefore(st) && now.isBefore(en) ? "1" : !en.isAfter(now) ? "2" : st.isBefore(now.plusDays(1)) ? "0" : "3";
					day.add(o("programName", p[2], "startTime", st.toLocalTime().toString(), "startDate", d.format(YMD), "id", p[3], "state", state,
							"duration", String.format("%02d%02d", min / 60, min % 60)));
				}
				r.put(d.format(YMD), day);
			}
			return r;
		}
		case "/channelInterface_searchUrl.do": {
			Map<String, Object> l = find("lives", "id", q.get("vo.primarykey"));
			String media = "5".equals(q.get("bitratetype")) ? "audio" : "video";
			return o("playurl", l == null ? "" : base() + "/media/replay/" + s(l, "id") + "/" + q.get("startTime") + "_" + q.get("endTime") + "_" + media + ".m3u8");
		}
		case "/channelInterface_timeShift.do": {
			Map<String, Object> l = find("lives", "id", q.get("vo.primarykey"));
			return o("playurl", l == null ? "" : base() + "/media/timeshift/" + s(l, "id") + "/" + num(q.get("npt"), 0) + ".m3u8");
		}
		case "/channelInterface_searchByLive.do": {
			List<Object> r = new ArrayList<>();
			String kw = q.getOrDefault("vo.name", "").toLowerCase();
			for (Map<String, Object> l : list("lives")) {
				if (!kw.isEmpty() && (s(l, "callSign").toLowerCase().contains(kw) || s(l, "name").toLowerCase().contains(kw))) {
					Map<String, Object> rec = liveRecord(l);
					rec.put("playUrl", base() + "/media/live/" + s(l, "id") + "/video.m3u8");
					r.add(rec);
				}
			}
			return r;
		}
		// CMS: VOD
		case "/programInterface_searchByIdForPiaoChong.do":
		case "/programInterface_searchByInteractCodeForPiaoChong.do": {
			Map<String, Object> v = path.contains("InteractCode") ? find("vods", "code", q.get("vo.code")) : find("vods", "id", q.get("vo.primaryid"));
			return v == null ? new ArrayList<>() : new ArrayList<>(List.of(vodInfo(v, q)));
		}
		case "/programInterface_searchProgramRecommend.do": {
			Map<String, Object> v = find("vods", "id", q.get("vo.primaryid"));
			String cat = q.getOrDefault("vo.category_id", "");
			if (v != null && find("categories", "id", cat) == null) {
				cat = s(v, "category");
			}
			Map<String, Object> c = find("categories", "id", cat);
			String root = c == null ? "" : s(c, "parent");
			List<Map<String, Object>> picks = new ArrayList<>();
			// Pass 0 takes the same category, pass 1 any category under the same parent; the asked
			// video and repeats are skipped, and vo.count (default 10) caps the result.
			for (int pass = 0; pass < 2; pass++) {
				for (Map<String, Object> x : list("vods")) {
					Map<String, Object> xc = find("categories", "id", s(x, "category"));
					boolean match = pass == 0 ? s(x, "category").equals(cat) : xc != null && s(xc, "parent").equals(root);
					if (match && x != v && !picks.contains(x)) {
						picks.add(x);
					}
				}
			}
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> x : picks.subList(0, Math.min(picks.size(), num(q.get("vo.count"), 10)))) {
				Map<String, Object> rec = vodBrief(x);
				rec.put("id", s(x, "id"));
				rec.put("sequence", "1");
				r.add(rec);
			}
			return r;
		}
		case "/programInterface_searchByPoint.do": {
			List<Object> r = new ArrayList<>();
			String kw = q.getOrDefault("vo.name", "").toLowerCase();
			for (Map<String, Object> v : list("vods")) {
				if (!kw.isEmpty() && s(v, "name").toLowerCase().contains(kw)) {
					r.add(vodBrief(v));
				}
			}
			return r;
		}
		case "/programInterface_searchByCategory.do": {
			List<Map<String, Object>> all = new ArrayList<>();
			String cat = q.getOrDefault("vo.category_id", "");
			for (Map<String, Object> v : list("vods")) {
				Map<String, Object> c = find("categories", "id", s(v, "category"));
				if (s(v, "category").equals(cat) || c != null && s(c, "parent").equals(cat)) {
					all.add(v);
				}
			}
			return range(all, q);
		}
		case "/programInterface_searchByTopic.do": {
			Map<String, Object> t = find("topics", "id", q.get("vo.topic_id"));
			List<Map<String, Object>> all = new ArrayList<>();
			if (t != null) {
				for (Object id : (List<?>) t.get("items")) {
					Map<String, Object> v = find("vods", "id", (String) id);
					if (v != null) {
						all.add(v);
					}
				}
			}
			return range(all, q);
		}
		case "/topicInterface_search.do": {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> t : list("topics")) {
				if (s(t, "parent").equals(q.get("vo.parent_id"))) {
					r.add(o("name", s(t, "name"), "primaryid", s(t, "id"), "enterimg", img("topic", s(t, "id") + "_enter"),
							"titleimg", img("topic", s(t, "id") + "_title"), "description", s(t, "desc")));
				}
			}
			return r;
		}
		case "/rankingSearchInterface_searchList.do": {
			List<Object> r = new ArrayList<>();
			for (Object w : (List<?>) seed.get("hot")) {
				r.add(o("name", w));
			}
			return r;
		}
		// news CMS
		case "/i_byCodeChannelList.jspx": {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> c : list("newsChannels")) {
				if (Arrays.asList(s(c, "parent").split(",")).contains(q.get("Id"))) {
					r.add(o("channelName", s(c, "name"), "id", s(c, "id"), "path", s(c, "path"), "titleImg", img("channel", s(c, "id"))));
				}
			}
			return r;
		}
		case "/bychannelidpagelist.jspx": {
			List<Map<String, Object>> all = new ArrayList<>();
			for (Map<String, Object> n : list("news")) {
				if (s(n, "ch").equals(q.get("channelId"))) {
					all.add(n);
				}
			}
			// pageNo is 1-based: pageSize 20 and pageNo 3 take items 40 to 59; a page past the end
			// is empty.
			int size = Math.max(1, num(q.get("pageSize"), 20)), from = (Math.max(1, num(q.get("pageNo"), 1)) - 1) * size;
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> n : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
				r.add(newsRecord(n));
			}
			return r;
		}
		// AAA
		case "/login_login.do": {
			User u = users.get(q.get("user_id"));
			if (u == null || !"1".equals(u.status) || !u.password.equals(q.get("user_password"))) {
				return o("temptoken", "", "nickname", "");
			}
			// Passwords are compared as plain text, and each log-in replaces the account's token,
			// so an older temptoken stops matching in user().
			u.token = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			return o("temptoken", u.token, "nickname", u.nickname);
		}
		case "/registe_getRegCode.do": {
			String phone = q.getOrDefault("user_id", "");
			if (!phone.matches("\\d{11}")) {
				return o("result", "no");
			}
			if (users.containsKey(phone)) {
				return o("result", "exist");
			}
			issueCode(phone);
			return o("result", "ok");
		}
		case "/registe_updatePassword.do": {
			User u = users.get(q.get("user_id"));
			if (u == null) {
				return o("result", "not_exist");
			}
			if (!"1".equals(u.status)) {
				return o("result", "userStatusNotAvailable");
			}
			issueCode(u.phone);
			return o("result", "ok");
		}
		case "/registe_checkRegCode.do": {
			String[] c = codes.get(q.get("user_id"));
			if (c == null || !c[0].equals(q.get("user_regcode"))) {
				return o("result", "no");
			}
			// A right code older than five minutes answers -1 and stays unverified; a wrong code
			// answers no even when expired.
			if (System.currentTimeMillis() - Long.parseLong(c[1]) > 5 * 60 * 1000) {
				return o("result", "-1");
			}
			c[2] = "1";
			return o("result", "ok");
		}
		case "/registe_registe.do":
			return registe(q);
		case "/authentication_commonEntrance.do":
			return iptv(q);
		case "/authentication_suggest.do": {
			String content = q.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				return o("result", "no");
			}
			feedbacks.add(content);
			return o("result", "1000");
		}
		// PMS, TMS, dams
		case "/regionAccount.do":
			// Only the token is kept; the answer is always ok.
			devices.add(q.getOrDefault("token", ""));
			return o("result", "ok");
		case "/pushlog_update.do":
			readMarks.add(q.getOrDefault("id", ""));
			return o("result", "ok");
		case "/versionInfo_search.do": {
			// Nothing is offered until offerUpdate names a version newer than the one the app
			// sends, or than 1.0 when it sends none.
			boolean newer = offerVersion != null && compareVersions(offerVersion, q.getOrDefault("version", APP_VERSION)) > 0;
			return o("message", newer ? offerMessage : "", "downloadurl", newer ? base() + "/tms/download/ladybug_tv.apk" : "",
					"version", newer ? offerVersion : q.getOrDefault("version", APP_VERSION), "needUpdate", newer ? "yes" : "no",
					"enforce", newer && offerEnforce ? "yes" : "no");
		}
		case "/dataliangtv_visit.do":
			return o("result", "ok");
		// UGC
		case "/uploadServlet":
			return upload(ex);
		case "/android/UgcInsert": {
			String file = q.getOrDefault("fileName", ""), image = q.getOrDefault("imageName", "");
			Map<String, Object> row = o("videoStatus", "2", "videoImage", files.containsKey(image) ? base() + "/ugc/files/" + image : "",
					"PlayUrl", files.containsKey(file) ? base() + "/ugc/files/" + file : "", "uploadTime", LocalDate.now().format(DAY),
					"videoId", "u" + (++counter), "videoName", q.getOrDefault("videoTitle", ""), "videoTime", q.getOrDefault("videoTime", ""),
					"intro", q.getOrDefault("intro", ""), "videoType", q.getOrDefault("videoType", ""));
			uploads.computeIfAbsent(owner(q), k -> new ArrayList<>()).add(0, row);
			return o("result", "ok");
		}
		case "/android/UgcList":
			return new ArrayList<Object>(uploads.getOrDefault(owner(q), Collections.emptyList()));
		case "/android/UgcDeleteAndroid": {
			List<Map<String, Object>> rows = uploads.getOrDefault(owner(q), new ArrayList<>());
			String id = q.getOrDefault("videoid", "");
			// An empty videoid clears all of the owner's rows and answers ok if there were any;
			// otherwise only rows with that id go.
			boolean removed = id.isEmpty() ? !rows.isEmpty() : rows.removeIf(r -> id.equals(r.get("videoId")));
			if (id.isEmpty()) {
				rows.clear();
			}
			return o("result", removed ? "ok" : "no");
		}
		// comments
		case "/comment_getComment.do": {
			List<Map<String, Object>> all = comments.getOrDefault(q.getOrDefault("commentobjectid", ""), Collections.emptyList());
			// startcomment is 1-based and endcomment the last position taken: 1 and 10 give the
			// newest ten. Nothing in range gives one row with returncode 920, not an empty list.
			int from = Math.max(1, num(q.get("startcomment"), 1)) - 1, to = Math.min(all.size(), num(q.get("endcomment"), 100));
			List<Object> r = new ArrayList<>();
			if (from < to) {
				r.addAll(all.subList(from, to));
			}
			if (r.isEmpty()) {
				r.add(o("returncode", "920"));
			}
			return r;
		}
		case "/comment_saveComment.do": {
			User u = user(q.get("temptoken"));
			String content = q.getOrDefault("content", "").trim();
			if (u == null) {
				return o("returncode", "300");
			}
			if (content.isEmpty() || content.length() > 200) {
				return o("returncode", "303");
			}
			Long last = lastComment.get(u.phone);
			// Each phone may post once per 5000 ms; the time is stamped only when a post is
			// accepted.
			if (last != null && System.currentTimeMillis() - last < 5000) {
				return o("returncode", "304");
			}
			lastComment.put(u.phone, System.currentTimeMillis());
			addComment(q.getOrDefault("commentobjectid", ""), u.nickname, content, LocalDateTime.now().format(STAMP));
			return o("returncode", "66");
		}
		// MCMS
		case "/mcmsPush_pushMessageBetweenBind.do": {
			String iptv = bindings.get(owner(q));
			if (iptv == null) {
				return o("result", "no");
			}
			twoScreenPushes.add("iptv=" + iptv + ";type=" + q.get("type") + ";contentid=" + q.get("contentid") + ";contentcode=" + q.get("contentcode")
					+ ";title=" + new AES().decrypt(q.getOrDefault("title", "")) + ";seriesflag=" + q.get("seriesflag") + ";sequence=" + q.get("sequence")
					+ ";timepoint=" + q.get("timepoint"));
			return o("result", "ok");
		}
		// UGMS, mall
		case "/userAssetInfo_search.do": {
			User u = user(q.get("userAssetInfovo.usertoken"));
			// The balance goes back AES-encrypted as text, or -1 when the token matches no
			// logged-in account.
			return o("result", u == null ? "-1" : new AES().encrypt(String.valueOf(u.gold)));
		}
		case "/userGoldcoinLog_insert.do":
			return exchange(q);
		case "/product_pagelist.do": {
			List<Map<String, Object>> r = new ArrayList<>();
			for (Map<String, Object> p : list("products")) {
				// createtime is always today's date, and every product shares the seed's one
				// productCategory.
				r.add(o("createtime", LocalDate.now().format(DAY), "stockcount", String.valueOf(stock.get(s(p, "id"))), "saleprice", s(p, "price"),
						"categoryid", s(m(seed.get("productCategory")), "id"), "productid", s(p, "id"), "name", s(p, "name"),
						"categoryname", s(m(seed.get("productCategory")), "name"), "coverimg", img("product", s(p, "id")), "code", s(p, "code")));
			}
			return page(r, q.get("pageid"));
		}
		case "/order_pagelist.do": {
			User u = user(q.get("memberid"));
			if (u == null) {
				// Without a logged-in account the answer is one row whose flag is no and whose
				// other fields are empty.
				return List.of(o("flag", "no", "createtime", "", "categoryid", "", "memberid", "", "productid", "", "status", "", "name", "",
						"categoryname", "", "coverimg", "", "code", "", "orderid", ""));
			}
			return page(orders.getOrDefault(u.phone, Collections.emptyList()), q.get("pageid"));
		}
		default:
			return null;
		}
	}

	// ------------------------------------------------------------------------------------------ content
	private Map<String, Object> ads(String win) {
		List<Object> datas = new ArrayList<>();
		Object groups = m(seed.get("ads")).get(win);
		if (groups != null) {
			int i = 0;
			for (Object g : (List<?>) groups) {
				List<Object> rooms = new ArrayList<>();
				int j = 0;
				for (Object ref : (List<?>) g) {
					rooms.add(ad(win + "_" + i + "_" + j++, (String) ref));
				}
				datas.add(o("adRooms", rooms));
				i++;
			}
		}
		return o("datas", datas);
	}

	private Map<String, Object> ad(String adId, String ref) {
		String[] r = ref.split(":", 3);
		String kind = r[0], id = r.length > 1 ? r[1] : "", title = "", desc = "", guid = "", actionType = "", actionUrl = "", seriesflag = "0";
		String listType = "", categoryId = "", name = "", parentId = "", path = "", fixedurl = "";
		switch (kind) {
		case "vod": {
			Map<String, Object> v = find("vods", "id", id);
			actionType = s(v, "base").equals("1003") ? "2" : s(v, "base").equals("1002") ? "3" : "4";
			guid = id;
			title = s(v, "name");
			desc = s(v, "desc");
			seriesflag = s(v, "base").equals("1003") ? "0" : "1";
			categoryId = s(v, "category");
			break;
		}
		case "live": {
			Map<String, Object> l = find("lives", "id", id);
			actionType = "5";
			guid = id;
			title = s(l, "callSign");
			desc = String.valueOf(liveRecord(l).get("curp"));
			break;
		}
		case "news": {
			Map<String, Object> n = find("news", "id", id);
			actionType = "1";
			actionUrl = newsUrl(id);
			title = s(n, "title");
			desc = s(n, "desc");
			break;
		}
		case "web":
			actionType = "1";
			actionUrl = base() + id;
			break;
		case "root": {
			Map<String, Object> c = find("categories", "id", id);
			actionType = "6";
			listType = "1";
			parentId = id;
			title = name = s(c, "name");
			path = s(c, "path");
			break;
		}
		case "livecat":
			actionType = "6";
			listType = "2";
			categoryId = id;
			title = name = s(find("categories", "id", id), "name");
			break;
		case "newscat":
			actionType = "6";
			listType = "3";
			categoryId = id;
			title = name = s(find("newsChannels", "id", id), "name");
			break;
		case "my":
			actionType = "6";
			listType = "4";
			title = "我的";
			break;
		case "page":
			actionType = "7";
			fixedurl = id;
			break;
		default:
			break;
		}
		if (r.length > 2) {
			title = r[2];
		}
		return o("actionType", actionType, "actionUrl", actionUrl, "adId", adId, "desc", desc, "guid", guid, "imgurl", img("ad", adId),
				"showType", "1", "showtitle", "1", "title", title, "listType", listType, "categoryId", categoryId, "seriesflag", seriesflag,
				"endTimemill", "", "startTimemill", "", "startDayTime", "", "startDay", "", "name", name, "parentId", parentId, "path", path,
				"fixedurl", fixedurl);
	}

	/** One day's programmes of a live channel: {start, end, name, id}; the schedule follows the weekday. */
	private List<Object[]> programs(Map<String, Object> live, LocalDate d) {
		Map<String, Object> sch = m(m(seed.get("schedules")).get(s(live, "schedule")));
		// Saturday and Sunday use the weekend rows when the schedule has them; every other day
		// repeats the weekday rows.
		List<?> rows = (List<?>) sch.get(d.getDayOfWeek().getValue() >= 6 && sch.containsKey("weekend") ? "weekend" : "weekday");
		List<Object[]> r = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			List<?> row = (List<?>) rows.get(i);
			LocalDateTime st = d.atTime(LocalTime.parse((String) row.get(0)));
			// Each programme ends where the next starts and the last at midnight: rows 06:00 A and
			// 12:00 B give A 06:00 to 12:00 and B 12:00 to 24:00.
			LocalDateTime en = i + 1 < rows.size() ? d.atTime(LocalTime.parse((String) ((List<?>) rows.get(i + 1)).get(0))) : d.plusDays(1).atStartOfDay();
			r.add(new Object[] { st, en, row.get(1), s(live, "id") + "_" + d.format(YMD) + ((String) row.get(0)).replace(":", "") });
		}
		return r;
	}

	private Map<String, Object> liveRecord(Map<String, Object> l) {
		LocalDateTime now = LocalDateTime.now();
		List<Object[]> ps = new ArrayList<>(programs(l, now.toLocalDate()));
		ps.addAll(programs(l, now.toLocalDate().plusDays(1)));
		// Before today's first start no slot matches, so the first two entries stand, done is
		// negative and progress clamps to 0. A schedule with no rows leaves ps empty, this throws
		// and the request answers 500.
		Object[] cur = ps.get(0), next = ps.get(1);
		for (int i = 0; i + 1 < ps.size(); i++) {
			if (!now.isBefore((LocalDateTime) ps.get(i)[0]) && now.isBefore((LocalDateTime) ps.get(i)[1])) {
				cur = ps.get(i);
				next = ps.get(i + 1);
				break;
			}
		}
		// Progress is the percent of the slot gone: 30 minutes into 120 gives 1800*100/7200 = 25.
		long total = java.time.Duration.between((LocalDateTime) cur[0], (LocalDateTime) cur[1]).getSeconds();
		long done = java.time.Duration.between((LocalDateTime) cur[0], now).getSeconds();
		return o("callSign", s(l, "callSign"), "curPid", cur[3], "curp", cur[2], "fileUrl", img("live", s(l, "id")), "id", s(l, "id"),
				"name", s(l, "name"), "nextPid", next[3], "nextp", next[2], "pictureId", s(l, "id"),
				"progress", String.valueOf(Math.max(0, Math.min(100, done * 100 / Math.max(1, total)))));
	}

	private Map<String, Object> vodBrief(Map<String, Object> v) {
		return o("primaryid", s(v, "id"), "name", s(v, "name"), "title", s(v, "name"), "description", s(v, "desc"), "fileurl", img("vod", s(v, "id")),
				"basecategory", s(v, "base"), "seriesflag", s(v, "base").equals("1003") ? "0" : "1", "category_id", s(v, "category"));
	}

	private Map<String, Object> vodInfo(Map<String, Object> v, Map<String, String> q) {
		int count = Math.max(1, num(s(v, "episodes"), 1)), released = s(v, "released").isEmpty() ? count : num(s(v, "released"), count);
		int seq = Math.max(1, Math.min(count, num(q.get("vo.sequence"), 1)));
		List<Object> series = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			series.add(o("sequence", String.valueOf(i), "status", i <= released ? "1" : "0"));
		}
		String auth = s(v, "auth"), authtype = "2";
		if (auth.equals("login") && user(q.get("temptoken")) == null) {
			authtype = "0";
		} else if (auth.equals("iptv") && !bindings.containsKey(owner(q))) {
			authtype = "1";
		}
		Map<String, Object> r = vodBrief(v);
		r.putAll(o("actordisplay", s(v, "actor"), "compere", s(v, "compere").isEmpty() ? s(v, "actor") : s(v, "compere"), "originalcountry",
				s(v, "country"), "releaseyear", s(v, "year"), "director", s(v, "director"), "code", s(v, "code"),
				"playurl", base() + "/media/vod/" + s(v, "id") + "/" + seq + ".mp4", "authtype", authtype, "caninteract", s(v, "caninteract"),
				"sequence", String.valueOf(seq), "volumncount", String.valueOf(count), "serieslist", series));
		return r;
	}

	private List<Object> range(List<Map<String, Object>> all, Map<String, String> q) {
		// vo.startcount is a 0-based start and vo.endcount an exclusive end, both clamped: 0 and
		// 10 give the first ten.
		int from = Math.max(0, num(q.get("vo.startcount"), 0)), to = Math.min(all.size(), num(q.get("vo.endcount"), all.size()));
		List<Object> r = new ArrayList<>();
		for (int i = from; i < to; i++) {
			r.add(vodBrief(all.get(i)));
		}
		return r;
	}

	private static List<Object> page(List<Map<String, Object>> all, String pageid) {
		// Pages hold ten rows and pageid is 1-based: pageid 2 gives rows 10 to 19.
		int from = (Math.max(1, num(pageid, 1)) - 1) * 10;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + 10, all.size())));
	}

	private String newsUrl(String id) {
		return base() + "/newscms/news/" + id + ".html";
	}

	private Map<String, Object> newsRecord(Map<String, Object> n) {
		String t = s(n, "title");
		return o("title", t, "id", s(n, "id"), "typeImg", img("news", s(n, "id")), "description", s(n, "desc"), "htmPath", newsUrl(s(n, "id")),
				"shortTitle", t.length() > 8 ? t.substring(0, 8) : t, "sortDate", s(n, "date"));
	}

	private byte[] newsPage(String id) {
		Map<String, Object> n = find("news", "id", id);
		if (n == null) {
			return null;
		}
		return html(s(n, "title"), "<p>" + esc(s(n, "date")) + "</p><img src=\"" + img("news", id) + "\" width=\"100%\"/><p>" + esc(s(n, "body")) + "</p>");
	}

	private byte[] eventsPage() {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (Map<String, Object> e : list("events")) {
			sb.append("<div class=\"event\"><img src=\"").append(img("event", String.valueOf(i++))).append("\" width=\"100%\"/><h2>")
					.append(esc(s(e, "title"))).append("</h2><p>").append(esc(s(e, "date"))).append("</p><p>").append(esc(s(e, "desc"))).append("</p></div>");
		}
		return html("活动", sb.toString());
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String img(String kind, String id) {
		return base() + "/img/" + kind + "/" + id + ".png";
	}

	/** A small solid-colour PNG, its colour from the hash of the path. */
	private byte[] png(String path) {
		return pngs.computeIfAbsent(path, p -> {
			BufferedImage im = new BufferedImage(120, 68, BufferedImage.TYPE_INT_RGB);
			int[] px = new int[120 * 68];
			Arrays.fill(px, java.awt.Color.HSBtoRGB((p.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f));
			im.setRGB(0, 0, 120, 68, px, 0, 120);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(im, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		});
	}

	/**
	 * The download is a zip holding only a README naming the offered version; with no manifest,
	 * Android's package installer can't install it.
	 */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("placeholder update package " + offerVersion).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------------------------------ accounts and state
	private User user(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (token.equals(u.token)) {
				return u;
			}
		}
		return null;
	}

	/** Whose binding/uploads a request concerns: the logged-in user, else the device. */
	private String owner(Map<String, String> q) {
		User u = user(q.get("temptoken"));
		// The dev: prefix keeps device keys apart from phone numbers, so a device and an account
		// never share a binding or uploads.
		return u != null ? u.phone : "dev:" + q.getOrDefault("devicetoken", "");
	}

	private void issueCode(String phone) {
		// A new code replaces any earlier one and clears its verified mark; it has four digits,
		// 1000 to 9999.
		codes.put(phone, new String[] { String.valueOf(1000 + random.nextInt(9000)), String.valueOf(System.currentTimeMillis()), "0" });
	}

	private boolean verified(String phone) {
		String[] c = codes.get(phone);
		return c != null && c[2].equals("1");
	}

	private Map<String, Object> registe(Map<String, String> q) {
		String page = q.getOrDefault("pageId", ""), phone = q.getOrDefault("user_id", ""), nick = q.getOrDefault("user_nickname", "");
		User u = users.get(phone);
		boolean nickTaken = false;
		for (User x : users.values()) {
			nickTaken |= x != u && x.nickname.equals(nick);
		}
		if (page.equals("ums_updateInterfaceforReg")) {
			if (u != null || !verified(phone) || !phone.matches("\\d{11}") || q.getOrDefault("user_password", "").isEmpty()) {
				return o("result", "no");
			}
			if (nick.isEmpty() || nickTaken) {
				return o("result", "nickname_exist");
			}
			newUser(phone, q.get("user_password"), nick);
			codes.remove(phone);
			return o("result", "ok");
		}
		if (page.equals("ums_updateInterfaceForRebackpwd")) {
			if (u == null || !verified(phone) || q.getOrDefault("user_password", "").isEmpty()) {
				return o("result", "no");
			}
			u.password = q.get("user_password");
			u.token = null;
			codes.remove(phone);
			return o("result", "ok");
		}
		// Any other pageId renames the account, refusing an empty or taken nickname.
		if (u == null || nick.isEmpty() || nickTaken) {
			return o("result", "no");
		}
		u.nickname = nick;
		return o("result", "ok");
	}

	/** authentication_commonEntrance.do: IPTV bind query / bind / unbind; params is the app's AES blob. */
	private Map<String, Object> iptv(Map<String, String> q) {
		Map<String, String> p = query(new AES().decrypt(q.getOrDefault("params", "")));
		String owner = owner(q), bound = bindings.get(owner);
		switch (q.getOrDefault("interfacename", "")) {
		case "iptvbind_searchBind.do":
			return bound == null ? o("result", "1003", "iptvid", "", "iptvNumber", "") : o("result", "1000", "iptvid", bound, "iptvNumber", bound);
		case "iptvbind_binds.do": {
			// The id comes from user.user_iptvid, else user.user_iptvnumber, inside the decrypted
			// params.
			String id = p.getOrDefault("user.user_iptvid", p.getOrDefault("user.user_iptvnumber", ""));
			if (!((List<?>) seed.get("iptvAccounts")).contains(id)) {
				return o("result", "1002");
			}
			// An owner holds at most one IPTV id and an id at most one owner: 1003 when this owner
			// is bound, 1009 when another owner holds the id.
			if (bound != null) {
				return o("result", "1003");
			}
			if (bindings.containsValue(id)) {
				return o("result", "1009");
			}
			bindings.put(owner, id);
			return o("result", "1000");
		}
		case "iptvbind_unbind.do":
			return o("result", bindings.remove(owner) != null ? "1000" : "1003");
		default:
			return o("result", "1002");
		}
	}

	private Map<String, Object> exchange(Map<String, String> q) {
		User u = user(q.get("goldcoinlogvo.usertoken"));
		if (u == null) {
			return o("result", "-1");
		}
		String pid = q.getOrDefault("goldcoinlogvo.productid", "");
		Map<String, Object> p = find("products", "id", pid);
		if (p == null || stock.get(pid) <= 0) {
			return o("result", "no");
		}
		int price = num(s(p, "price"), 0);
		if (u.gold < price) {
			return o("result", "-2");
		}
		u.gold -= price;
		stock.put(pid, stock.get(pid) - 1);
		Map<String, Object> cat = m(seed.get("productCategory"));
		orders.computeIfAbsent(u.phone, k -> new ArrayList<>()).add(0, o("flag", "yes", "createtime", LocalDateTime.now().format(STAMP),
				"categoryid", s(cat, "id"), "memberid", u.phone, "productid", pid, "status", "1", "name", s(p, "name"), "categoryname", s(cat, "name"),
				"coverimg", img("product", pid), "code", s(p, "code") + "-" + (1000 + random.nextInt(9000)), "orderid", "o" + (++counter)));
		return o("result", "ok");
	}

	private void addComment(String object, String nick, String content, String date) {
		// counter is shared by comments, uploads, videos and orders, so their ids never collide;
		// each new comment goes first.
		comments.computeIfAbsent(object, k -> new ArrayList<>()).add(0, o("returncode", "0", "commentid", "c" + (++counter),
				"commentobjectid", object, "content", content, "commentdate", date, "usernickname", nick));
	}

	/** The multipart POST of UploadActivity: stores each file part; answers the stored video and picture names. */
	private Map<String, Object> upload(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		String video = "", pic = "";
		if (bm.find()) {
			byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = hdrEnd < 0 ? -1 : indexOf(body, delim, hdrEnd + 4);
				if (next < 0) {
					break;
				}
				String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
				Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (fm.find()) {
					String fn = fm.group(1).isEmpty() && nm.find() ? nm.group(1) : fm.group(1);
					// Only the last path segment is kept and any character but letters, digits,
					// dot, underscore and dash becomes an underscore: my clip.mp4 with counter at
					// 7 gives ugc7_my_clip.mp4.
					String stored = "ugc" + (++counter) + "_" + fn.substring(fn.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
					// The part ends two bytes before the next delimiter, dropping the CRLF that
					// precedes it.
					files.put(stored, Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2)));
					if (stored.matches("(?i).*\\.(jpg|jpeg|png|gif|bmp)$")) {
						pic = stored;
					} else {
						video = stored;
					}
				}
				pos = next;
			}
		}
		return o("videoFileName", video, "picFileName", pic);
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------------------------------ helpers
	/** Raw query → map: split on & and the first =, %XX decoded as UTF-8, '+' kept (AES/Base64 blobs). First value wins. */
	static Map<String, String> query(String raw) {
		Map<String, String> r = new HashMap<>();
		if (raw == null) {
			return r;
		}
		for (String kv : raw.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) {
				r.putIfAbsent(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
			} else if (!kv.isEmpty()) {
				r.putIfAbsent(dec(kv), "");
			}
		}
		return r;
	}

	private static String dec(String s) {
		if (s.indexOf('%') < 0) {
			return s;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < s.length()) {
			// A % not followed by two hex digits stays as text: %zz stays %zz, %41 gives A.
			if (s.charAt(i) == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				int j = s.indexOf('%', i + 1);
				j = j < 0 ? s.length() : j;
				out.writeBytes(s.substring(i, j).getBytes(StandardCharsets.UTF_8));
				i = j;
			}
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing or non-numeric parts count as 0: 1.10 against 1.9 compares 10 with 9 and is
			// newer; 1.0 equals 1.
			int c = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> m(Object o) {
		return o == null ? new HashMap<>() : (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		Object l = seed.get(key);
		return l == null ? new ArrayList<>() : (List<Map<String, Object>>) l;
	}

	private Map<String, Object> find(String key, String field, String value) {
		for (Map<String, Object> x : list(key)) {
			if (s(x, field).equals(value)) {
				return x;
			}
		}
		return null;
	}

	private static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? "" : v.toString();
	}

	private static Map<String, Object> o(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			// A null value becomes an empty string, and a trailing key with no value is dropped.
			r.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return r;
	}

	static String toJson(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(first ? "" : ",");
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			for (int i = 0; i < ((List<?>) o).size(); i++) {
				sb.append(i == 0 ? "" : ",");
				write(sb, ((List<?>) o).get(i));
			}
			sb.append(']');
		} else if (o == null) {
			sb.append("null");
		} else if (o instanceof Boolean) {
			// Booleans are written bare; numbers, held as text by Json, come out quoted.
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	/** Minimal JSON reader for seed.json: objects → LinkedHashMap, arrays → List, numbers → their text. */
	private static class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> r = new LinkedHashMap<>();
				i++;
				while (ws() != '}') {
					String k = (String) value();
					ws();
					i++; // ':'
					r.put(k, value());
					if (ws() == ',') {
						i++;
					}
				}
				i++;
				return r;
			}
			if (c == '[') {
				List<Object> r = new ArrayList<>();
				i++;
				while (ws() != ']') {
					r.add(value());
					if (ws() == ',') {
						i++;
					}
				}
				i++;
				return r;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char ch = s.charAt(i);
					if (ch == '\\') {
						ch = s.charAt(++i);
						if (ch == 'u') {
							sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
							i += 4;
							continue;
						}
						ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch;
					}
					sb.append(ch);
				}
				i++;
				return sb.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String lit = s.substring(start, i);
			return lit.equals("null") ? null : lit.equals("true") || lit.equals("false") ? Boolean.valueOf(lit) : lit;
		}

		private char ws() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			return s.charAt(i);
		}
	}
}
