/*
 * File helpers: extension extraction, cached downloads into the app's external Downloads
 * directory, and whole-file byte reads and writes. download derives a local name from the URL's
 * hash and extension. It hands an existing file straight to the callback; otherwise it issues an
 * HttpClient request whose DownloadCallback carries the target file, the user callback and a retry
 * runnable.
 */
package com.jalvovel.android;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileX {
	
	
	/**
	 * 파일명에서 확장자만 가져오기
	 * 
	 * ex) 
	 * String ext = FileX.getExtName('my_image.png') => 'png';
	 * 
	 * @param filename
	 * @return
	 */
	public static String getExtName(String filename) {
		if(filename == null) return "";
		
		// Lowercasing first lets the a–z scan accept upper-case extensions, so "A.PNG" gives
		// "png".
		filename = filename.toLowerCase();
		
		int index = filename.lastIndexOf('.');
		if(index != -1) {
			final int start = ++index;
			int i;
			for(i = start; i < filename.length(); i++) {
				final char c = filename.charAt(i);
				if(c < 'a' || c > 'z') {
					// 첫 비영문자까지 포함
					i++;
					break;
				}
			} 
			// For "a.png?x=1", start is 2 and the scan stops at '?' (index 5), then steps past it,
			// giving "png?". For "my_image.png", i runs to the end, giving "png".
			return filename.substring(start, i);
		}
		
		return "";
	}
	 
	/**
	 * 파일 다운로드<br/>
	 * 파일이 이미 있으면 바로 call 호출, 없으면 HttpClient로 받아옴<br/>
	 * 
	 * @param url
	 * @param context
	 * @param call
	 */
	public static File download(final String url, final Context context,
			final Callback<File> call) {
		final File sdcard = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		final File base = new File(sdcard.getAbsolutePath() + "/");
		if (!base.exists()) {
			base.mkdirs();
		}

		final String ext_name = getExtName(url);
		// The name is the Base62 form of the URL hash's absolute value plus the extension. The
		// same URL always maps to the same file, so an existing file counts as already downloaded.
		final int hash = Math.abs(url.hashCode());
		final String hex = Base62.encode(hash);
		final String name = "/" + hex + "." + ext_name;
		final File file = new File(base.getAbsolutePath() + name);

		if (file.exists()) {
			if (call != null) {
				call.call(file);
			}
		} else {
			final DownloadCallback downloadCallback = new DownloadCallback();
			downloadCallback.file =  file;
			downloadCallback.callback = call;
			// The request is wrapped in a runnable stored on the callback object so it can be run
			// again. It is run once here to start the first request.
			downloadCallback.retry = new Runnable() {
				public void run() {
					HttpClient.post(url, "", context, downloadCallback);
				}
			};
			downloadCallback.retry.run();
		}

		// Returned at once, even while the request is still pending.
		return file;

	}

	public static void write(File f, byte[] b) {
		try (FileOutputStream fos = new FileOutputStream(f)) {
			fos.write(b, 0, b.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] read(File f) {
		try (FileInputStream fis = new FileInputStream(f)) {
			// The buffer is sized from the file length and filled by a single read. On IOException
			// an empty array is returned.
			byte[] buf = new byte[(int) f.length()];
			fis.read(buf);
			return buf;
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}
}
