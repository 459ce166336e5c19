/*
 * Downloads one URL through a single shared OkHttp client and streams it into a file inside
 * saveDir named after the URL's last path segment. Progress, success and failure reach
 * OnDownloadListener on OkHttp's worker thread, so any UI work in the listener has to switch
 * threads itself.
 */
package com.galbevia.game.lib.down;

import com.galbevia.game.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文件到 saveDir/url最后一段，回调在工作线程
 */
public class DownloadUtil {
	private static DownloadUtil downloadUtil;
	private final OkHttpClient okHttpClient = new OkHttpClient();

	public interface OnDownloadListener {
		void onDownloadSuccess();

		void onDownloading(int progress);

		void onDownloadFailed();
	}

	/**
	 * Builds the one instance lazily; synchronized stops two threads from each creating their own.
	 */
	public static synchronized DownloadUtil get() {
		if (downloadUtil == null) {
			downloadUtil = new DownloadUtil();
		}
		return downloadUtil;
	}

	public void download(final String url, final String saveDir, final OnDownloadListener listener) {
		Request request = new Request.Builder().url(url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.showLogError("下载失败 " + url + " " + e);
				listener.onDownloadFailed();
			}

			@Override
			public void onResponse(Call call, Response response) {
				File dir = new File(saveDir);
				// 与Util中jarName取法一致
				File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
				try (ResponseBody body = response.body()) {
					if (!response.isSuccessful()) {
						LogUtil.showLogError("下载失败 " + url + " code = " + response.code());
						listener.onDownloadFailed();
						return;
					}
					dir.mkdirs();
					long total = body.contentLength();
					long sum = 0;
					byte[] buf = new byte[4096];
					int len;
					try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							sum += len;
							// Progress is computed in long, so sum*100 cannot overflow for large
							// files. Example: 2048 of 8192 bytes gives 25, and an unknown length
							// of -1 keeps progress at 0.
							listener.onDownloading(total > 0 ? (int) (sum * 100 / total) : 0);
						}
						fos.flush();
					}
				} catch (IOException e) {
					LogUtil.showLogError("下载失败 " + url + " " + e);
					// 不留下半个文件
					file.delete();
					listener.onDownloadFailed();
					return;
				}
				listener.onDownloadSuccess();
			}
		});
	}
}
