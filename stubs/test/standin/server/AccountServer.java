// A small working replacement for the account server, written from this app's requests (NetworkHelper).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Users and their hourly data, kept in memory; every request is a form POST to /AppManager/<action>. */
public class AccountServer {
	private final Map<String, Map<String, String>> usersByName = new HashMap<>();
	private final Map<String, Map<String, String>> usersById = new HashMap<>();
	/** userId -> date "yyyy-MM-dd HH:00:00" -> row */
	private final Map<String, TreeMap<String, Map<String, String>>> hours = new HashMap<>();

	public static HttpServer start(int port) throws IOException {
		AccountServer store = new AccountServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/AppManager/", store::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Account server on http://127.0.0.1:" + server.getAddress().getPort() + "/AppManager/");
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		String reply = answer(ex.getRequestURI().getPath().substring("/AppManager/".length()), form);
		byte[] body = (reply == null ? "unknown request" : reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(String action, Map<String, String> f) {
		switch (action) {
		case "resignUserAction.action": {
			if (usersByName.containsKey(f.get("name"))) return "用户名已存在";
			Map<String, String> user = new HashMap<>(f);
			user.put("id", String.valueOf(usersById.size() + 1));
			usersByName.put(user.get("name"), user);
			usersById.put(user.get("id"), user);
			return "注册成功";
		}
		case "loginUserAction.action": {
			Map<String, String> u = usersByName.get(f.get("name"));
			if (u == null || !u.get("password").equals(f.get("password"))) return "账号或密码错误";
			return "{\"user\":[" + json(u, "id", "name", "password", "hight", "weight", "sex", "money") + "]}";
		}
		case "updatePasswordUserAction.action": {
			Map<String, String> u = usersById.get(f.get("id"));
			if (u == null) return "修改失败";
			u.put("password", f.get("password"));
			return "修改成功";
		}
		case "saveSleepDataAction.action":
			hours.computeIfAbsent(f.get("userId"), k -> new TreeMap<>()).put(f.get("date"), f);
			return "添加成功";
		case "findLastTimeByUserIdMoveDataAction.action": {
			TreeMap<String, Map<String, String>> rows = hours.get(f.get("userId"));
			return rows == null || rows.isEmpty() ? "时间为空" : rows.lastKey() + ".0";
		}
		case "findByUserIdSleepDataAction.action": {
			StringBuilder sb = new StringBuilder("{\"sleepData\":[");
			for (Map<String, String> row : hours.getOrDefault(f.get("userId"), new TreeMap<>()).values()) {
				if (sb.charAt(sb.length() - 1) == '}') sb.append(',');
				sb.append(json(row, "date", "walkCount", "calorie", "score"));
			}
			return sb.append("]}").toString();
		}
		default:
			return null;
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
		}
		return form;
	}

	private static String json(Map<String, String> values, String... keys) {
		StringBuilder sb = new StringBuilder("{");
		for (String key : keys) {
			String v = values.get(key) == null ? "" : values.get(key);
			sb.append(sb.length() > 1 ? "," : "").append('"').append(key).append("\":\"")
					.append(v.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append('}').toString();
	}
}
