/*
 * Connects one channel to a server and matches answers to requests by id. write gives each request
 * a fresh id, records it in mRequests, optionally schedules a timeout and sends it. onResponse,
 * reached through ClientSession, removes the entry and decodes the answer. respond then hands the
 * value back directly, or posts it to the requester when async. Whichever of answer or timeout
 * removes the entry first wins.
 */
package io.renvaza.rpc;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class Client extends Endpoint
{
    private final String mHost;
    private final int mPort;
    /**
     * Pending requests by id; an entry lives from write until its answer or its timeout removes
     * it.
     */
    private final Map<Object, Request> mRequests = new ConcurrentHashMap<>();
    private EventLoopGroup mGroup;
    private Channel mChannel;

    public Client(String host, int port)
    {
        super(DEFAULT_MAX_FRAME_LENGTH);
        mHost = host;
        mPort = port;
    }

    public void connect() throws InterruptedException
    {
        // A single thread serves the channel and runs the timeout tasks scheduled in write.
        mGroup = new NioEventLoopGroup(1);
        mChannel = new Bootstrap().group(mGroup).channel(NioSocketChannel.class)
                .handler(channelInitializer()).connect(mHost, mPort).sync().channel();
    }

    public void close()
    {
        mChannel.close().syncUninterruptibly();
        mGroup.shutdownGracefully();
    }

    /**
     * Each call must return an id not still pending; the test draws 200000 from two threads and
     * expects them all distinct.
     */
    protected abstract Object nextRequestId();

    public void send(Notification notification)
    {
        session().send(notification);
    }

    public Object send(Request request) throws Throwable
    {
        return send(request, 0);
    }

    public Object send(Request request, int timeoutMillis) throws Throwable
    {
        // Runs before the request is registered or written, so it has finished before any answer
        // can arrive.
        request.startSending();
        write(request, timeoutMillis);
        return request.getResponse();
    }

    public void sendAsync(Request request) throws Throwable
    {
        sendAsync(request, 0);
    }

    public void sendAsync(Request request, int timeoutMillis) throws Throwable
    {
        if (!request.canBeAsync()) {
            throw new IllegalStateException("sendAsync needs a Looper on the calling thread");
        }
        write(request, timeoutMillis);
    }

    private void write(Request request, int timeoutMillis)
    {
        Object id = nextRequestId();
        request.setRequestId(id);
        request.setTimeoutHandler(() -> {
            // The two-argument remove only succeeds while this exact request is still pending, so
            // a timeout that fires after the answer does nothing.
            if (mRequests.remove(id, request)) {
                respond(request, new TimeoutException("No answer to request " + id + " in " + timeoutMillis + " ms"));
            }
        });
        // Registered before sending so a fast answer finds its entry; with a timeout of 0 or less
        // nothing is scheduled.
        mRequests.put(id, request);
        if (timeoutMillis > 0) {
            mChannel.eventLoop().schedule(request.getTimeoutHandler(), timeoutMillis, TimeUnit.MILLISECONDS);
        }
        session().send(request);
    }

    private Session session()
    {
        // The subclass's initChannel must add the Session under the name "session", or this
        // returns null.
        return (Session) mChannel.pipeline().get("session");
    }

    void onResponse(Response response)
    {
        Request request = mRequests.remove(response.getRequestId());
        // No entry means the request already timed out or the id is unknown, so the late answer is
        // dropped.
        if (request == null) {
            return;
        }
        Object value;
        try {
            value = response instanceof Result ? request.decodeResult((Result) response)
                    : request.decodeError((Error) response);
        } catch (Throwable e) {
            // A decoding failure becomes the response value instead of escaping into the channel.
            value = e;
        }
        respond(request, value);
    }

    private void respond(Request request, Object value)
    {
        if (request.isAsync()) {
            request.postResponse(value);
        } else {
            request.setResponse(value);
        }
    }
}
