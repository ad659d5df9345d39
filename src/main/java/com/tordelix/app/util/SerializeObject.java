/*
 * Reads and writes whole text files in the app's private files directory by name, using the
 * platform default charset. readFile joins all lines, and when the file is missing it creates an
 * empty one and returns ""; writeFile replaces the file's contents. Errors are logged or printed,
 * not thrown, so callers cannot tell a failed read from an empty file.
 */
package com.tordelix.app.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SerializeObject {
	public static String readFile(Context context, String filename) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream inputStream = context.openFileInput(filename);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				// readLine strips line terminators and they are not re-added, so "a\nb" reads back
				// as "ab".
				while ((receiveString = bufferedReader.readLine()) != null) {
					sb.append(receiveString);
				}
				inputStream.close();
			}
		} catch (FileNotFoundException e) {
			Log.e("SerializeObject", "FileNot Found in ReadSettings filename = " + filename);
			try {
				// Creates the missing file empty so the next read finds it.
				context.openFileOutput(filename, Context.MODE_PRIVATE).close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			Log.e("SerializeObject", "IO Error in ReadSettings filename = " + filename);
		}
		return sb.toString();
	}

	public static void writeFile(Context context, String settings, String filename) {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			// MODE_PRIVATE truncates any existing file before writing.
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			osw = new OutputStreamWriter(fos);
			osw.write(settings);
			osw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing osw also closes fos, and closing fos again has no further effect.
				if(osw != null) {
					osw.close();
				}
				if(fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
