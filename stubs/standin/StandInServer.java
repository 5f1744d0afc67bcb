package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the tracking, coupon, ad and offerwall services, which can't be had here: one small
 * HTTP server on 127.0.0.1, at the port that the manifest's server_address names. It records and
 * prints every request, and answers from the data files beside it: coupons.txt (the valid codes,
 * each accepted once), ads.txt (a space, its image and its link a line), campaigns.json (the
 * offerwall) and images/. "{server}" in them stands for this server's address. Not part of the
 * plugin's jar. Run on its own: java -cp target/classes standin.StandInServer PORT
 */
public class StandInServer {

	private final HttpServer server;
	private final String address;
	private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Set<String> validCoupons = new HashSet<String>();
	private final Set<String> usedCoupons = new HashSet<String>();
	private final Map<String, String[]> ads = new HashMap<String, String[]>();

	public StandInServer(int port) throws IOException {
		address = "http://127.0.0.1:" + port;
		validCoupons.addAll(lines("coupons.txt"));
		for (String line : lines("ads.txt")) {
			String[] ad = line.split("\\s+");
			ads.put(ad[0], new String[] { ad[1], ad[2] });
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("Stand-in server on " + address);
	}

	public static void main(String[] args) throws IOException {
		new StandInServer(Integer.parseInt(args[0]));
	}

	/**
	 * Every request so far, oldest first: its query parameters, and its path under "path".
	 */
	public List<Map<String, String>> received() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new LinkedHashMap<String, String>();
		query.put("path", path);
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		received.add(query);
		System.out.println("Server received " + query);

		if (path.equals("/tracking")) {
			reply(exchange, 200, "{\"Result\":true}");
		} else if (path.equals("/coupon")) {
			reply(exchange, 200, coupon(query.get("code")));
		} else if (path.equals("/ad") && ads.containsKey(query.get("space"))) {
			String[] ad = ads.get(query.get("space"));
			reply(exchange, 200, ("{\"image\":\"" + ad[0] + "\",\"link\":\"" + ad[1] + "\"}").replace("{server}", address));
		} else if (path.equals("/offerwall")) {
			reply(exchange, 200, new String(read("campaigns.json"), StandardCharsets.UTF_8).replace("{server}", address));
		} else if (path.startsWith("/image/") && getClass().getResource("images/" + path.substring(7)) != null) {
			byte[] image = read("images/" + path.substring(7));
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
		} else {
			reply(exchange, 404, "{\"Result\":false,\"Message\":\"not found\"}");
		}
	}

	private synchronized String coupon(String code) {
		String message;
		if (code == null || code.isEmpty()) {
			message = "쿠폰 번호를 입력해 주세요.";
		} else if (usedCoupons.contains(code)) {
			message = "이미 사용된 쿠폰입니다.";
		} else if (!validCoupons.remove(code)) {
			message = "유효하지 않은 쿠폰입니다.";
		} else {
			usedCoupons.add(code);
			return "{\"Result\":true,\"Message\":\"쿠폰이 등록되었습니다.\"}";
		}
		return "{\"Result\":false,\"Message\":\"" + message + "\"}";
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
	}

	private byte[] read(String name) throws IOException {
		InputStream in = getClass().getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}

	/**
	 * The lines of a data file, less blank ones and # comments.
	 */
	private List<String> lines(String name) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(name), StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				lines.add(line.trim());
			}
		}
		reader.close();
		return lines;
	}
}
