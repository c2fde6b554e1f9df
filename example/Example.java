/*
 * Runs a JSON-RPC server and client in one process and sends three add calls over a real socket.
 * AddRequest carries its numbers as a JSON array, the server handler sums them or answers with an
 * error, and the client turns the result text back into an Integer. The server must be started
 * before getPort is read for the client, and the client is closed before the server stops.
 */
import com.alibaba.fastjson.JSON;

import io.renvaza.jsonrpc.JSONRPCClient;
import io.renvaza.jsonrpc.JSONRPCMessageHandler;
import io.renvaza.jsonrpc.JSONRPCRequest;
import io.renvaza.jsonrpc.JSONRPCResult;
import io.renvaza.jsonrpc.JSONRPCServer;
import io.renvaza.jsonrpc.JSONRPCServerSession;
import io.renvaza.rpc.Session;

import java.util.Arrays;

public class Example
{
    /**
     * Client-side instances are built with their numbers. The one from createMessage starts with
     * an empty array, which decodeParams can replace with the parsed params.
     */
    static class AddRequest extends JSONRPCRequest<Integer>
    {
        private int[] mNumbers;

        AddRequest(int... numbers)
        {
            super("add");
            mNumbers = numbers;
        }

        @Override
        protected String encodeParams()
        {
            return JSON.toJSONString(mNumbers);
        }

        @Override
        protected void decodeParams(String params)
        {
            mNumbers = JSON.parseObject(params, int[].class);
        }

        @Override
        public Integer decodeResult(JSONRPCResult result)
        {
            // The result arrives as text, so 2 + 3 comes back as "5" and Integer.valueOf turns it
            // into 5.
            return Integer.valueOf(result.getResultString());
        }
    }

    public static void main(String[] args) throws Throwable
    {
        JSONRPCServer server = new JSONRPCServer();
        server.registerMessageHandler("add", new JSONRPCMessageHandler<AddRequest>()
        {
            @Override
            public AddRequest createMessage()
            {
                return new AddRequest();
            }

            @Override
            public void handleMessage(Session session, AddRequest request)
            {
                // An empty list gets error -32602 instead of a sum; the third call below reaches
                // this branch.
                if (request.mNumbers.length == 0) {
                    ((JSONRPCServerSession) session).sendError(request, -32602, "nothing to add");
                } else {
                    ((JSONRPCServerSession) session).sendResult(request, Arrays.stream(request.mNumbers).sum());
                }
            }
        });
        server.start();
        JSONRPCClient client = new JSONRPCClient("localhost", server.getPort());
        client.connect();
        System.out.println("add(2, 3) = " + new AddRequest(2, 3).send(client));
        // Same call with a 1000 ms timeout.
        System.out.println("add(40, 1, 1) = " + new AddRequest(40, 1, 1).send(client, 1000));
        try {
            // No numbers, so the server's error reaches the caller as an UnknownError carrying its
            // message.
            new AddRequest().send(client);
        } catch (UnknownError e) {
            System.out.println("add() failed: " + e.getMessage());
        }
        client.close();
        server.stop();
    }
}
