// Stand-in for afinal's FinalHttp (net.tsz.afinal), written from the app's calls: downloads a file
// over HttpURLConnection on a worker thread (so the JVM proxy settings apply) and posts the
// AjaxCallBack calls to the main thread.
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {

	/**
	 * Downloads url into the file target. The callers pass isResume = false: the file is always
	 * written from its start.
	 */
	public void download(final String url, final String target, boolean isResume,
			final AjaxCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
					}
					final long count = conn.getContentLengthLong();
					long current = 0;
					long last = System.currentTimeMillis();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(target);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (callBack.isProgress() && now - last >= callBack.getRate()) {
								last = now;
								postLoading(main, callBack, count, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					// The last report gives the final size.
					if (callBack.isProgress()) {
						postLoading(main, callBack, count, current);
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new File(target));
						}
					});
				} catch (final IOException e) {
					final int errorNo = code;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.toString());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private static void postLoading(Handler main, final AjaxCallBack<File> callBack,
			final long count, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}
}
