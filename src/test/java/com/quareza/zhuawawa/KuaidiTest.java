/*
 * Opens the tracking screen with no intent and checks both of its jobs: the WebView loads the
 * tracking page for one carrier and parcel number, and the screen queries the server's tracking
 * endpoint for a different parcel number.
 */
package com.quareza.zhuawawa;

import android.webkit.WebView;

import com.quareza.zhuawawa.http.common.CommonApi;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KuaidiTest extends AppTestCase {

    @Test
    public void trackingScreenShowsThePageAndQueriesTheTrackingHost() {
        TestKuaidiActivity screen = launch(TestKuaidiActivity.class, null).get();
        // The first child of the content frame is the WebView the screen set as its content.
        WebView page = (WebView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(CommonApi.KUAIDI_PAGE_URL + "index_all.html?type=百世汇通&postid=211551444054", shadowOf(page).getLastLoadedUrl());
        waitFor(() -> server.requests.contains("GET /kuaidi/kdwlcx?no=462587770684&platformType=ANDROID"));
    }
}
