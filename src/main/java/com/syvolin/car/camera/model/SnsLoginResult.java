package com.syvolin.car.camera.model;

/**
 * The community server's login result: the user id and token pair, and the car account of the
 * same user when it has one.
 */
public class SnsLoginResult {
    public String userId;
    public TokenData tokenData;
    public String tokenSecret;
    public CarUserInfo carUserInfo;

    public static class TokenData {
        public String token;
    }

    public static class CarUserInfo {
        public User user;
    }
}
