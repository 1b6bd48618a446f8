package com.syvolin.snssdk.model;

/**
 * The logged-in account as the SDK sees it: its id, display name and the token pair that signs
 * requests.
 */
public class LoginUser {
    public String userId;
    public String name;
    public String token;
    public String tokenSecret;
}
