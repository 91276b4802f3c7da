/*
 * Makes the parent async client block the caller. sendRequest marks the handler synchronous and
 * calls run on the request object directly on the calling thread, so it returns only after the
 * request has been handled. The constructors only pick ports and the NoHttpResponseException
 * option.
 */
package com.loopj.android.http;

import android.content.Context;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class SyncHttpClient
        extends AsyncHttpClient
{
    /**
     * Defaults to port 80 for HTTP and 443 for HTTPS, with the NoHttpResponseException workaround
     * turned off.
     */
    public SyncHttpClient()
    {
        this(80, 443);
    }

    public SyncHttpClient(int httpPort)
    {
        this(httpPort, 443);
    }

    public SyncHttpClient(int httpPort, int httpsPort)
    {
        super(false, httpPort, httpsPort);
    }

    public SyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort)
    {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }

    public SyncHttpClient(SchemeRegistry httpParams)
    {
        super(httpParams);
    }

    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context)
    {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        // Set before the request runs, so the handler is already synchronous when its callbacks
        // fire.
        responseHandler.setUseSynchronousMode(true);

        newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context).run();

        // The request has already finished at this point, so the handle wraps no request.
        return new RequestHandle(null);
    }
}
