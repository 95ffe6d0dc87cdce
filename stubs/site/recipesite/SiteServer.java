// Stand-in for the recipe site (http://www.haodou.com/...), which can't be reached here. It serves
// the paths the app fetches from the small data file beside it (recipes.tsv): category pages,
// search with its three sorts, recipe pages, pictures and the home page. The app reaches it through
// the JVM's proxy setting (http.proxyHost/http.proxyPort), so its URLs stay as written.
// Run from the project's root: java stubs/site/recipesite/SiteServer.java PORT
package recipesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class SiteServer {
	static final String SITE = "http://www.haodou.com";

	static class Recipe {
		String id, title, intro, date;
		List<String> tags;
		int fav, view, message;
		String[][] ready;
		String[] steps;
	}

	final List<Recipe> recipes = new ArrayList<>();

	SiteServer(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.isBlank()) continue;
			String[] f = line.split("\t");
			Recipe r = new Recipe();
			r.id = f[0];
			r.title = f[1];
			r.tags = Arrays.asList(f[2].split(","));
			r.fav = Integer.parseInt(f[3]);
			r.view = Integer.parseInt(f[4]);
			r.message = Integer.parseInt(f[5]);
			r.date = f[6];
			r.intro = f[7];
			String[] items = f[8].split(";");
			r.ready = new String[items.length][];
			for (int i = 0; i < items.length; i++) r.ready[i] = items[i].split(":", 2);
			r.steps = f[9].split("\\|");
			recipes.add(r);
		}
	}

	/** Starts the site on 127.0.0.1:port, serving the data file at the project-relative path. */
	public static HttpServer start(int port) throws IOException {
		SiteServer site = new SiteServer("stubs/site/recipes.tsv");
		// Binds only to the loopback address, so only this machine reaches it, unlike the public
		// site; start throws BindException when the port is taken, which Site.start catches.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", site::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("stand-in recipe site on 127.0.0.1:" + args[0]);
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Matcher m;
		if (path.equals("/") || path.equals("/index.html")) {
			send(exchange, home());
		} else if ((m = Pattern.compile("/recipe/category/(\\w+)/?").matcher(path)).matches() && tagged(m.group(1))) {
			send(exchange, category(m.group(1)));
		} else if ((m = Pattern.compile("/search/recipe/(.+)").matcher(path)).matches()) {
			Matcher sort = Pattern.compile("(?:^|&)sort=(\\w+)").matcher(query == null ? "" : query);
			send(exchange, search(m.group(1).replace('+', ' '), sort.find() ? sort.group(1) : "fav"));
		} else if ((m = Pattern.compile("/recipe/(\\d+)\\.html").matcher(path)).matches() && find(m.group(1)) != null) {
			send(exchange, recipe(find(m.group(1))));
		} else if ((m = Pattern.compile("/pic/(\\d+)(?:_(\\d+))?\\.png").matcher(path)).matches() && find(m.group(1)) != null) {
			reply(exchange, 200, "image/png", picture(m.group(1), m.group(2)));
		} else {
			reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	Recipe find(String id) {
		for (Recipe r : recipes) if (r.id.equals(id)) return r;
		return null;
	}

	/** A sub-category exists while at least one recipe names it. */
	boolean tagged(String tag) {
		for (Recipe r : recipes) if (r.tags.contains(tag)) return true;
		return false;
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	static String link(Recipe r) {
		return SITE + "/recipe/" + r.id + ".html";
	}

	static String pic(Recipe r) {
		return SITE + "/pic/" + r.id + ".png";
	}

	String home() {
		List<Recipe> hot = new ArrayList<>(recipes);
		hot.sort(Comparator.comparingInt((Recipe r) -> r.fav).reversed());
		StringBuilder b = new StringBuilder("<h1>好豆菜谱</h1><img src=\"" + pic(hot.get(0)) + "\"><ul class=\"hot\">");
		for (Recipe r : hot.subList(0, Math.min(5, hot.size()))) {
			b.append("<li><a href=\"").append(link(r)).append("\">").append(r.title).append("</a></li>");
		}
		return page("好豆菜谱首页", b.append("</ul>").toString());
	}

	String category(String tag) {
		StringBuilder b = new StringBuilder("<div class=\"list\">");
		for (Recipe r : recipes) {
			if (!r.tags.contains(tag)) continue;
			b.append("<div class=\"list_item\"><div class=\"bigimg\"><a href=\"/recipe/").append(r.id).append(".html\"><img original=\"")
					.append(pic(r)).append("\" alt=\"").append(r.title).append("\"></a></div><span class=\"num\">").append(r.fav)
					.append("</span></div>");
		}
		return page(tag, b.append("</div>").toString());
	}

	String search(String keyword, String sort) {
		List<Recipe> found = new ArrayList<>();
		for (Recipe r : recipes) if (r.title.contains(keyword)) found.add(r);
		Comparator<Recipe> order = sort.equals("time") ? Comparator.comparing((Recipe r) -> r.date)
				: sort.equals("view") ? Comparator.comparingInt((Recipe r) -> r.view) : Comparator.comparingInt((Recipe r) -> r.fav);
		found.sort(order.reversed());
		if (found.isEmpty()) return page(keyword, "<p class=\"noResult\">没有找到相关菜谱</p>");
		StringBuilder b = new StringBuilder("<div class=\"srcResult\"><ul>");
		for (Recipe r : found) {
			b.append("<li><div class=\"img\"><a href=\"").append(link(r)).append("\"><img src=\"").append(pic(r)).append("\"></a></div>")
					.append("<div class=\"text\"><div class=\"name\"><a href=\"").append(link(r)).append("\">").append(r.title).append("</a>")
					.append("<span class=\"browse\">").append(r.view).append("</span><span class=\"favor\">").append(r.fav)
					.append("</span><span class=\"message\">").append(r.message).append("</span></div><p class=\"info\">").append(r.intro)
					.append("</p></div>").append(r.date.equals("-") ? "" : "<div class=\"user\"><span>" + r.date + "</span></div>").append("</li>");
		}
		return page(keyword, b.append("</ul></div>").toString());
	}

	String recipe(Recipe r) {
		StringBuilder b = new StringBuilder("<h1>").append(r.title).append("</h1><img class=\"cover\" src=\"").append(pic(r))
				.append("\"><p class=\"intro\">").append(r.intro).append("</p><ul class=\"ingredients\">");
		for (String[] item : r.ready) {
			b.append("<li><span class=\"name\">").append(item[0]).append("</span><span class=\"amount\">").append(item[1]).append("</span></li>");
		}
		b.append("</ul><ol class=\"steps\">");
		for (int i = 0; i < r.steps.length; i++) {
			b.append("<li><img src=\"").append(SITE).append("/pic/").append(r.id).append("_").append(i + 1).append(".png\"><p>")
					.append(r.steps[i]).append("</p></li>");
		}
		return page(r.title, b.append("</ol>").toString());
	}

	/** A solid picture whose colour follows the recipe and step. */
	static byte[] picture(String id, String step) throws IOException {
		// Every picture is a solid 120 by 90 PNG made here on each request, whereas the public
		// site serves real images.
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((id + step).hashCode() % 360 / 360f, 0.6f, 0.9f);
		for (int x = 0; x < 120; x++) for (int y = 0; y < 90; y++) image.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, String html) throws IOException {
		reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
