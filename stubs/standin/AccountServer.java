// Stand-in for the accounts held by the community server (part of the server stand-in, see
// AppServer): captcha images, SMS/e-mail codes, register, login (also third-party), profile,
// avatar and password change/reset, under the community base (user/...). The accounts are shared
// with the mirror cloud (MirrorServer), whose car user is the same account. The codes the server
// "sends" are kept in `codes` and `captchas` for tests to read.
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static standin.AppServer.fail;
import static standin.AppServer.ids;
import static standin.AppServer.map;
import static standin.AppServer.ok;

public class AccountServer {
    /** One account. password is what the app sends: Base64(HmacSHA256(secret, password)). */
    public static class Account {
        public long userId;
        public String email = "", mobile = "", password = "", name = "", icon = "", gender = "", sign = "", nation = "";
        public String token = UUID.randomUUID().toString(), tokenSecret = UUID.randomUUID().toString();
        public String curDeviceImei = "", third = "";   // third: "<loginType>:<code>" of a third-party sign-in
        public int loginType;
        public final Set<Long> follows = new LinkedHashSet<>(), specialFollows = new LinkedHashSet<>();

        public Account(String email, String mobile, String password) {
            this.userId = ids.incrementAndGet();
            this.email = email == null ? "" : email;
            this.mobile = mobile == null ? "" : mobile;
            this.password = password;
            this.name = (this.email.isEmpty() ? this.mobile : this.email.replaceFirst("@.*", ""));
        }

        /** The mirror cloud's car user of this account. */
        Map<String, Object> carUser() {
            return map("userid", (int) userId, "account", email.isEmpty() ? mobile : email, "token", token,
                    "token_secret", tokenSecret, "curDeviceImei", curDeviceImei);
        }
    }

    public static final List<Account> accounts = new ArrayList<>();
    public static final Map<String, String> captchas = new LinkedHashMap<>();   // uniqueCode -> captcha text, in the order handed out
    public static final Map<String, String> codes = new HashMap<>();      // e-mail or mobile -> last code sent to it
    public static final Map<String, String> avatarUrls = new HashMap<>(); // urlId -> upload key
    static final Random random = new Random();

    public static Account byId(long id) {
        for (Account a : accounts) if (a.userId == id) return a;
        return null;
    }

    public static Account byName(String emailOrMobile) {
        for (Account a : accounts)
            if (emailOrMobile != null && !emailOrMobile.isEmpty() && (emailOrMobile.equals(a.email) || emailOrMobile.equals(a.mobile))) return a;
        return null;
    }

    /** The caller of a community request: the token in its Authorization header (Base64 of "token=..&signature=.."). */
    static Account caller(AppServer.Req r) {
        if (r.auth == null) return null;
        String auth = new String(Base64.getMimeDecoder().decode(r.auth), StandardCharsets.UTF_8);
        String token = auth.replaceFirst("^token=([^&]*).*", "$1");
        for (Account a : accounts) if (a.token.equals(token)) return a;
        return null;
    }

