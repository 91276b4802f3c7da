/*
 * Credentials that carry a single token as the user principal's name and have no password;
 * getPassword always returns null.
 */
package com.loopj.android.http;

import cz.msebera.android.httpclient.auth.BasicUserPrincipal;
import cz.msebera.android.httpclient.auth.Credentials;

import java.security.Principal;

public class TokenCredentials
        implements Credentials
{
    private Principal userPrincipal;

    public TokenCredentials(String token)
    {
        userPrincipal = new BasicUserPrincipal(token);
    }

    @Override
    public String getPassword()
    {
        return null;
    }

    @Override
    public Principal getUserPrincipal()
    {
        return userPrincipal;
    }
}
