/*
 * Stand-in for the vendor's stat and update server, which cannot be had: it keeps (prints) the
 * comments posted to comments.php and serves <application id>/version.json from a folder.
 * Run: java stubs/statserver/StatServer.java [port] [folder]
 */
package statserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatServer {
	private final HttpServer server;
	private final Path folder;
	private final List<String> comments = Collections.synchronizedList(new ArrayList<String>());

	public StatServer(int port, Path folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/userstatnew/comments.php", this::comment);
		server.createContext("/", this::versionFile);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The comments posted so far, in order. */
	public List<String> comments() {
		return comments;
	}

	private void comment(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			if (pair.startsWith("comments=")) {
				String text = URLDecoder.decode(pair.substring("comments=".length()), StandardCharsets.UTF_8);
				comments.add(text);
				System.out.println("comment: " + text);
			}
		}
		reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
	}

	private void versionFile(HttpExchange exchange) throws IOException {
		String[] segments = exchange.getRequestURI().getPath().split("/");
		int last = segments.length - 1;
		Path file = last > 0 && segments[last].equals("version.json")
				? folder.resolve(segments[last - 1]).resolve("version.json") : null;
		if (file == null || !Files.isRegularFile(file)) {
			reply(exchange, 404, new byte[0]);
			return;
		}
		reply(exchange, 200, Files.readAllBytes(file));
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/statserver");
		new StatServer(port, folder).start();
		System.out.println("stat server on http://127.0.0.1:" + port + "/, version files under " + folder);
	}
}
