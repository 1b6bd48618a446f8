// Stand-in for the Sina Weibo SDK: Oauth2AccessToken (never produced by the stand-in).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String token;

    public String getToken() {
        return token;
    }
}
