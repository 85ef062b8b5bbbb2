/*
 * Stand-in for the app-store server, which this machine cannot reach: a small working replacement
 * that serves what the app asks for from the data files beside it. Start it with
 *   java stubs/server/Server.java
 * and run the app with -Dcg.server.ip=127.0.0.1.
 *   port 7039, POST /mgp/client/doreq: cmd 9 looks the user up in users.tsv, cmd 1 sends the
 *     catalog (catalog.tsv), cmd 7 records the package change it is sent;
 *   port 5566, GET /sys_files_path/...: the files under sys_files_path/, from byte N on a Range: bytes=N-.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Server {

	static final Path HOME = Path.of(System.getProperty("server.home", "stubs/server"));
	static final Path FILES = HOME.resolve("sys_files_path");

	public static void main(String[] args) throws IOException {
		HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 7039), 0);
		api.createContext("/mgp/client/doreq", Server::doreq);
		api.start();
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 5566), 0);
		files.createContext("/sys_files_path/", Server::file);
		files.start();
		System.out.println("app-store server on 127.0.0.1:7039 and 127.0.0.1:5566, data in " + HOME);
	}

	static void doreq(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String cmd = form.getOrDefault("cmd", "");
		String answer;
		if (cmd.equals("9")) {
			answer = "{}";
			for (String[] user : rows("users.tsv")) {
				if (user[0].equals(form.get("username"))) {
					answer = "{\"userid\":" + quote(user[1]) + ",\"phone\":" + quote(user[2]) + "}";
				}
			}
		} else if (cmd.equals("1")) {
			String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			StringBuilder data = new StringBuilder();
			StringBuilder unread = new StringBuilder();
			for (String[] app : rows("catalog.tsv")) {
				// resid appname packagename versionname type force uninstall description file
				String url = "http://" + host + ":5566/sys_files_path/" + app[8];
				data.append(data.length() == 0 ? "" : ",").append("{\"appsize\":").append(quote(String.valueOf(Files.size(FILES.resolve(app[8])))))
						.append(",\"resid\":").append(quote(app[0])).append(",\"versionname\":").append(quote(app[3]))
						.append(",\"packagename\":").append(quote(app[2])).append(",\"appurl\":").append(quote(url))
						.append(",\"iconurl\":").append(quote("")).append(",\"type\":").append(quote(app[4]))
						.append(",\"description\":").append(quote(app[7])).append(",\"appname\":").append(quote(app[1]))
						.append(",\"force\":").append(quote(app[5]));
				for (int i = 1; i <= 4; i++) {
					data.append(",\"resPic").append(i).append("\":\"\"");
				}
				data.append("}");
				if (app[6].equals("1")) {
					unread.append(unread.length() == 0 ? "" : ",").append(app[2]);
				}
			}
			answer = "{\"time\":" + quote(String.valueOf(System.currentTimeMillis())) + ",\"data\":[" + data
					+ "],\"unread\":" + quote(unread.toString()) + "}";
		} else if (cmd.equals("7")) {
			System.out.println("package change from " + form.get("username") + ": " + form.get("operation"));
			answer = "ok";
		} else {
			answer = "{}";
		}
		System.out.println("cmd " + cmd + " from " + form.get("username"));
		send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	static void file(HttpExchange ex) throws IOException {
		Path file = FILES.resolve(ex.getRequestURI().getPath().substring("/sys_files_path/".length())).normalize();
		if (!file.startsWith(FILES) || !Files.isRegularFile(file)) {
			send(ex, 404, new byte[0]);
			return;
		}
		System.out.println("file " + FILES.relativize(file));
		byte[] body = Files.readAllBytes(file);
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.matches("bytes=\\d+-")) {
			send(ex, 200, body);
			return;
		}
		long from = Long.parseLong(range.substring(6, range.length() - 1));
		if (from >= body.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			send(ex, 416, new byte[0]);
		} else {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
			send(ex, 206, Arrays.copyOfRange(body, (int) from, body.length));
		}
	}

	/** A data file's rows: tab-separated, # starts a comment. */
	static List<String[]> rows(String name) throws IOException {
		return Files.readAllLines(HOME.resolve(name)).stream().filter(l -> !l.isBlank() && !l.startsWith("#"))
				.map(l -> l.split("\t", -1)).toList();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
