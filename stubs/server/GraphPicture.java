/*
 * What this is: a stand-in for Facebook's profile picture address (http://graph.facebook.com/<id>/picture),
 * which can't be had here. ApiServer serves it under /graph/, so the picture root is
 * <server>/graph/ (the app reads it from the system property loco.graph). GET <root><id>/picture
 * answers a PNG of the asked width and height (100 by 100 when none is asked), all in one solid
 * colour that follows from the id.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class GraphPicture {
	private GraphPicture() {}

	static void serve(HttpExchange ex) throws IOException {
		try {
			Matcher m = Pattern.compile("/graph/([^/]+)/picture").matcher(ex.getRequestURI().getPath());
			if (!m.matches()) {
				ApiServer.send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> query = new HashMap<>();
			ApiServer.parseUrlEncoded(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, query);
			int width = Integer.parseInt(query.getOrDefault("width", "100"));
			int height = Integer.parseInt(query.getOrDefault("height", "100"));
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D paint = image.createGraphics();
			paint.setColor(colour(m.group(1)));
			paint.fillRect(0, 0, width, height);
			paint.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			ApiServer.send(ex, 200, "image/png", png.toByteArray());
		} catch (RuntimeException e) {
			ApiServer.send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The id's colour: a hue from its hash, mid bright, so that ids tell apart. */
	static Color colour(String id) {
		return Color.getHSBColor((id.hashCode() & 0xFFFF) / 65536f, 0.6f, 0.8f);
	}
}
