// Stand-in for the cloud store the SDK cn.sybedor.android talks to: https://openapi.cloudstore.example
// (the API: folders, metadata, block upload requests and commits, download requests) and
// http://api-content.dfs.cloudstore.example (the data: blocks in, files out). Part of StubServer.
// Also stands in for the sign-in page and the exchange of its code for an access token.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * Files live in memory under their path without a leading "/" ("42/a.jpg"; "" is the root).
 * Every API call carries oauth_consumer_key and oauth_token in its query and is refused (401)
 * unless the backend handed those keys out, or the token exchange issued that token for that key.
 * An upload is a set of 4 MiB blocks named by their SHA-1: requestUploadKss opens it and answers
 * the address its blocks go to (the upload id is the ticket), commitKss puts the joined blocks at
 * a path. requestDownloadKss answers an address with a ticket that serves the file, also from a
 * Range offset. Replies are JSON with "msg":"OK" on success, or an error status with {"msg":...};
 * a commit that cannot be done answers 200 with its reason as msg.
 * The sign-in address (GET /open/authorize) and the token exchange (POST /open/accessToken) need
 * no such keys.
 */
public final class CloudStore {
	private static final String API = "openapi.cloudstore.example";
	private static final String CONTENT = "api-content.dfs.cloudstore.example";
	private static final int BLOCK_SIZE = 4 * 1024 * 1024;
	private static final String MBEAN = "stubs:type=CloudStore";

	private static final class StoredFile {
		final byte[] data;
		final int rev;

		StoredFile(byte[] data, int rev) {
			this.data = data;
			this.rev = rev;
		}
	}

	private static final class Upload {
		final String hash;
		final long size;
		final String[] blockHashes;
		final byte[][] blocks;

		Upload(String hash, long size, String[] blockHashes) {
			this.hash = hash;
			this.size = size;
			this.blockHashes = blockHashes;
			this.blocks = new byte[blockHashes.length][];
		}
	}

	private static final Map<String, StoredFile> files = new TreeMap<String, StoredFile>();
	private static final TreeSet<String> folders = new TreeSet<String>();
	private static final Map<String, Upload> uploads = new HashMap<String, Upload>();
	private static final Map<String, byte[]> tickets = new HashMap<String, byte[]>();
	private static final Set<String> codes = new HashSet<String>();
	// app key of each token the token exchange issued
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static int lastRev = 0;
	private static int lastUid = 0;
	// true in the class loader whose server handles the requests
	private static boolean serving;

	private CloudStore() {
	}

