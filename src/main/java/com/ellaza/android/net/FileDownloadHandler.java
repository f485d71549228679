/*
 * Streams an HTTP response body into a fixed file path and reports success or failure to subclass
 * callbacks. The constructor creates any missing parent folders before any download starts.
 */
package com.ellaza.android.net;

import androidx.annotation.NonNull;

import com.ellaza.android.http.ErrorResponse;
import com.ellaza.android.http.StreamResponse;
import com.ellaza.android.http.StreamResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileDownloadHandler extends StreamResponseHandler {
	private String filePath;

	public abstract void onDownloadComplete(String filePath);

	public FileDownloadHandler(@NonNull String filePath) {
		this.filePath = filePath;
		// Missing parent directories are created here so that opening the FileOutputStream later
		// does not fail for lack of them.
		File parentFile = new File(filePath).getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
	}

	@Override
	protected void onParsed(StreamResponse response) {
		FileOutputStream fos = null;
		try {
			byte[] buffer = new byte[8192];
			int len = 0;
			fos = new FileOutputStream(filePath);
			// Copies in 8 KB chunks and stops as soon as read returns 0 or -1.
			while ((len = response.getInputStream().read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			onDownloadComplete(filePath);
		} catch (IOException e) {
			onFailure(new ErrorResponse(response.getCancelHandle(), e));
			new File(filePath).delete();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
