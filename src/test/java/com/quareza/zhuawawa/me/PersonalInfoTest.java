/*
 * Drives the personal-info screens through Robolectric against the HTTP server held by the base
 * test case: renaming on EditUserInfoActivity, picking and uploading an avatar from
 * PerinfoActivity, and cropping in ClipImageActivity. Each test logs a phone number in first, then
 * clicks views and checks toasts, server records or finishing flags. Replies come back
 * asynchronously, so results are polled with waitFor. openRename and pick are the shared paths,
 * and pick needs a fresh tap on the avatar row each time because every tap asks for the storage
 * permission again.
 */
package com.quareza.zhuawawa.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.common.CommonApi;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import common.UserManager;
import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalInfoTest extends MeTestCase {

    /**
     * Opens the info screen and checks that it shows the logged-in user's current name, which the
     * later name assertions rely on. It then taps the name row and launches the editor with the
     * intent that tap started.
     */
    private ActivityController<EditUserInfoActivity> openRename() {
        ActivityController<PerinfoActivity> info = launch(PerinfoActivity.class, null);
        assertEquals("抓娃娃达人", ((TextView) info.get().findViewById(R.id.tv_username)).getText().toString());
        info.get().findViewById(R.id.ll_name).performClick();
        return launch(EditUserInfoActivity.class, started(info.get(), EditUserInfoActivity.class));
    }

    /**
     * Types the name and taps confirm. The edit screen decides whether anything is sent, so
     * callers check toasts, server requests and the finishing flag afterwards.
     */
    private static void rename(Activity edit, String name) {
        ((EditText) edit.findViewById(R.id.edit_et_username)).setText(name);
        edit.findViewById(R.id.edit_tv_confirm).performClick();
    }

    @Test
    public void renameStoresTheNewName() {
        login("13800138000");
        ActivityController<EditUserInfoActivity> edit = openRename();
        rename(edit.get(), "娃娃大王");
        // The edit screen finishes only after the save. Both the server's record and the user
        // cached in UserManager must then hold the new name.
        waitFor(() -> edit.get().isFinishing());
        assertEquals("娃娃大王", server.userByMobile("13800138000").userName);
        assertEquals("娃娃大王", UserManager.INSTANCE.getPersonalBean().getUserName());
    }

    @Test
    public void renameChecks() {
        login("13800138000");
        Activity edit = openRename().get();
        // Renaming to the current name is refused on the phone with a toast.
        rename(edit, "抓娃娃达人");
        assertEquals("用户名为修改", toast());
        rename(edit, "");
        // An empty name must also be stopped before any request, so no PATCH has reached the
        // server.
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("PATCH")));
        // the server refuses a name over 20 characters
        rename(edit, "一二三四五六七八九十一二三四五六七八九十一");
        waitFor(() -> "用户名不能超过20个字".equals(toast()));
        // That refusal comes back from the server, so the toast is awaited; the screen then stays
        // open and the stored name is unchanged.
        assertFalse(edit.isFinishing());
        assertEquals("抓娃娃达人", server.userByMobile("13800138000").userName);
    }

    @Test
    public void pickedAvatarIsUploadedAndSet() throws Exception {
        login("13800138000");
        Activity info = launch(PerinfoActivity.class, null).get();
        info.findViewById(R.id.rl_head).performClick();
        // the phone asks for the permission: refused, the app's settings page opens
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial sends the user to the app's details page in system settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(info).getNextStartedActivity().getAction());
        // allowed, the gallery opens
        info.findViewById(R.id.rl_head).performClick();
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The gallery opens for a result through a chooser, so the picked file is delivered back
        // against that same intent.
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        File picture = picture("avatar.png");
        // Handing back the file's Uri as the gallery's answer starts the upload.
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ApiStandIn.User user = server.userByMobile("13800138000");
        waitFor(() -> "修改头像成功".equals(toast()));
        // headImage is stored as the image host's base URL plus a key. Stripping the base gives
        // the key under which server.images keeps the upload, and its byte count must equal the
        // file's.
        assertTrue(user.headImage.startsWith(CommonApi.QI_NIU_BASE_URL));
        assertEquals(picture.length(), server.images.get(user.headImage.substring(CommonApi.QI_NIU_BASE_URL.length())).length);
        // Changing the avatar leaves the name as it was.
        assertEquals("抓娃娃达人", user.userName);
    }

    /** Taps the avatar, allows the storage permission and hands the gallery's answer back. */
    private static void pick(Activity info, Intent answer) {
        info.findViewById(R.id.rl_head).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // getNextStartedActivityForResult consumes the picker intent, so each call of pick depends
        // on the tap made just before it.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void offlineAvatarUploadEndsTheLoading() throws Exception {
        login(PHONE);
        // Pointing the static API base at port 1 on the loopback address makes the upload fail.
        // The screen must still show the failure toast and hide its loading bar.
        CommonApi.BASE_URL = "http://127.0.0.1:1/zhuawawa/"; // the phone is offline
        PerinfoActivity info = launch(PerinfoActivity.class, null).get();
        pick(info, new Intent().setData(Uri.fromFile(picture("avatar.png"))));
        waitFor(() -> "上传失败".equals(toast()));
        assertEquals(View.GONE, info.loadingBar().getVisibility());
    }

    @Test
    public void galleryWithoutAPictureUploadsNothing() throws Exception {
        login(PHONE);
        PerinfoActivity info = launch(PerinfoActivity.class, null).get();
        // An answer with no data carries no Uri. Failure is reported at once, with no wait, and
        // the upload endpoint is never called.
        pick(info, new Intent());
        assertEquals("上传失败", toast());
        // Letting pending replies land first keeps the request check from passing only because a
        // request is still in flight.
        waitForReplies();
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("updateMachinePicNG")));
        assertEquals(View.GONE, info.loadingBar().getVisibility());
    }

    @Test
    public void cropReturnsTheFramedPartAsAFile() throws Exception {
        // The same crop intent is used again for a second launch that tests cancel.
        Intent crop = new Intent().setData(Uri.fromFile(picture("pick.png")));
        ActivityController<ClipImageActivity> clip = launch(ClipImageActivity.class, crop);
        assertEquals("裁剪头像", ((TextView) clip.get().findViewById(R.id.tv_mine_title)).getText().toString());
        // Confirming writes the framed part to a file and returns its Uri with RESULT_OK. The only
        // check on the file's content is that it is not empty.
        clip.get().findViewById(R.id.bt_ok).performClick();
        assertTrue(clip.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clip.get()).getResultCode());
        File cropped = new File(shadowOf(clip.get()).getResultIntent().getData().getPath());
        assertTrue(cropped.length() > 0);

        ActivityController<ClipImageActivity> cancelled = launch(ClipImageActivity.class, crop);
        // Cancel finishes with RESULT_CANCELED and returns no file.
        cancelled.get().findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancelled.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled.get()).getResultCode());
    }
}
