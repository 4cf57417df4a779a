/*
 * Downloads an app update APK to a versioned file, checks that it carries this app's package name
 * and signing certificates, and opens the system installer. handleIntent runs from onStartCommand
 * or onBind and sets the target path. It then either installs a valid existing file or starts a
 * DownloadTask on TaskExecutor. The task streams the HTTP body into the file and posts progress,
 * success or failure messages to a ServiceHandler on the main looper. That handler updates one
 * shared RemoteViews notification and the optional DownloadListener. The downloading flag keeps a
 * second task from starting while one is running.
 */
package com.m.seek.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.util.FileUtils;
import com.quadavio.library.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateVersionService extends Service {
	
	/**
	 * Receives progress percentages and the finish callback, both on the main thread; it may be
	 * null.
	 */
	private DownloadListener listener;
	
	/**
	 * One id is reused for every notify call, so each update replaces the previous one, and
	 * onDestroy cancels that same entry.
	 */
	private int notifyId = 0;
	
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	private File apkFile;
	private String apkPath;
	private NotificationManager notificationManager;
	private Notification notification;
	private NotificationManagerCompat notificationManagerCompat;
    private Handler handler;

	/**
	 * Set before a task is submitted and cleared by the task's success or failure path, so
	 * startDownload ignores calls while a download is running.
	 */
	private AtomicBoolean downloading = new AtomicBoolean(false);
	/**
	 * First total length seen in a progress message; zero means no total has arrived yet.
	 */
	private long totalBytes = 0;
	/**
	 * Comes from the isShowNotify extra and defaults to true; when false, every notification
	 * update is skipped and onDestroy cancels nothing.
	 */
	private boolean showNotify = true;

	/**
	 * Returned from onBind, so a bound client can reach the service and call setListener or
	 * installDownloadedApk directly.
	 */
	public class LocalBinder extends Binder {
		/**
		 * 获取当前Service的实例
		 */
		public UpdateVersionService getService() {
			return UpdateVersionService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new ServiceHandler();
		notificationManagerCompat = NotificationManagerCompat.from(MyApplication.instance);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Built once and changed in place by every later step; the custom layout supplies the msg,
		// bartext and progressBar1 views.
		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = getString(R.string.start_dowmload);
		notification.when = System.currentTimeMillis();
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notifycation);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default return of super.onStartCommand lets the system restart the service with a
		// null intent, which carries no URL, so the service stops instead.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		handleIntent(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	private void handleIntent(Intent intent) {
		showNotify = intent.getBooleanExtra("isShowNotify", true);
		String downloadUrl = intent.getStringExtra("downloadUrl");
		int verCode = intent.getIntExtra("verCode", 0);
		// Example: verCode 42 gives mseek-app_42.apk, and a missing extra gives version 0. A later
		// start for the same version finds its partial file again.
		apkPath = FileUtils.getDownloadDir() + "/mseek-app_" + verCode + ".apk";
		apkFile = new File(apkPath);
		LogUtils.d("apkDownloadurl", downloadUrl);
		if (showNotify) {
			notification.contentView.setTextViewText(R.id.msg, getString(R.string.start_downloading));
			notificationManager.notify(notifyId, notification);
		}

		// With notifications off, a valid file still reaches startDownload, which sees the valid
		// APK and installs it without downloading.
		if (isApkValid()) {
			if (showNotify) {
				notification.contentView.setTextViewText(R.id.msg, "mseek");
				notification.contentView.setTextViewText(R.id.bartext, getString(R.string.downloaded_and_clicked));
				notification.contentView.setViewVisibility(R.id.progressBar1, View.GONE);
				Intent installIntent = createInstallIntent(apkFile);
				startActivity(installIntent);
				PendingIntent intent2 = PendingIntent.getActivity(UpdateVersionService.this, 0, installIntent, 0);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.contentIntent = intent2;
				notificationManager.notify(notifyId, notification);

			} else {
				startDownload(downloadUrl, verCode);
			}
		} else {
			ToastsUtils.show(R.string.start_downloading);
			startDownload(downloadUrl, verCode);
		}
	}

	public void installDownloadedApk() {
		if (isApkValid()) {
			Intent installIntent = createInstallIntent(apkFile);
			startActivity(installIntent);
		}
	}

	public void startDownload(String downloadUrl, int versionCode) {

		if (isApkValid()) {
			installDownloadedApk();
		} else if (!downloading.get()) {
			// The flag is raised before the task is queued, so a call arriving during the download
			// sees it.
			downloading.set(true); // 同步设置标识
			handler.obtainMessage(1, 0, 0).sendToTarget();
			DownloadTask task = new DownloadTask(downloadUrl);
			TaskExecutor.getInstance().execute(task);
		}
	}

	/**
	 * Returns true only when the archive parses, its package name equals this app's, and its set
	 * of signatures equals the installed app's set, ignoring order. A partial file fails to parse
	 * and yields false, as does any thrown error.
	 */
	private boolean isApkValid() {
		if (apkPath == null) {
			return false;
		}
		if (apkFile == null || !apkFile.exists()) {
			apkFile = new File(apkPath);
		}
		if (apkFile.exists()) {
			try {
				PackageManager pm = MyApplication.instance.getPackageManager();
				PackageInfo apkInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
				if (apkInfo != null && apkInfo.applicationInfo != null) {
					String selfPackage = MyApplication.instance.getPackageName();
					PackageInfo selfInfo = pm.getPackageInfo(selfPackage, PackageManager.GET_SIGNATURES);
					return selfPackage.equals(apkInfo.packageName)
							&& apkInfo.signatures != null && apkInfo.signatures.length > 0
							&& selfInfo.signatures != null
							&& new HashSet<Signature>(Arrays.asList(apkInfo.signatures))
									.equals(new HashSet<Signature>(Arrays.asList(selfInfo.signatures)));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Returns true only when a file exists at path; any exception leaves the result false.
	 */
	public boolean apkExists(String path) {
		boolean exits = false;
		try {
			File file = new File(path);
			exits = file.exists();
		} catch (Exception e) {
		}
		return exits;
	}

	/**
	 * Collapses the notification shade through the "statusbar" system service by reflection, using
	 * collapse on API 16 and below and collapsePanels above; failures are printed and ignored.
	 */
	public  static void collapseStatusBar( Context context) {
		try {
			Object statusBarManager = context .getSystemService("statusbar");
			Method collapse;

			if (Build.VERSION.SDK_INT <= 16) {
				collapse = statusBarManager.getClass().getMethod("collapse");
			} else {
				collapse = statusBarManager.getClass().getMethod("collapsePanels");
			}
			collapse.invoke(statusBarManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private class ServiceHandler extends Handler {

		/**
		 * Binding to the main looper makes handleMessage run on the UI thread, where notify,
		 * startActivity and listener calls happen, while the worker thread only posts messages.
		 */
		public ServiceHandler() {
			// 将此处的Handler绑定到主线程的Looper上
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A failure changes only the message text; the service keeps running.
			case -1:
				if (showNotify) {
					notification.contentView.setTextViewText(R.id.msg, getString(R.string.net_fail));
					notificationManager.notify(notifyId, notification);
				}
				break;
			// On success, the shade is collapsed so the installer is visible, the service is
			// stopped, the listener is told, and the install screen is opened for apkFile.
			case 2:
				if (showNotify) {
					notification.contentView.setTextViewText(R.id.msg, getString(R.string.complete_and_clicked));
					notificationManager.notify(notifyId, notification);
					collapseStatusBar(UpdateVersionService.this);
				}
				UpdateVersionService.this.stopSelf();
				if (listener != null)
					listener.onFinished();
				
				final Intent installIntent = createInstallIntent(apkFile);
				startActivity(installIntent);
				break;
			// Example: current 1,500,000 and total 5,000,000 give a rate of 30. The first total is
			// stored, and a later message with a different total is computed against the stored
			// one.
			case 3:
				long[] result = (long[]) msg.obj;
				long currentBytes = result[0];
				long totalBytes = result[1];
				Log.i("logcat", "current：" + currentBytes + "，total：" + totalBytes);
				if (UpdateVersionService.this.totalBytes == 0) {
					UpdateVersionService.this.totalBytes = totalBytes;
				}
				
				//防止返回的totalBytes数据出错
				if(UpdateVersionService.this.totalBytes != totalBytes){
					totalBytes = UpdateVersionService.this.totalBytes;
				}

				// The multiplication comes first so integer division does not floor the ratio to
				// zero.
				int rate = (int) (currentBytes * 100 / totalBytes);
				if (showNotify) {
					notification.contentView.setTextViewText(R.id.msg, getString(R.string.downloading_mseek));
					notification.contentView.setTextViewText(R.id.bartext, rate + "%");
					notification.contentView.setProgressBar(R.id.progressBar1, 100, rate, false);
					notificationManager.notify(notifyId, notification);
				}
				if (listener != null)
					listener.onProgress(rate);
				break;
			default:
				break;
			}
		}
	}

	
	
	/**
	 * Runs on a TaskExecutor thread. downloadedBytes starts from the existing file length,
	 * resumeDownload selects append mode, and rangeComplete becomes true only when the written
	 * file passes isApkValid.
	 */
	public class DownloadTask implements Runnable {
		public String url;
		private long downloadedBytes;
		private boolean resumeDownload;
		private boolean rangeComplete;

		public DownloadTask(String url) {
			this.downloadedBytes = 0;
			this.resumeDownload = false;
			this.rangeComplete = false;
			this.url = url;
		}

		@Override
		public void run() {
			try {
				download();
				// A stream that ends normally but leaves an invalid file still counts as a
				// failure.
				if (rangeComplete) {
					onDownloadSuccess();
				} else {
					onDownloadFailure();
				}
			} catch (Exception e) {
				e.printStackTrace();
				onDownloadFailure();
			}
		}

		@SuppressWarnings({ "deprecation", "unused" })
		private void download() throws Exception {
			if (!apkFile.exists()) {
				apkFile = new File(apkPath);
			}
			if (!apkFile.exists()) {
				apkFile.createNewFile();
			}
			// The length of an existing file becomes the offset to count from, and resume mode is
			// turned on so that a 206 body is appended after it.
			if (apkFile.canWrite()) {
				downloadedBytes = apkFile.length();
			}
			if (downloadedBytes > 0) {
				resumeDownload = true;
			}

			HttpURLConnection conn = null;
			try {
				URL getUrl = new URL(url);
				conn = (HttpURLConnection) getUrl.openConnection();
				// A connect or read stall of 10 seconds throws, and run turns that into a failure
				// message.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setRequestMethod("GET");
				conn.connect();

				int status = conn.getResponseCode();
				// 206 appends to the existing bytes, and 200 resets the count and overwrites the
				// file. 416 counts as complete only if the file on disk is valid; any other status
				// leaves rangeComplete false and fails.
				if (status == 206) {
					// 从之前的位置续传
					writeToFile(conn, apkFile);
				} else if (status == 200) {
					// 返回整个文件
					resumeDownload = false;
					downloadedBytes = 0;
					writeToFile(conn, apkFile);
				} else if (status == 416) {
					rangeComplete = isApkValid();
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		/**
		 * write file
		 * 
		 * @param input
		 * @param savePath
		 * @throws java.io.IOException
		 */
		protected void writeToFile(HttpURLConnection input, File savePath) throws IOException {
			// A null connection writes nothing and leaves rangeComplete false, which run reports
			// as a failure.
			if (input == null) {
				return;
			}

			final InputStream is = input.getInputStream();
			if (is != null) {
				// On a 206 response the content length is the remaining part. Example: 3,000,000
				// already on disk + 2,000,000 sent = 5,000,000. An unknown length (-1) leaves total
				// at -1 and no progress is posted.
				final long length = input.getContentLength();
				final long total = length < 0 ? -1 : downloadedBytes + length;
				// Append mode keeps the existing bytes; with resumeDownload false the stream
				// truncates the file first.
				final FileOutputStream os = new FileOutputStream(savePath, resumeDownload);
				try {
					byte[] data = new byte[4096];
					int bytesRead;
					long mlastTime = System.currentTimeMillis();

					while ((bytesRead = is.read(data)) != -1) {
						downloadedBytes += bytesRead;
						os.write(data, 0, bytesRead);
						long cTime = System.currentTimeMillis();
						// Progress is posted at most every 500 ms and only when the total is
						// known, so the last chunks may produce no message; the success message
						// covers completion.
						if (total > 0 && cTime - mlastTime >= 500) {
							publishProgress(downloadedBytes, total);
							mlastTime = cTime;
						}
					}
					os.flush();
					// Validation runs after the flush so the package parser reads the finished
					// file.
					if (isApkValid()) {
						rangeComplete = true;
					}
				} finally {
					is.close();
					os.close();
				}
			}
		}

		private void publishProgress(long current, long total) {

			// The handler reads obj as [current, total] under what 3.
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = new long[] { current, total };
			msg.sendToTarget();
		}

		private void onDownloadSuccess() {
			downloading.set(false);
			// Clearing the flag before posting lets a later startDownload call begin a new task.
			Message msg = handler.obtainMessage(2, 100, 0);
			msg.sendToTarget();
		}

		private void onDownloadFailure() {
			downloading.set(false);
			// The 500 ms delay makes the failure text land after any progress messages already
			// queued.
			Message msg = Message.obtain(handler, -1, 0, 0);
			handler.sendMessageDelayed(msg, 500);
		}
	}

	@Override
	public void onDestroy() {
		
		// The notification is cancelled only if it was shown.
		if (showNotify) {
			notificationManager.cancel(notifyId);
		}
		System.out.println("UpdateVersionService----onDestroy");
		super.onDestroy();
	}

	/**
	 * From API 24 the file is shared through a FileProvider whose authority is the package name,
	 * with a read grant. Earlier versions use a file URI. NEW_TASK is set because the intent is
	 * started from a Service context.
	 */
	public static Intent createInstallIntent(File apkFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(
					MyApplication.getInstance().getApplicationContext(),
					MyApplication.getInstance().getApplicationContext().getPackageName(),
					new File(apkFile.getAbsolutePath()));
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(apkFile.getAbsolutePath())), "application/vnd.android.package-archive");
		}
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {

		handleIntent(intent);

		return new LocalBinder();
	}


	

	/**
	 * Both callbacks arrive on the main thread from ServiceHandler: onProgress with a rate from 0
	 * to 100, and onFinished when the success message is handled.
	 */
	public interface DownloadListener {

		/**
		 * update the progress bar
		 * 
		 * @param progress
		 *            description of progress
		 */
		void onProgress(int progress);

		/**
		 * task finished
		 */
		void onFinished();
	}

}
