/*
 * Resolves image reference strings to JavaFX images and keeps them in a static, size-bounded cache
 * shared by all callers. loadImageIcon first checks the cache. It then dispatches on a leading
 * prefix to generate, transform, decode or look up the image. Otherwise it falls back to
 * loadImageFromServer, which tries a disk buffer under the temp directory, then optionally the
 * classpath, then HTTP. Before most insertions, cleanUpIfRequired evicts the least recently used
 * entries, ordered by ImageIconUsage timestamps, and any failure yields a placeholder from
 * createRescueImage that is cached under the failing reference.
 */
package org.daltenia.fxclient.page;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.context.impl.CCStaticContext;
import org.daltenia.client.util.file.ClassloaderReader;
import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.file.FileUtil;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.log.CLogConstants;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.controls.CCFxImageProcessor;
import org.daltenia.fxclient.controls.ClientImageStore;
import org.daltenia.fxclient.controls.ComponentOrientator;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.elements.util.FXAweSomeFontManager;

public class ImageLoader implements CLogConstants {

	/**
	 * Cache entry pairing an image with its key and its last access time in epoch milliseconds.
	 * The natural ordering is ascending by that time, so sorting puts the least recently used
	 * entries first, and equal times compare as 0.
	 */
	static class ImageIconUsage implements Comparable<ImageIconUsage> {
		String i_key;
		Image i_image;
		long i_lastAccess;

		public ImageIconUsage(String key, Image ii) {
			i_image = ii;
			i_key = key;
			i_lastAccess = (new Date()).getTime();
		}

		@Override
		public int compareTo(ImageIconUsage o) {
			if (o.i_lastAccess == i_lastAccess)
				return 0;
			if (i_lastAccess < o.i_lastAccess)
				return -1;
			return 1;
		}

	}

	/**
	 * Serves two roles: the number of entries allowed above s_maxNumberOfImages before a clean-up
	 * runs, and the number of entries removed when it does.
	 */
	static int s_cleanUpTrigger = 20;
	static int s_maxNumberOfImages = 1000;
	/**
	 * Bytes of the placeholder image, read from the classpath on first use by createRescueImage
	 * and reused afterwards.
	 */
	static byte[] s_rescueImageBytes;

	/**
	 * Keyed by the exact reference string passed to loadImageIcon, so two spellings of the same
	 * image are two entries.
	 */
	static Map<String, ImageIconUsage> s_loadedImages = new HashMap<String, ImageIconUsage>();

	// ---------------------------------------------------------------------
	// init
	// ---------------------------------------------------------------------
	public static void init(int maxNumberOfImages) {
		// The clean-up margin is a quarter of the limit with a floor of 20. init(1000) gives 250,
		// so clean-up starts above 1250 entries, while init(40) gives 10, which is raised to 20.
		s_maxNumberOfImages = maxNumberOfImages;
		s_cleanUpTrigger = s_maxNumberOfImages / 4;
		if (s_cleanUpTrigger < 20)
			s_cleanUpTrigger = 20;
		CLog.L.log(CLog.LL_INF, "image buffer size (maxNumberOfImages) was set to: " + maxNumberOfImages);
	}

