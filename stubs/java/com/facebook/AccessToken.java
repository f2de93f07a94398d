// A plain stand-in for the Facebook SDK AccessToken: nobody is ever signed in, so there is no current token.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    /** Always null: there is no Facebook login in this build. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
