/*
 * Stand-in for the print server that ServiceRequestHelper talks to (HTTP API, cover images, FTP
 * for the order zips), and a billing stand-in for its PayPal / card pages, for runs and tests on
 * this machine. It listens on free ports of 127.0.0.1 and points the app at itself through the
 * system properties photoprint.baseUrl, photoprint.ftpHost and photoprint.ftpPort, so start() must
 * run before ServiceRequestHelper is first loaded. Payments answer unpaid unless a test calls
 * setPaid(orderId). A test's own call to fail(...) makes one answer go wrong until reset().
 */
package com.dorvatia.photoprints.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class PrintServerStub implements HttpHandler {

	/** Promo codes, read from the class path beside this class: CODE = discount in pounds or free,last day. */
	public static final String PROMO_FILE = "promo-codes.properties";
	private static final String[] COVERS = {"100.jpg", "200.jpg", "300.jpg", "400.jpg", "500.jpg"};
	private static final Color[] COVER_COLORS = {Color.RED, Color.ORANGE, Color.GREEN, Color.BLUE, Color.MAGENTA};

	private static PrintServerStub instance;
	// billing stand-in: only these orders are paid on the PayPal / card pages
	private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

	/** Answers a test can make go wrong. */
	public enum Fault {
		/** auth answers authorized=false to the second step */
		NOT_AUTHORIZED,
		/** the cover list names only four covers */
		FOUR_COVERS,
		/** the cover images are not found */
		NO_COVER_IMAGES,
		/** create_order gives FTP credentials the FTP server refuses */
		FTP_LOGIN_REFUSED,
		/** the next file_exists answer leaves out its last file */
		SHORT_FILE_LIST,
		/** file_exists reports each stored file one byte longer than it is */
		WRONG_SIZES
	}

	public static class Order {
		public final String id, amount, delCost, ftpUser, ftpPassword;
		public volatile String xml, status, promoCode;

		Order(String id, String amount, String delCost, String ftpUser, String ftpPassword) {
			this.id = id;
			this.amount = amount;
			this.delCost = delCost;
			this.ftpUser = ftpUser;
			this.ftpPassword = ftpPassword;
		}

		/** Goods plus delivery, added as the app's floats so a full discount leaves exactly 0. */
		public float total() {
			return Float.parseFloat(amount) + Float.parseFloat(delCost);
		}
	}

	public final int httpPort, ftpPort;
	private final File uploadDir, fbDir;
	private final Map<String, Order> orders = new ConcurrentHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<String, byte[]> covers = new HashMap<>();
	private final String coverTimestamp = "" + System.currentTimeMillis() / 1000;
	private final Properties promoCodes = new Properties();
	private final UserManager users = new PropertiesUserManagerFactory().createUserManager();
	private final Set<Fault> faults = ConcurrentHashMap.newKeySet();
	private volatile String minVersion = "1.0";
	private HttpServer http;
	private FtpServer ftp;
	private int fbCount;

	/** Starts the server once per JVM (again after stop()) and returns it. */
	public static synchronized PrintServerStub start() throws Exception {
		if (instance == null) {
			// both sockets stay open until the two free ports are known, so they differ
			ServerSocket one = freeSocket(), two = freeSocket();
			instance = new PrintServerStub(one.getLocalPort(), two.getLocalPort());
			one.close();
			two.close();
			System.setProperty("photoprint.baseUrl", instance.baseUrl());
			System.setProperty("photoprint.ftpHost", "127.0.0.1");
			System.setProperty("photoprint.ftpPort", "" + instance.ftpPort);
		}
		instance.restart();
		return instance;
	}

	/** Billing stand-in: from now on the payment pages answer paid for this order. */
	public static void setPaid(String orderId) {
		paidOrders.add(orderId);
	}

	private PrintServerStub(int httpPort, int ftpPort) throws Exception {
		this.httpPort = httpPort;
		this.ftpPort = ftpPort;
		File root = Files.createTempDirectory("printserver").toFile();
		uploadDir = new File(root, "uploads");
		fbDir = new File(root, "fbpics");
		uploadDir.mkdirs();
		fbDir.mkdirs();
		InputStream in = PrintServerStub.class.getResourceAsStream(PROMO_FILE);
		promoCodes.load(in);
		in.close();
		System.setProperty("java.awt.headless", "true");
		for (int i = 0; i < COVERS.length; i++) {
			BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 60; x++) {
				for (int y = 0; y < 90; y++) {
					image.setRGB(x, y, COVER_COLORS[i].getRGB());
				}
			}
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", jpeg);
			covers.put(COVERS[i], jpeg.toByteArray());
		}
	}

	private static ServerSocket freeSocket() throws IOException {
		return new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + httpPort;
	}

	/** Opens the HTTP and FTP ports again (the same ones) if stop() closed them. */
	public synchronized void restart() throws Exception {
		if (http != null) {
			return;
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", this);
		http.start();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(ftpPort);
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users);
		ftp = factory.createServer();
		ftp.start();
	}

	/** Makes the server unreachable (connections refused) until restart() or start(). */
	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			ftp.stop();
			http = null;
			ftp = null;
		}
	}

	/** Forgets orders, uploads, images, payments, the minimum version and the faults set. */
	public synchronized void reset() throws Exception {
		for (String name : users.getAllUserNames()) {
			users.delete(name);
		}
		orders.clear();
		paidOrders.clear();
		faults.clear();
		minVersion = "1.0";
		for (File f : uploadDir.listFiles()) {
			f.delete();
		}
		for (File f : fbDir.listFiles()) {
			f.delete();
		}
	}

	/** App versions below this one are asked to upgrade. */
	public void setMinVersion(String version) {
		minVersion = version;
	}

	/** A test's own call: the answer goes wrong until reset(). */
	public void fail(Fault fault) {
		faults.add(fault);
	}

	public Order order(String orderId) {
		return orders.get(orderId);
	}

	public Map<String, Order> orders() {
		return Collections.unmodifiableMap(orders);
	}

	/** A zip stored over FTP, or null. */
	public File uploadedFile(String name) {
		File file = new File(uploadDir, name);
		return file.exists() ? file : null;
	}

	/** The images stored by fb_image_upload, in upload order. */
	public List<File> fbImages() {
		List<File> images = new ArrayList<>();
		for (int i = 1; i <= fbCount; i++) {
			File file = new File(fbDir, "fb_" + i + ".jpg");
			if (file.exists()) {
				images.add(file);
			}
		}
		return images;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			route(ex, ex.getRequestURI().getPath());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "?status=error&message=" + enc("" + e));
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path) throws Exception {
		Map<String, List<String>> p = parse(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			p.putAll(parse(new String(body, StandardCharsets.ISO_8859_1)));
		}
		Order order = p.containsKey("order_id") ? orders.get(first(p, "order_id")) : null;

		if (path.equals("/api/auth")) {
			String udid = first(p, "udid");
			if ("public".equals(first(p, "access_token")) && udid != null) {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, udid);
				answer(ex, 200, "token", token);
			} else {
				String token = first(p, "token");
				boolean known = token != null && udid != null && udid.equals(tokens.get(token));
				answer(ex, 200, "authorized", "" + (known && !faults.contains(Fault.NOT_AUTHORIZED)));
			}
		} else if (path.equals("/api/get_notification")) {
			if (compareVersions(first(p, "version"), minVersion) < 0) {
				answer(ex, 200, "upgrade", "1", "message", "A new version of the app is needed for orders. Please update it.",
						"URL", "market://details?id=com.dorvatia.photoprints");
			} else {
				answer(ex, 200, "upgrade", "0");
			}
		} else if (path.equals("/api/covers")) {
			StringBuilder json = new StringBuilder("[");
			for (String name : faults.contains(Fault.FOUR_COVERS) ? Arrays.copyOf(COVERS, 4) : COVERS) {
				json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(name)
						.append("\",\"timestamp\":\"").append(coverTimestamp).append("\"}");
			}
			answer(ex, 200, "files", json.append("]").toString());
		} else if (path.startsWith("/covers/") && covers.containsKey(path.substring(8)) && !faults.contains(Fault.NO_COVER_IMAGES)) {
			send(ex, 200, "image/jpeg", covers.get(path.substring(8)));
		} else if (path.equals("/api/create_order")) {
			String id = first(p, "order_id");
			Order created = new Order(id, first(p, "amount"), first(p, "del_cost"), "order_" + id,
					UUID.randomUUID().toString().replace("-", "").substring(0, 12));
			created.status = "created";
			BaseUser user = new BaseUser();
			user.setName(created.ftpUser);
			user.setPassword(created.ftpPassword);
			user.setHomeDirectory(uploadDir.getAbsolutePath());
			user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
			if (!faults.contains(Fault.FTP_LOGIN_REFUSED)) {
				users.save(user);
			}
			orders.put(id, created);
			answer(ex, 200, "status", "ok", "username", created.ftpUser, "password", created.ftpPassword);
		} else if (path.equals("/api/file_exists")) {
			StringBuilder json = new StringBuilder("[");
			List<String> files = p.containsKey("files[]") ? p.get("files[]") : new ArrayList<String>();
			if (faults.remove(Fault.SHORT_FILE_LIST)) {
				files = files.subList(0, files.size() - 1);
			}
			for (String name : files) {
				File file = new File(uploadDir, name);
				json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(name)
						.append("\",\"exists\":").append(file.exists() ? 1 : 0)
						.append(",\"size\":").append(file.length() + (faults.contains(Fault.WRONG_SIZES) && file.exists() ? 1 : 0)).append("}");
			}
			answer(ex, 200, "files", json.append("]").toString());
		} else if (order == null && path.matches("/api/(upload_xml|update_order_status|confirm_free_order)")) {
			answer(ex, 404, "status", "error", "message", "unknown order");
		} else if (path.equals("/api/upload_xml")) {
			order.xml = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
			answer(ex, 200, "status", "ok");
		} else if (path.equals("/api/update_order_status")) {
			order.status = first(p, "status");
			answer(ex, 200, "status", "ok");
		} else if (path.equals("/api/validate_promo_code")) {
			String discount = promo(first(p, "code"), order);
			if (discount == null) {
				answer(ex, 200, "status", "error");
			} else if (discount.equals("expired")) {
				answer(ex, 200, "status", "expired");
			} else {
				answer(ex, 200, "status", "valid", "discount", discount);
			}
		} else if (path.equals("/api/confirm_free_order")) {
			String discount = promo(first(p, "promo_code"), order);
			if (discount == null || discount.equals("expired") || Double.parseDouble(discount) < order.total()) {
				answer(ex, 400, "status", "error", "message", "the code does not cover this order");
			} else {
				order.promoCode = first(p, "promo_code");
				order.status = "paid";
				answer(ex, 200, "status", "ok");
			}
		} else if (path.equals("/api/fb_image_upload")) {
			String name;
			synchronized (this) {
				name = "fb_" + (++fbCount) + ".jpg";
			}
			Files.write(new File(fbDir, name).toPath(), Base64.getDecoder().decode(body));
			answer(ex, 200, "status", "ok", "filename", name);
		} else if (path.startsWith("/fbpics/") && new File(fbDir, path.substring(8)).isFile()) {
			send(ex, 200, "image/jpeg", Files.readAllBytes(new File(fbDir, path.substring(8)).toPath()));
		} else if (path.equals("/fb_pic")) {
			send(ex, 200, "text/html", "<html><body><img src=\"/fbpics/" + first(p, "image") + "\"></body></html>");
		} else if (path.matches("/paypal/(ec|dcc)/pay")) {
			// billing stand-in: unpaid goes to the error address, paid to the thanks address
			String orderId = first(p, "order_id");
			String to = baseUrl() + path.substring(0, path.length() - 3) + (paidOrders.contains(orderId) ? "thanks" : "error")
					+ "?order_id=" + enc(orderId);
			ex.getResponseHeaders().set("Location", to);
			send(ex, 302, "text/html", "<html><body><a href=\"" + to + "\">Continue</a></body></html>");
		} else if (path.matches("/paypal/(ec|dcc)/(thanks|error)")) {
			send(ex, 200, "text/html", "<html><body>" + (path.endsWith("thanks") ? "Payment received." : "Payment not completed.")
					+ "</body></html>");
		} else {
			send(ex, 404, "text/plain", "?status=error&message=not+found");
		}
	}

	/** The discount in pounds for this code and order, "expired", or null for an unknown code. */
	private String promo(String code, Order order) {
		String entry = code == null ? null : promoCodes.getProperty(code);
		if (entry == null) {
			return null;
		}
		String[] parts = entry.split(",");
		if (LocalDate.now().isAfter(LocalDate.parse(parts[1].trim()))) {
			return "expired";
		}
		if (parts[0].trim().equals("free")) {
			return order == null ? null : Double.toString(order.total());
		}
		return parts[0].trim();
	}

	/** Compares dotted version numbers; anything unreadable counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = ("" + a).split("\\."), y = ("" + b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = Integer.compare(number(x, i), number(y, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, List<String>> parse(String query) throws IOException {
		Map<String, List<String>> params = new LinkedHashMap<>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!params.containsKey(key)) {
				params.put(key, new ArrayList<String>());
			}
			params.get(key).add(value);
		}
		return params;
	}

	private static String first(Map<String, List<String>> params, String key) {
		return params.containsKey(key) ? params.get(key).get(0) : null;
	}

	private static String enc(String value) throws IOException {
		return URLEncoder.encode("" + value, "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Answers in the app's form: a query string such as "?token=abc&x=1" read with Uri.getQueryParameter. */
	private static void answer(HttpExchange ex, int code, String... keysAndValues) throws IOException {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=').append(enc(keysAndValues[i + 1]));
		}
		send(ex, code, "text/plain", query.toString());
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
