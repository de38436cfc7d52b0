// Stand-in for roms-server.example, the ROM server that can't be had here: serves
// roms.php, pantallazos.php, caracteristicasrom.php and the screenshots, all computed
// from a catalogue file (one ROM a line, tab-separated: idrom, pantallazo, rom, autor,
// descripcion, link, file). It answers over HTTPS with the key in javax.net.ssl.keyStore;
// the app reaches it through the JVM's proxy settings (https.proxyHost, https.proxyPort),
// and PORT takes each CONNECT through a tunnel to it.
// Use: java -Djavax.net.ssl.keyStore=KEYSTORE -Djavax.net.ssl.keyStorePassword=PASSWORD stubs/RomsServer.java PORT CATALOGUE

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public class RomsServer {

	static final String[] KEYS = {"idrom", "pantallazo", "rom", "autor", "descripcion", "link", "file"};

	public static void main(String[] args) throws Exception {
		List<String[]> roms = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8))
			if (!line.isEmpty())
				roms.add(line.split("\t", -1));

		// Each ROM's screenshot is one solid rectangle, in a hue of its own
		Map<String, byte[]> pantallazos = new HashMap<>();
		for (int i = 0; i < roms.size(); i++) {
			BufferedImage image = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setColor(Color.getHSBColor((float) i / roms.size(), 0.6f, 0.9f));
			graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			pantallazos.put(URI.create(roms.get(i)[1]).getPath(), png.toByteArray());
		}

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			String[] rom = null;
			for (String[] r : roms)
				if (("idrom=" + r[0]).equals(uri.getQuery()))
					rom = r;
			if (path.equals("/roms.php")) {
				StringBuilder json = new StringBuilder("{\"roms\":[");
				for (String[] r : roms) {
					json.append(r == roms.get(0) ? "{" : ",{");
					for (int i = 0; i < KEYS.length; i++)
						json.append(i == 0 ? "" : ",").append(json(KEYS[i])).append(':').append(json(r[i]));
					json.append('}');
				}
				send(exchange, 200, "application/json; charset=utf-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/pantallazos.php") && rom != null) {
				send(exchange, 200, "text/html; charset=utf-8", page("<img src=\"" + html(rom[1]) + "\">"));
			} else if (path.equals("/caracteristicasrom.php") && rom != null) {
				send(exchange, 200, "text/html; charset=utf-8", page("<h1>" + html(rom[2]) + "</h1><p>" + html(rom[3]) + "</p><p>" + html(rom[4]) + "</p>"));
			} else if (pantallazos.containsKey(path)) {
				send(exchange, 200, "image/png", pantallazos.get(path));
			} else {
				send(exchange, 404, "text/plain", "404".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("RomsServer listening on localhost:" + args[0]);
		while (true) {
			Socket client = proxy.accept();
			new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
		}
	}

	// Reads the CONNECT request up to its empty line, answers 200 and joins both sockets
	static void tunnel(Socket client, int port) {
		try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), port)) {
			InputStream in = client.getInputStream();
			for (int last = 0, c; last != 0x0d0a0d0a; last = last << 8 | c)
				if ((c = in.read()) < 0)
					return;
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			new Thread(() -> {
				try {
					in.transferTo(server.getOutputStream());
				} catch (IOException e) {
				}
			}).start();
			server.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException e) {
		}
	}

	static String json(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray())
			out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return out.append('"').toString();
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static byte[] page(String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
