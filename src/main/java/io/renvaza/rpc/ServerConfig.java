/*
 * Listening port and frame limit for a Server. The no-argument form uses port 0, and the frame
 * limit is always the 1024 × 1024 default.
 */
package io.renvaza.rpc;

public class ServerConfig
{
    private final int mPort;
    private final int mMaxFrameLength = Endpoint.DEFAULT_MAX_FRAME_LENGTH;

    public ServerConfig()
    {
        this(0);
    }

    public ServerConfig(int port)
    {
        mPort = port;
    }

    public int getPort()
    {
        return mPort;
    }

    public int getMaxFrameLength()
    {
        return mMaxFrameLength;
    }
}
