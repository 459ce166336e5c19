/*
 * Stand-in for the SDK's HTTP server (the host in UrlManager, and the bare host that YN7725Net
 * posts to). The real server can't be had, so this small JDK HttpServer answers each path from
 * what was posted and from these settings, read from System properties at each request:
 *
 *   sdkserver.payUrl                web-pay page; when set, /Pay answers swop "1" and url <payUrl>?orderid=...
 *   sdkserver.versionCode           the server's version code (default: the posted one, no update)
 *   sdkserver.updateUrl             the download url /Version offers (default "")
 *   sdkserver.jarVersion            the server's jar version; /HotUpdate offers it when newer (default: unset, none)
 *   sdkserver.jarName               the jar's file name under /files/ (default "patch.jar")
 *   sdkserver.sdkVersion            the sdkVersion /HotUpdate answers (default: the posted one)
 *   sdkserver.activate.result       /Activate result (default 2)
 *   sdkserver.activate.code         /Activate code (default 0)
 *   sdkserver.activate.msg          /Activate msg (default "")
 *   sdkserver.announcement.title    when set, /Announcement answers result 1 with it (default: unset, result 0)
 *   sdkserver.announcement.type     (default "1")
 *   sdkserver.announcement.content  (default "")
 *   sdkserver.announcement.url      (default "")
 *   sdkserver.files                 the folder GET /files/<name> serves from (default: unset, 404)
 *
 * The app reaches it through the proxy properties that start() and route() set, whatever host a url names:
 * plain http through http.proxyHost/http.proxyPort; https through https.proxyHost/https.proxyPort,
 * a tunnel that answers CONNECT and pipes the bytes to the same handler behind TLS. Its certificate,
 * self-signed for api.example, test.sdkhost.example and 127.0.0.1, is made once per JVM by the JDK's
 * keytool into a temp file, which start() makes the JVM's trust store (javax.net.ssl.trustStore),
 * so start() must come before the app builds its first https client.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {
	private static final String PASS = "sdkserver";
	private final HttpServer server;
	private final HttpsServer tls;
	private final ServerSocket tunnel;
	private final ExecutorService executor;
	private final List<String> received = new CopyOnWriteArrayList<>();
	private final Set<String> overTls = ConcurrentHashMap.newKeySet();
	private final Map<String, Integer> userIds = new ConcurrentHashMap<>();
	private final AtomicInteger nextUserId = new AtomicInteger(100001);
	private final AtomicInteger nextOrder = new AtomicInteger(1);

	private SdkServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "sdkserver");
			t.setDaemon(true);
			return t;
		});
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		tls.createContext("/", this::handle);
		tls.setExecutor(executor);
		char[] pass = PASS.toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(keyStore().toFile(), pass), pass);
		// the first provider's: Conscrypt under Robolectric, where SunJSSE's engine fails (its EC groups meet Conscrypt's)
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		tls.setHttpsConfigurator(new HttpsConfigurator(context));
	}

	/** Binds 127.0.0.1 on free ports, starts, and points the http and https proxy properties at it. */
	public static SdkServer start() throws Exception {
		SdkServer s = new SdkServer();
		s.server.start();
		s.tls.start();
		s.executor.execute(s::tunnel);
		s.route();
		System.out.println("[server] listening on 127.0.0.1:" + s.port());
		return s;
	}

	/** Points the http and https proxy properties at this server, away from any other started in the JVM. */
	public void route() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The JVM's one key store: made by keytool at the first call and set as the JVM's trust store. */
	private static synchronized Path keyStore() throws Exception {
		String made = System.getProperty("javax.net.ssl.trustStore");
		if (made != null) return Paths.get(made);
		Path dir = Files.createTempDirectory("sdkserver"), file = dir.resolve("sdkserver.p12");
		dir.toFile().deleteOnExit();
		file.toFile().deleteOnExit();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "sdkserver", "-keyalg", "EC", "-dname", "CN=api.example", "-validity", "30",
				"-ext", "SAN=dns:api.example,dns:test.sdkhost.example,ip:127.0.0.1",
				"-keystore", file.toString(), "-storetype", "PKCS12", "-storepass", PASS).redirectErrorStream(true).start();
		String said = new String(keytool.getInputStream().readAllBytes());
		if (keytool.waitFor() != 0) throw new IOException("keytool: " + said);
		System.setProperty("javax.net.ssl.trustStore", file.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return file;
	}

	/** Answers each CONNECT with 200, then pipes its bytes both ways to the TLS listener. */
	private void tunnel() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				executor.execute(() -> {
					try (Socket c = client; Socket t = new Socket("127.0.0.1", tls.getAddress().getPort())) {
						InputStream in = c.getInputStream();
						for (int last = 0, b; last != 0x0d0a0d0a; last = last << 8 | b) // the request head, up to its blank line
							if ((b = in.read()) < 0) return;
						c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						executor.execute(() -> pipe(t, c));
						pipe(c, t);
					} catch (IOException ignored) {
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException ignored) {
		}
	}

	/** What was received, in order: "<METHOD> <path> <posted data or Range header>". */
	public List<String> received() {
		return new ArrayList<>(received);
	}

	/** The paths received over TLS (https). */
	public Set<String> overTls() {
		return new HashSet<>(overTls);
	}

	public void clear() {
		received.clear();
		overTls.clear();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			if (path == null || path.isEmpty()) path = "/";
			if (ex instanceof HttpsExchange) overTls.add(path);
			if ("GET".equals(method)) {
				String range = ex.getRequestHeaders().getFirst("Range");
				log(method + " " + path + (range == null ? "" : " " + range));
				serveFile(ex, path, range);
				return;
			}
			String data = formField(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "data");
			log(method + " " + path + (data.isEmpty() ? "" : " " + data));
			JSONObject out = answer(path, parse(data), ex);
			if (out == null) {
				send(ex, 404, "", "text/plain");
			} else if ("/".equals(path)) {
				// YN7725Net: Base64 of the JSON text, which Utils.decode reads back
				send(ex, 200, Base64.getEncoder().encodeToString(out.toString().getBytes(StandardCharsets.UTF_8)), "text/plain");
			} else {
				send(ex, 200, out.toString(), "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			log("error " + e);
			try { send(ex, 500, "", "text/plain"); } catch (IOException ignored) { }
		} finally {
			ex.close();
		}
	}

	/** The answer of a POST path, or null for an unknown path. */
	private JSONObject answer(String path, JSONObject in, HttpExchange ex) throws Exception {
		JSONObject out = new JSONObject();
		switch (path) {
		case "/Login": {
			String uid = in.optString("uid"), token = in.optString("token");
			if (uid.isEmpty() || token.isEmpty()) return out.put("result", 0).put("msg", "uid or token missing");
			int userId = userIds.computeIfAbsent(uid, k -> nextUserId.getAndIncrement());
			return out.put("result", 1).put("userid", String.valueOf(userId)).put("uid", uid)
					.put("sessionid", UUID.randomUUID().toString().replace("-", "")).put("ext", in.optString("ext"));
		}
		case "/Pay": {
			if (in.isNull("userid") || in.optString("userid").isEmpty()) return out.put("result", 0);
			String orderId = "YN" + System.currentTimeMillis() + String.format("%04d", nextOrder.getAndIncrement());
			out.put("result", 1).put("orderid", orderId);
			String payUrl = prop("sdkserver.payUrl", null);
			if (payUrl != null && !payUrl.isEmpty())
				out.put("swop", "1").put("url", payUrl + (payUrl.contains("?") ? "&" : "?") + "orderid=" + orderId);
			return out;
		}
		case "/GameInfo":
			return out.put("result", 1); // the report itself is in received()
		case "/Version": {
			int posted = toInt(in.optString("version_code"), 0);
			int own = toInt(prop("sdkserver.versionCode", null), posted);
			JSONObject d = new JSONObject();
			if (own > posted) d.put("flag", 1).put("version_code", own).put("url", prop("sdkserver.updateUrl", ""));
			else d.put("flag", 0);
			return out.put("result", 1).put("data", d);
		}
		case "/HotUpdate": {
			String own = prop("sdkserver.jarVersion", null);
			if (own == null || own.isEmpty() || compareVersions(own, in.optString("jarVersion")) <= 0)
				return out.put("result", 0);
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			return out.put("result", 1).put("url", (ex instanceof HttpsExchange ? "https://" : "http://") + host + "/files/" + prop("sdkserver.jarName", "patch.jar"))
					.put("sdkVersion", prop("sdkserver.sdkVersion", in.optString("sdkVersion"))).put("jarVersion", own);
		}
		case "/Activate":
			return out.put("result", toInt(prop("sdkserver.activate.result", null), 2))
					.put("code", toInt(prop("sdkserver.activate.code", null), 0))
					.put("msg", prop("sdkserver.activate.msg", ""));
		case "/Announcement": {
			String title = prop("sdkserver.announcement.title", null);
			if (title == null) return out.put("result", 0);
			return out.put("result", 1).put("type", prop("sdkserver.announcement.type", "1")).put("title", title)
					.put("content", prop("sdkserver.announcement.content", ""))
					.put("url", prop("sdkserver.announcement.url", ""));
		}
		case "/":
			return out.put("result", 1).put("protocol", in.optString("protocol"));
		default:
			return null;
		}
	}

	/** GET /files/<name> from the sdkserver.files folder, whole (200) or one Range (206). */
	private void serveFile(HttpExchange ex, String path, String range) throws IOException {
		String dir = prop("sdkserver.files", null);
		if (dir == null || !path.startsWith("/files/")) {
			send(ex, 404, "", "text/plain");
			return;
		}
		Path root = Paths.get(dir).toAbsolutePath().normalize();
		Path file = root.resolve(path.substring("/files/".length())).normalize();
		if (!file.startsWith(root) || file.equals(root)) { // a name leaving the folder
			send(ex, 403, "", "text/plain");
			return;
		}
		if (!Files.isRegularFile(file)) {
			send(ex, 404, "", "text/plain");
			return;
		}
		long total = Files.size(file), from = 0, to = total - 1;
		int status = 200;
		if (range != null && range.trim().startsWith("bytes=")) {
			String[] ab = range.trim().substring(6).split("-", 2);
			from = Long.parseLong(ab[0].trim());
			if (ab.length > 1 && !ab[1].trim().isEmpty()) to = Math.min(Long.parseLong(ab[1].trim()), total - 1);
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
		}
		long len = to - from + 1;
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		log("-> " + status + " " + len + " bytes of " + file.getFileName());
		ex.sendResponseHeaders(status, len == 0 ? -1 : len);
		try (RandomAccessFile raf = new RandomAccessFile(file.toFile(), "r"); OutputStream os = ex.getResponseBody()) {
			raf.seek(from);
			byte[] buf = new byte[8192];
			while (len > 0) {
				int n = raf.read(buf, 0, (int) Math.min(buf.length, len));
				if (n < 0) break;
				os.write(buf, 0, n);
				len -= n;
			}
		}
	}

	private void send(HttpExchange ex, int status, String body, String type) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		log("-> " + status + " " + body);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private void log(String line) {
		if (!line.startsWith("-> ")) received.add(line);
		System.out.println("[server] " + line);
	}

	/** Compares dotted numbers: 1.10 > 1.9; missing or non-number parts count as 0. */
	private static int compareVersions(String x, String y) {
		String[] a = x == null ? new String[0] : x.trim().split("\\.");
		String[] b = y == null ? new String[0] : y.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int c = Long.compare(i < a.length ? toLong(a[i]) : 0, i < b.length ? toLong(b[i]) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	private static String formField(String body, String name) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			if (k.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
		}
		return "";
	}

	private static JSONObject parse(String data) {
		try {
			return new JSONObject(data);
		} catch (Exception e) {
			return new JSONObject(); // no or broken data: every field missing
		}
	}

	private static String prop(String name, String def) {
		return System.getProperty(name, def);
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
