/*
 * Returns a random UUID string for the installation. The UUID is written to a file in the app's
 * private files directory on first use, then read back from that file. The static, synchronized
 * getId caches the value in sId, so the file is touched only until one call succeeds.
 */
package pepper.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * A random id created on first use and kept in a private file, so it lasts as long as the
 * installation.
 */
public class InstallationId {

	private static final String FILE_NAME = "INSTALLATION";
	/**
	 * Null until the first successful read. After that, every call returns this cached value
	 * without reading the file.
	 */
	private static String sId = null;

	public synchronized static String getId(Context context) {
		if (sId == null) {
			File file = new File(context.getFilesDir(), FILE_NAME);
			try {
				// Only a missing file is created. An existing one is read as it stands, whatever
				// it holds.
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					// Stays false if write or close throws. The finally block then closes the
					// stream and deletes the partial file, so a later call writes a new id.
					boolean written = false;
					try {
						// The UUID's text is encoded in the platform default charset, and the same
						// charset decodes it below.
						out.write(UUID.randomUUID().toString().getBytes());
						out.close();
						written = true;
					} finally {
						if (!written) {
							try {
								out.close();
							} catch (IOException ignored) {
							}
							file.delete();
						}
					}
				}
				RandomAccessFile in = new RandomAccessFile(file, "r");
				try {
					// The whole file is read. Its length is cast to int, which suits the
					// 36-character UUID this method writes.
					byte[] bytes = new byte[(int) in.length()];
					in.readFully(bytes);
					sId = new String(bytes);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// I/O failures become unchecked. sId stays null, so the next call tries again.
				throw new RuntimeException(e);
			}
		}
		return sId;
	}
}
