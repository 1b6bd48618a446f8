/*
 * Drives the mirror screens through Robolectric against AccountServer and MirrorServer. signIn
 * puts a fresh account's id and token pair into the UserManager session and into
 * MirrorAPISourceData. scan walks the setup guide into the scanner and feeds it a code.
 * mirrorFragment lets waits poll which mirror the main screen currently shows. The test binds two
 * registered mirrors, switches between them with the toolbar picker, then renames and unbinds from
 * the device list, checking the screens, the local Realm store and MirrorServer's records.
 */
package com.syvolin.car.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.activity.ChangeDeviceAnimActivity;
import com.syvolin.car.camera.activity.DeviceListActivity;
import com.syvolin.car.camera.activity.SearchWifiTeachActivity;
import com.syvolin.car.camera.activity.SimpleScannerActivity;
import com.syvolin.car.camera.fragment.MainFragment;
import com.syvolin.car.camera.fragment.MirrorFragment;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountServer;
import standin.MirrorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car mirror bound by its QR code, the device picker and "my devices" (rename, unbind) against the mirror cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MirrorDevicesTest {

    /**
     * Clears the session users and both servers' static collections after each test; they are
     * static, so one test's accounts and bound devices would otherwise reach the next.
     */
    @After
    public void reset() {
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
        AccountServer.accounts.clear();
        MirrorServer.devices.clear();
    }

    /** Signs in as the login screen leaves it: the mirror cloud's user and token pair, the community session. */
    static AccountServer.Account signIn() {
        AccountServer.Account me = new AccountServer.Account("eve@mail.example", "", "x");
        AccountServer.accounts.add(me);
        User user = UserManager.getInstance().getUser();
        user.setUserid((int) me.userId);
        user.setToken(me.token);
        user.setToken_secret(me.tokenSecret);
        // The mirror API is given the same token pair as the session, so its later calls carry
        // this account's credentials.
        MirrorAPISourceData.getInstance().init(me.token, me.tokenSecret);
        // The community session holds the same id, as a string.
        UserManager.getInstance().getSnsUser().setUserid(String.valueOf(me.userId));
        return me;
    }

    /**
     * The guide for a C20 mirror, its two pages, then the scanner reads code. The guide is started with the Intent that the
     * device type list sends for a model, but that list offers no mirror model (nothing else in the app starts this for a mirror).
     */
    static SimpleScannerActivity scan(String code) throws Exception {
        // Granted before the guide opens, so the guide and the scanner find the camera and
        // location permissions already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity teach = AppHost.start(SearchWifiTeachActivity.class, new Intent().putExtra("select_device_type", "C20"));
        teach.findViewById(R.id.btnNextStep).performClick();
        AppHost.waitFor(() -> true, 1);
        teach.findViewById(R.id.btnNextStep).performClick();
        // The second next-step click opens the scanner, which AppHost.next returns as the newest
        // activity.
        SimpleScannerActivity scanner = (SimpleScannerActivity) AppHost.next();
        AppHost.scanCode(scanner, code);
        return scanner;
    }

    /**
     * Keeps the last MainFragment among the support fragments; main must host one, or m stays null
     * and the call below throws NullPointerException.
     */
    static MirrorFragment mirrorFragment(Activity main) {
        MainFragment m = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof MainFragment) m = (MainFragment) f;
        // Returns null unless the current camera fragment is an added MirrorFragment, so waits can
        // poll until a bound mirror is on screen.
        return m.getCurrentCameraFragment() instanceof MirrorFragment && m.getCurrentCameraFragment().isAdded() ? (MirrorFragment) m.getCurrentCameraFragment() : null;
    }

    @Test
    public void bindsByQrCodeSwitchesRenamesAndUnbinds() throws Exception {
        AccountServer.Account me = signIn();
        // Both devices are registered on MirrorServer but bound to no one until their codes are
        // scanned.
        MirrorServer.addDevice(new MirrorServer.Device("QR-A", "IMEIA0001", "Mirror A", 2));
        MirrorServer.addDevice(new MirrorServer.Device("QR-B", "IMEIB0002", "Mirror B", 2));
        Activity main = AppHost.mainScreen();

        // an unknown code is refused and nothing is stored
        SimpleScannerActivity bad = scan("QR-X");
        // A refused code shows the scan result image instead of binding, and no CameraDevice row
        // is written to Realm.
        assertTrue(AppHost.waitFor(() -> bad.findViewById(R.id.ivScanResult).isShown(), 10));
        assertTrue(RealmHelper.getInstance().getRealm().where(CameraDevice.class).findAll().isEmpty());

        scan("QR-A");
        // Binding the first mirror makes the main screen switch to a MirrorFragment.
        assertTrue(AppHost.waitFor(() -> mirrorFragment(main) != null, 10));
        scan("QR-B");
        // The null guard covers moments while the fragment is being replaced; the wait passes once
        // mirror B is current.
        assertTrue(AppHost.waitFor(() -> "IMEIB0002".equals(mirrorFragment(main) == null ? null : mirrorFragment(main).getDeviceSn()), 10));
        // Binding B leaves A still bound to this account on the server.
        assertEquals(me.userId, MirrorServer.devices.get("IMEIA0001").userId);
        assertEquals("Mirror B", ((TextView) main.findViewById(R.id.main_toolbar_title)).getText().toString());

        // the toolbar's picker: mirror A, through the change animation
        main.findViewById(R.id.main_toolbar_title_container).performClick();
        // The picker opens as a dialog, so its list is found through the latest shown dialog.
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        AppHost.waitFor(() -> picker.getChildCount() == 2, 5);
        // Row 0 is mirror A; choosing it runs ChangeDeviceAnimActivity, which finishes once the
        // switch is done.
        picker.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity anim = AppHost.next();
        assertTrue(anim instanceof ChangeDeviceAnimActivity);
        assertTrue(AppHost.waitFor(anim::isFinishing, 10));
        assertEquals("IMEIA0001", mirrorFragment(main).getDeviceSn());
        assertEquals("Mirror A", ((TextView) main.findViewById(R.id.main_toolbar_title)).getText().toString());

        // my devices: rename A, then unbind it
        main.findViewById(R.id.llMyDevices).performClick();
        DeviceListActivity list = (DeviceListActivity) AppHost.next();
        RecyclerView rows = list.findViewById(R.id.device_recyclerView);
        assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 2, 5));
        // A long press opens the row's action dialog; choosing rename then makes the rename dialog
        // the latest one.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEditDeviceName).performClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_device_name)).setText("Family car");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        // The new name must appear both in the list row and in MirrorServer's record.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(rows).contains("Family car"), 10));
        assertEquals("Family car", MirrorServer.devices.get("IMEIA0001").name);

        // After the rename, row 0 is still mirror A.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUnbindDevice).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 1, 10));
        // Unbinding sets the server record's userId to 0, and the main screen falls back to the
        // remaining mirror B.
        assertEquals(0, MirrorServer.devices.get("IMEIA0001").userId);
        assertEquals("IMEIB0002", mirrorFragment(main).getDeviceSn());
    }
}
