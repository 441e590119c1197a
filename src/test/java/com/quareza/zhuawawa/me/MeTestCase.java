package com.quareza.zhuawawa.me;

import android.app.Activity;
import android.content.Intent;

import com.quareza.zhuawawa.AppTestCase;
import com.quareza.zhuawawa.hpage.bean.PersonalBean;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import common.UserManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and the checks that the "me" screens' tests share. */
abstract class MeTestCase extends AppTestCase {

    /** Signs in through the stand-in with the app's own API and keeps the user as the login screen does. */
    static PersonalBean login(String phone) {
        PersonalBean[] user = new PersonalBean[1];
        RetrofitService.INSTANCE.createAPINoCache().login(phone, "PWD", "abc123", "")
                .enqueue(new MyCallback<PersonalBean, HttpResult<PersonalBean>>() {
                    @Override
                    public void onSuccess(PersonalBean data) {
                        UserManager.INSTANCE.saveUserInfo(data);
                        user[0] = data;
                    }

                    @Override
                    public void onFailed(HttpResult.ErrorCtx errorCtx) {
                    }

                    @Override
                    public void onAutoLogin() {
                    }
                });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** A picture in the phone's storage, as the gallery would hand it over. */
    static File picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, x < 100 ? 0xff3366 : 0x3366ff);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen that the activity started last, checked by class; null when it started none. */
    static Intent started(Activity activity, Class<? extends Activity> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected == null ? null : expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
