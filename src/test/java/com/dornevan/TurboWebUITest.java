package com.dornevan;

import static com.dornevan.FlasherScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dornevan.stubs.DeviceStandIn;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TurboWebUITest {

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopDevice() {
        DeviceStandIn.stop();
    }

    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void opensAddonPageAndExecReturnsOutput() throws Exception {
        addon("panel", "id=panel\nname=Panel\ndornevan=true\n", "webroot/index.html", "<h1>Panel</h1>");
        FlasherActivity list = open();
        list.moduleContainer.findViewWithTag("panel").findViewById(R.id.web_ui_btn).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("panel", opened.getStringExtra("plugin_id"));

        TurboWebUIActivity ui = Robolectric.buildActivity(TurboWebUIActivity.class, opened).setup().get();
        WebView web = findWebView(ui);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/index.html"));
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, get(url));
        assertEquals("text/html", page.getMimeType());
        assertEquals("<h1>Panel</h1>", new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));

        TurboWebInterface bridge = (TurboWebInterface) shadowOf(web).getJavascriptInterface("ksu");
        assertEquals("hello", bridge.exec("echo hello"));
        assertTrue(bridge.exec("rm -rf /data/").startsWith("ERROR: Command blocked"));
        bridge.exec("grep name= \"$DORNEVAN_MODULE_DIR/module.prop\"", "done");
        waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("(done)(0,\"name=Panel"));
    }

    private static WebView findWebView(TurboWebUIActivity ui) {
        android.view.ViewGroup content = ui.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }
}
