package com.quareza.zhuawawa.util;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.quareza.zhuawawa.ResetApplication;
import com.quareza.zhuawawa.hpage.service.UpdateService;

import java.io.File;

/**
 * The app-update download handed to the system DownloadManager: its id, title and target file.
 */
public class DownloadConfig {
    public static long downloadId;
    public static String title;
    public static String filePath;

    /**
     * Hands the APK at url to the DownloadManager (into the app's own Download folder) and starts
     * UpdateService, which shows the download's progress in its notification (channel "19").
     */
    public static void download(Context context, String url, String apkTitle) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "zhuawawa.apk");
        file.delete();
        title = apkTitle;
        filePath = file.getPath();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(new DownloadManager.Request(Uri.parse(url))
                .setTitle(apkTitle)
                .setDestinationUri(Uri.fromFile(file)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifications.createNotificationChannel(new NotificationChannel("19", apkTitle, NotificationManager.IMPORTANCE_LOW));
        }
        UpdateService.start(context);
    }

    /**
     * {bytes downloaded so far, total bytes, DownloadManager.STATUS_*} of the download, or
     * {-1, -1, 0} when the DownloadManager doesn't know it.
     */
    public static int[] queryStatus() {
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager manager = (DownloadManager) ResetApplication.getAppContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bytesAndStatus[0] = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            cursor.close();
        }
        return bytesAndStatus;
    }
}
