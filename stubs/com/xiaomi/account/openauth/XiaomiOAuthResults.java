// Stand-in for the Xiaomi account OAuth SDK: XiaomiOAuthResults (never produced by the stand-in).
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private String code;

    public String getCode() {
        return code;
    }
}
