// Stand-in for the servers the app talks to and that can't be had here: its own content server (the
// url_* strings), YouTube's watch pages, feed and thumbnails, and the report server weblog.example
// (reached through the JVM's http.proxyHost/http.proxyPort set to this server). It answers from the
// data files beside it, records every request (the play log and push registrations among them) and
// counts the reports it receives.
//
// Run by itself: java -cp target/classes contentserver.ContentServer [port] [data folder]
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ContentServer {

	/** One song of songs.txt. */
	public static class Song {
		final String videoid, music, artist, seconds, category, date;
		final int hits;

		Song(String[] f) {
			videoid = f[0]; music = f[1]; artist = f[2]; seconds = f[3]; category = f[4];
			hits = Integer.parseInt(f[5]); date = f[6];
		}
	}

	private final HttpServer server;
	private final Map<String, Song> songs = new LinkedHashMap<String, Song>();
	private final List<String[]> albums;
	private final List<String[]> banners;
	private final List<String[]> menuBanners;
	private String adTime = "T";

	/** The current version of the app in each market. */
	public final Map<String, String> versions = new ConcurrentHashMap<String, String>();
	/** The notice text, "action@@@~~~@@@html". */
	public volatile String notice;
	/** Each request that arrived, as its path and decoded parameters, e.g. "/content_log {a=1, vid=v001}". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Complete reports counted by "page package device SendMode", e.g. "installCnt.asp pkg id 1". */
	public final Map<String, Integer> reports = new ConcurrentHashMap<String, Integer>();

	public ContentServer(int port, File data) throws IOException {
		for (String[] f : read(new File(data, "songs.txt"))) {
			songs.put(f[0], new Song(f));
		}
		albums = read(new File(data, "albums.txt"));
		banners = new ArrayList<String[]>();
		for (String[] f : read(new File(data, "banners.txt"))) {
			if (f[0].equals("AdTime")) adTime = f[1]; else banners.add(f);
		}
		menuBanners = read(new File(data, "menu_banners.txt"));
		for (String[] f : read(new File(data, "versions.txt"))) {
			versions.put(f[0], f[1]);
		}
		notice = new String(Files.readAllBytes(new File(data, "notice.txt").toPath()), StandardCharsets.UTF_8).trim();

		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	public ContentServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File data = new File(args.length > 1 ? args[1] : "stubs/contentserver");
		new ContentServer(port, data).start();
		System.out.println("Stand-in server on http://localhost:" + port + "/");
	}

	private static List<String[]> read(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
		}
		return rows;
	}

	/** The query's parameters. The app percent-encodes its texts as EUC-KR. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new TreeMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "EUC-KR"));
			}
		}
		return p;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			requests.add(path + " " + p);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.equals("/freemusic")) {
				send(ex, 200, "text/xml", songList(p));
			} else if (path.equals("/theme_list")) {
				send(ex, 200, "text/xml", themeList(base));
			} else if (path.equals("/theme_detail")) {
				send(ex, 200, "text/xml", themeDetail(p.get("num")));
			} else if (path.equals("/banner")) {
				send(ex, 200, "text/xml", bannerList(base));
			} else if (path.equals("/banner_menu")) {
				send(ex, 200, "text/xml", menuBannerList(base));
			} else if (path.equals("/version")) {
				String version = versions.get(String.valueOf(p.get("market")));
				send(ex, 200, "text/xml", "<Result><List>"
						+ (version == null ? "" : "<VersionInfo><version>" + version + "</version></VersionInfo>")
						+ "</List></Result>");
			} else if (path.equals("/gcm/notice")) {
				send(ex, 200, "text/plain; charset=UTF-8", notice);
			} else if (path.equals("/gcm/register") && p.containsKey("regId")
					|| path.equals("/content_log") && p.containsKey("vid")) {
				send(ex, 200, "text/plain", "OK");
			} else if (path.startsWith("/vi/") && songs.containsKey(path.split("/")[2]) || path.startsWith("/img/")) {
				sendBytes(ex, 200, "image/png", picture(path));
			} else if (path.equals("/watch")) {
				send(ex, 200, "text/html; charset=UTF-8", watchPage(base, p.get("v")));
			} else if (path.startsWith("/feeds/videos/")) {
				send(ex, 200, "text/xml", feed(base, path.substring("/feeds/videos/".length())));
			} else if (path.equals("/installCnt.asp") || path.equals("/ClickAdCnt.asp")) {
				send(ex, 200, "text/xml", "<Result><Code>" + report(path.substring(1), p) + "</Code></Result>");
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		sendBytes(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** url_freemusic: BEST orders by hits, Search_String keeps the matches, else the newest first. */
	private String songList(Map<String, String> p) {
		List<Song> list = new ArrayList<Song>(songs.values());
		String search = p.get("Search_String");
		if (search != null && !search.isEmpty()) {
			List<Song> found = new ArrayList<Song>();
			for (Song s : list) {
				if (s.music.contains(search) || s.artist.contains(search)) found.add(s);
			}
			list = found;
		}
		if ("BEST".equals(p.get("cate_code"))) {
			list.sort(Comparator.comparingInt((Song s) -> s.hits).reversed());
		} else {
			list.sort(Comparator.comparing((Song s) -> s.date).reversed());
		}
		return page(list, number(p.get("row"), 50), number(p.get("page"), 1));
	}

	private static String page(List<Song> list, int row, int page) {
		int endPage = Math.max(1, (list.size() + row - 1) / row);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result><List>");
		xml.append("<Total_Row>").append(list.size()).append("</Total_Row><Page>").append(page)
				.append("</Page><End_Page>").append(endPage).append("</End_Page><Row>").append(row).append("</Row>");
		for (int i = (page - 1) * row; i >= 0 && i < Math.min(list.size(), page * row); i++) {
			Song s = list.get(i);
			xml.append("<Content id=\"").append(i + 1).append("\"><videoid>").append(esc(s.videoid))
					.append("</videoid><music>").append(esc(s.music)).append("</music><artist>").append(esc(s.artist))
					.append("</artist><playtime>").append(s.seconds).append("</playtime><catecode>").append(s.category)
					.append("</catecode><hit>").append(s.hits).append("</hit></Content>");
		}
		return xml.append("</List></Result>").toString();
	}

	private String themeList(String base) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result><List><Total_Row>")
				.append(albums.size()).append("</Total_Row>");
		for (String[] a : albums) {
			xml.append("<Album><num>").append(a[0]).append("</num><subject>").append(esc(a[1]))
					.append("</subject><image>").append(base).append("/img/").append(a[2]).append("</image></Album>");
		}
		return xml.append("</List></Result>").toString();
	}

	private String themeDetail(String num) {
		List<Song> list = new ArrayList<Song>();
		for (String[] a : albums) {
			if (a[0].equals(num)) {
				for (String id : a[3].split(",")) list.add(songs.get(id));
			}
		}
		return page(list, Math.max(1, list.size()), 1);
	}

	private static final String[] BANNER_FIELDS = { "sort", "image_480", "image_720", "market", "android_url",
			"tstore_id", "url", "unit_id" };
	private static final String[] MENU_FIELDS = { "image_9578", "android_url", "tstore_id" };

	private String bannerList(String base) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result><AdTime>" + adTime + "</AdTime><List>"
				+ records(banners, BANNER_FIELDS, base) + "</List></Result>";
	}

	private String menuBannerList(String base) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result><List>" + records(menuBanners, MENU_FIELDS, base)
				+ "</List></Result>";
	}

	/** Banner records with the fields they have; image fields name pictures of this server. */
	private static String records(List<String[]> rows, String[] fields, String base) {
		StringBuilder xml = new StringBuilder();
		for (String[] b : rows) {
			xml.append("<Banner>");
			for (int i = 0; i < fields.length; i++) {
				if (b[i].equals("-")) continue;
				String value = fields[i].startsWith("image") ? base + "/img/" + b[i] + ".png" : b[i];
				xml.append('<').append(fields[i]).append('>').append(esc(value)).append("</").append(fields[i]).append('>');
			}
			xml.append("</Banner>");
		}
		return xml.toString();
	}

	/** A watch page whose PIGGYBACK_DATA lists the video's streams, for a video this server holds. */
	private String watchPage(String base, String id) {
		if (id == null || !songs.containsKey(id)) {
			return "<html><body>This video is unavailable.</body></html>";
		}
		String map = "";
		for (String quality : new String[] { "small", "medium" }) {
			map += (map.isEmpty() ? "" : ", ") + "{\\\"url\\\": \\\"" + stream(base, id, quality)
					+ "\\\", \\\"quality\\\": \\\"" + quality + "\\\"}";
		}
		return "<html><head><title>" + esc(songs.get(id).music) + "</title></head><body><script>\n"
				+ "try {\n  window.PIGGYBACK_DATA = {\"data\": \"{\\\"fmt_stream_map\\\": [" + map
				+ "], \\\"longform\\\": true}\"};\n} catch (e) {}\n</script></body></html>";
	}

	private static String stream(String base, String id, String quality) {
		return base + "/videoplayback?id=" + id + "\\u0026quality=" + quality;
	}

	/** The video feed: the stream in format 6 for a video this server holds, else an empty feed. */
	private String feed(String base, String id) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><entry>");
		if (songs.containsKey(id)) {
			xml.append("<media:group><media:content url=\"").append(base).append("/videoplayback?id=").append(id)
					.append("&amp;quality=medium\" yt:format=\"6\"/></media:group>");
		}
		return xml.append("</entry>").toString();
	}

	private static final String[] REPORT_FIELDS = { "tel", "pkg", "model", "version", "deviceId", "market", "SendMode" };

	/** OK for a complete report, which is counted; NO when a parameter is missing. */
	private String report(String page, Map<String, String> p) {
		for (String field : REPORT_FIELDS) {
			String value = p.get(field);
			if (value == null || value.isEmpty()) return "NO";
		}
		reports.merge(page + " " + p.get("pkg") + " " + p.get("deviceId") + " " + p.get("SendMode"), 1, Integer::sum);
		return "OK";
	}

	/** A small picture of one solid colour, which the path decides. */
	private static byte[] picture(String path) throws IOException {
		// Each picture is one flat colour taken from the low 24 bits of the path's hash, so a path
		// gets the same picture every time. YouTube's /vi/ thumbnails show the video itself, while
		// every album and banner image here is such a plain picture.
		int rgb = path.hashCode() & 0xFFFFFF;
		int w = 64, h = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(header);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		out.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
