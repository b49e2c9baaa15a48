/*
 * Drives BaseObserver through real RequestService requests. It covers stub server answers with a
 * good retcode, an unknown config key and a missing login, then a request to a port with no
 * listener and one to a path the server does not serve. Each request gets a Recorder, whose list
 * of callback names shows which callback ran. The missing-login case is seen only through a
 * TokenErrorModel posted on the default EventBus.
 */
package com.qualeza.allpowerful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.ConfigModel;
import com.qualeza.allpowerful.model.TokenErrorModel;
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.service.HttpConfig;
import com.qualeza.allpowerful.service.RequestService;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import retrofit2.HttpException;

/** BaseObserver's routing of real answers of the server replacement and of failed requests. */
public class BaseObserverTest extends AppTestBase {

    /** Writes down each callback it gets. */
    static class Recorder<T> extends BaseObserver<T> {
        /**
         * Callback names in arrival order. The list is compared as a whole, so an extra or
         * repeated callback fails the test.
         */
        final List<String> calls = new ArrayList<>();
        T result;
        Throwable error;

        @Override
        protected void onSuccees(T t) {
            result = t;
            calls.add("success");
        }

        @Override
        protected void onApiError(String retcode, String retmsg) {
            calls.add("apiError " + retcode + " " + retmsg);
        }

        @Override
        protected void onFail(Throwable e, boolean networkErr) {
            error = e;
            calls.add("fail " + networkErr);
        }
    }

    /**
     * Counts TokenErrorModel events while registered on the default EventBus.
     */
    public static class TokenErrors {
        int count;

        @Subscribe
        public void on(TokenErrorModel model) {
            count++;
        }
    }

    @Test
    public void retcodesGoToSuccessApiErrorOrTheTokenEvent() throws Exception {
        Recorder<BaseModel<ConfigModel>> ok = new Recorder<>();
        RequestService.getConfig("multiple.global", ok);
        waitFor(() -> !ok.calls.isEmpty());
        assertEquals("[success]", ok.calls.toString());
        // The stub server answers 2 for this config key.
        assertEquals("2", ok.result.data.configValue);

        Recorder<BaseModel<ConfigModel>> unknown = new Recorder<>();
        RequestService.getConfig("no.such.key", unknown);
        waitFor(() -> !unknown.calls.isEmpty());
        assertEquals("[apiError 4001 配置不存在]", unknown.calls.toString());

        TokenErrors tokenErrors = new TokenErrors();
        EventBus.getDefault().register(tokenErrors);
        try {
            Recorder<BaseModel<UserInfoModel>> noLogin = new Recorder<>();
            RequestService.getUserInf(noLogin);
            waitFor(() -> tokenErrors.count == 1);
            // Waiting for the event and then running the looper longer shows that no observer
            // callback follows it.
            pass(300);
            assertTrue(noLogin.calls.isEmpty());
            assertEquals(1, tokenErrors.count);
        } finally {
            // Unregistered in finally, so a failed assertion leaves no subscriber on the shared
            // bus for later tests.
            EventBus.getDefault().unregister(tokenErrors);
        }
    }

    @Test
    public void failedRequestsGoToOnFailMarkedNetworkOnlyWhenUnreachable() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port. Closing the socket leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpConfig.BASE_URL = "http://127.0.0.1:" + closedPort + "/";
        Recorder<BaseModel<ConfigModel>> unreachable = new Recorder<>();
        RequestService.getConfig("multiple.global", unreachable);
        waitFor(() -> !unreachable.calls.isEmpty());
        assertEquals("[fail true]", unreachable.calls.toString());
        assertTrue(unreachable.error instanceof ConnectException);

        // The server answers but has nothing under this path, so the request ends with an HTTP
        // error status rather than a network failure. pointAtServer restores the URL for the next
        // test.
        HttpConfig.BASE_URL = server.url() + "nowhere/";
        Recorder<BaseModel<ConfigModel>> notFound = new Recorder<>();
        RequestService.getConfig("multiple.global", notFound);
        waitFor(() -> !notFound.calls.isEmpty());
        assertEquals("[fail false]", notFound.calls.toString());
        assertTrue(notFound.error instanceof HttpException);
    }
}
