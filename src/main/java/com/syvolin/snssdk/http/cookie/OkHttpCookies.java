/*
 * Wraps one OkHttp cookie so it can pass through Java serialization even though both cookie fields
 * are transient. writeObject flattens the cookie into nine values, and readObject reads them back
 * in the same order and rebuilds a new Cookie into clientCookies. getCookies then returns that
 * rebuilt cookie in place of the constructor's.
 */
package com.syvolin.snssdk.http.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class OkHttpCookies implements Serializable {

    /**
     * Cookie given at construction; transient, so the default mechanism skips it and writeObject
     * writes its parts by hand.
     */
    private final transient Cookie cookies;

    /**
     * Stays null until readObject fills it; once it is set, getCookies prefers it over cookies.
     */
    private transient Cookie clientCookies;

    public OkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    /**
     * The values are written in a fixed order and with fixed types; readObject must read exactly
     * the same sequence, or every later read is misaligned.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent flag is read but not applied
        in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name).value(value).expiresAt(expiresAt);
        // hostOnlyDomain keeps the rebuilt cookie matching only the exact host, while domain()
        // also lets it match subdomains, so the original flag is preserved.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        // The persistent flag is not passed to the builder; it follows from the expiresAt value
        // given above.
        clientCookies = builder.build();
    }
}
