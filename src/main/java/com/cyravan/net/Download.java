/*
 * Queues one APK download with the system DownloadManager, shown in the notification bar and the
 * Downloads app. The constructor stores the names and creates a directory named by filename under
 * the external storage root. download() then enqueues the request and shows a toast.
 */
package com.cyravan.net;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class Download {

	private Context context;
	private String filename;
	private String url;
	private String name;
	private DownloadManager dManager;

	public Download(Context context, String filename, String url, String name) {
		// Keeps the application context so this object does not hold on to the caller's activity.
		this.context = context.getApplicationContext();
		this.filename = filename;
		this.url = url;
		this.name = name;
		dManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Fileexit();
	}

	private void Fileexit() {
		// filename is joined to the storage path with no separator, so it must start with "/" to
		// name a subfolder; mkdirs also creates any missing parents.
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + filename);
		if (!f.exists() || !f.isDirectory()) {
			f.mkdirs();
		}
	}

	/**
	 * 执行下载操作
	 */
	public void download() {
		DownloadManager.Request down = new DownloadManager.Request(
				Uri.parse(url));
		// The saved path is filename + name inside the public Downloads directory, so filename
		// should end with a separator for name to become a file within it.
		down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename + name);// 文件存储路径
		down.setTitle(name);// 文件名称
		down.setMimeType("application/vnd.android.package-archive");
		// 设置在下载过程中和下载完成后，通知栏有显示
		down.setVisibleInDownloadsUi(true);
		down.setShowRunningNotification(true);
		dManager.enqueue(down);// 执行下载
		Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
	}

}