	// ---------------------------------------------------------------------
	// Main load image engine
	// ---------------------------------------------------------------------
	public static synchronized Image loadImageIcon(String urlString, IImageLoader imageLoaderReference,
			String sessionId) {
		try {
			// A cache hit refreshes the access time, which moves the entry towards the back of the
			// eviction order.
			ImageIconUsage result = s_loadedImages.get(urlString);
			if (result != null) {
				result.i_lastAccess = (new Date()).getTime();
				return result.i_image;
			}
			// For "/bgpaint(...):paint", the text before the first colon is split into method
			// parameters whose first two give width and height, and the text after the colon is
			// the paint handed to the generator.
			if ((urlString != null) && (urlString.startsWith("/bgpaint("))) {
				int colonIndex = urlString.indexOf(':');
				String bgpaintWidthHeight = urlString.substring(0, colonIndex);
				String[] params = ValueManager.decodeMethodParams(bgpaintWidthHeight);
				int width = ValueManager.decodeSize(params[0]);
				int height = ValueManager.decodeSize(params[1]);
				String bgpaint = urlString.substring(colonIndex + 1);
				Image image = CCFxImageProcessor.generateImage(width, height, bgpaint, imageLoaderReference);
				result = new ImageIconUsage(urlString, image);
				cleanUpIfRequired();
				s_loadedImages.put(urlString, result);
				return result.i_image;
			}

			// The hex payload sits between "/hex(" (5 characters) and the first closing bracket;
			// the decoded image is returned without entering the cache.
			if ((urlString != null) && (urlString.startsWith("/hex("))) {
				int bracketIndex = urlString.indexOf(')');
				String hexString = urlString.substring(5, bracketIndex);
				byte[] imageBytes = ValueManager.decodeHexString(hexString);
				ByteArrayInputStream bis = new ByteArrayInputStream(imageBytes);
				return new Image(bis);
			}

			// "/mirror:" is 8 characters long, so colonIndex 7 makes the source reference start
			// right after the colon. The mirror factor is fixed at 100.
			if ((urlString != null) && (urlString.startsWith("/mirror:"))) {
				int mirrorFactorInt = 100;
				int colonIndex = 7;
				Image iiTop = imageLoaderReference.loadImageIcon(urlString.substring(colonIndex + 1));
				Image iiNew = CCFxImageProcessor.mirrorImage(iiTop, mirrorFactorInt);
				result = new ImageIconUsage(urlString, iiNew);
				cleanUpIfRequired();
				s_loadedImages.put(urlString, result);
				return result.i_image;
			}

			// Plain "/mirrored:src" takes the source from index 10. "/mirrored(50):src" reads the
			// factor between index 10 and the first ')' and takes the source after the first
			// colon, using 100 when the factor does not decode.
			if ((urlString != null) && (urlString.startsWith("/mirrored"))) {
				int mirrorFactorInt = 100;
				int colonIndex = 9;
				if (urlString.startsWith("/mirrored(")) {
					colonIndex = urlString.indexOf(':');
					int bracketIndex = urlString.indexOf(')');
					String mirrorFactorStr = urlString.substring(10, bracketIndex);
					mirrorFactorInt = ValueManager.decodeInt(mirrorFactorStr, 100);
				}
				Image iiTop = imageLoaderReference.loadImageIcon(urlString.substring(colonIndex + 1));
				Image iiNew = CCFxImageProcessor.mirrorImage(iiTop, mirrorFactorInt);
				result = new ImageIconUsage(urlString, iiNew);
				cleanUpIfRequired();
				s_loadedImages.put(urlString, result);
				return result.i_image;
			}

			// "/resize(w,h):src" and "/stretch(w,h):src" differ only in the boolean passed to
			// resizeImage, and each is given -1 as the default size. The text after the colon is
			// loaded through imageLoaderReference as a reference of its own.
			if ((urlString != null) && (urlString.startsWith("/resize("))) {
				int colonIndex = urlString.indexOf(':');
				String[] params = ValueManager.decodeMethodParams(urlString.substring(0, colonIndex));
				int width = ValueManager.decodeSize(params[0], -1);
				int height = ValueManager.decodeSize(params[1], -1);
				Image iiTop = imageLoaderReference.loadImageIcon(urlString.substring(colonIndex + 1));
				Image iiResized = CCFxImageProcessor.resizeImage(iiTop, width, height, true);
				cleanUpIfRequired();
				result = new ImageIconUsage(urlString, iiResized);
				s_loadedImages.put(urlString, result);
				return iiResized;
			}

			if ((urlString != null) && (urlString.startsWith("/stretch("))) {
				int colonIndex = urlString.indexOf(':');
				String[] params = ValueManager.decodeMethodParams(urlString.substring(0, colonIndex));
				int width = ValueManager.decodeSize(params[0], -1);
				int height = ValueManager.decodeSize(params[1], -1);
				Image iiTop = imageLoaderReference.loadImageIcon(urlString.substring(colonIndex + 1));
				Image iiResized = CCFxImageProcessor.resizeImage(iiTop, width, height, false);
				cleanUpIfRequired();
				result = new ImageIconUsage(urlString, iiResized);
				s_loadedImages.put(urlString, result);
				return iiResized;
			}

			// The eight parameters before the colon are passed to shearImage unchanged, as
			// strings.
			if ((urlString != null) && (urlString.startsWith("/shear("))) {
				int colonIndex = urlString.indexOf(':');
				String[] ps = ValueManager.decodeMethodParams(urlString.substring(0, colonIndex));
				Image iiTop = imageLoaderReference.loadImageIcon(urlString.substring(colonIndex + 1));
				Image iiNew = CCFxImageProcessor.shearImage(iiTop, ps[0], ps[1], ps[2], ps[3], ps[4], ps[5], ps[6],
						ps[7]);
				cleanUpIfRequired();
				result = new ImageIconUsage(urlString, iiNew);
				s_loadedImages.put(urlString, result);
				return result.i_image;
			}

			// The path goes through decodeImageName with the current orientation, so the resource
			// actually read is imageData.imageName rather than the raw path.
			if ((urlString != null) && (urlString.startsWith("/classpath:"))) {
				CLog.L.info("Loading image " + urlString);
				String path = urlString.substring("/classpath:".length());
				ValueManager.ImageData imageData = ValueManager.decodeImageName(path,
						ComponentOrientator.isLeftToRight());
				byte[] imageBytes = new ClassloaderReader().readFile(imageData.imageName, true);
				ByteArrayInputStream bis = new ByteArrayInputStream(imageBytes);
				Image imageIcon = new Image(bis);
				result = new ImageIconUsage(urlString, imageIcon);
				cleanUpIfRequired();
				s_loadedImages.put(urlString, result);
				return result.i_image;
			}

			// Images from ClientImageStore are returned without entering this cache, and an
			// unknown id gives a fresh rescue image that is not cached either.
			if ((urlString != null) && (urlString.startsWith("/clientimagestore:"))) {
				CLog.L.info("Loading image " + urlString);
				String id = urlString.substring("/clientimagestore:".length());
				Image imageIcon = ClientImageStore.getInstance().getImage(id);
				if (imageIcon != null) {
					return imageIcon;
				} else {
					return createRescueImage();
				}
			}

			// Missing parameters throw inside the inner try and leave the variables null; the
			// decode calls below are given black and 12 as their defaults.
			if ((urlString != null) && (urlString.startsWith("/awesomefont("))) {
				String[] ps = ValueManager.decodeMethodParams(urlString);
				String afHexcode = null;
				String afColor = null;
				String afSize = null;
				try {
					afHexcode = ps[0];
					afColor = ps[1];
					afSize = ps[2];
				} catch (Throwable t) {
				}
				String text = ValueManager.convertHexCodeToChar(afHexcode) + "";
				Color c = FXValueManager.decodeColor(afColor, "#000000");
				int fontSize = ValueManager.decodeInt(afSize, 12);
				Font font = new Font("FontAwesome", fontSize);
				Image image = FXAweSomeFontManager.createImageFromText(text, font, c);
				cleanUpIfRequired();
				result = new ImageIconUsage(urlString, image);
				s_loadedImages.put(urlString, result);
				return result.i_image;
			}

			// Any reference without a recognised prefix, or a null reference, reaches this server
			// path.
			Image imageIcon = loadImageFromServer(urlString, sessionId, imageLoaderReference.getWebAppUrlNS());
			// register imageIcon in map
			result = new ImageIconUsage(urlString, imageIcon);
			// check image buffer here
			cleanUpIfRequired();
			s_loadedImages.put(urlString, result);

			return result.i_image;
		} catch (Throwable t) {
			// On any failure, including the Error thrown by loadImageFromServer, the rescue image
			// is cached under the requested reference. Later requests therefore return it from the
			// cache until it is evicted or the buffer is cleared.
			try {
				Image imageIcon = createRescueImage();
				ImageIconUsage result = new ImageIconUsage(urlString, imageIcon);
				cleanUpIfRequired();
				s_loadedImages.put(urlString, result);
				return result.i_image;
			} catch (Throwable tt) {
				throw new Error("Should never happen...");
			}
		}
	}

