/* Stand-in for the game's user-info server, which can't be had here (see README). */
package com.qihoo.gamecenter.sdk.userinfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UserInfoServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String token = null;
				String query = exchange.getRequestURI().getQuery();
				for (String pair : (query == null) ? new String[0] : query.split("&")) {
					if (pair.startsWith("access_token=")) {
						token = pair.substring("access_token=".length());
					}
				}
				int status = 400;
				String body = "{\"error\":\"no access_token\"}";
				if (token != null && !token.isEmpty()) {
					String id = Integer.toString(token.hashCode() & 0x7fffffff);
					status = 200;
					body = "{\"id\":\"" + id + "\",\"name\":\"player" + id + "\"}";
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
		});
		server.start();
		return server;
	}
}