    static Object route(AppServer.Req r, String path) throws IOException {
        String account = r.get("email") != null ? r.get("email") : r.get("mobile");
        switch (path) {
            case "user/login": {
                Account a = byName(account);
                if (a == null) return fail("-59997", "account not found");
                if (!a.password.equals(r.get("password"))) return fail("-59999", "wrong password");
                return ok(login(a));
            }
            case "user/thirdlogin": return ok(login(third(r)));
            case "user/val_code": {
                String text = digits(4), unique = UUID.randomUUID().toString();
                captchas.put(unique, text);
                return ok(map("valCode", Base64.getEncoder().encodeToString(captcha(text)), "uniqueCode", unique));
            }
            case "user/sms_val_code":
                if (!captchaOk(r)) return fail("-40120", "wrong captcha");
                if (byName(r.get("mobile")) != null) return fail("-40121", "mobile registered");
                codes.put(r.get("mobile"), digits(6));
                return ok(null);
            case "user/register_mobile":
                if (byName(r.get("mobile")) != null) return fail("-59998", "mobile registered");
                if (!sent(r.get("mobile"), r.get("sms_code"))) return fail("-40122", "wrong code");
                codes.remove(r.get("mobile"));
                accounts.add(new Account(null, r.get("mobile"), r.get("password")));
                return ok(null);
            case "user/reg_email":
                if (!captchaOk(r)) return fail("-40120", "wrong captcha");
                if (byName(r.get("email")) != null) return fail("-59993", "email registered");
                accounts.add(new Account(r.get("email"), null, r.get("password")));
                codes.put(r.get("email"), digits(6));    // the activation mail
                return ok(null);
            case "user/reset_pwd_request":
                if (!captchaOk(r)) return fail("-59995", "wrong captcha");
                if (byName(account) == null) return fail("-59997", "account not found");
                codes.put(account, digits(6));
                return ok(null);
            case "user/reset_pwd": {
                Account a = byName(account);
                if (a == null) return fail("-59997", "account not found");
                if (!sent(account, r.get("code"))) return fail("-40120", "wrong code");
                codes.remove(account);
                a.password = r.get("password");
                return ok(null);
            }
            case "user/password": {
                Account a = caller(r);
                if (a == null) return fail("50105", "no token");
                if (!a.password.equals(r.get("password"))) return fail("-59996", "wrong old password");
                a.password = r.get("new_password");
                return ok(null);
            }
            case "user/url": {
                String urlId = String.valueOf(ids.incrementAndGet()), key = "avatar/" + urlId + ".jpg";
                avatarUrls.put(urlId, key);
                return ok(map("url", "http://cdn.media.example/upload/" + key, "urlId", urlId));
            }
        }
        if (path.matches("user/\\d+")) {
            Account a = byId(Long.parseLong(path.substring(5)));
            if (a == null) return fail("-59997", "account not found");
            if (r.method.equals("PUT")) {
                if (a != caller(r)) return fail("-1", "not your account");
                if (r.get("name") != null) a.name = r.get("name");
                if (r.get("sign") != null) a.sign = r.get("sign");
                if (r.get("gender") != null) a.gender = r.get("gender");
                if (r.get("nation") != null) a.nation = r.get("nation");
                String icon = r.get("iconUrlId") == null ? null : avatarUrls.get(r.get("iconUrlId"));
                if (icon != null) a.icon = "http://cdn.media.example/upload/" + icon;
            }
            return ok(SnsServer.userInfo(a, caller(r)));
        }
        return null;
    }

    /** The account of a third-party sign-in (loginType, code), made on its first sign-in. */
    static Account third(AppServer.Req r) {
        String third = r.get("loginType") + ":" + r.get("code");
        for (Account a : accounts) if (a.third.equals(third)) return a;
        Account a = new Account(null, null, "");
        a.third = third;
        a.loginType = r.num("loginType", 0);
        a.name = "user" + a.userId;
        accounts.add(a);
        return a;
    }

    /** The login result: user id, token pair and the car user of the same account. */
    static Map<String, Object> login(Account a) {
        return map("userId", String.valueOf(a.userId), "tokenData", map("token", a.token), "tokenSecret", a.tokenSecret,
                "carUserInfo", map("user", a.carUser()));
    }

    /** Checks the typed captcha (client_code) against the one handed out as uniqueCode; each captcha is good once. */
    static boolean captchaOk(AppServer.Req r) {
        String text = captchas.remove(String.valueOf(r.get("uniqueCode")));
        return text != null && text.equalsIgnoreCase(r.get("client_code"));
    }

    static boolean sent(String to, String code) {
        return codes.get(to) != null && codes.get(to).equals(code);
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    /** A PNG image showing the text. */
    static byte[] captcha(String text) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(text, 18, 29);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
