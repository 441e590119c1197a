/*
 * Checks that the find-password confirm button only validates that an account was typed: an empty
 * field gives a toast, a filled one gives none, and neither sends any request.
 */
package com.quareza.zhuawawa.login;

import com.quareza.zhuawawa.AppTestCase;
import com.quareza.zhuawawa.R;

import org.junit.Test;

import static com.quareza.zhuawawa.login.LoginActivityTest.toastAfterTap;
import static com.quareza.zhuawawa.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FindPwdActivityTest extends AppTestCase {

    @Test
    public void confirmOnlyAsksForTheAccount() {
        FindPwdActivity screen = launch(FindPwdActivity.class, null).get();
        assertEquals("请输入账号", toastAfterTap(screen, R.id.btn_confirm));
        type(screen, R.id.edt_account, "13800138000");
        assertNull(toastAfterTap(screen, R.id.btn_confirm));
        assertTrue(server.requests.isEmpty());
    }
}
