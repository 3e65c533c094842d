/*
 * Shared tracer: callers queue address and hop-limit pairs, then start one worker thread that
 * takes them in order. For each pair it builds a text report from one-shot pings with TTL 1, 2, …
 * up to the limit. The report is handed to the current listener. The listener and activity are
 * volatile fields read by the worker at delivery time, so either can be changed while a trace is
 * running.
 */
package com.welbelix.tracerouping;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute by ping: the system's ping is run once per hop with a growing TTL (1, 2, ...) until
 * the address itself answers or the hop limit is reached. One background thread works through the
 * queued addresses in order; the text for each goes to the listener on the activity's UI thread.
 * Without a usable ping command the text says why, and the report still goes out.
 */
public class TracerouteWithPing {

    public interface OnTracerouteListener {
        void onTracerouteCallback(String tracerouteResult);
    }

    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static TracerouteWithPing instance;

    /**
     * "From 10.0.0.1 icmp_seq=1 Time to live exceeded", "64 bytes from 127.0.0.1: ...", or with a
     * name: "From router.lan (10.0.0.1) ..." (then the address in brackets is taken).
     */
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([^\\s:]+)(?: \\(([^)]+)\\))?");
    /**
     * Takes the round-trip part of an echo reply, e.g. "time=12.3 ms" gives "12.3 ms" and
     * "time<1ms" gives "1ms".
     */
    private static final Pattern TIME = Pattern.compile("time[=<]([\\d.]+ ?ms)");
    /**
     * ping's own complaint, e.g. "ping: unknown host x" or "ping: socket: Operation not permitted".
     */
    private static final Pattern PING_ERROR = Pattern.compile("(?m)^ping: .*$");

    /**
     * Unbounded, so adding never blocks, and entries are traced first in, first out.
     */
    private final LinkedBlockingQueue<Map.Entry<String, Integer>> pingQueue = new LinkedBlockingQueue<Map.Entry<String, Integer>>();
    /**
     * Volatile because the worker thread reads it while UI code may set it.
     */
    private volatile OnTracerouteListener listener;
    private volatile Activity activity;
    /**
     * Non-null once started; it is only read and set inside the synchronized executeTraceroute,
     * which keeps a second thread from starting.
     */
    private Thread worker;

    public static TracerouteWithPing getInstance() {
        if (instance == null) {
            instance = new TracerouteWithPing();
        }
        return instance;
    }

    /**
     * Queues an address; maxPingNum is its hop limit. Once executeTraceroute has started the
     * thread, later addresses are traced as they come.
     */
    public void addPingInfo(String inetAddress, int maxPingNum) {
        pingQueue.add(new AbstractMap.SimpleEntry<String, Integer>(inetAddress, maxPingNum));
    }

    public void setOnTracerouteListener(OnTracerouteListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the background thread on the first call; later calls only change the activity that
     * results are delivered through.
     */
    public synchronized void executeTraceroute(Activity activity) {
        this.activity = activity;
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Blocks until an address is queued, so the thread waits idle between
                        // traces.
                        Map.Entry<String, Integer> pingInfo = pingQueue.take();
                        deliver(traceroute(pingInfo.getKey(), pingInfo.getValue()));
                    } catch (InterruptedException e) {
                        // An interrupt during the wait is the only way the loop ends.
                        return;
                    }
                }
            }
        }, "TracerouteWithPing");
        // A daemon thread does not keep the process alive after the other threads end.
        worker.setDaemon(true);
        worker.start();
    }

    private void deliver(final String tracerouteResult) {
        // Reading the field once makes the null check and the later call use the same listener
        // even if it is replaced meanwhile; with no listener the report is dropped.
        final OnTracerouteListener currentListener = listener;
        if (currentListener == null) {
            return;
        }
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                currentListener.onTracerouteCallback(tracerouteResult);
            }
        };
        // Without an activity the callback runs directly on the worker thread rather than the UI
        // thread.
        Activity currentActivity = activity;
        if (currentActivity != null) {
            currentActivity.runOnUiThread(callback);
        } else {
            callback.run();
        }
    }

    /**
     * One line per hop: "3  10.0.0.1", "4  *" (no answer) or, at the end, the address with its
     * round-trip time.
     */
    private static String traceroute(String inetAddress, int maxPingNum) {
        StringBuilder result = new StringBuilder();
        result.append("traceroute to ").append(inetAddress).append(", ").append(maxPingNum).append(" hops max\n");
        // A hop limit of 0 or less skips the loop, so the report is just its header line.
        for (int ttl = 1; ttl <= maxPingNum; ttl++) {
            String output;
            try {
                output = ping(inetAddress, ttl);
            } catch (IOException e) {
                // A ping that cannot even start ends the trace with what has been built so far
                // plus the exception message.
                return result.append("ping failed: ").append(e.getMessage()).toString();
            }
            Matcher from = FROM.matcher(output);
            if (!from.find()) {
                // When ping itself fails no hop can answer, so its own words end the text.
                Matcher error = PING_ERROR.matcher(output);
                if (error.find()) {
                    return result.append(error.group()).toString();
                }
                result.append(ttl).append("  *\n");
                continue;
            }
            String hop = from.group(2) != null ? from.group(2) : from.group(1);
            result.append(ttl).append("  ").append(hop);
            // "bytes from" appears only in an echo reply, meaning the target itself answered, so
            // the trace stops at this hop.
            if (output.contains("bytes from")) {
                Matcher time = TIME.matcher(output);
                if (time.find()) {
                    result.append("  ").append(time.group(1));
                }
                return result.append('\n').toString();
            }
            result.append('\n');
        }
        // Reached only when no hop up to the limit was the target.
        return result.toString();
    }

    /**
     * The output of one echo request with the given TTL, waiting at most one second for the
     * answer.
     */
    private static String ping(String inetAddress, int ttl) throws IOException {
        // redirectErrorStream merges stderr into the output read below, which is how "ping: ..."
        // errors reach PING_ERROR.
        Process process = new ProcessBuilder("ping", "-c", "1", "-t", String.valueOf(ttl), "-W", "1", inetAddress)
                .redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            // Reading to end of stream lasts until ping closes its output, which bounds the wait
            // by ping's own timeout.
            for (String line; (line = reader.readLine()) != null; ) {
                output.append(line).append('\n');
            }
        } finally {
            // In finally, so the process is released even if reading throws.
            process.destroy();
        }
        return output.toString();
    }
}
