/*
 * Drives the app update path from the version dialog to the finished download, with Robolectric's
 * DownloadManager shadow in place of the phone's download service. Tests build UpdateService from
 * the intent the app records, then move the shadowed download request through running, successful
 * or failed states. They read what the service shows: its progress notification, a toast, and
 * whether it stopped itself. The shadow only records requests, so the test fetches the APK from
 * the server itself and writes it to the request's destination.
 */
package com.quareza.zhuawawa.hpage;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.hpage.service.UpdateService;
import com.quareza.zhuawawa.util.DownloadConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends HomeTestCase {

    private static Notification progressNote() {
        // Idling a second lets the service's posted work run before the notification is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // 145 is the id under which the service's download notification is found.
        return shadowOf(notes).getNotification(145);
    }

    @Test
    public void aFailedDownloadIsToldOnceAndEndsTheService() {
        Context app = RuntimeEnvironment.getApplication();
        // Starting a download through DownloadConfig records the request id and starts
        // UpdateService, which is then built from the recorded intent.
        DownloadConfig.download(app, standin.StandIns.api.rootUrl() + "download/zhuawawa.apk", "抓娃娃");
        UpdateService service = Robolectric.buildService(UpdateService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is found by the id DownloadConfig keeps; marking it failed is the only state
        // change.
        shadowOf(shadowOf(downloads).getRequest(DownloadConfig.downloadId)).setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of idling would show repeated toasts if the failure were reported on every
        // check; exactly one toast means it is reported once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aNewerVersionIsDownloadedWithAProgressNotification() throws Exception {
        MainActivity home = launch(MainActivity.class, null).get();
        settle(); // the home screen asks for the version 100 ms after it opens
        waitFor(() -> dialogWith(R.id.update_confirm) != null);
        Dialog update = dialogWith(R.id.update_confirm);
        // The title carries the newer version number from the server.
        assertEquals("发现新版本 2.7", ((TextView) update.findViewById(R.id.update_title)).getText().toString());
        update.findViewById(R.id.update_confirm).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with start id 1, as a first start would.
        UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();

        // The phone's download service fetches the APK from the stand-in into the app's file.
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(DownloadConfig.downloadId));
        assertEquals(standin.StandIns.api.rootUrl() + "download/zhuawawa.apk", request.getUri().toString());
        byte[] apk;
        // The shadow never downloads, so the test fetches the APK bytes itself.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        Files.write(Paths.get(request.getDestination().getPath()), apk);
        // The server logs the path, confirming the request URL pointed at it.
        assertTrue(server.downloads.contains("/download/zhuawawa.apk"));
        request.setTotalSize(apk.length);
        // Half the bytes: the progress should be about 50, within one for integer rounding.
        request.setBytesSoFar(apk.length / 2);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        Notification running = progressNote();
        assertEquals("正在下载", running.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(100 * (apk.length / 2) / apk.length, running.extras.getInt(Notification.EXTRA_PROGRESS), 1);

        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Notification done = progressNote();
        assertEquals("下载已完成", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The finished notification's tap opens the APK through the app's FileProvider URI with
        // the package-archive type the installer needs.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.quareza.zhuawawa.fileprovider/download/zhuawawa.apk", install.getData().toString());
        // The service stops itself once the download succeeds.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
