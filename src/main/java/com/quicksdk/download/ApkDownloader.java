/*
 * Downloads an APK over HTTP on a background thread into a per-product directory. Progress goes to
 * the caller's Handler as message codes 2 (size known), 3 (progress), 4 (failure, with the
 * exception message), 5 (finished) and 6 (cancelled). The constructor fixes the save directory,
 * and only one download can run at a time. Each download writes to a timestamp-named temporary
 * file and renames it when the stream ends. cancel only sets a flag that the loop checks between
 * chunks, and the getters expose whole-megabyte counts that can be read when those messages
 * arrive.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {

	private final static String TAG = "BaseLib U";

	/**
	 * Set before the thread starts and cleared in its finally block, so a download call made while
	 * another is running does nothing.
	 */
	private volatile boolean downloading = false;

	private volatile boolean cancelled = false;

	/**下载中的临时apk文件名*/
	public String apkName = "";

	private String saveDir = "";

	/**下载apk文件大小，单位MB*/
	private int totalMb = 0;

	private int downloadedMb = 0;

	private Activity activity;

	private Handler handler;

	/**
	 * activity must be assigned before createSaveDir runs, because that method reads
	 * this.activity.
	 */
	public ApkDownloader(Activity _activity, Handler _handler) {
		activity = _activity;
		handler = _handler;
		saveDir = createSaveDir();
	}

	/**
	 * 启动线程开始下载
	 * @param downloadUrl 下载地址
	 * @param finalApkName 下载完成后的apk文件名
	 */
	public final void download(final String downloadUrl, final String finalApkName) {
		if (!downloading) {
			downloading = true;
			Thread downloadThread = new Thread() {
				@Override
				public final void run() {
					HttpURLConnection conn = null;
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						// The temporary name is a millisecond timestamp, and deleteApk later
						// rebuilds the path from this same field.
						apkName = System.currentTimeMillis() + ".apk";
						conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
						//不使用压缩编码
						conn.setRequestProperty("Accept-Encoding", "identity");
						//连接服务器
						conn.connect();
						//获取文件大小
						int totalLen = conn.getContentLength();
						// Integer division truncates: 3,145,728 bytes give 3, anything under 1 MB
						// gives 0, and an unknown length of -1 also gives 0.
						totalMb = totalLen / 1024 / 1024;
						//通知文件大小
						handler.sendMessage(handler.obtainMessage(2));
						//获取输入流
						is = conn.getInputStream();
						//保存到本地
						File tempApkFile = new File(saveDir, apkName);
						fos = new FileOutputStream(tempApkFile);
						byte[] buf = new byte[512];
						int readLen = 0;
						int writeLen = 0;
						do {
							readLen = is.read(buf);
							// read returns -1 at end of stream, and max keeps that from lowering
							// the byte count.
							writeLen += Math.max(readLen, 0);
							downloadedMb = writeLen / 1024 / 1024;
							//通知下载进度
							handler.sendMessage(handler.obtainMessage(3));
							if (readLen <= 0) {
								//重命名apk文件为正式名称
								tempApkFile.renameTo(new File(saveDir, finalApkName));
								//通知下载完成
								handler.sendEmptyMessage(5);
								break;
							}
							fos.write(buf, 0, readLen);
						} while (!cancelled);
						// Reached after the loop exits on cancel; the flag is reset so the same
						// instance can download again.
						if (cancelled) {
							deleteApk();
							cancelled = false;
							//通知已取消
							handler.sendEmptyMessage(6);
						}
					} catch (Exception ex) {
						Log.e(TAG, "beginDownload ex");
						ExUtils.printThrowableInfo(ex);
						//通知下载失败
						handler.sendMessage(handler.obtainMessage(4, ex.getMessage()));
						//下载失败，删除临时文件
						deleteApk();
					}finally{
						Log.d(TAG, "download finish");
						try {
							if (fos != null) fos.close();
							if (is != null) is.close();
						} catch (Exception ignored) {
						}
						if (conn != null) conn.disconnect();
						// Cleared last, so a new download can only start after the streams and
						// connection are released.
						downloading = false;
					}
				}
			};
			downloadThread.start();
		}
	}

	/**
	 * 取消下载，这里仅设置cancelled = true，由下载线程删除临时apk文件
	 */
	public final void cancel(){
		cancelled = true;
	}

	public final int getDownloadedMb(){
		return downloadedMb;
	}
	
	public final int getTotalMb(){
		return totalMb;
	}
	
	private void deleteApk() {
		File apk = new File(saveDir, apkName);
		if (apk.exists()) {
			apk.delete();
		}
	}

	/**
	 * 获取apk文件保存路径
	 * @return
	 */
	public final String createSaveDir() {
		String productCode = AppConfig.getInstance().getProductCode();
		String savePath = "/gameApk/" + productCode;
		// 判断是否有SD卡并可读写
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); 
		// Falls back to the cache directory when external storage is not mounted; either way the
		// path ends in /gameApk/ plus the product code.
		if (sdCardExist) {
			// 外部存储中本应用的目录/gameApk/productCode
			savePath = this.activity.getExternalFilesDir(null) + savePath;
		} else {
			// 应用缓存目录/gameApk/productCode
			savePath = this.activity.getCacheDir() + savePath;
		}
		File saveDir = new File(savePath);
		if (!saveDir.exists()) {
			saveDir.mkdirs();// 创建多级目录
		}
		Log.e("quicksdk", "path:" + savePath);

		return savePath;
	}

}
