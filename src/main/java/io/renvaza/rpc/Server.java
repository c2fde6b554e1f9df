/*
 * Listens for connections and sets up each accepted channel through the subclass's initChannel.
 * start binds to the configured port, where 0 leaves the choice to the system, and getPort reads
 * the port actually bound. getPort and stop both need start to have run first.
 */
package io.renvaza.rpc;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.InetSocketAddress;

public abstract class Server extends Endpoint
{
    private final ServerConfig mConfig;
    private EventLoopGroup mGroup;
    private Channel mChannel;

    public Server(ServerConfig config)
    {
        super(config.getMaxFrameLength());
        mConfig = config;
    }

    public void start() throws InterruptedException
    {
        mGroup = new NioEventLoopGroup();
        mChannel = new ServerBootstrap().group(mGroup).channel(NioServerSocketChannel.class)
                .childHandler(channelInitializer()).bind(mConfig.getPort()).sync().channel();
    }

    public int getPort()
    {
        return ((InetSocketAddress) mChannel.localAddress()).getPort();
    }

    /**
     * Closes the listening socket before shutting down the threads; the test expects new
     * connections to be refused afterwards.
     */
    public void stop()
    {
        mChannel.close().syncUninterruptibly();
        mGroup.shutdownGracefully();
    }
}
