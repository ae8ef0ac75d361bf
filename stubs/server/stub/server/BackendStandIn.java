// Stands in for the app's backend (CA, MeOpen, uflow, app api): a small HTTP server on 127.0.0.1 with
// in-memory accounts, tokens, work orders and announcements, for the tests and for running the app alone.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * handle sends every request, on each of the six ports, to route, which dispatches on the path;
 * any exception becomes a 500 with its text. Login takes two steps: getBootToken RSA-decrypts the
 * hex password and, for state 0 or 15 (must change), stores a boot token that getSubToken trades
 * for a sub token, both replies being 3DES-encrypted JSON. The sub token, sent as the token
 * parameter, names the user; the app-list, user-info and list routes answer 403 without a known
 * one. start reuses a live copy found through a system property, else stops the copy found there
 * first, freeing the ports.
 */
public class BackendStandIn implements HttpHandler {
	private static final int[] PORTS = { 80, 81, 86, 8050, 8052, 8053 };
	/** Must match the io.rong stand-in's SECRET: rongToken = userId + "." + hex(sha256(RONG_SECRET + userId)). */
	private static final String RONG_SECRET = "wo-standin-rong";
	private static final String DES3_KEY = "UEn7PFV4YSFxu6TKAyaceCo5";
	private static final String PRIVATE_KEY = "MIICdyLBMOGJDlekvkkZ3z9HKGVPUUXAUzMglxUxRmWMFiYBYUkHQBapzRJO9TmEynAY6CoGZTTdg/FR5VTzLMi2u1rZJD2ORG5f"
			+ "CsXkeWbUPqN/WOl4uYZG6bABe/EJiFwyU18jNoqBx8dQukv/5f25jr/rwxEsoJSv2R2vVU+JvJAD6RAjjjWS6Y339QSBQnj9bBrCz56IftWnx8JM2Hc9Ouv1"
			+ "AgMBAAHVnRIL+5UArKRbxQN5U+jvvu3dLb8N/pTS+QLm4SaZckYxdxaoGSK+VgxZwz3ivPOLeRfosplxDy7GD5NzoXlzc2b9xLVK5iMvM4NLzGyDnho8Sf8w"
			+ "Ukb+U41lpZbqLw16tE6wtbpudKLtuV5Pn02vlXP5KjMZCD564Fi9bmKf9DHpsDNJPQAJ6qBC1K3MWHW+11UntGoMIAHWme7ZlEXNVrKFmGWAcD8Lw936U7lp"
			+ "BQcS0nW0meYcwYEBlyfczgZ8TQjVFLrECRXW7Z2L0mVNOjVYCkLGxz+hcUVdeRRoZCRNe3pu+Aw8ArY8LZhc/bLeTB/MgMs29Bepu+WLWc8D/nTZabG0/biW"
			+ "AkAcQiGbI2iHig3JHy/z+NYpAxjkzAekPII0ujtFb8YUa4NlxaJXF0bC54/+Fcwi2j2CyiW18gpNzdZ0P86XK/XbMuG0bz85PhRY44tV+0wiXsRMdhpBDyuV"
			+ "ROMEMInyL+oa5xtP/QdXP5mfFLwZ1IvYZSDW6wROQbqXgXbNaQHMiIUxUfMGitcp7oqxsxQaO+tERiPVHFGz+A1gxC4rnFfyPK3QiBkUeSOtRlJX/oVCnpyp"
			+ "QvCCSR6xog0tG4piq5d9WbJAdV==";
	/** The running copy's stopper, kept where a copy loaded by another class loader (Robolectric's sandbox) sees it. */
	private static final String RUNNING = "stub.server.BackendStandIn.running";

	private static BackendStandIn instance;
	private static String version = "1";
	private static String versionFlag = "0";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private final Map<String, String> bootTokens = new ConcurrentHashMap<String, String>();
	private final Map<String, String> subTokens = new ConcurrentHashMap<String, String>();
	private final StandInData data = new StandInData();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private ExecutorService pool;
	private final Runnable stopper = new Runnable() {
		public void run() {
			shutdown();
		}
	};

	static class Account {
		final String account, username, mobile;
		volatile String password;
		volatile boolean mustChange;

		Account(String account, String password, String username, String mobile, boolean mustChange) {
			this.account = account;
			this.password = password;
			this.username = username;
			this.mobile = mobile;
			this.mustChange = mustChange;
		}
	}

