package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app names, all in one program:
 * - the app's backend, https://www.server.example/cakephp/... (Backend);
 * - updates, https://www.updates.example/cakephp/version.txt and the apk it points to;
 * - crash reports, https://reports.example/cakephp/crashreport.php (ACRA's JSON PUT);
 * - the cloud store, https://openapi.cloudstore.example and http://api-content.dfs.cloudstore.example
 *   (CloudStore).
 * It listens on 127.0.0.1:80 and 127.0.0.1:443 (TLS with the keystore that keytool makes for these
 * host names) and picks the service by Host header and path; runs resolve the names to 127.0.0.1
 * with stubs/server/hosts. Seed data (seed.json) and the apk are the files beside this one.
 *
 * Tests call start(). A server started from another class loader (another Robolectric sandbox) is
 * reached through the platform MBean server, so every static method here works on the running one.
 * Alone: java -cp target/test-classes stubs.StubServer target/stubs.jks
 */
public class StubServer {
	private static final String MBEAN = "stubs:type=StubServer";
	private static final String APP_SERVER = "www.server.example";
	private static final String UPDATES = "www.updates.example";
	private static final String REPORTS = "reports.example";
	private static final char[] PASSWORD = "changeit".toCharArray();

	/** What other class loaders call through the MBean server; arguments and results are JDK types. */
	public interface Control {
		Object call(String op, String[] args);
	}

	// the server this class loader started
	private static StubServer running;

	private final Backend backend;
	private final File dataDir;
	private final String keystore;
	// the versions the seed names, plus the ones tests publish
	private final List<Map<String, Object>> versions = new ArrayList<Map<String, Object>>();
	private final List<String> reports = new ArrayList<String>();
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private HttpServer http;
	private HttpsServer https;

