package com.valnofen.android.http;

import do_.do_.do_.do_.do_.else_;
import do_.do_.do_.do_.do_.this_;

import java.security.Principal;

public class TokenCredentials
        implements this_
{
    private Principal userPrincipal;

    /**
     * The token is carried only as the principal.
     */
    public TokenCredentials(String token)
    {
        userPrincipal = new else_(token);
    }

    @Override
    public String getPassword()
    {
        // Always null; the token stands in for a password.
        return null;
    }

    @Override
    public Principal getUserPrincipal()
    {
        return userPrincipal;
    }
}