	public static void clearBuffer() {
		s_loadedImages.clear();
	}

	/**
	 * Clears the on-disk buffer at most once per version. The version string is stored in
	 * version.txt inside the buffer directory and compared on each call, and a null version does
	 * nothing.
	 */
	public static void clearPersistentImageBuffer(String version) {
		if (version == null)
			return;
		// check if image has already been cleared with this global local storage
		// version before - otherwise this does not have to happen again
		String fileName = "${temp}/ccimagebuffer/version.txt";
		fileName = FileUtil.updateTempLocalFileName(fileName);
		String currentContent = FileManager.readUTF8File(fileName, false);
		if ((currentContent != null) && (currentContent.equals(version))) {
			return;
		}
		// The buffer is emptied before the new version marker is written.
		clearPersistentImageBuffer();
		FileManager.writeUTF8File(fileName, version, false);
	}

	// ---------------------------------------------------------------------
	// Deletes all files of the persistent image buffer
	// ---------------------------------------------------------------------
	public static void clearPersistentImageBuffer() {
		// Any failure while listing or deleting files is swallowed, and the method returns
		// normally.
		try {
			String bufferPath = "${temp}/ccimagebuffer";
			bufferPath = FileUtil.updateTempLocalFileName(bufferPath);
			List<File> files = FileManager.getFilesOfDirectory(bufferPath);
			for (File file : files) {
				FileManager.deleteFile(file.getAbsolutePath());
			}
		} catch (Throwable t) {
		}
	}

