/*
 * Drives the settings tab of a connected camera and its Wi-Fi name and password screen. It changes
 * options and checks that they reach the camera's settings map, and it formats the card and resets
 * the camera. The static helpers find a row by its option code, open it through the list, pick an
 * option in the list dialog that follows or confirm a message dialog by its text. Each helper
 * waits out a short pause after acting so the app's replies arrive before the next step. Each test
 * works on one camera held in AppHost's static field, which tearDown stops and clears.
 */
package com.syvolin.car.camera;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.activity.SSIDInfoSettingSActivity;
import com.syvolin.car.camera.adapter.CameraFragmentPagerAdapter;
import com.syvolin.car.camera.fragment.CameraFragment;
import com.syvolin.car.camera.fragment.CameraSettingFragment;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SettingOption;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera's settings tab and its Wi-Fi name and password screen, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    /**
     * A fresh folder per test, handed to connectCamera as the root of the camera's card.
     */
    @Rule
    public TemporaryFolder sd = new TemporaryFolder();

    @After
    public void tearDown() {
        // AppHost.camera is static and outlives the test, so it is stopped and cleared here;
        // otherwise the next test would start with this one's camera.
        if (AppHost.camera != null) AppHost.camera.stop();
        AppHost.camera = null;
    }

    @Test
    public void changesOptionsFormatsAndResetsTheCamera() throws Exception {
        Activity main = AppHost.connectCamera("C10", sd.getRoot());
        CameraStandIn cam = AppHost.camera;
        File clip = new File(cam.folder, "CARDV/MOVIE/2026_0101_120000_001.MP4");
        // A 2048-byte file on the card, so the format can be seen by its disappearance.
        Files.write(clip.toPath(), new byte[2048]);
        ListView list = settingsList(main);

        // G-sensor: the third option in the dialog is the one the camera then holds
        click(list, "2011");
        pick(2);
        // The camera holds the zero-based index of the chosen option as a string.
        assertTrue(AppHost.waitFor(() -> "2".equals(cam.settings.get("2011")), 10));

        // microphone off: the app reads all settings back and shows what the camera reports
        rowView(list, "2007").performClick();
        // The read-back command 3014 must come after the last "2007 par=0" in the command log, so
        // a read made before the change does not count.
        assertTrue(AppHost.waitFor(() -> "0".equals(cam.settings.get("2007")) && cam.commands.lastIndexOf("3014") > cam.commands.lastIndexOf("2007 par=0"), 10));
        // The app shows the option's name ("off"), not the raw value "0" the camera holds.
        assertTrue(AppHost.waitFor(() -> "off".equals(Setting.getInstance().get("2007")) && "off".equals(item(list, "2007").optionValue), 5));
        // one read-back, asked once
        List<String> sent = new ArrayList<>(cam.commands);
        // Counting 3014 from the last set command to the log's end fails if the app asks twice.
        assertEquals(1, sent.subList(sent.lastIndexOf("2007 par=0"), sent.size()).stream().filter("3014"::equals).count());

        // format: asked first, then the card is empty
        click(list, "3010");
        confirm(R.string.setting_format_message);
        assertTrue(AppHost.waitFor(() -> !clip.exists() && text(R.string.camera_format_success).equals(ShadowToast.getTextOfLatestToast()), 10));

        // factory reset: the changed options are back, then the camera reboots
        click(list, "3011");
        confirm(R.string.setting_reset_factory_message);
        // Reboot count 1 means the reset rebooted the camera exactly once.
        assertTrue(AppHost.waitFor(() -> cam.reboots == 1, 10));
        // Both changed options are back at "1", the camera's default.
        assertEquals("1", cam.settings.get("2011"));
        assertEquals("1", cam.settings.get("2007"));
    }

    @Test
    public void changesTheCameraWifiNameAndPassword() throws Exception {
        Activity main = AppHost.connectCamera("C10", sd.getRoot());
        CameraStandIn cam = AppHost.camera;
        String sn = cam.serial, oldName = cam.ssid;
        click(settingsList(main), "3003");
        SSIDInfoSettingSActivity wifi = (SSIDInfoSettingSActivity) AppHost.next();
        EditText name = wifi.findViewById(R.id.etWifiSsid), password = wifi.findViewById(R.id.etWifiPsw);
        TextView error = wifi.findViewById(R.id.tvError);
        View ok = wifi.findViewById(R.id.btnOK);
        // The password field fills with the camera's current password once the app has read it.
        assertTrue(AppHost.waitFor(() -> cam.password.equals(password.getText().toString()), 10));

        // unchanged, then a password the rules refuse: each with its message, nothing is asked or sent
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(ok);
        assertEquals(text(R.string.no_change), error.getText().toString());
        password.setText("short");
        // A refused password disables OK at once; the tap that follows keeps the same message and
        // opens nothing.
        assertFalse(ok.isEnabled());
        assertEquals(text(R.string.password_not_pat), error.getText().toString());
        tap(ok);
        assertEquals(text(R.string.password_not_pat), error.getText().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        name.setText("YIGarage");
        password.setText("Secret2026");
        tap(ok);
        confirm(R.string.camera_change_wifi_prompt_msg);
        // wifiRestarts must be exactly 1: the new name and password reach the camera in one
        // restart.
        assertTrue(AppHost.waitFor(() -> "YIGarage".equals(cam.ssid) && "Secret2026".equals(cam.password) && cam.wifiRestarts == 1, 10));
        // the camera's Wi-Fi restarts: the app leaves it and the screen closes
        assertTrue(AppHost.leaveRequestedWifi(oldName, 10));
        assertTrue(AppHost.waitFor(wifi::isFinishing, 5));
        // Looked up by serial, since the stored Wi-Fi name has changed.
        CameraDevice device = RealmHelper.getInstance().getRealm().where(CameraDevice.class).equalTo("deviceSn", sn).findFirst();
        assertEquals("YIGarage", device.realmGet$wifiSsid());
        assertEquals("Secret2026", device.realmGet$wifiPsw());
    }

    @Test
    public void qzCameraMenuClockFormatAndAnEmptyWifiName() throws Exception {
        Activity main = AppHost.connectCamera("QZ", sd.getRoot());
        CameraStandIn cam = AppHost.camera;
        String oldName = cam.ssid;
        File photo = new File(cam.folder, "Photo/Front/20260101_120000_F.JPG");
        Files.write(photo.toPath(), new byte[1024]);
        ListView list = settingsList(main);

        // the camera's own menu: "Loop Recording", its third option; then each row takes another value
        click(list, "2201");
        pick(2);
        assertTrue(AppHost.waitFor(() -> "2".equals(cam.settings.get("2201")), 10));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Rows other than SettingItem, and rows whose type is above TYPE_SWITCH, are skipped.
            if (!(o instanceof SettingItem) || ((SettingItem) o).type > SettingItem.TYPE_SWITCH) continue;  // the menu's lists (3) and switches (4)
            SettingItem row = (SettingItem) o;
            // A switch has two values; a list has as many as SettingOption holds for its code.
            int options = row.type == SettingItem.TYPE_SWITCH ? 2 : SettingOption.getOptions(row.optionName).size();
            // The next value wraps round: a switch at "1" goes to "0", and a three-option list at
            // "2" goes to "0".
            String next = String.valueOf((Integer.parseInt(cam.settings.get(row.optionName)) + 1) % options);
            // A switch changes by a click on the row itself; a list row opens a dialog, and the
            // wanted index is picked there.
            if (row.type == SettingItem.TYPE_SWITCH) rowView(list, row.optionName).performClick();
            else {
                click(list, row.optionName);
                pick(Integer.parseInt(next));
            }
            // The row's display name becomes the failure message, naming the row that did not
            // change.
            assertTrue(row.displayName, AppHost.waitFor(() -> next.equals(cam.settings.get(row.optionName)), 10));
        }

        // the camera's clock, a day off, takes the phone's time
        cam.clockOffset = 86_400_000L;
        click(list, "3034");
        assertTrue(AppHost.waitFor(() -> text(R.string.set_datetime_success).equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(Math.abs(cam.clockOffset) < 60_000);

        click(list, "3010");
        confirm(R.string.setting_format_message);
        // Format empties this camera's photo folder too, shown by the JPG disappearing.
        assertTrue(AppHost.waitFor(() -> !photo.exists() && text(R.string.camera_format_success).equals(ShadowToast.getTextOfLatestToast()), 10));

        // this camera's Wi-Fi name is free: an empty one is refused, a new one reaches the camera
        click(list, "3003");
        SSIDInfoSettingSActivity wifi = (SSIDInfoSettingSActivity) AppHost.next();
        EditText name = wifi.findViewById(R.id.etWifiSsid), password = wifi.findViewById(R.id.etWifiPsw);
        assertTrue(AppHost.waitFor(() -> oldName.equals(name.getText().toString()), 10));
        name.setText("");
        // An empty name disables OK and shows the name rule's message.
        assertFalse(wifi.findViewById(R.id.btnOK).isEnabled());
        assertEquals(text(R.string.ssid_not_pat), ((TextView) wifi.findViewById(R.id.tvError)).getText().toString());
        name.setText("CarCam");
        password.setText("Secret2026");
        tap(wifi.findViewById(R.id.btnOK));
        confirm(R.string.camera_change_wifi_prompt_msg);
        assertTrue(AppHost.waitFor(() -> "CarCam".equals(cam.ssid) && "Secret2026".equals(cam.password) && cam.wifiRestarts == 1, 10));
        assertTrue(AppHost.leaveRequestedWifi(oldName, 10));
        assertTrue(AppHost.waitFor(wifi::isFinishing, 5));
    }

    // ---- the settings tab as a user reaches it

    /** Taps the camera screen's settings tab and returns the settings list once it is loaded. */
    static ListView settingsList(Activity main) throws Exception {
        // The tab is opened by clicking the parent of its custom view, the way a user taps it.
        CameraFragment camera = AppHost.cameraFragment(main);
        TabLayout tabs = camera.getView().findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(CameraFragmentPagerAdapter.TAB_SETTING).getCustomView().getParent()).performClick();
        // A one-element array lets the lambda hand the list out, since captured locals must be
        // effectively final.
        ListView[] list = new ListView[1];
        AppHost.waitFor(() -> {
            for (Fragment f : camera.getChildFragmentManager().getFragments())
                if (f instanceof CameraSettingFragment && f.getView() != null) list[0] = f.getView().findViewById(R.id.listView);
            // More than five rows is taken as the menu having loaded from the camera.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 5;
        }, 10);
        return list[0];
    }

    /**
     * Linear search over the adapter, skipping rows that are not SettingItem; an unknown option
     * code ends the test with an AssertionError.
     */
    static int position(ListView list, String option) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof SettingItem && option.equals(((SettingItem) a.getItem(i)).optionName)) return i;
        throw new AssertionError("no setting " + option);
    }

    static SettingItem item(ListView list, String option) {
        return (SettingItem) list.getAdapter().getItem(position(list, option));
    }

    static View rowView(ListView list, String option) {
        int p = position(list, option);
        // A fresh row view built with no view to reuse; a click on it runs the row's own listener.
        return list.getAdapter().getView(p, null, list);
    }

    static void click(ListView list, String option) throws Exception {
        int p = position(list, option);
        // The position is passed as both position and id, then waitFor runs to its limit of 1 as a
        // pause.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        AppHost.waitFor(() -> false, 1);
    }

    /** The newest dialog showing that matches. */
    static MaterialDialog dialog(Predicate<MaterialDialog> match) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from the end of the shown list, so the newest matching dialog that is still
        // showing wins.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof MaterialDialog && shown.get(i).isShowing() && match.test((MaterialDialog) shown.get(i))) return (MaterialDialog) shown.get(i);
        throw new AssertionError("no such dialog");
    }

    /** The option at this place in the list dialog showing now. */
    static void pick(int which) throws Exception {
        // The list dialog is told apart from message dialogs by having a RecyclerView.
        MaterialDialog choice = dialog(d -> d.getRecyclerView() != null);
        // The option's row may not be laid out yet, so this waits until its view holder exists.
        AppHost.waitFor(() -> choice.getRecyclerView().findViewHolderForAdapterPosition(which) != null, 5);
        choice.getRecyclerView().findViewHolderForAdapterPosition(which).itemView.performClick();
    }

    /** The positive button of the dialog showing this message. */
    static void confirm(int message) throws Exception {
        // The dialog is matched by its content text against the resolved string resource.
        dialog(d -> d.getContentView() != null && text(message).equals(d.getContentView().getText().toString()))
                .getActionButton(DialogAction.POSITIVE).performClick();
        // A pause after the confirm, so the camera's answer is in before the next assertion.
        AppHost.waitFor(() -> false, 1);
    }

    /** A tap, then the main looper runs (ButterKnife drops a second click until it has). */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(int res) {
        // Resolves a string resource through the test application, for comparing against shown
        // text and toasts.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(res);
    }
}
