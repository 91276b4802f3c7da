package com.valnofen.android.http;

import android.content.Context;

import do_.do_.do_.do_.char_.if_.goto_;
import do_.do_.do_.do_.if_.for_.this_;
import do_.do_.do_.do_.new_.for_.char_;
import do_.do_.do_.do_.void_.new_;

public class SyncHttpClient
        extends AsyncHttpClient
{
    /**
     * Defaults to ports 80 for HTTP and 443 for HTTPS.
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

    public SyncHttpClient(char_ httpParams)
    {
        super(httpParams);
    }

    @Override
    protected RequestHandle sendRequest(goto_ client, new_ httpContext, this_ uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context)
    {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        // Set before run() so the handler is in synchronous mode for the whole request.
        responseHandler.setUseSynchronousMode(true);

        // run() executes on the calling thread, so this blocks until the request is finished.
        newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context).run();

        // The request is already done here, so the handle wraps no request.
        return new RequestHandle(null);
    }
}
