/*
 * Provides a per-install identifier, a UUID derived from telephony and Android ID values and
 * written to an INSTALLATION file in the app's files directory. The first call in a process reads
 * or creates that file and caches the string in a static field; later calls return the cache. The
 * UUID depends only on those device values, so regenerating it on the same device gives the same
 * string while they are unchanged.
 */
package com.tordelix.app.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {

	private static String installationId = null;

	/**
	 * synchronized so that two first calls cannot both create the file; any I/O or telephony error
	 * is rethrown unchecked.
	 */
	public synchronized static String getInstallationId(Context context) {
		if (installationId == null) {
			File installation = new File(context.getFilesDir(), "INSTALLATION");
			try {
				if (!installation.exists()) {
					writeInstallationId(installation,
							generateInstallationId(context));
				}
				installationId = readInstallationId(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return installationId;
	}

	private static String readInstallationId(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		// The whole file content is the id, sized by the file length cast to int.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationId(File file, String id)
			throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(id.getBytes());
		out.close();
	}

	private static String generateInstallationId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null" instead of throwing.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(context
						.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The Android ID hash forms the most significant 64 bits. The device id hash fills the
		// upper half of the low 64 bits, and the SIM serial hash, masked against sign extension,
		// fills the lower half.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		return deviceUuid.toString();
	}

}