	@SuppressWarnings("unchecked")
	private StubServer(File dataDir, String keystore) throws IOException {
		this.dataDir = dataDir;
		this.keystore = keystore;
		String seedText = new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8);
		Map<String, Object> seed = Json.parseObject(seedText);
		backend = new Backend(seed);
		for (Object version : (List<Object>) seed.get("versions")) {
			versions.add((Map<String, Object>) version);
		}
	}

	/**
	 * Starts the servers once per JVM; later calls only reopen the ports after stop(). Returns
	 * quietly when the ports are held by another process.
	 */
	public static synchronized void start() {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		// the MBean server is one per JVM, so it also orders starts from several class loaders
		synchronized (mbs) {
			if (mbs.isRegistered(name())) {
				call("start");
				return;
			}
			final StubServer server;
			try {
				server = new StubServer(dataDir(), System.getProperty("stubs.keystore"));
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server seed not readable", e);
			}
			if (!server.open()) {
				return;
			}
			try {
				mbs.registerMBean(new StandardMBean(new Control() {
					@Override
					public Object call(String op, String[] args) {
						return server.control(op, args);
					}
				}, Control.class), name());
			} catch (JMException e) {
				throw new IllegalStateException(e);
			}
			running = server;
		}
	}

	/**
	 * Closes the ports and keeps everything stored, as a server that is down; start() opens them again.
	 */
	public static void stop() {
		call("stop");
	}

	/**
	 * Run alone: the argument is the keystore (made by mvn test-compile at target/stubs.jks); without
	 * it only http (port 80) is served.
	 */
	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("stubs.keystore", args[0]);
		}
		start();
		if (running == null) {
			System.err.println("stand-in server: ports 80/443 are taken");
			System.exit(1);
		}
		System.out.println("stand-in server on 127.0.0.1:80" + (running.https != null ? " and :443" : "")
				+ ", data from " + running.dataDir);
	}

	/** True only for the application key and an access key that downloadconfiguration handed out. */
	public static boolean acceptsCloudKey(String appKey, String accessKey) {
		return (Boolean) call("accepts", appKey, accessKey);
	}

	/** True only for the application key and secret that downloadconfiguration handed out. */
	public static boolean acceptsApp(String appKey, String appSecret) {
		return (Boolean) call("acceptsApp", appKey, appSecret);
	}

	/** The crash reports received so far, each the JSON body ACRA sent. */
	@SuppressWarnings("unchecked")
	public static List<String> crashReports() {
		return (List<String>) call("reports");
	}

	/**
	 * Stored rows as JSON, for tests to look at. kind is the app's wrapper name ("User",
	 * "UserToPerson", "PersonProfile", "HealthInputData", "Picture", "DoctorQuestion",
	 * "DoctorAndSuggestion", "DoctorProfile", "DataReferenceDescriptions", "AlarmClock"); key is the
	 * username for users and links, the doctorID for doctors, the id for reference data and the
	 * personID otherwise; null gives all rows of the kind.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> rows(String kind, String key) {
		return (List<String>) call("rows", kind, key);
	}

	/**
	 * Publishes a release, as the seed's "versions" do; version.txt offers the one with the highest
	 * verCode. apk is a file name beside the program (a missing file answers 404); serverURL may be "".
	 */
	public static void publishVersion(int verCode, String verName, String apk, String serverURL) {
		call("publish", String.valueOf(verCode), verName, apk, serverURL);
	}

	public static void withdrawVersion(int verCode) {
		call("withdraw", String.valueOf(verCode));
	}

	/**
	 * Posts to the backend as another phone would (jsonstring form field) and returns the reply.
	 */
	public static String post(String endpoint, String jsonstring) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + APP_SERVER + "/cakephp/" + endpoint).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("jsonstring=" + URLEncoder.encode(jsonstring, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		return new String(readAll(in), StandardCharsets.UTF_8);
	}

	private static Object call(String op, String... args) {
		StubServer server = running;
		if (server != null) {
			return server.control(op, args);
		}
		try {
			return ManagementFactory.getPlatformMBeanServer().invoke(name(), "call", new Object[] {op, args},
					new String[] {String.class.getName(), String[].class.getName()});
		} catch (RuntimeMBeanException e) {
			throw e.getTargetException();
		} catch (MBeanException e) {
			throw new IllegalStateException(e.getTargetException());
		} catch (JMException e) {
			throw new IllegalStateException("stand-in server not started", e);
		}
	}

	private static ObjectName name() {
		try {
			return new ObjectName(MBEAN);
		} catch (JMException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The seed and apk directory: stubs/ beside the hosts file the run uses, else stubs/server/stubs
	 * under the working directory.
	 */
	private static File dataDir() {
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null && new File(hosts).getParentFile() != null) {
			return new File(new File(hosts).getParentFile(), "stubs");
		}
		return new File("stubs/server/stubs");
	}

	private synchronized Object control(String op, String[] args) {
		switch (op) {
		case "start":
			open();
			return null;
		case "stop":
			if (http != null) {
				http.stop(0);
			}
			if (https != null) {
				https.stop(0);
			}
			http = null;
			https = null;
			return null;
		case "accepts":
			return backend.acceptsCloudKey(args[0], args[1]);
		case "acceptsApp":
			return backend.acceptsApp(args[0], args[1]);
		case "rows":
			return backend.rows(args[0], args[1]);
		case "reports":
			synchronized (reports) {
				return new ArrayList<String>(reports);
			}
		case "publish":
			synchronized (versions) {
				versions.removeIf(v -> String.valueOf(v.get("verCode")).equals(args[0]));
				Map<String, Object> version = new LinkedHashMap<String, Object>();
				version.put("verCode", Long.valueOf(args[0]));
				version.put("verName", args[1]);
				version.put("apk", args[2]);
				version.put("serverURL", args[3]);
				versions.add(version);
			}
			return null;
		case "withdraw":
			synchronized (versions) {
				versions.removeIf(v -> String.valueOf(v.get("verCode")).equals(args[0]));
			}
			return null;
		default:
			throw new IllegalArgumentException(op);
		}
	}

	private synchronized boolean open() {
		if (http != null) {
			return true;
		}
		HttpServer plain = null;
		try {
			InetAddress localhost = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
			plain = HttpServer.create(new InetSocketAddress(localhost, 80), 0);
			HttpsServer secure = null;
			if (keystore != null) {
				secure = HttpsServer.create(new InetSocketAddress(localhost, 443), 0);
				secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
				secure.createContext("/", this::handle);
				secure.setExecutor(executor);
				secure.start();
			}
			plain.createContext("/", this::handle);
			plain.setExecutor(executor);
			plain.start();
			http = plain;
			https = secure;
			return true;
		} catch (BindException e) {
			// taken by another process
			if (plain != null) {
				plain.stop(0);
			}
			return false;
		} catch (IOException | GeneralSecurityException e) {
			if (plain != null) {
				plain.stop(0);
			}
			throw new IllegalStateException("stand-in server cannot start", e);
		}
	}

	private SSLContext sslContext() throws IOException, GeneralSecurityException {
		KeyStore store = KeyStore.getInstance(new File(keystore), PASSWORD);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/**
	 * Picks the service by Host header (port stripped) and path.
	 */
	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getPath();
			if (host.equals("openapi.cloudstore.example") || host.equals("api-content.dfs.cloudstore.example")) {
				CloudStore.handle(ex);
			} else if (host.equals(APP_SERVER) && path.startsWith("/cakephp/")) {
				String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				String reply = backend.handle(path.substring("/cakephp/".length()), formField(form, "jsonstring"));
				if (reply == null) {
					send(ex, 404, "text/plain", "FAILED".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
				}
			} else if (host.equals(UPDATES) && path.equals("/cakephp/version.txt")) {
				send(ex, 200, "text/plain; charset=utf-8", versionText().getBytes(StandardCharsets.UTF_8));
			} else if (host.equals(UPDATES) && path.startsWith("/cakephp/") && isPublishedApk(path.substring("/cakephp/".length()))) {
				File apk = new File(dataDir, path.substring("/cakephp/".length()));
				if (apk.isFile()) {
					send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			} else if (host.equals(REPORTS) && path.startsWith("/cakephp/crashreport.php")
					&& (ex.getRequestMethod().equals("PUT") || ex.getRequestMethod().equals("POST"))) {
				// ACRA puts to crashreport.php/<report id>
				String report = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				synchronized (reports) {
					reports.add(report);
				}
				send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/**
	 * The JSON array VersionCheckThread reads, for the published version with the highest verCode.
	 */
	private String versionText() {
		Map<String, Object> latest = null;
		synchronized (versions) {
			for (Map<String, Object> v : versions) {
				if (latest == null || ((Number) v.get("verCode")).longValue() > ((Number) latest.get("verCode")).longValue()) {
					latest = v;
				}
			}
		}
		List<Object> reply = new ArrayList<Object>();
		if (latest != null) {
			Map<String, Object> version = new LinkedHashMap<String, Object>();
			version.put("verCode", String.valueOf(latest.get("verCode")));
			version.put("verName", latest.get("verName"));
			version.put("downloadURL", "https://" + UPDATES + "/cakephp/" + latest.get("apk"));
			version.put("serverURL", latest.get("serverURL") == null ? "" : latest.get("serverURL"));
			reply.add(version);
		}
		return Json.write(reply);
	}

	private boolean isPublishedApk(String name) {
		synchronized (versions) {
			for (Map<String, Object> v : versions) {
				if (name.equals(v.get("apk"))) {
					return true;
				}
			}
		}
		return false;
	}

	private static String formField(String form, String name) throws IOException {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
