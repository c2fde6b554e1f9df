/*
 * Exercises the JSON-RPC client and server end to end over loopback. setUp starts a server with
 * add, ok, never and note handlers, and connects a client that records echoed notes. The tests
 * check ids, success and error answers, timeouts, async delivery on a Looper thread,
 * notifications, the line-based wire format seen from a raw socket, and the decoder's refusals.
 * Handlers run on server threads and report back through blocking queues and volatile fields. The
 * 10-second rule timeout turns any lost answer into a failure.
 */
package io.renvaza.jsonrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import io.renvaza.os.Looper;
import io.renvaza.rpc.ResponseListener;
import io.renvaza.rpc.Session;
import io.renvaza.rpc.UnknownMessageException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class JSONRPCTest
{
    /**
     * Request whose params are raw JSON text, so a test can send [2,3], [] or null as is.
     */
    static class Call extends JSONRPCRequest<Object>
    {
        String mParams;

        Call(String method, String params)
        {
            super(method);
            mParams = params;
        }

        @Override
        protected String encodeParams()
        {
            return mParams;
        }

        @Override
        protected void decodeParams(String params)
        {
            mParams = params;
        }

        @Override
        public Object decodeResult(JSONRPCResult result)
        {
            // JSON.parse gives the natural type, so "5" becomes Integer 5 and "true" becomes
            // Boolean true, matching the assertEquals calls.
            return JSON.parse(result.getResultString());
        }
    }

    static class Note extends JSONRPCNotification
    {
        String mText;

        Note(String text)
        {
            super("note");
            mText = text;
        }

        @Override
        protected String encodeParams()
        {
            return JSON.toJSONString(mText);
        }

        @Override
        protected void decodeParams(String params)
        {
            mText = params;
        }
    }

    interface Handle<M>
    {
        void handle(JSONRPCServerSession session, M message) throws Throwable;
    }

    /**
     * Adapts a lambda to a handler; sessions that are not JSONRPCServerSession, such as the
     * client's, reach the lambda as null.
     */
    static <M extends JSONRPCMessage> JSONRPCMessageHandler<M> handler(Supplier<M> factory, Handle<M> handle)
    {
        return new JSONRPCMessageHandler<M>()
        {
            @Override
            public M createMessage()
            {
                return factory.get();
            }

            @Override
            public void handleMessage(Session session, M message) throws Throwable
            {
                handle.handle(session instanceof JSONRPCServerSession ? (JSONRPCServerSession) session : null, message);
            }
        };
    }

    @Rule
    public final Timeout mTimeout = Timeout.seconds(10);

    /**
     * Filled on Netty threads and polled by the test thread, hence blocking queues.
     */
    private final BlockingQueue<String> mServerNotes = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> mClientNotes = new LinkedBlockingQueue<>();
    /**
     * Written by the never handler on a server thread and read later by the test thread, hence
     * volatile.
     */
    private volatile JSONRPCServerSession mUnansweredSession;
    private volatile Call mUnanswered;
    private JSONRPCServer mServer;
    private JSONRPCClient mClient;

    @Before
    public void setUp() throws Exception
    {
        mServer = new JSONRPCServer();
        mServer.registerMessageHandler("add", handler(() -> new Call("add", null), (session, call) -> {
            // Sums the params, so [2,3] gives 5; an empty list gets error -32602 instead.
            List<Integer> numbers = JSON.parseArray(call.mParams, Integer.class);
            if (numbers.isEmpty()) {
                session.sendError(call, -32602, "nothing to add");
            } else {
                session.sendResult(call, numbers.stream().mapToInt(Integer::intValue).sum());
            }
        }));
        mServer.registerMessageHandler("ok", handler(() -> new Call("ok", null), JSONRPCServerSession::sendSuccess));
        // Never answers, but keeps the call and its session so a test can answer too late.
        mServer.registerMessageHandler("never", handler(() -> new Call("never", null), (session, call) -> {
            mUnanswered = call;
            mUnansweredSession = session;
        }));
        mServer.registerMessageHandler("note", handler(() -> new Note(null), (session, note) -> {
            mServerNotes.add(note.mText);
            // The echo goes back over the same connection to the client's note handler.
            session.send(new Note("echo " + note.mText));
        }));
        mServer.start();
        mClient = new JSONRPCClient("127.0.0.1", mServer.getPort());
        // Registered before connect, so it is in place before any note can arrive.
        mClient.registerMessageHandler("note", handler(() -> new Note(null), (session, note) -> mClientNotes.add(note.mText)));
        mClient.connect();
    }

    @After
    public void tearDown()
    {
        mClient.close();
        mServer.stop();
    }

    /**
     * Talks to the server through a plain socket: it writes every line at once, then reads exactly
     * `answers` lines. readLine blocks, so expecting more lines than the server sends stalls until
     * the rule timeout fails the test.
     */
    private List<String> exchange(int answers, String... lines) throws Exception
    {
        try (Socket socket = new Socket("127.0.0.1", mServer.getPort())) {
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            List<String> read = new ArrayList<>();
            for (String line : lines) {
                // A bare \n rather than println, whose line separator depends on the platform.
                out.print(line + "\n");
            }
            out.flush();
            while (read.size() < answers) {
                read.add(in.readLine());
            }
            return read;
        }
    }

    @Test
    public void serverStartsAndStops() throws Exception
    {
        // Connects once to show the port is open before stop.
        new Socket("127.0.0.1", mServer.getPort()).close();
        mServer.stop();
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", mServer.getPort()));
    }

    @Test
    public void callsGetTheirOwnResults() throws Throwable
    {
        assertEquals(5, new Call("add", "[2,3]").send(mClient));
        assertEquals(10, new Call("add", "[4,6]").send(mClient));
        Set<Object> ids = ConcurrentHashMap.newKeySet();
        // Two threads each draw 100000 ids at the same time; 200000 distinct ids show that none
        // repeats under contention.
        Runnable draw = () -> IntStream.range(0, 100000).forEach(i -> ids.add(mClient.nextRequestId()));
        Thread other = new Thread(draw);
        other.start();
        draw.run();
        other.join();
        assertEquals(200000, ids.size());
    }

    @Test
    public void successAndErrorAnswers() throws Throwable
    {
        assertEquals(true, new Call("ok", null).send(mClient));
        UnknownError error = assertThrows(UnknownError.class, () -> new Call("add", "[]").send(mClient));
        assertEquals("nothing to add", error.getMessage());
        // Registered after start and still found, because handlers are looked up for each message.
        mServer.registerMessageHandler("none", handler(() -> new Call("none", null), (session, call) -> session.sendResult(call, null)));
        // A null result decodes to null rather than failing.
        assertNull(new Call("none", null).send(mClient, 1000));
        error = assertThrows(UnknownError.class, () -> new Call("nope", null).send(mClient));
        assertEquals("Unknown method: nope", error.getMessage());
        // The test expects null params for add to end in UnknownError as well.
        assertThrows(UnknownError.class, () -> new Call("add", null).send(mClient));
    }

    @Test
    public void callTimesOutAndLateAnswerIsDropped() throws Throwable
    {
        long start = System.nanoTime();
        // No answer comes, so the 200 ms timeout fires and the call throws TimeoutException no
        // earlier than that.
        assertThrows(TimeoutException.class, () -> new Call("never", null).send(mClient, 200));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));
        // Answers the timed-out call late. Its id is no longer pending, so the client drops it and
        // the next call still gets its own result, 3.
        mUnansweredSession.sendResult(mUnanswered, 99);
        assertEquals(3, new Call("add", "[1,2]").send(mClient));
    }

    @Test
    public void asyncAnswersArriveOnTheLooperThread() throws Throwable
    {
        // Without a Looper on this thread, sendAsync refuses the call.
        assertThrows(IllegalStateException.class, () -> new Call("add", "[1]").sendAsync(mClient));
        Looper.prepare();
        Thread caller = Thread.currentThread();
        List<Object> answers = new ArrayList<>();
        ResponseListener<Object> listener = new ResponseListener<Object>()
        {
            @Override
            public void onResponse(Object response)
            {
                answer(response);
            }

            @Override
            public void onFailure(Throwable cause)
            {
                answer(cause.getClass());
            }

            private void answer(Object answer)
            {
                // An answer delivered on any other thread is recorded as a marker that makes the
                // final assert fail.
                answers.add(Thread.currentThread() == caller ? answer : "wrong thread");
                // Quitting after the third answer lets Looper.loop return.
                if (answers.size() == 3) {
                    Looper.myLooper().quit();
                }
            }
        };
        // [1,2] gives 3, [] gives the error, and never times out after 300 ms, so it comes last.
        for (Call call : Arrays.asList(new Call("add", "[1,2]"), new Call("add", "[]"), new Call("never", null))) {
            call.setResponseListener(listener);
            call.sendAsync(mClient, 300);
        }
        // Runs posted answers on this thread until the listener quits the looper.
        Looper.loop();
        assertEquals(Arrays.asList(3, UnknownError.class, TimeoutException.class), answers);
    }

    @Test
    public void notificationsTravelBothWays() throws Exception
    {
        // The client sends, the server records and echoes, and the client's handler records the
        // echo.
        mClient.send(new Note("hi"));
        assertEquals("hi", mServerNotes.poll(5, TimeUnit.SECONDS));
        assertEquals("echo hi", mClientNotes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void plainPeerSpeaksTheWireFormat() throws Exception
    {
        // Ids stay strings as sent, errors carry code, message and data, and ok without params
        // answers true.
        assertEquals(Arrays.asList("{\"id\":\"7\",\"result\":5}",
                "{\"id\":\"8\",\"error\":{\"code\":-32602,\"message\":\"nothing to add\",\"data\":null}}",
                "{\"id\":\"9\",\"result\":true}"),
                exchange(3, "{\"id\":\"7\",\"method\":\"add\",\"params\":[2,3]}",
                        "{\"id\":\"8\",\"method\":\"add\",\"params\":[]}",
                        "{\"id\":\"9\",\"method\":\"ok\"}"));
    }

    @Test
    public void badLinesAreDroppedAndTheConnectionStaysOpen() throws Exception
    {
        // "not json" and "{}" get no reply line and the unknown method gets error -32601. The
        // later add still answers 4 on the same connection.
        assertEquals(Arrays.asList("{\"id\":\"1\",\"error\":{\"code\":-32601,\"message\":\"Unknown method: nope\",\"data\":null}}",
                "{\"id\":\"2\",\"result\":4}"),
                exchange(2, "not json", "{\"id\":\"1\",\"method\":\"nope\"}", "{}",
                        "{\"id\":\"2\",\"method\":\"add\",\"params\":[4]}"));
    }

    @Test
    public void decoderRefusesBadLines()
    {
        JSONRPCMessageDecoder decoder = new JSONRPCMessageDecoder(mServer);
        // One case per failure: malformed text, an unknown method, an error without a code, and an
        // object with only an id.
        assertThrows(JSONException.class, () -> decoder.decode("not json"));
        assertThrows(UnknownMessageException.class, () -> decoder.decode("{\"id\":\"1\",\"method\":\"nope\"}"));
        assertThrows(ErrorCodeNotFoundException.class, () -> decoder.decode("{\"id\":\"1\",\"error\":{\"message\":\"m\"}}"));
        assertThrows(UnknownObjectException.class, () -> decoder.decode("{\"id\":\"1\"}"));
    }
}
