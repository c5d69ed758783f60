package com.solvira.mytrot_youngtak;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Server;

/** Starts a fresh replacement server on a free loopback port for each test. */
public abstract class ServerTestBase {
    protected Server server;

    @Before
    public void startServer() throws Exception {
        server = Server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** From now on the server refuses the command with this code and message, as a real server may. */
    @SuppressWarnings("unchecked")
    protected void refuse(String command, int code, String message) throws Exception {
        java.lang.reflect.Field commands = Server.class.getDeclaredField("commands");
        commands.setAccessible(true);
        ((java.util.Map<String, Server.Command>) commands.get(server)).put(command, r -> {
            throw new Server.ApiError(code, message);
        });
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