	static void handle(HttpExchange ex) throws IOException {
		serve();
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		byte[] body = StubServer.readAll(ex.getRequestBody());
		Object[] reply;
		synchronized (CloudStore.class) {
			if (host.equals(CONTENT)) {
				if (method.equals("POST") && path.equals("/1/fileops/upload_block")) {
					reply = uploadBlock(query.get("rev"), query.get("index"), body);
				} else if (method.equals("GET") && path.equals("/1/fileops/download_file")) {
					byte[] data = tickets.get(query.get("ticket"));
					if (data == null) {
						reply = error(404, "下载地址无效");
					} else {
						sendData(ex, data, ex.getRequestHeaders().getFirst("Range"));
						return;
					}
				} else {
					reply = error(404, "not found");
				}
			} else if (method.equals("GET") && path.equals("/open/authorize")) {
				// the sign-in page: the user is taken as signed in at once
				if (query.get("redirect_uri") == null) {
					reply = error(400, "缺少redirect_uri");
				} else {
					String code = Backend.token();
					codes.add(code);
					ex.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code);
					StubServer.send(ex, 302, "text/plain", new byte[0]);
					return;
				}
			} else if (method.equals("POST") && path.equals("/open/accessToken")) {
				reply = accessToken(form(new String(body, StandardCharsets.UTF_8)));
			} else if (!String.valueOf(query.get("oauth_consumer_key")).equals(tokens.get(query.get("oauth_token")))
					&& !StubServer.acceptsCloudKey(query.get("oauth_consumer_key"), query.get("oauth_token"))) {
				reply = error(401, "无效的密钥");
				((Map<String, Object>) reply[1]).put("oauthToken", query.get("oauth_token"));
			} else {
				Map<String, String> params = new HashMap<String, String>(query);
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
				String route = method + " " + path;
				if (route.equals("POST /1/fileops/create_folder")) {
					reply = createFolder(normalize(params.get("path")));
				} else if (route.equals("GET /1/metadata")) {
					reply = metadata(normalize(params.get("path")));
				} else if (route.equals("POST /open/requestUploadKss")) {
					reply = requestUpload(params);
				} else if (route.equals("POST /open/commitKss")) {
					reply = commit(normalize(params.get("path")), params.get("rev"));
				} else if (route.equals("POST /open/requestDownloadKss")) {
					reply = requestDownload(normalize(params.get("path")), params.get("rev"));
				} else {
					reply = error(404, "not found");
				}
			}
		}
		StubServer.send(ex, (Integer) reply[0], "application/json; charset=utf-8", Json.write(reply[1]).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A stored file's bytes, by path with or without a leading "/"; null when there is none.
	 */
	public static byte[] file(String path) {
		if (!serving) {
			try {
				MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
				if (mbs.isRegistered(new ObjectName(MBEAN))) {
					return (byte[]) mbs.invoke(new ObjectName(MBEAN), "call", new Object[] {"file", new String[] {path}},
							new String[] {String.class.getName(), String[].class.getName()});
				}
			} catch (JMException e) {
				throw new IllegalStateException(e);
			}
		}
		synchronized (CloudStore.class) {
			StoredFile f = files.get(normalize(path));
			return f == null ? null : f.data.clone();
		}
	}

	/**
	 * Makes this class loader's store the one file() reads from other class loaders.
	 */
	private static synchronized void serve() {
		if (serving) {
			return;
		}
		serving = true;
		try {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			ObjectName name = new ObjectName(MBEAN);
			if (!mbs.isRegistered(name)) {
				mbs.registerMBean(new StandardMBean(new StubServer.Control() {
					@Override
					public Object call(String op, String[] args) {
						return file(args[0]);
					}
				}, StubServer.Control.class), name);
			}
		} catch (JMException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String normalize(String path) {
		String p = path == null ? "" : path;
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private static String parent(String path) {
		int slash = path.lastIndexOf('/');
		return slash < 0 ? "" : path.substring(0, slash);
	}

	private static void addFolders(String path) {
		for (String p = path; p.length() > 0; p = parent(p)) {
			folders.add(p);
		}
	}

	/**
	 * A token for the app key and secret the backend handed out and a code sign-in gave, each code
	 * good once; else an error status with {"error":...}. The token opens the API calls for that key.
	 */
	private static Object[] accessToken(Map<String, String> params) {
		if (!StubServer.acceptsApp(params.get("client_id"), params.get("client_secret"))) {
			return new Object[] {401, Collections.singletonMap("error", "invalid_client")};
		}
		if (!codes.remove(params.get("code"))) {
			return new Object[] {400, Collections.singletonMap("error", "invalid_grant")};
		}
		String token = Backend.token();
		tokens.put(token, params.get("client_id"));
		return ok("access_token", token, "uid", String.valueOf(++lastUid),
				"expires_in", 3600);
	}

	private static Object[] createFolder(String path) {
		if (path.isEmpty()) {
			return error(400, "路径为空");
		}
		if (files.containsKey(path)) {
			return error(409, "同名文件已存在");
		}
		addFolders(path);
		return ok();
	}

	private static Object[] metadata(String path) {
		StoredFile file = files.get(path);
		if (file != null) {
			return ok("path", "/" + path, "is_dir", false, "size", file.data.length, "rev", String.valueOf(file.rev));
		}
		if (!path.isEmpty() && !folders.contains(path)) {
			return error(404, "文件不存在");
		}
		List<Object> children = new ArrayList<Object>();
		for (String folder : folders) {
			if (!folder.equals(path) && parent(folder).equals(path)) {
				children.add(ok("path", "/" + folder, "is_dir", true, "size", 0, "rev", "")[1]);
			}
		}
		for (Map.Entry<String, StoredFile> e : files.entrySet()) {
			if (parent(e.getKey()).equals(path)) {
				children.add(ok("path", "/" + e.getKey(), "is_dir", false, "size", e.getValue().data.length,
						"rev", String.valueOf(e.getValue().rev))[1]);
			}
		}
		return ok("path", "/" + path, "is_dir", true, "size", 0, "rev", "", "children", children);
	}

	/**
	 * Opens an upload of the file the block hashes describe, or goes on with the upload rev names
	 * when it is the same file; answers which blocks the store already holds.
	 */
	private static Object[] requestUpload(Map<String, String> params) {
		String hash = params.get("hash");
		long size;
		try {
			size = Long.parseLong(params.get("size"));
		} catch (NumberFormatException e) {
			return error(400, "文件大小无效");
		}
		String blockList = params.get("blocks") == null ? "" : params.get("blocks");
		String[] blockHashes = blockList.isEmpty() ? new String[0] : blockList.split(",");
		if (hash == null || hash.isEmpty() || blockHashes.length != (size + BLOCK_SIZE - 1) / BLOCK_SIZE) {
			return error(400, "分块信息无效");
		}
		String rev = params.get("rev");
		Upload upload = rev == null ? null : uploads.get(rev);
		if (upload == null || !upload.hash.equals(hash) || upload.size != size) {
			rev = Backend.token();
			upload = new Upload(hash, size, blockHashes);
			uploads.put(rev, upload);
		}
		List<Object> stored = new ArrayList<Object>();
		for (int i = 0; i < upload.blocks.length; i++) {
			if (upload.blocks[i] != null) {
				stored.add(i);
			}
		}
		return ok("rev", rev, "url", "http://" + CONTENT + "/1/fileops/upload_block?rev=" + rev, "stored", stored);
	}

	private static Object[] uploadBlock(String rev, String index, byte[] body) {
		Upload upload = rev == null ? null : uploads.get(rev);
		if (upload == null) {
			return error(404, "上传不存在");
		}
		int i;
		try {
			i = Integer.parseInt(index);
		} catch (NumberFormatException e) {
			return error(400, "块序号无效");
		}
		if (i < 0 || i >= upload.blocks.length) {
			return error(400, "块序号无效");
		}
		if (!sha1(body).equals(upload.blockHashes[i])) {
			return error(400, "块校验失败");
		}
		upload.blocks[i] = body;
		return ok();
	}

	/**
	 * Joins the upload's blocks into the file at path, replacing what was there; the folders above
	 * it come into being.
	 */
	private static Object[] commit(String path, String rev) {
		Upload upload = rev == null ? null : uploads.get(rev);
		if (upload == null) {
			return error(404, "上传不存在");
		}
		if (path.isEmpty() || folders.contains(path)) {
			return error(400, "路径无效");
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (byte[] block : upload.blocks) {
			if (block == null) {
				return ok("msg", "缺少数据块");
			}
			data.write(block, 0, block.length);
		}
		byte[] bytes = data.toByteArray();
		if (bytes.length != upload.size || !sha1(bytes).equals(upload.hash)) {
			uploads.remove(rev);
			return ok("msg", "文件校验失败");
		}
		uploads.remove(rev);
		files.put(path, new StoredFile(bytes, ++lastRev));
		addFolders(parent(path));
		return ok("size", bytes.length, "rev", String.valueOf(lastRev));
	}

	private static Object[] requestDownload(String path, String rev) {
		StoredFile file = files.get(path);
		if (file == null || (rev != null && !rev.equals(String.valueOf(file.rev)))) {
			return error(404, "文件不存在");
		}
		String ticket = Backend.token();
		tickets.put(ticket, file.data);
		return ok("url", "http://" + CONTENT + "/1/fileops/download_file?ticket=" + ticket,
				"size", file.data.length, "rev", String.valueOf(file.rev));
	}

	/**
	 * The whole file (200), or from the offset of "Range: bytes=N-" on (206).
	 */
	private static void sendData(HttpExchange ex, byte[] data, String range) throws IOException {
		int from = 0;
		if (range != null && range.matches("bytes=\\d+-")) {
			from = (int) Math.min(Long.parseLong(range.substring(6, range.length() - 1)), data.length);
		}
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		int length = data.length - from;
		ex.sendResponseHeaders(from > 0 ? 206 : 200, length == 0 ? -1 : length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data, from, length);
		}
	}

	private static Object[] ok(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("msg", "OK");
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return new Object[] {200, map};
	}

	private static Object[] error(int status, String msg) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("msg", msg);
		return new Object[] {status, map};
	}

	private static String sha1(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