	// ---------------------------------------------------------------------
	// loadImageFromServer
	//
	// asks server via http protocoll and checks if referenced image might be
	// available
	// in the persistent image buffer
	// ---------------------------------------------------------------------
	private static Image loadImageFromServer(String urlString, String sessionId, String webAppUrlNS) {
		// decodeImageName decides whether the image may be buffered on disk and supplies the name
		// that is actually fetched.
		ValueManager.ImageData imageData = ValueManager.decodeImageName(urlString,
				CCStaticContext.getInstance().isLeftToRight());
		byte[] imageBytes = null;
		String bufferPath = null;
		if (imageData.buffer) {
			// The buffer file name flattens path and query characters, so "img/a?b.png" becomes
			// "img_a_b.png" inside the ccimagebuffer directory.
			bufferPath = "${temp}/ccimagebuffer/" + imageData.imageName.replace('/', '_').replace('\\', '_')
					.replace('&', '_').replace('?', '_').replace(':', '_');
			bufferPath = FileUtil.updateTempLocalFileName(bufferPath);
			imageBytes = FileManager.readFile(bufferPath, false);
		}
		// check classpath only if local configuration setting is set
		if (LocalClientConfiguration.s_checkclasspathforimages) {
			// The classpath is consulted only when the disk buffer gave nothing and the reference
			// starts with the web application URL plus "/". That prefix is stripped to get the
			// resource path.
			if (((imageBytes == null) || (imageBytes.length == 0)) && (urlString.startsWith(webAppUrlNS + "/"))) {
				String cpString = urlString.substring(webAppUrlNS.length() + 1);
				imageBytes = new ClassloaderReader().readFile(cpString, false);
			}
		}
		// Only bytes fetched over HTTP are written to the disk buffer, and only for images marked
		// as bufferable.
		if ((imageBytes == null) || (imageBytes.length == 0)) {
			// read image from http refererence
			DataTransfer dt = new DataTransfer(null, sessionId, null);
			dt.readBytesFromURL(imageData.imageName);
			imageBytes = dt.getResponseBytes();

			if (imageData.buffer) {
				FileManager.ensureDirectoryForFileExists(bufferPath);
				FileManager.writeFile(bufferPath, imageBytes, false);
			}
		}
		Image imageIcon = null;
		// Missing or empty bytes raise an Error, which loadImageIcon turns into the rescue image.
		if ((imageBytes != null) && (imageBytes.length > 0)) {
			imageIcon = new Image(new ByteArrayInputStream(imageBytes));
			return imageIcon;
		} else {
			throw new Error("no image found");
		}
	}

	/**
	 * Runs before the new entry is put and triggers only when the cache holds more than max plus
	 * trigger entries. For example, with max 1000 and trigger 250, reaching 1251 entries removes
	 * the 250 oldest, leaving 1001 before the put.
	 */
	private static void cleanUpIfRequired() {
		if (s_loadedImages.size() > s_maxNumberOfImages + s_cleanUpTrigger) {
			try {
				CLog.L.log(CLog.LL_INF, "Clean up of image buffer: " + s_maxNumberOfImages + "/" + s_cleanUpTrigger);
				Collection<ImageIconUsage> collIIUs = s_loadedImages.values();
				List<ImageIconUsage> listIIUs = new ArrayList<ImageIconUsage>();
				listIIUs.addAll(collIIUs);
				// sort with oldest access first
				Collections.sort(listIIUs);

				for (int i = 0; i < s_cleanUpTrigger; i++) {
					ImageIconUsage iiu = listIIUs.get(i);
					CLog.L.log(CLog.LL_INF, "Removing image from image loader buffer: " + iiu.i_key);
					s_loadedImages.remove(iiu.i_key);
				}
			} catch (Throwable t) {
				// Errors during clean-up are logged, and the caller still adds its new entry
				// afterwards.
				CLog.L.log(CLog.LL_ERR, "Problems when cleaning up image loader buffer", t);
			}
		}
	}

	private static Image createRescueImage() {
		if (s_rescueImageBytes == null) {
			s_rescueImageBytes = new ClassloaderReader().readFile("org/daltenia/client/resources/nothing.png", true);
		}
		return new Image(new ByteArrayInputStream(s_rescueImageBytes));
	}
}
