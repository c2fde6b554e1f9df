/*
 * Request that borrows the method name of another request and holds on to it. It sends no params,
 * ignores incoming ones and decodes every result to null.
 */
package io.renvaza.jsonrpc;

public class JSONRPCRequestWrapper<R> extends JSONRPCRequest<R>
{
    private final JSONRPCRequest<R> mRequest;

    public JSONRPCRequestWrapper(JSONRPCRequest<R> request)
    {
        super(request.getType());
        mRequest = request;
    }

    public JSONRPCRequest<R> getRequest()
    {
        return mRequest;
    }

    @Override
    protected String encodeParams()
    {
        return null;
    }

    @Override
    protected void decodeParams(String params) throws Throwable
    {
    }

    @Override
    public R decodeResult(JSONRPCResult result)
    {
        return null;
    }
}
