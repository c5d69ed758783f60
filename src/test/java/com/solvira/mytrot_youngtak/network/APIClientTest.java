/*
 * Drives real Retrofit calls from APIInterface through CustomJsonHttpResponseHandler against the
 * test server that ServerTestBase provides, and checks what reaches the callbacks. Each test
 * enqueues one call and polls with waitFor until a callback has filled one of the two shared
 * references, then asserts on it. A server answer arrives split into code, message and root
 * object; a connection that cannot be made goes to onFailure instead.
 */
package com.solvira.mytrot_youngtak.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.ServerTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class APIClientTest extends ServerTestBase {

    /**
     * Holds the last onResponse arguments as {code, message, root, ranOnMainLooper}; the tests
     * read them back by index, so this order must stay.
     */
    private final AtomicReference<Object[]> answer = new AtomicReference<>();
    private final AtomicReference<Throwable> failure = new AtomicReference<>();

    /**
     * Builds a handler that only records what it is given; the call's toString is passed as the
     * handler's second argument.
     */
    private CustomJsonHttpResponseHandler handler(Call<JsonObject> call) {
        return new CustomJsonHttpResponseHandler(RuntimeEnvironment.getApplication(), call.toString()) {
            @Override
            public void onResponse(int code, String msg, JSONObject root) {
                // The looper comparison is made inside the callback, so the flag shows which
                // thread delivered the response.
                answer.set(new Object[]{code, msg, root, Looper.myLooper() == Looper.getMainLooper()});
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                failure.set(t);
            }
        };
    }

    @Test
    public void J_util_15_answerReachesTheMainThreadWithCodeMessageAndData() throws Exception {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_add("dev-1", "", "A", "dev-1", "1", "MYTROT_YOUNGTAK", "1.0.0", "");
        call.enqueue(handler(call));
        waitFor(() -> answer.get() != null);

        assertEquals(0, answer.get()[0]);
        assertEquals("", answer.get()[1]);
        JSONObject data = ((JSONObject) answer.get()[2]).getJSONObject("data");
        assertEquals("dev-1", data.getString("email"));
        assertTrue((Boolean) answer.get()[3]);
        // the request was signed and the member is stored
        assertEquals(64, server.requests.get(0).token.length());
        assertNotNull(server.db.find("member", "email", "dev-1"));
    }

    @Test
    public void refusedCommandGivesItsCodeAndMessage() throws Exception {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_login("nobody", "", "A", "nobody");
        call.enqueue(handler(call));
        waitFor(() -> answer.get() != null);

        assertEquals(1, answer.get()[0]);
        assertEquals("가입된 회원이 아닙니다.", answer.get()[1]);
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves that
        // port with no listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("api.base.url", "http://127.0.0.1:" + closedPort + "/");
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_get_by_email("x");
        call.enqueue(handler(call));
        // Waiting on either reference lets a response end the wait as well as a failure, so the
        // assertion below reports that case.
        waitFor(() -> failure.get() != null || answer.get() != null);

        assertNotNull(failure.get());
    }
}
