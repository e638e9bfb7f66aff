// Replacement for the image servers (SearchImageServerURL's /sys/ files, /img/ files): every image is a small solid
// placeholder made on request, its colour taken from the path, its size from a "<w>x<h>" in the name (else 64x64).
package replacement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class ImagesApi {
	private static final Pattern SIZE = Pattern.compile("(\\d{1,4})x(\\d{1,4})");

	public static void register() {
		ReplacementServer.route("/sys/*", ImagesApi::image);
		ReplacementServer.route("/img/*", ImagesApi::image);
	}

	/** A solid image for any path: JPEG for .jpg/.jpeg names, GIF for .gif, PNG otherwise. */
	public static ReplacementServer.Response image(ReplacementServer.Request request) throws Exception {
		String path = java.net.URLDecoder.decode(request.path, "UTF-8").toLowerCase(Locale.US);
		int width = 64, height = 64;
		Matcher size = SIZE.matcher(path.substring(path.lastIndexOf('/') + 1));
		if (size.find()) {
			width = Math.max(1, Math.min(2000, Integer.parseInt(size.group(1))));
			height = Math.max(1, Math.min(2000, Integer.parseInt(size.group(2))));
		}
		String format = path.endsWith(".jpg") || path.endsWith(".jpeg") ? "jpeg" : path.endsWith(".gif") ? "gif" : "png";
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return new ReplacementServer.Response(200, "image/" + format, out.toByteArray());
	}
}
