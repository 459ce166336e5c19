/*
 * Downloads one file on its own thread, resuming from the stored finished count. It first reads
 * the full size from a plain GET, then sends a Range request from the finished offset and writes
 * the bytes at that offset in the target file, updating the shared ApkFileInfo after each buffer.
 * While bytes arrive, a Timer posts progress every two seconds through a Handler bound to the
 * thread that constructed the task. The timer tick that sees finished equal to length saves the
 * row, reports completion and stops the timer. If the thread ends short of the length without a
 * stop request, the URL is cleared from the manager's map as a failure.
 */
package com.yn7725.sdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.yn7725.sdk.bean.ApkFileInfo;
import com.yn7725.sdk.listener.OnDownloadProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载开始的任务 进度条更新,
 */
public class DownLoadTask extends Thread {

	private ApkFileInfo fileInfo;
	private DownloadDBHelper helper;
	private SQLiteDatabase db;
	private OnDownloadProgressListener listener;

	public DownLoadTask(ApkFileInfo fileInfo, DownloadDBHelper helper,
			OnDownloadProgressListener listener) {
		this.fileInfo = fileInfo;
		this.helper = helper;
		this.listener = listener;
		// Used by the timer tick to save the completed row.
		db = helper.getReadableDatabase();
		// 下载开始，设置为true
		fileInfo.setDownLoading(true);
	}

	@Override
	public void run() {
		// A failed request, a non-200 reply or an unknown length gives a size of 0 or less and
		// ends as a failure without any Range request.
		int fileLength = getFileContentLength(this.fileInfo.getUrl());
		if (fileLength > 0) {
			// 先取得fileLength
			fileInfo.setLength(fileLength);
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			try {
				URL url = new URL(fileInfo.getUrl());
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(3 * 1000);
				// 设置请求的位置
				// 根据数据库查询到的finished，首次为0
				int endFinished = fileInfo.getFinished();
				// For example, finished 4096 of length 10000 sends bytes=4096-10000, and the seek
				// below writes from offset 4096.
				connection.setRequestProperty("Range", "bytes="
						+ endFinished + "-" + fileInfo.getLength());

				File file = new File(DownLoadManager.FILE_PATH, fileInfo.getFileName());
				// 随机访问文件
				randomAccessFile = new RandomAccessFile(file, "rwd");
				// 从指定的位置开始写入
				randomAccessFile.seek(endFinished);

				// finished starts at 0, so this sets it to the resume offset, and later additions
				// make it the absolute byte count compared with length.
				finished += fileInfo.getFinished();

				// 206是状态码，表明服务器返回的是请求的一部分
				if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					// Any reply other than 206, including a full 200, skips the loop, so when
					// finished is short of length the finally block reports failure.
					InputStream inputStream = connection.getInputStream();
					byte buffer[] = new byte[1024 * 4];
					int len = -1;
					// 接收数据及时要更新进度条的状态
					if (listener != null)
						listener.onDownloadStart(fileInfo);
					// The timer starts only after a 206 reply, so no progress is posted for
					// connections that fail earlier.
					startLoopTask();
					while ((len = inputStream.read(buffer)) != -1) {
						randomAccessFile.write(buffer, 0, len);
						finished += len;
						fileInfo.setFinished(finished);

						// 下载被停止时结束线程
						if (fileInfo.isStop()) {
							// Returning still runs the finally block, which stops the timer;
							// downloadFailed is skipped because the stop was requested.
							return;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null)
					connection.disconnect();
				if (randomAccessFile != null)
					try {
						randomAccessFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				// 没下完就结束（被停止或出错）：停掉定时器
				if (finished != fileInfo.getLength()) {
					// A complete download leaves the timer running so its next tick can report
					// completion.
					stopLoopTask();
					if (!fileInfo.isStop())
						downloadFailed();
				}
			}
		} else {
			downloadFailed();
		}
	}

	// 下载失败：不再算作下载中，并移出下载列表，可以重新下载
	private void downloadFailed() {
		// The map removal runs on the handler's thread, not this download thread; afterwards start
		// accepts the URL again.
		fileInfo.setDownLoading(false);
		handler.post(new Runnable() {
			@Override
			public void run() {
				DownLoadManager.getInstance().clearCurMapInfo(fileInfo.getUrl());
			}
		});
	}

	/**
	 * Absolute bytes written so far, including the resumed part.
	 */
	private int finished = 0;

	private Timer mTimer;

	private TimerTask mTask;

	/**
	 * 获取文件大小
	 */
	private int getFileContentLength(String connURL) {
		int fileSizeLength = -1;
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(connURL);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setConnectTimeout(3 * 1000);
			int fileSizeCode = httpURLConnection.getResponseCode();
			// Only a 200 reply yields a size; the body is never read, only its Content-Length.
			if (fileSizeCode == HttpURLConnection.HTTP_OK) {
				fileSizeLength = httpURLConnection.getContentLength();
			}
			if (fileSizeLength <= 0) {
				// With no usable size the download folder is not created.
				return 0;
			} else {
				// 下载目录
				File dir = new File(DownLoadManager.FILE_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpURLConnection != null)
				httpURLConnection.disconnect();
		}
		return fileSizeLength;
	}

	// 方便进度条更新设置一个定时器每两秒种调用一次
	private long uptimeMillis = 2 * 1000;

	/**
	 * 开启定时器
	 */
	private void startLoopTask() {
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				handlerSendMessage(handler, fileInfo);
			}
		};
		// The same interval serves as the first delay and as the period.
		mTimer.schedule(mTask, uptimeMillis, uptimeMillis);
	}

	/**
	 * 停止定时器
	 */
	private void stopLoopTask() {
		if (mTask != null)
			mTask.cancel();
		if (mTimer != null)
			mTimer.cancel();
	}

	// 发送信息
	private void handlerSendMessage(Handler handler, ApkFileInfo fileInfo) {
		Message msg = new Message();
		// Must match the case handled in handleMessage.
		msg.what = 0x123;
		msg.obj = fileInfo;
		msg.arg1 = fileInfo.getLength();
		msg.arg2 = fileInfo.getFinished();
		handler.sendMessage(msg);
		// Runs on the Timer thread, so the final save and onDownloadFinish happen there, while
		// updateProgress arrives on the handler's thread.
		if (fileInfo.getLength() == fileInfo.getFinished()) {
			fileInfo.setDownLoading(false);
			helper.insertOrUpdate(db, fileInfo);
			if (listener != null) {
				listener.onDownloadFinish(fileInfo);
			}
			stopLoopTask();
		}
	}

	// 客户端控制更新进度条的更新
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x123:
				if (listener != null)
					listener.updateProgress((ApkFileInfo) msg.obj, msg.arg1,
							msg.arg2);
				break;
			}
		}
	};

}
