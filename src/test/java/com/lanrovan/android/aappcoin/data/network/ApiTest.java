/*
 * Calls Api methods, each returning an RxJava Observable, against the BackendStandIn server, then
 * checks both the emitted items and the requests the server recorded. setUp starts the server,
 * initializes the SDK with a signed-in user, and replaces the debug URLs with the server's. await
 * subscribes, then pumps the main looper until completion or error, collecting items into a
 * Result. A separate test covers DnsHelper.isValidIpv4.
 */
package com.lanrovan.android.aappcoin.data.network;

import android.app.Application;
import android.os.Looper;

import com.lanrovan.android.aappcoin.data.entity.BaseEntity;
import com.lanrovan.android.aappcoin.data.entity.StartPage.Manifest;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.httpdns.util.DnsHelper;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app server API (Api over DataObservables, EntityParser and wacvolley) against the backend
 * stand-in, reached through the debug-URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // The X-Access-Token header is expected to be the account value "token-7", not
        // getUserToken's "refresh-token-7".
        SDKManager.getInstance().init(app, new SignedIn("token-7"), null);
        // Clearing before putAll removes entries left by earlier tests.
        SDKManager.getInstance().getDebugUrls().clear();
        SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void manifestComesFromTheServerWithTheUsersToken() throws Exception {
        // The manifest arrives as exactly one item with no error.
        Result<Manifest> result = await(Api.getManifest(3));

        assertNull(result.error);
        assertEquals(1, result.items.size());
        Manifest manifest = result.items.get(0);
        assertTrue(manifest.isValidate());
        assertEquals("nt://sdk-fund-wax/fund-mine-jimi", manifest.getTabs().get(3).getUrl());
        assertEquals("#E85A3C", manifest.getTabs().get(0).getColorOn());
        BackendStandIn.Call call = server.calls("/server/jimi/v1/manifest").get(0);
        assertEquals("GET", call.method);
        assertEquals("token-7", call.header("X-Access-Token"));
    }

    @Test
    public void dataSourcesServeMemoryThenDiskCacheThenNetwork() throws Exception {
        // The first call reaches the server and is the first recorded popup request.
        assertEquals(1, await(Api.getPopup(3)).items.size());

        // 1: memory only, 2: Volley's disk cache only, default: all three in that order
        assertEquals(1, await(Api.getPopup(1)).items.size());
        assertEquals(1, await(Api.getPopup(2)).items.size());
        Result<?> all = await(Api.getPopup(0));
        assertEquals(3, all.items.size());
        // Two recorded calls are the first call plus the default call's network step, so sources 1
        // and 2 made no request. The default call emits three items: memory, disk, then network.
        assertEquals(2, server.calls("/server/popup/app-popup").size());
    }

    @Test
    public void refusalArrivesAsBusinessErrorAndPostsCarryTheirParams() throws Exception {
        // An empty popup id is refused; the refusal comes through onError as a BusinessError
        // carrying the server's message.
        Result<BaseEntity> refused = await(Api.clickPopup(3, ""));
        assertTrue(refused.error instanceof EntityParser.BusinessError);
        assertEquals("popupId is required", refused.error.getMessage());

        // The version goes into the POST body as the string "3".
        await(Api.saveAgreementTrace(3, "privacy-policy"));
        BackendStandIn.Call trace = server.calls("/server/save-agreement-trace").get(0);
        assertEquals("POST", trace.method);
        assertTrue(trace.body, trace.body.contains("\"version\":\"3\""));
        assertTrue(trace.body, trace.body.contains("\"templateCode\":\"privacy-policy\""));
    }

    @Test
    public void onlyFourDottedGroupsUpTo255AreIpv4Addresses() {
        assertTrue(DnsHelper.isValidIpv4("10.0.0.1"));
        assertTrue(DnsHelper.isValidIpv4("255.255.255.255"));
        assertFalse(DnsHelper.isValidIpv4("10.0.0.999"));
        assertFalse(DnsHelper.isValidIpv4("10.0.300.10"));
        assertFalse(DnsHelper.isValidIpv4("1234567"));
        assertFalse(DnsHelper.isValidIpv4("10.0.12345"));
    }

    /**
     * done is set on either completion or error, and error stays null on success.
     */
    static class Result<T> {
        final List<T> items = new ArrayList<>();
        Throwable error;
        boolean done;
    }

    /**
     * Items are added in emission order. The loop idles the main looper every 10 ms for up to 15
     * seconds, so observables that deliver there can finish; the call fails with "no answer" if
     * neither onError nor onCompleted runs.
     */
    static <T> Result<T> await(Observable<T> observable) throws InterruptedException {
        final Result<T> result = new Result<>();
        observable.subscribe(result.items::add, e -> {
            result.error = e;
            result.done = true;
        }, () -> result.done = true);
        long end = System.currentTimeMillis() + 15000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", result.done);
        return result;
    }

    /**
     * A fixed user 7 whose account is the token; isLoggedIn is true only when the token is
     * non-null.
     */
    static class SignedIn implements HostInfoExtractor {
        private final String token;

        SignedIn(String token) {
            this.token = token;
        }

        @Override public long getUserId() { return 7; }
        @Override public String getUserName() { return "u7"; }
        @Override public String getUserAccount() { return token; }
        @Override public String getUserToken() { return "refresh-" + token; }
        @Override public boolean isLoggedIn() { return token != null; }
        @Override public boolean isDebugMode() { return false; }
        @Override public boolean isTestEnv() { return false; }
    }
}
