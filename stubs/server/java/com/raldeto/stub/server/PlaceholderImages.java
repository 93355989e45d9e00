/*
 * Stand-in for the product, icon and category pictures of the backend's resource store: each is a
 * plain placeholder drawn at run time, one solid shape whose colour is derived from the id.
 */
package com.raldeto.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class PlaceholderImages {

	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<String, byte[]>();

	private PlaceholderImages() {
	}

	/** kind is "images", "icons" or "categories"; the shape follows the kind, the colour the id. */
	static byte[] png(String kind, String id) {
		return CACHE.computeIfAbsent(kind + "/" + id, k -> draw(kind, id));
	}

	private static byte[] draw(String kind, String id) {
		int size = "icons".equals(kind) ? 96 : 240;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(0xF4F4F4));
		g.fillRect(0, 0, size, size);
		float hue = ((id.hashCode() * 0x9E3779B1) >>> 8 & 0xFFFF) / 65536f;
		g.setColor(Color.getHSBColor(hue, 0.65f, 0.85f));
		int m = size / 8;
		if ("categories".equals(kind)) {
			g.fillRect(m, m, size - 2 * m, size - 2 * m);
		} else if ("icons".equals(kind)) {
			g.fillRoundRect(m, m, size - 2 * m, size - 2 * m, size / 3, size / 3);
		} else {
			g.fillOval(m, m, size - 2 * m, size - 2 * m);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