	private BackendStandIn() {
		accounts.put("zhangsan", new Account("zhangsan", "123456", "张三", "13800000001", false));
		accounts.put("lisi", new Account("lisi", "123456", "李四", "13800000002", true));
	}

	public static synchronized BackendStandIn start() {
		Object running = System.getProperties().get(RUNNING);
		if (instance != null && running == instance.stopper)
			return instance;
		if (running instanceof Runnable)
			((Runnable) running).run();
		BackendStandIn s = new BackendStandIn();
		try {
			s.pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend-stand-in");
					t.setDaemon(true);
					return t;
				}
			});
			for (int port : PORTS) {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
				server.createContext("/", s);
				server.setExecutor(s.pool);
				server.start();
				s.servers.add(server);
			}
		} catch (IOException e) {
			s.shutdown();
			throw new IllegalStateException("backend stand-in: " + e, e);
		}
		System.getProperties().put(RUNNING, s.stopper);
		instance = s;
		return s;
	}

	public static synchronized void stop() {
		if (instance != null)
			instance.shutdown();
		instance = null;
		version = "1";
		versionFlag = "0";
	}

	/** What /MeOpen/mobile/getVersion answers (v, flag); stop() puts back 1 and "0". */
	public static synchronized void setVersion(int v, String flag) {
		version = "" + v;
		versionFlag = flag;
	}

	private synchronized void shutdown() {
		for (HttpServer server : servers)
			server.stop(0);
		servers.clear();
		if (pool != null)
			pool.shutdownNow();
		System.getProperties().remove(RUNNING, stopper);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend stand-in on 127.0.0.1, ports 80 81 86 8050 8052 8053");
		Thread.currentThread().join();
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			route(ex, ex.getRequestURI().getPath(), params(ex), "http://" + ex.getRequestHeaders().getFirst("Host"));
		} catch (Exception e) {
			reply(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path, Map<String, String> q, String host) throws Exception {
		String token = q.get("token");
		String user = token == null ? null : subTokens.get(token);
		if (path.equals("/OpenCA/getBootToken")) {
			text(ex, des3(gson.toJson(bootToken(q.get("clientId"), q.get("encodePass")))));
		} else if (path.equals("/OpenCA/getSubToken")) {
			String account = q.get("bootToken") == null ? null : bootTokens.get(q.get("bootToken"));
			String sub = "";
			if (account != null) {
				sub = "ST" + UUID.randomUUID().toString().replace("-", "");
				subTokens.put(sub, account);
			}
			text(ex, des3(gson.toJson(map("state", account != null ? "0" : "1", "message", account != null ? "成功" : "登录过期", "subToken", sub))));
		} else if (path.equals("/MeOpen/mobile/getVersion")) {
			json(ex, map("v", version, "os", "android", "flag", versionFlag, "url", host + "/MeOpen/download/wo.apk",
					"t", "沃运营 版本" + version + "：修复已知问题，优化使用体验。"));
		} else if (path.equals("/MeOpen/download/wo.apk")) {
			reply(ex, 200, "application/vnd.android.package-archive", StandInData.apk());
		} else if (path.equals("/MeOpen/mobile/getIMConfig")) {
			json(ex, user == null ? map("result", "0") : map("result", "1", "body", map("rongToken", user + "." + hex(MessageDigest
					.getInstance("SHA-256").digest((RONG_SECRET + user).getBytes("UTF-8"))))));
		} else if (path.matches("/MeOpen/icon/[^/]+\\.png")) {
			reply(ex, 200, "image/png", StandInData.png(path, 72, 72));
		} else if (path.matches("/uflow/banner/[^/]+\\.png")) {
			reply(ex, 200, "image/png", StandInData.png(path, 480, 200));
		} else if (path.equals("/uflow/m/uflow5.jsp")) {
			html(ex, "流程", "<p>页面：" + esc(q.get("url")) + "</p><p>编号：" + esc(q.get("id")) + "</p><p>用户："
					+ esc(user == null ? "未登录" : accounts.get(user).username) + "</p>");
		} else if (path.equals("/app/jsp/user/resetPwd.jsp")) {
			html(ex, "重置密码", "<form method=\"post\"><p>账号：<input name=\"account\" value=\"" + esc(q.get("account"))
					+ "\"/></p><p>手机号：<input name=\"mobile\"/></p><p><input type=\"submit\" value=\"重置密码\"/></p></form>");
		} else if (path.equals("/app/api/modifyPwd.do")) {
			Account a = user == null ? null : accounts.get(user);
			if (a == null) {
				json(ex, map("status", "0", "msg", "登录过期"));
			} else if (!a.password.equals(q.get("oldPwd"))) {
				json(ex, map("status", "0", "msg", "原密码错误"));
			} else {
				a.password = q.get("newPwd");
				a.mustChange = false;
				json(ex, map("status", "1", "msg", "修改成功"));
			}
		} else if (!path.equals("/MeOpen/mobile/getAppList") && !path.equals("/uflow/listProcessInterface.do")
				&& !path.equals("/app/api/getUserInfo.do")) {
			reply(ex, 404, "text/plain", ("no route " + path).getBytes("UTF-8"));
		} else if (user == null) {
			reply(ex, 403, "text/plain", "bad token".getBytes("UTF-8"));
		} else if (path.equals("/MeOpen/mobile/getAppList")) {
			json(ex, map("result", "1", "apps", data.apps(host)));
		} else if (path.equals("/app/api/getUserInfo.do")) {
			Account a = accounts.get(user);
			json(ex, map("account", a.account, "username", a.username, "mobile", a.mobile));
		} else {
			list(ex, q, host, accounts.get(user).username);
		}
	}

	private void list(HttpExchange ex, Map<String, String> q, String host, String username) throws IOException {
		String method = q.get("method");
		List<Map<String, Object>> all;
		if ("getLatestAnnouncement".equals(method)) {
			json(ex, data.latest(host));
			return;
		} else if ("getListByParams".equals(method)) {
			all = data.notices(q.get("keyOrTitle"), host);
		} else if ("getlistClaimProcess".equals(method) || "getWaitingHandle".equals(method) || "getUserJoin".equals(method)) {
			all = data.orders(method, q.get("flowName"), host, username);
		} else {
			reply(ex, 404, "text/plain", ("no method " + method).getBytes("UTF-8"));
			return;
		}
		int size = q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : 20;
		int page = Integer.parseInt(q.containsKey("pageNo") ? q.get("pageNo") : q.containsKey("page") ? q.get("page") : "1");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
			Map<String, Object> row = all.get(i);
			if (!"getListByParams".equals(method)) {
				row.put("total", all.size());
				row.put("page", page);
			}
			rows.add(row);
		}
		json(ex, map("total", all.size(), "page", page, "rows", rows));
	}

	private Map<String, Object> bootToken(String clientId, String encodePass) throws Exception {
		Account a = clientId == null ? null : accounts.get(clientId);
		String password = null;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
			password = new String(rsa.doFinal(unhex(encodePass)), "UTF-8");
		} catch (Exception e) {
			// not our key's cipher text: a wrong password
		}
		int state = a == null ? 2 : !a.password.equals(password) ? 3 : a.mustChange ? 15 : 0;
		String tokenCode = "";
		if (state == 0 || state == 15) {
			tokenCode = "BT" + UUID.randomUUID().toString().replace("-", "");
			bootTokens.put(tokenCode, a.account);
		}
		return map("state", "" + state, "account", a != null ? a.account : clientId == null ? "" : clientId,
				"username", a != null ? a.username : "", "mobile", a != null ? a.mobile : "",
				"password", tokenCode.isEmpty() ? "" : "\"" + hex(MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))) + "\"",
				"tokenCode", tokenCode);
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if ("POST".equals(ex.getRequestMethod())) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;)
				body.write(b, 0, n);
			String form = body.toString("UTF-8");
			query = query == null ? form : form.isEmpty() ? query : query + "&" + form;
		}
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static String des3(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES3_KEY.getBytes("UTF-8"), "DESede"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void json(HttpExchange ex, Object o) throws IOException {
		reply(ex, 200, "application/json", gson.toJson(o).getBytes("UTF-8"));
	}

	private static void text(HttpExchange ex, String s) throws IOException {
		reply(ex, 200, "text/plain", s.getBytes("UTF-8"));
	}

	private static void html(HttpExchange ex, String title, String body) throws IOException {
		reply(ex, 200, "text/html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>").getBytes("UTF-8"));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type.startsWith("image/") || type.startsWith("application/vnd") ? type : type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
