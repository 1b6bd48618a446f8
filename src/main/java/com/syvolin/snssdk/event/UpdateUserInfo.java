/*
 * Carries one int type; the constructor stores any value unchecked, replacing the -1 default, and
 * the constants name 0, 1 and 2.
 */
package com.syvolin.snssdk.event;

public class UpdateUserInfo {

    public static final int LOGIN = 0;
    public static final int LOGOUT = 1;
    public static final int UPDATE = 2;
    public int type = -1;

    public UpdateUserInfo(int type) {
        this.type = type;
    }

}
