/*
 * Holds a token string and a type string, both public and assigned by the constructor.
 */
package com.syvolin.car.camera.event;

public class LoginGetTokenEvent {

    public LoginGetTokenEvent(String token, String type) {
        mToken = token;
        mType = type;
    }

    public String mToken;

    public String mType;
}
