/*
 * Keeps a deque of waiting tasks and the current task d, which is non-null only while a task runs.
 * b(b) starts a task at once only when nothing is running, and each task's completion clears d and
 * starts the next one from the deque.
 */
package com.iab.omid.library.wafour.walking.a;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one after another on a single worker thread.
public class c implements b.a {
    public b d;
    public final ThreadPoolExecutor b;
    public final ArrayDeque<b> c;
    public final BlockingQueue<Runnable> a;

    public c() {
        this.c = new ArrayDeque<>();
        this.d = null;
        this.a = new LinkedBlockingQueue<>();
        // One core thread and one maximum thread; extra work waits in the unbounded queue.
        this.b = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, this.a);
    }

    private void a() {
        this.d = this.c.poll();
        b jsonTask = this.d;
        if (jsonTask != null) {
            jsonTask.a(this.b);
        }
    }

    @Override
    public void a(b jsonTask) {
        this.d = null;
        a();
    }

    public void b(b jsonTask) {
        // Registers this queue as the listener before queuing, so the task's completion triggers
        // the next one.
        jsonTask.a(this);
        this.c.add(jsonTask);
        if (this.d == null) {
            a();
        }
    }
}
