package com.quareza.zhuawawa.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.quareza.zhuawawa.ResetApplication;

/**
 * The app-update download handed to the system DownloadManager: its id, title and target file.
 */
public class DownloadConfig {
    public static long downloadId;
    public static String title;
    public static String filePath;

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
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            cursor.close();
        }
        return bytesAndStatus;
    }
}
