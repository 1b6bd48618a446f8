/*
 * Runs the account flows end to end in Robolectric against AccountServer, whose static accounts,
 * captchas and mailed codes the tests seed and read, and AppServer, which keeps uploaded files.
 * Each test opens the main screen, moves from screen to screen with AppHost.next, fills
 * EdittextLayout fields through type and presses buttons. It then uses AppHost.waitFor to run the
 * main looper until the server's answer shows. The helpers at the end seed an account with a
 * hashed password, sign in from the drawer, open settings from the profile toolbar, and find
 * fragments and the newest captcha. Server state is cleared before each test, and the signed-in
 * users are cleared after it.
 */
package com.syvolin.car.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.activity.EnsureEmailCodeActivity;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.UserSettingActivity;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.fragment.LoginFragment;
import com.syvolin.car.camera.fragment.RegisterFragment;
import com.syvolin.car.camera.fragment.UploadUserIconFragment;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.utils.Sha256Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.AccountServer;
import standin.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, sign in, password reset and the account pages, against the community server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A fresh process holds no signed-in user (UserManager keeps it in a static singleton). */
    @After
    public void signOut() {
        // Both the community user and the session user are cleared; either one left set would make
        // the next test start signed in.
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
    }

    @Before
    public void reset() {
        // These collections are static; the captcha count checks below expect them to start empty.
        AccountServer.accounts.clear();
        AccountServer.captchas.clear();
        AccountServer.codes.clear();
    }

    @Test
    public void signUpThenSignInShowsTheUserInTheDrawer() throws Exception {
        Activity main = AppHost.mainScreen();
        main.findViewById(R.id.rlUserInfo).performClick();
        UserLoginYiActivity login = (UserLoginYiActivity) AppHost.next();
        AppHost.show(login);
        // tap looks for the shown label and clicks its nearest clickable ancestor, here the
        // register tab of the login pager.
        AppHost.tap(login, login.getString(R.string.register));
        // A condition that never holds makes waitFor simply run the looper for about a second.
        AppHost.waitFor(() -> false, 1);   // the pager scrolls to the page
        AppHost.show(login);
        View register = fragment(login, RegisterFragment.class).getView();
        // Opening the register page asks the server for one picture code, so a single captcha
        // shows the request arrived.
        assertTrue(AppHost.waitFor(() -> AccountServer.captchas.size() == 1, 10));
        // this build signs up by e-mail: the picture-code row shows, the China-only SMS code row doesn't
        assertTrue(register.findViewById(R.id.ivCode).isShown());
        assertFalse(register.findViewById(R.id.etSmsCode).isShown());
        type(register, R.id.etAccount, "ann@mail.example");
        type(register, R.id.etNickName, "Ann");
        // The code the app shows is read back from the server through lastCaptcha.
        type(register, R.id.etClientCode, lastCaptcha());
        type(register, R.id.etPassword, "secret12");
        register.findViewById(R.id.btnSignUp).performClick();
        // Sign-up creates the account on the server; only after that does the app open the e-mail
        // confirmation page.
        assertTrue(AppHost.waitFor(() -> AccountServer.byName("ann@mail.example") != null, 10));
        Activity ensure = AppHost.next();
        assertTrue(ensure instanceof EnsureEmailCodeActivity);
        AppHost.show(ensure);
        AppHost.tap(ensure, ensure.getString(R.string.resend_email));
        // The resend link hides once the resend request succeeds.
        assertTrue(AppHost.waitFor(() -> ensure.findViewById(R.id.tvResendEmail).getVisibility() == View.GONE, 10));

        // The login activity is still alive under the confirmation page, so its tabs can be tapped
        // directly.
        AppHost.tap(login, login.getString(R.string.login));
        AppHost.waitFor(() -> false, 1);
        View signIn = fragment(login, LoginFragment.class).getView();
        // this build signs in with Facebook, not with the China-only Xiaomi, WeChat and Weibo icons; the button opens
        // the Facebook SDK's sign-in page
        assertFalse(signIn.findViewById(R.id.ivMiLogin).isShown());
        // The button is found by its visible text; its intent is taken off the queue and checked,
        // so the SDK's sign-in page is never started.
        AppHost.tap(signIn, "Continue with Facebook");
        Intent facebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.facebook.FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        type(signIn, R.id.etMobile, "ann@mail.example");
        type(signIn, R.id.etPassword, "wrong123");
        signIn.findViewById(R.id.btnSignin).performClick();
        String wrong = login.getString(R.string.yi_user_error_password);
        // texts gathers every shown TextView under the page, so the password error is found
        // wherever the page shows it.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(signIn).contains(wrong), 10));

        type(signIn, R.id.etPassword, "secret12");
        signIn.findViewById(R.id.btnSignin).performClick();
        // On success the login screen finishes and starts a new main screen, which next then
        // builds.
        assertTrue(AppHost.waitFor(login::isFinishing, 10));
        Activity signedIn = AppHost.next();
        assertTrue(signedIn instanceof MainMaterialActivity);
        // The header shows lowercase "ann", not the nickname typed at sign-up.
        assertEquals("ann", ((TextView) signedIn.findViewById(R.id.tvUserName)).getText().toString());
        AccountServer.Account ann = AccountServer.byName("ann@mail.example");
        // The app holds two users: the community user carries the server's userId, and the session
        // user carries the account's token.
        assertEquals(String.valueOf(ann.userId), UserManager.getInstance().getSnsUser().getUserid());
        assertEquals(ann.token, UserManager.getInstance().getUser().getToken());   // the mirror cloud's session
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        // The account is seeded directly on the server, so no sign-up is needed.
        account("bob@mail.example", "oldpass1");
        Activity main = AppHost.mainScreen();
        main.findViewById(R.id.rlUserInfo).performClick();
        UserLoginYiActivity login = (UserLoginYiActivity) AppHost.next();
        View signIn = fragment(login, LoginFragment.class).getView();
        type(signIn, R.id.etMobile, "bob@mail.example");
        AppHost.tap(signIn, login.getString(R.string.yi_user_forget_password));
        Activity request = AppHost.next();
        // lastCaptcha takes the last value in the map's iteration order, which this test expects
        // to be the reset request's code.
        assertTrue(AppHost.waitFor(() -> AccountServer.captchas.size() == 2, 10));   // the sign-up page's and this one
        type(request.getWindow().getDecorView(), R.id.etCode, lastCaptcha());
        request.findViewById(R.id.btnNext).performClick();
        assertTrue(AppHost.waitFor(request::isFinishing, 10));
        Activity reset = AppHost.next();
        View form = reset.getWindow().getDecorView();
        // The mailed code is read from the server's codes map, keyed by the account's e-mail.
        type(form, R.id.etEmailCode, AccountServer.codes.get("bob@mail.example"));
        type(form, R.id.etNewPassword1, "newpass1");
        type(form, R.id.etNewPassword2, "newpass1");
        reset.findViewById(R.id.btnHandIn).performClick();
        assertTrue(AppHost.waitFor(reset::isFinishing, 10));

        // The sign-in page of the still open login screen now rejects the old password.
        type(signIn, R.id.etPassword, "oldpass1");
        signIn.findViewById(R.id.btnSignin).performClick();
        String wrong = login.getString(R.string.yi_user_error_password);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(signIn).contains(wrong), 10));
        type(signIn, R.id.etPassword, "newpass1");
        signIn.findViewById(R.id.btnSignin).performClick();
        assertTrue(AppHost.waitFor(login::isFinishing, 10));
    }

    @Test
    public void profileGetsNewNameAndPictureThenLogOutClearsTheHeader() throws Exception {
        // a is the server's own record, so the name and icon that the app changes are read from it
        // directly.
        AccountServer.Account a = account("cat@mail.example", "catpass1");
        Activity main = signIn("cat@mail.example", "catpass1");
        main.findViewById(R.id.rlUserInfo).performClick();
        Activity profile = AppHost.next();
        Activity settings = settings(profile);

        settings.findViewById(R.id.tvNickName).performClick();
        // peek leaves the intent queued so that next can start the rename screen; the intent is
        // kept to hand its result back later.
        Intent renameIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity rename = AppHost.next();
        type(rename.getWindow().getDecorView(), R.id.etlName, "Kitty");
        rename.findViewById(R.id.btnCommit).performClick();
        assertTrue(AppHost.waitFor(rename::isFinishing, 10));
        assertEquals("Kitty", a.name);
        // Robolectric does not return activity results on its own; receiveResult delivers
        // RESULT_OK, after which settings and the drawer show the new name.
        shadowOf(settings).receiveResult(renameIntent, Activity.RESULT_OK, null);
        assertEquals("Kitty", ((TextView) settings.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals("Kitty", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Kitty", YiSnsSdk.getUserManager().getLoginUser().name);

        // With these permissions granted, tapping the picture row opens the panel without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.rlUserLogo).performClick();
        // The panel is a platform Fragment, not a support one, so panel searches
        // getFragmentManager; it can be missing at first, hence the wait.
        assertTrue(AppHost.waitFor(() -> panel(settings) != null, 10));
        panel(settings).getView().findViewById(R.id.rlLocalAlbum).performClick();
        // The picker intent is taken off the queue and answered with a file Uri of a 400x300 photo
        // written to the media folder.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        File photo = AppHost.photo("me.jpg", 400, 300, System.currentTimeMillis());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop screen is started for a result; peek keeps its intent so that next can start it
        // and its result can be returned.
        Intent cropIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity crop = AppHost.next();
        // Done does nothing until the crop frame is laid over the picture (a background job).
        assertTrue(AppHost.waitFor(() -> crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick() && crop.isFinishing(), 20));
        shadowOf(settings).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload is complete once the server's icon is set and the app's community user shows
        // the same URL.
        assertTrue(AppHost.waitFor(() -> !a.icon.isEmpty() && a.icon.equals(UserManager.getInstance().getSnsUser().getImg()), 10));
        // The upload key is the URL's part after /upload/; its bytes must equal the cropped file
        // left in the cache folder.
        byte[] uploaded = AppServer.uploads.get(a.icon.replaceFirst(".*/upload/", ""));
        assertArrayEquals(Files.readAllBytes(new File(settings.getCacheDir(), "cropped").toPath()), uploaded);

        settings.findViewById(R.id.btnLogout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the logout opens the login screen, finishes the profile and resets the drawer
        // header to the login label.
        assertTrue(AppHost.next() instanceof UserLoginYiActivity);
        assertTrue(AppHost.waitFor(profile::isFinishing, 10));
        assertEquals(main.getString(R.string.login), ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        // The community user object remains, but it reports that it is not signed in.
        assertFalse(UserManager.getInstance().getSnsUser().isLogin());
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndSignsOut() throws Exception {
        account("dan@mail.example", "danpass1");
        signIn("dan@mail.example", "danpass1").findViewById(R.id.rlUserInfo).performClick();
        Activity settings = settings(AppHost.next());
        AppHost.show(settings);
        AppHost.tap(settings, "User password");
        Activity change = AppHost.next();
        View form = change.getWindow().getDecorView();
        type(form, R.id.etlOldPsw, "wrongold");
        type(form, R.id.etlNewPsw, "danpass2");
        type(form, R.id.etlNewPswOk, "danpass2");
        change.findViewById(R.id.btnCommit).performClick();
        String wrong = change.getString(R.string.yi_user_error_password);
        // A wrong old password leaves the form open with the error text shown.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(form).contains(wrong), 10));

        type(form, R.id.etlOldPsw, "danpass1");
        change.findViewById(R.id.btnCommit).performClick();
        // A successful change finishes the form, signs the user out and opens the login screen,
        // where only the new password works.
        assertTrue(AppHost.waitFor(change::isFinishing, 10));
        assertFalse(UserManager.getInstance().getSnsUser().isLogin());
        UserLoginYiActivity login = (UserLoginYiActivity) AppHost.next();
        View signIn = fragment(login, LoginFragment.class).getView();
        type(signIn, R.id.etMobile, "dan@mail.example");
        type(signIn, R.id.etPassword, "danpass2");
        signIn.findViewById(R.id.btnSignin).performClick();
        assertTrue(AppHost.waitFor(login::isFinishing, 10));
    }

    @Test
    public void deletingTheAccountOrWithdrawingTheAgreementAsksForTheAgreementAgain() throws Exception {
        account("eve@mail.example", "evepass1");
        Activity main = signIn("eve@mail.example", "evepass1");
        main.findViewById(R.id.rlUserInfo).performClick();
        Activity settings = settings(AppHost.next());
        // The account row is found by its e-mail label and opens the account deletion pages.
        AppHost.tap(settings, "eve@mail.example");   // the account row
        Activity cancel = AppHost.next();
        assertEquals("eve@mail.example", ((TextView) cancel.findViewById(R.id.account)).getText().toString());
        cancel.findViewById(R.id.account_next).performClick();
        // After the first step the account label is gone, which shows the page moved on to the
        // reasons step.
        assertTrue(AppHost.waitFor(() -> cancel.findViewById(R.id.account) == null, 10));
        cancel.findViewById(R.id.account_next).performClick();
        assertTrue(AppHost.waitFor(() -> cancel.findViewById(R.id.reason_list) != null
                && ((ListView) cancel.findViewById(R.id.reason_list)).getChildCount() > 0, 10));
        ((ListView) cancel.findViewById(R.id.reason_list)).getChildAt(0).performClick();
        // the chosen reason's mark shows: no image stands in front of it
        assertTrue(AppHost.waitFor(() -> {
            // The mark is the reason row's selection indicator; the chosen row shows it as a
            // background with no image and a laid-out width.
            android.widget.ImageView mark = ((ListView) cancel.findViewById(R.id.reason_list)).getChildAt(0).findViewById(R.id.eara_select);
            return mark.getDrawable() == null && mark.getBackground() != null && mark.getWidth() > 0;
        }, 5));
        AppHost.show(cancel);
        cancel.findViewById(R.id.next).performClick();
        // The password step is reached once its field exists.
        assertTrue(AppHost.waitFor(() -> cancel.findViewById(R.id.etPassword) != null, 10));
        type(cancel.getWindow().getDecorView(), R.id.etPassword, "evepass1");
        cancel.findViewById(R.id.next).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting the account clears the agreement and opens area selection with its agreement
        // button shown.
        Activity area = AppHost.next();
        assertTrue(area instanceof AreaSelectionActivity);
        assertFalse(EaraSelectModel.isAgreement());
        assertTrue(area.findViewById(R.id.agreement_next).isShown());

        // The agreement is set again so that withdrawing it from the About path can be checked to
        // clear it as well.
        EaraSelectModel.setAgreement(true);
        main.findViewById(R.id.llAbout).performClick();
        AppHost.next().findViewById(R.id.llPrivacy).performClick();
        Activity undo = AppHost.next();
        undo.findViewById(R.id.recall).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        area = AppHost.next();
        assertTrue(area instanceof AreaSelectionActivity);
        assertFalse(EaraSelectModel.isAgreement());
        assertTrue(area.findViewById(R.id.agreement_next).isShown());
    }

    /** The settings page, from the own profile page's menu. */
    static Activity settings(Activity profile) throws Exception {
        // The settings entry is triggered through the toolbar menu's identifier, without a visible
        // menu item.
        Toolbar bar = profile.findViewById(R.id.toolbar);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.menu_setting, 0));
        Activity settings = AppHost.next();
        assertTrue(settings instanceof UserSettingActivity);
        return settings;
    }

    static AccountServer.Account account(String email, String password) {
        // The name is left null and the password is stored as Sha256Util's HMAC of the plain text.
        AccountServer.Account a = new AccountServer.Account(email, null, Sha256Util.getInstance().getHmacSHA256(password));
        AccountServer.accounts.add(a);
        return a;
    }

    /** Signs in from the drawer's header; returns the main screen that the sign-in opens. */
    static Activity signIn(String email, String password) throws Exception {
        // mainScreen starts the server and runs the splash screen again on each call.
        AppHost.mainScreen().findViewById(R.id.rlUserInfo).performClick();
        UserLoginYiActivity login = (UserLoginYiActivity) AppHost.next();
        View signIn = fragment(login, LoginFragment.class).getView();
        type(signIn, R.id.etMobile, email);
        type(signIn, R.id.etPassword, password);
        signIn.findViewById(R.id.btnSignin).performClick();
        assertTrue(AppHost.waitFor(login::isFinishing, 10));
        // The activity started last, once the login screen finishes, is the main screen.
        return AppHost.next();
    }

    static android.app.Fragment panel(Activity a) {
        // Returns the first upload panel found, or null while it is not yet attached.
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) if (f instanceof UploadUserIconFragment) return f;
        return null;
    }

    static String lastCaptcha() {
        String text = null;
        // Keeps the last value in iteration order; null when no captcha was issued.
        for (String t : AccountServer.captchas.values()) text = t;
        return text;
    }

    static Fragment fragment(FragmentActivity a, Class<? extends Fragment> cls) {
        // Throws instead of returning null, so a page that did not show fails with its class name.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * Each field id must name an EdittextLayout; the text is set on the EditText inside it.
     */
    static void type(View root, int id, String text) {
        ((EdittextLayout) root.findViewById(id)).getEdittext().setText(text);
    }
}
