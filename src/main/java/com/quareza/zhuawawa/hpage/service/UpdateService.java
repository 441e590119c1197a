/*
 * Started service that tracks a download described by DownloadConfig. onCreate copies the title,
 * picks up the application context and notification manager, and starts a timer; each tick queries
 * the status and posts bytes so far, total and status to the handler, which turns them into a
 * fraction for updateProgress. updateProgress posts the notification and, at completion, attaches
 * a pending intent that opens the downloaded file as an Android package. The timer must be created
 * in onCreate before any path reaches countDownTimer.cancel.
 */
package com.quareza.zhuawawa.hpage.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.ResetApplication;
import com.quareza.zhuawawa.util.DownloadConfig;
import app.common.DebugLog;

import java.io.File;

/**
 * Polls the download once a second and mirrors it in notification 145 until progress reaches 1
 * or the download fails, then stops itself.
 */
public class UpdateService extends Service {
    private long downloadId;
    private NotificationManager notificationManager;
    /**
     * Application context from ResetApplication, used for toasts, notifications and the install
     * intent.
     */
    private Context context;
    private String title;
    /**
     * Runs for Long.MAX_VALUE milliseconds, so in practice it ticks until it is cancelled.
     */
    private CountDownTimer countDownTimer;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DebugLog.logDefaultTag("handleMessage==执行了");
            float progress = 0;
            // Guarding arg2 > 0 avoids dividing by zero while the total size is unknown, and
            // progress stays 0; for example arg1 512 and arg2 2048 give 0.25.
            if (msg.arg1 >= 0 && msg.arg2 > 0) {

                progress = (float) msg.arg1 / (float) msg.arg2;

            }
            // Unboxing the status throws if obj is null.
            int status = (int) msg.obj;
            // Statuses other than failed, running and successful match no case and leave the
            // notification as it is.
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    // A failed download does not change any more, so polling ends here.
                    stopSelf();
                    countDownTimer.cancel();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    updateProgress(progress);
                    DebugLog.logDefaultTag("STATUS_RUNNING");
                    break;
                // Success only updates the notification; it stops the service only if progress
                // equals exactly 1.
                case DownloadManager.STATUS_SUCCESSFUL:

                    updateProgress(progress);

                    break;
            }
        }
    };

    /**
     * Builds a fresh notification on each call and posts it under id 145, replacing the last one;
     * below 1 the bar shows a percentage out of 100, so 0.25 becomes 25.
     */
    private void updateProgress(float progress) {

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the builder is tied to notification channel "19".
            builder = new Notification.Builder(context, "19");
        } else {
            builder = new Notification.Builder(context);
        }
        if (progress != 1) {
            builder
                    .setSmallIcon(R.drawable.stat_sys_download)
                    .setContentTitle(title)
                    .setContentText("正在下载")
                    .setAutoCancel(true)
                    .setProgress(100, (int) (progress * 100), false);
            notificationManager.notify(145, builder.build());
        } else if (progress == 1 ){

            builder
                    .setSmallIcon(R.drawable.stat_sys_download_done_static)
                    .setContentTitle(title)
                    .setContentText("下载已完成")
                    .setContentIntent(createInstallIntent())
                    .setAutoCancel(true);
            notificationManager.notify(145, builder.build());
            DebugLog.logDefaultTag("stopSelf==执行了");
            stopSelf();
            countDownTimer.cancel();
        }
    }

    /**
     * onCreate copies the title from DownloadConfig only once, so DownloadConfig should be filled
     * before this is called; the id and path are read again on each later query.
     */
    public static void start(Context context) {
        Intent mIntent = new Intent(context, UpdateService.class);
        context.startService(mIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be used by starting it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void queryDownloadStatus() {

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(DownloadConfig.downloadId);
        if (query == null) {
            return;
        }

        // The three values go into arg1, arg2 and obj, which the handler reads as bytes so far,
        // total bytes and status.
        int[] bytesAndStatus = DownloadConfig.queryStatus();

        handler.sendMessage(handler.obtainMessage(1, bytesAndStatus[0], bytesAndStatus[1],
                bytesAndStatus[2]));

    }

    @Override
    public void onCreate() {
        super.onCreate();

        downloadId = DownloadConfig.downloadId;
        title = DownloadConfig.title;
        context = ResetApplication.getAppContext();
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // onTick runs every 1000 ms on the thread that created the timer, here the main thread.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                queryDownloadStatus();
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }



    /**
     * 创建安装应用的intent，android 7.0 及以上使用FileProvider
     */
    protected PendingIntent createInstallIntent() {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // With no file path the intent has neither data nor flags, but a pending intent is still
        // returned.
        if (DownloadConfig.filePath != null) {
            File apkFile = new File(DownloadConfig.filePath);
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(apkFile);
            } else {
                // From Android 7.0 a file URI cannot be shared with another app, so a FileProvider
                // content URI under the package name plus ".fileprovider" is used, with read
                // permission granted.
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            }
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and refreshes
        // its extras.
        return PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
