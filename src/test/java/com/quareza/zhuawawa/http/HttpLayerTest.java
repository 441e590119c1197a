/*
 * Exercises the HTTP layer against the test server by enqueuing real calls through send, which
 * records in an Outcome which of MyCallback's three branches the reply reached and blocks until
 * one has. The tests check how a success, a server refusal, an ended session, a non-2xx status, an
 * unreachable host and a refused upload are each routed. They also check that the login cookie is
 * stored and sent back. Some tests change shared state first (UserManager's cookie,
 * CommonApi.BASE_URL), so those steps must come before the API is created.
 */
package com.quareza.zhuawawa.http;

import com.quareza.zhuawawa.AppTestCase;
import com.quareza.zhuawawa.hpage.bean.PersonalBean;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;
import com.quareza.zhuawawa.me.bean.PicOfflineMachineBean;
import com.quareza.zhuawawa.me.bean.ToptagBean;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.IOException;

import common.UserManager;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HttpLayerTest extends AppTestCase {

    /** Which MyCallback branch a reply took, and with what. */
    static class Outcome<K> extends MyCallback<K, HttpResult<K>> {
        /**
         * Stays null until a callback runs; each of the three callbacks sets it, so send's wait
         * ends after whichever fires first.
         */
        String branch;
        K data;
        HttpResult.ErrorCtx error;

        @Override
        public void onAutoLogin() {
            branch = "autoLogin";
        }

        @Override
        public void onFailed(HttpResult.ErrorCtx errorCtx) {
            branch = "failed";
            error = errorCtx;
        }

        @Override
        public void onSuccess(K data) {
            branch = "success";
            this.data = data;
        }
    }

    /**
     * Enqueues the call with a fresh Outcome as its callback and waits for a branch; only the
     * field that branch writes (data or error) is filled, the other stays null.
     */
    private static <K> Outcome<K> send(Call<HttpResult<K>> call) {
        Outcome<K> outcome = new Outcome<>();
        call.enqueue(outcome);
        waitFor(() -> outcome.branch != null);
        return outcome;
    }

    @Test
    public void repliesReachTheirBranch() {
        Outcome<ToptagBean> ok = send(RetrofitService.INSTANCE.createAPI().getPicUrl());
        assertEquals("success", ok.branch);
        assertEquals(CommonApi.QI_NIU_BASE_URL, ok.data.getValue());

        // With no saved session the profile call ends as a plain failure, not an auto-login.
        assertEquals("failed", send(RetrofitService.INSTANCE.createAPI().getPersonalInfo()).branch);
        // An ended session asks for a new login.
        UserManager.INSTANCE.saveCookie("platform-portal-sid=ended; Path=/");
        assertEquals("autoLogin", send(RetrofitService.INSTANCE.createAPI().getPersonalInfo()).branch);

        // The code wrong1 is refused by the server, which reaches onFailed with the server's
        // message in the error context.
        Outcome<PersonalBean> refused = send(RetrofitService.INSTANCE.createAPINoCache().login("13800138000", "PWD", "wrong1", ""));
        assertEquals("failed", refused.branch);
        assertNotNull(refused.error.getErrorMsg());

        // A non-2xx reply is read as the same envelope.
        Outcome<?> missing = send(RetrofitService.INSTANCE.createAPI().getRoomList(0, "", 1, 10));
        assertEquals("failed", missing.branch);
        assertEquals("404", missing.error.getErrorCode());
    }

    @Test
    public void noServerIsAClientSideFailure() {
        // Port 1 on loopback has no listener, so the call fails without any reply; the address is
        // set before createAPI so the call goes there.
        CommonApi.BASE_URL = "http://127.0.0.1:1/zhuawawa/";
        Outcome<ToptagBean> down = send(RetrofitService.INSTANCE.createAPI().getPicUrl());
        assertEquals("failed", down.branch);
        // A failure with no server reply carries code -1 and the thrown exception, unlike server
        // refusals, which carry the server's code.
        assertEquals("-1", down.error.getErrorCode());
        assertNotNull(down.error.getThrowable());
    }

    @Test
    public void sessionCookieIsKeptAndSentWithPlatformType() {
        assertEquals("success", send(RetrofitService.INSTANCE.createAPINoCache().login("13800138000", "PWD", "abc123", "")).branch);
        assertTrue(UserManager.INSTANCE.getCookie().contains("platform-portal-sid="));

        Outcome<PersonalBean> me = send(RetrofitService.INSTANCE.createAPI().getPersonalInfo());
        assertEquals("success", me.branch);
        assertEquals("13800138000", me.data.getMobile());
        // server.requests holds request lines in arrival order, so the last entry is the profile
        // call just made.
        String last = server.requests.get(server.requests.size() - 1);
        assertTrue(last, last.contains("personalCenter?platformType=ANDROID"));
    }

    @Test
    public void theOfflineMachinePictureIsADictionaryKeyLikeTheOthers() {
        Outcome<PicOfflineMachineBean> offline = send(RetrofitService.INSTANCE.createAPI().getPicOfflineMachine());
        assertEquals("success", offline.branch);
        assertEquals(server.dict.get("pic_offline_machine"), offline.data.getValue());
    }

    @Test
    public void theJsonCallsCanBeMade() {
        Api api = RetrofitService.INSTANCE.createAPI();
        JSONObject body = new JSONObject();
        // request() builds the HTTP request without sending it, so only the method and URL are
        // checked and the server records nothing.
        assertEquals("POST", api.findPwd("ums/findPwd", body).request().method());
        assertEquals("POST", api.dropout("ums/dropout", body).request().method());
        assertEquals("POST", api.updatePwd("ums/updatePwd", body).request().method());
        assertEquals(CommonApi.BASE_URL + "app/getLastedApp", api.wechatLogin(body).request().url().toString());
    }

    @Test(expected = IOException.class)
    public void aRefusedUploadThrows() throws Exception {
        // An empty temporary file is enough; uploadFile runs synchronously, and the test passes
        // only if it throws IOException for the unserved path.
        File picture = File.createTempFile("head", ".png");
        RetrofitService.INSTANCE.uploadFile(picture, CommonApi.BASE_URL + "front/nowhere");
    }
}
