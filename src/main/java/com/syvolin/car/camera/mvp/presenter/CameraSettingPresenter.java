/*
 * Runs a camera settings screen: it builds the list of setting rows for the connected camera model
 * and sends each change the user makes to the camera on an IO thread, handling the reply on the
 * main thread. Loading starts from subscribe if a session is already running, or otherwise from a
 * connect event on the event bus. Each load reads the device serial, any downloaded firmware
 * record and the SD card state, then rebuilds the rows. Changes arrive as SettingItemChangedEvent
 * and are routed by setting key to one of several writers. A write that succeeds updates the
 * shared Setting cache, and one that fails puts the row back to its cached value. Every Rx
 * subscription is added to CompositeSubscriptionHelper under this presenter.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Preconditions;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.FirmwareUpgradeActivity;
import com.syvolin.car.camera.activity.SSIDInfoSettingSActivity;
import com.syvolin.car.camera.event.SDFormatEvent;
import com.syvolin.car.camera.event.SettingItemChangedEvent;
import com.syvolin.car.camera.event.UploadFWSuccessEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MenuInfo;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SettingOption;
import com.syvolin.car.camera.mvp.constract.CameraSettingConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.service.GPSProviderService;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.VersionUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraSettingPresenter implements CameraSettingConstract.Presenter {

    /**
     * Every callback reports through this view, and some callbacks first check isActive so that
     * they skip UI work once the view is gone.
     */
    private final CameraSettingConstract.View view;
    /**
     * The same list instance is cleared and refilled, and getSettingItems hands out this instance,
     * so a holder of it sees each rebuild once notifyDataSetChange is called.
     */
    private List<SettingItem> items = new ArrayList<>();
    /**
     * Captured from CameraInfo in loadSetting and passed to the reset and stop-video writers.
     */
    private boolean hasSDCard;
    /**
     * Stays empty until a downloaded-firmware record matches the serial in getNewestVersion.
     */
    private String newFwVersion = "";
    /**
     * Stays null until a downloaded-firmware record is found.
     */
    private File fwFile;
    /**
     * Looked up by serial in loadSetting; the default row layout and the ADAS and video-quality
     * writers call its model checks.
     */
    private CameraDevice cameraDevice;
    /**
     * Holds the item from the latest SettingItemChangedEvent; openH265Codec and reset265Item act
     * on it, so they depend on an event having arrived first.
     */
    private SettingItem mSettingItem;
    /**
     * Read from Setting key "3037" and passed as the extra to the firmware upgrade screen.
     */
    private String deviceSn;


    /**
     * Only stores the view; bus registration and loading wait for subscribe.
     */
    public CameraSettingPresenter(CameraSettingConstract.View view) {
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {
        // Registration comes before the session check, so a camera that connects later still
        // reaches onC1XConnectSuccessEvent and triggers the load.
        BusUtil.register(this);
        if (CameraStateUtil.getInstance().isSessionStart) {
            loadSetting();
        }
    }

    /**
     * If the session had already started at subscribe, this reloads a second time; loadSettingItem
     * clears the rows first, so nothing is duplicated.
     */
    @Subscribe
    public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent event) {
        loadSetting();
    }

    /**
     * Order matters: cameraDevice must be resolved before loadSettingItem, because the default
     * layout calls its model checks, and loadSettingSuccess is reported only after the rows are
     * filled.
     */
    private void loadSetting() {
        deviceSn = Setting.getInstance().get("3037");
        cameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        getNewestVersion();
        loadSettingItem();
        CameraInfo info = CameraStateUtil.getInstance().getCameraInfo();
        hasSDCard = info.hasSDCard();
        view.loadSettingSuccess();
    }

    /**
     * Fetches the full setting set from the camera and rebuilds the rows; writers call it after
     * changes so that the rows reflect what the camera now reports.
     */
    @SuppressWarnings("all")
    private void getAllSettings() {
        view.showLoading();
        Subscription subscription = CameraSourceDataUtil.getSourceData().getAllSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    // For this camera type the reply is not applied; the rows are rebuilt from the
                    // existing cache.
                    if ("TYPE_QZ".equals(CameraSourceDataUtil.cameraType)) {
                        loadSettingItem();
                    } else if (info.status >= 0) {
                        Setting.initSettings(info.setting);
                        loadSettingItem();
                    }
                    view.dismissLoading();
                }, e -> view.dismissLoading());
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    /**
     * Builds one of three layouts: a fixed C1Z list with some rows only in the China build, a Qz
     * list generated from the camera's own menu map, and a fixed list for other models filtered by
     * model, firmware support and which keys the cache holds. The second SettingItem argument is
     * the setting key used to read and write its value.
     */
    private void loadSettingItem() {
        // Without a Setting cache no rows are built and the view is not notified.
        if (Setting.getInstance() == null) {
            return;
        }
        // Clearing first keeps repeated loads, such as subscribe, a connect event and each
        // getAllSettings, from stacking duplicate rows.
        items.clear();

        if (CameraStateUtil.getInstance().isC1Z()) {
            if (AppUtil.isChinaApp()) {
                items.add(new SettingItem(UIUtils.getString(R.string.edog_setting_item), "", SettingItem.TYPE_CLICK));
            }
            // Rows with an empty label and key carry no setting; they only shape the list.
            items.add(new SettingItem("", "", SettingItem.TYPE_LINE));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_video_quality), "2002", SettingItem.TYPE_SELECTOR));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_auto_lock_screen2), "3033", SettingItem.TYPE_SELECTOR));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_video_collision_sensibility2), "2011", SettingItem.TYPE_SELECTOR));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_light_level), "2054", SettingItem.TYPE_SELECTOR));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_sound_level), "2055", SettingItem.TYPE_SELECTOR));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_wifiInfo2), "3003", SettingItem.TYPE_CLICK));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_datetime2), "3034", SettingItem.TYPE_CLICK));
            items.add(new SettingItem("", "", SettingItem.TYPE_LINE));

            items.add(new SettingItem(UIUtils.getString(R.string.setting_adas2), "", SettingItem.TYPE_HEADER));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_adas_lane_shift2), "2030", SettingItem.TYPE_SWITCH));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_adas_switch2), "2031", SettingItem.TYPE_SWITCH));
            items.add(new SettingItem("", "", SettingItem.TYPE_LINE));

            if (AppUtil.isChinaApp()) {
                // The three switches in this China-only group are listed as 2056, 2058, 2057;
                // onEvent sends all three through a GPS status check before writing.
                items.add(new SettingItem(UIUtils.getString(R.string.str_drawer_dog), "", SettingItem.TYPE_HEADER));
                items.add(new SettingItem(UIUtils.getString(R.string.setting_over_speed_notice), "2056", SettingItem.TYPE_SWITCH));
                items.add(new SettingItem(UIUtils.getString(R.string.setting_detector_notice), "2058", SettingItem.TYPE_SWITCH));
                items.add(new SettingItem(UIUtils.getString(R.string.setting_speech_notice), "2057", SettingItem.TYPE_SWITCH));
            }
            // This row is added even when the China block above is skipped, so the non-China list
            // has two line rows in a row here.
            items.add(new SettingItem("", "", SettingItem.TYPE_LINE));

            if (AppUtil.isChinaApp()) {
                items.add(new SettingItem(UIUtils.getString(R.string.setting_parking_monitor), "2020", SettingItem.TYPE_SWITCH));
            }
            items.add(new SettingItem(UIUtils.getString(R.string.standby_clock), "2050", SettingItem.TYPE_SWITCH));
            items.add(new SettingItem(UIUtils.getString(R.string.key_sound_switch), "3041", SettingItem.TYPE_SWITCH));
            items.add(new SettingItem(UIUtils.getString(R.string.turn_on_off_sounds), "2051", SettingItem.TYPE_SWITCH));
            items.add(new SettingItem(UIUtils.getString(R.string.drive_info_report), "3044", SettingItem.TYPE_SWITCH));

            items.add(new SettingItem(UIUtils.getString(R.string.setting_video_microphone2), "2007", SettingItem.TYPE_SWITCH));

            items.add(new SettingItem(UIUtils.getString(R.string.setting_firmware2), "3012", SettingItem.TYPE_SELECTOR));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_format2), "3010", SettingItem.TYPE_CLICK));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_reset_factory2), "3011", SettingItem.TYPE_CLICK));
        } else if (CameraStateUtil.getInstance().isQz()) {
            // Rows follow the map's key iteration order. A menu with exactly two options becomes a
            // switch and any other count a selector; for example three options gives a selector.
            // The menu's cmd becomes the row key.
            for (Integer key : Setting.getInstance().getSettingMap().keySet()) {
                MenuInfo menuInfo = Setting.getInstance().getSettingMap().get(key);
                items.add(new SettingItem(menuInfo.name, String.valueOf(menuInfo.cmd), menuInfo.options.size() == 2 ? SettingItem.TYPE_SWITCH : SettingItem.TYPE_SELECTOR));
            }
            // The fixed click rows always come after the generated menu rows.
            items.add(new SettingItem(UIUtils.getString(R.string.setting_wifiInfo2), "3003", SettingItem.TYPE_CLICK));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_datetime2), "3034", SettingItem.TYPE_CLICK));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_format), "3010", SettingItem.TYPE_CLICK));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_reset_factory), "3011", SettingItem.TYPE_CLICK));
        } else {
            items.add(new SettingItem(UIUtils.getString(R.string.setting_video), "", SettingItem.TYPE_HEADER));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_video_quality), "2002", SettingItem.TYPE_SELECTOR));

            // The video duration row exists only for C1A, C1B and C1C.
            if (cameraDevice.isC1A() || cameraDevice.isC1B() || cameraDevice.isC1C()) {
                items.add(new SettingItem(UIUtils.getString(R.string.setting_video_duration), "2201", SettingItem.TYPE_SELECTOR));
            }
            if (cameraDevice.isC15()) {
                // H.265 is only offered for devices whose serial carries "CN" at positions 6-8
                if (!TextUtils.isEmpty(cameraDevice.realmGet$deviceSn()) && cameraDevice.realmGet$deviceSn().length() > 8
                        && cameraDevice.realmGet$deviceSn().substring(6, 8).equalsIgnoreCase("CN")) {
                    // substring(6, 8) reads indices 6 and 7, and the length check needs more than
                    // 8 characters. A 9-character serial with "cn" at indices 6 and 7 qualifies,
                    // because the comparison ignores case.
                    items.add(new SettingItem(UIUtils.getString(R.string.setting_h265_codec), "2101", SettingItem.TYPE_SWITCH));
                }
                // Image correction is offered to every C15, whatever its serial.
                items.add(new SettingItem(UIUtils.getString(R.string.setting_image_correction), "2103", SettingItem.TYPE_SWITCH));
            }
            items.add(new SettingItem(UIUtils.getString(R.string.setting_video_microphone), "2007", SettingItem.TYPE_SWITCH));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_video_collision_sensibility), "2011", SettingItem.TYPE_SELECTOR));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_timestamp), "2008", SettingItem.TYPE_SWITCH));
            items.add(new SettingItem(UIUtils.getString(R.string.logo_seal), "2040", SettingItem.TYPE_SWITCH));
            items.add(new SettingItem("", "", SettingItem.TYPE_LINE));

            // The ADAS header and switch appear only on C10.
            if (cameraDevice.isC10()) {
                items.add(new SettingItem(UIUtils.getString(R.string.setting_adas), "", SettingItem.TYPE_HEADER));
                items.add(new SettingItem(UIUtils.getString(R.string.setting_adas_switch), "2031", SettingItem.TYPE_SWITCH));
            }
            items.add(new SettingItem("", "", SettingItem.TYPE_LINE));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_system), "", SettingItem.TYPE_HEADER));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_firmware), "3012", SettingItem.TYPE_SELECTOR));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_wifiInfo), "3003", SettingItem.TYPE_CLICK));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_auto_lock_screen), "3033", SettingItem.TYPE_SELECTOR));
            // The screen degree selector is limited to C15, C1A, C1B and C1C.
            if (cameraDevice.isC15() || cameraDevice.isC1A() || cameraDevice.isC1B() || cameraDevice.isC1C()) {
                items.add(new SettingItem(UIUtils.getString(R.string.setting_screen_degree), "2104", SettingItem.TYPE_SELECTOR));
            }

            //待机配置
            if (VersionUtil.isSupportStandByClock()) {
                // This row and the next two switch rows each appear only when VersionUtil reports
                // support for that feature.
                items.add(new SettingItem(UIUtils.getString(R.string.standby_clock), "2050", SettingItem.TYPE_SWITCH));
            }

            //开关机提示音
            if (VersionUtil.isSupportONOffSound()) {
                items.add(new SettingItem(UIUtils.getString(R.string.turn_on_off_sounds), "2051", SettingItem.TYPE_SWITCH));
            }

            // 按压音
            if (VersionUtil.isSupportBtnSound()) {
                items.add(new SettingItem(UIUtils.getString(R.string.key_sound_switch), "3041", SettingItem.TYPE_SWITCH));
            }

            // 行车信息上报
            if (!TextUtils.isEmpty(Setting.getInstance().get("3044"))) {
                // Keys 3044 and 2105 get a row only when the cache holds a non-empty value for
                // them, so a camera that never reports the key shows no row.
                items.add(new SettingItem(UIUtils.getString(R.string.drive_info_report), "3044", SettingItem.TYPE_SWITCH));
            }

            //语音控制
            if (!TextUtils.isEmpty(Setting.getInstance().get("2105"))) {
                items.add(new SettingItem(UIUtils.getString(R.string.setting_voice_command), "2105", SettingItem.TYPE_SWITCH));
            }

            items.add(new SettingItem(UIUtils.getString(R.string.setting_format), "3010", SettingItem.TYPE_CLICK));
            items.add(new SettingItem(UIUtils.getString(R.string.setting_reset_factory), "3011", SettingItem.TYPE_CLICK));
            // A trailing empty-type row closes only the default layout.
            items.add(new SettingItem("", "", SettingItem.TYPE_EMPTY));
        }
        // Every layout branch reaches this notify; only the early return on a missing cache skips
        // it.
        view.notifyDataSetChange();
    }


    /**
     * Re-reads the serial and looks up its downloaded firmware; if no record exists, newFwVersion
     * and fwFile keep their previous values.
     */
    private void getNewestVersion() {
        deviceSn = Setting.getInstance().get("3037");
        final FirmwareDownloadedInfo downloadedInfo = CameraUtil.findFirmwareDownloadInfoByDeviceSn(deviceSn);
        if (downloadedInfo != null) {
            newFwVersion = downloadedInfo.realmGet$firmwareVersion();
            fwFile = new File(downloadedInfo.realmGet$savePath());
        }
    }

    @Override
    public void unsubscribe() {
        // Only leaves the event bus; this method does not touch the subscriptions added to
        // CompositeSubscriptionHelper.
        BusUtil.unregister(this);
    }

    /**
     * The outcome depends on the stream. A non-success result marks the subscriber failed and
     * reports failure, and completion then returns early. An Rx error goes straight to onError and
     * reports failure. A clean completion posts SDFormatEvent and shows success.
     */
    @Override
    public void formatSDCard() {
        view.showLoading();
        Subscription subscription = CameraSourceDataUtil.getSourceData().formatSDCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CmdResult>() {
                    // Per-subscription flag that lets onCompleted tell a completed stream that
                    // carried a failed status apart from a clean one.
                    private boolean failed;

                    @Override
                    public void onCompleted() {
                        // The success message and SDFormatEvent are skipped when a failed status
                        // was seen or when the view is no longer active.
                        if (failed || !view.isActive()) {
                            return;
                        }
                        view.dismissLoading();
                        BusUtil.postEvent(new SDFormatEvent());
                        view.showMessage(R.string.camera_format_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!view.isActive()) {
                            return;
                        }
                        view.dismissLoading();
                        view.showMessage(R.string.camera_format_failed);
                    }

                    @Override
                    public void onNext(CmdResult result) {
                        if (!result.isSuccess()) {
                            failed = true;
                            // This calls the subscriber's own onError directly rather than through
                            // Rx, so the stream still runs on to onCompleted, which the flag then
                            // stops.
                            onError(new Throwable("status error : " + result.status));
                        }
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void doReset() {
        // A one-element array lets the lambdas below change the flag, because lambdas may only
        // capture effectively final locals; the array reference stays final while its slot
        // changes.
        final boolean[] failed = {false};
        view.showLoading();
        // hasSDCard comes from the last loadSetting; before any load it is false.
        Subscription subscription = CameraSourceDataUtil.getSourceData().doReset(hasSDCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        status -> {
                            // A failed status dismisses loading and shows the failure message
                            // here, and the flag then stops the reboot on completion.
                            if (!status.isSuccess()) {
                                failed[0] = true;
                                view.dismissLoading();
                                view.showMessage(R.string.camera_resume_failed);
                            }
                        },
                        error -> {
                            // An Rx error only hides loading, with no message.
                            if (!view.isActive()) {
                                return;
                            }

                            view.dismissLoading();
                        },
                        () -> {
                            if (failed[0] || !view.isActive()) {
                                return;
                            }
                            // The reboot is sent from completion, after the reset stream has
                            // ended, and only after a successful reset while the view is active.
                            sendRebootCMD();
                        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }


    @Override
    public List<SettingItem> getSettingItems() {
        // Returns the live list that loadSettingItem refills, not a copy.
        return items;
    }

    @Override
    public String getNewFwVersion() {
        return newFwVersion;
    }

    @Override
    public File getFwFile() {
        return fwFile;
    }


    @Override
    public void startFirmwareUpgradeActivity(Activity activity) {
        // The serial is the one read at the last load; it is null if no load has happened yet.
        Intent intent = new Intent(activity, FirmwareUpgradeActivity.class);
        intent.putExtra("deviceSn", deviceSn);
        activity.startActivity(intent);
    }

    @Override
    public void startSetSsidActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SSIDInfoSettingSActivity.class));
    }

    /**
     * Uses the same pattern as the other writers: the reply's status picks the success or failure
     * message, and an Rx error only hides loading.
     */
    @Override
    public void sendDateTime() {
        view.showLoading();
        Subscription subscription = CameraSourceDataUtil.getSourceData().sendDateTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    view.dismissLoading();
                    if (result.isSuccess()) {
                        view.showMessage(R.string.set_datetime_success);
                    } else {
                        view.showMessage(R.string.set_datetime_failed);
                    }
                }, e -> view.dismissLoading());
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    /**
     * 确定开启265
     */
    @Override
    public void openH265Codec() {
        // Acts only when the last changed item is key 2101; this is the confirming half of the
        // dialog that checkIsSuptH265 shows.
        if ("2101".equals(mSettingItem.optionName)) {
            setSetting(mSettingItem);
        }
    }

    /**
     * 取消开启265
     */
    @Override
    public void reset265Item() {
        // Puts the 2101 row back to its cached value without a message, undoing the switch shown
        // in onEvent.
        if ("2101".equals(mSettingItem.optionName)) {
            resetItem(mSettingItem);
        }
    }

    /**
     * Loading shown by doReset stays on until this reply arrives. A successful reply shows the
     * reset success message and then drops the camera Wi-Fi connection; an error only hides
     * loading.
     */
    private void sendRebootCMD() {
        Subscription subscription = CameraSourceDataUtil.getSourceData().doReboot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    view.dismissLoading();
                    view.showMessage(R.string.camera_resume_success);
                    WifiHelper.getInstance().disconnectCameraWifi();
                }, e -> view.dismissLoading());
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    /**
     * Routes a changed row by key: 2031 or 2030 go to the ADAS writer, 2002 to the video quality
     * writer, keys in hasSDSettings to the stop-video writer, 2101 to the codec path, 2056, 2057
     * and 2058 to a GPS check, and anything else to setSetting. The row is replaced and redrawn at
     * once, before the camera replies; writers roll it back later on failure.
     */
    @Subscribe
    public void onEvent(SettingItemChangedEvent event) {
        mSettingItem = event.getSettingItem();
        // The position is taken before dispatch so that the event's item can be put back in the
        // same slot afterwards.
        int index = items.indexOf(mSettingItem);

        // Changes to these keys go through the path that stops video before writing, and that path
        // re-fetches every setting on success.
        List<String> hasSDSettings = Arrays.asList(
                "2007", "2008", "3034",
                "3011", "3010", "2040", "2050", "2051");
        if ("2031".equals(mSettingItem.optionName) || "2030".equals(mSettingItem.optionName)) {
            // Only the exact value "on" counts as open; any other value, including null, is
            // treated as off.
            boolean isOpen = "on".equals(mSettingItem.optionValue);
            setADASSetting(isOpen, mSettingItem);
        } else if ("2002".equals(mSettingItem.optionName)) {
            setVideoQualitySetting(mSettingItem);
        } else if (hasSDSettings.contains(mSettingItem.optionName)) {
            setSettingAfterStopVideo(mSettingItem);
        } else if ("2101".equals(mSettingItem.optionName)) {
            // Turning 2101 off is written at once. Turning it on only shows a timed loading
            // dialog, and the write waits for openH265Codec, or the row is undone by reset265Item.
            if ("off".equals(mSettingItem.optionValue)) {
                setSetting(mSettingItem);
            } else {
                checkIsSuptH265();
            }
        } else if ("2056".equals(mSettingItem.optionName)
                || "2057".equals(mSettingItem.optionName)
                || "2058".equals(mSettingItem.optionName)) {

            Subscription subscription = CameraSourceDataUtil.getSourceData().getGpsStatus()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        view.dismissLoading();
                        // The reply is trimmed first, so " 0 " also counts as "0". In that case a
                        // notice is shown and a full refresh replaces the row from the camera,
                        // without writing the item; any other reply writes it.
                        if (result.str.trim().equals("0")) {
                            view.showSingleButtonDialog(UIUtils.getString(R.string.edog_have_no_gps_notice));
                            getAllSettings();
                        } else {
                            setSetting(mSettingItem);
                        }
                    }, e -> view.dismissLoading());
            CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);

        } else {
            setSetting(mSettingItem);
        }
        // Storing the event's instance in the list means the later rollbacks in resetItem and
        // resetVideoSizeItem change the very object the list displays.
        items.remove(index);
        items.add(index, mSettingItem);
        view.notifyDataSetChange();
    }

    /**
     * Makes no camera query; it shows the codec loading dialog and dismisses it after a fixed 1500
     * ms.
     */
    private void checkIsSuptH265() {
        view.showOpen265Loading();
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.dismissOpen265Loading();
            }
        }, 1500L);
    }

    /**
     * Writes a key that needs recording stopped first, passing hasSDCard. An Rx error rolls the
     * row back, while a clean completion updates the cache and re-fetches all settings.
     */
    private void setSettingAfterStopVideo(SettingItem item) {
        view.showLoading();
        Subscription subscription = CameraSourceDataUtil.getSourceData().setSettingAfterStopVideo(hasSDCard, item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CmdResult>() {
                    private boolean failed;

                    @Override
                    public void onCompleted() {
                        view.dismissLoading();
                        if (failed) {
                            return;
                        }
                        // The cache is updated before the re-fetch, so the new value stays in
                        // Setting even if the refresh fails.
                        Setting.getInstance().update(item.optionName, item.optionValue);
                        getAllSettings();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls the row back to its cached value and shows the generic failure
                        // message.
                        resetVideoSizeItem(item);
                        view.dismissLoading();
                    }

                    @Override
                    public void onNext(CmdResult cmdResult) {
                        if (!cmdResult.isSuccess()) {
                            // A failed status rolls back here, and onCompleted then leaves Setting
                            // alone.
                            failed = true;
                            resetVideoSizeItem(item);
                            view.dismissLoading();
                        }
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }


    /**
     * Before writing ADAS it works out whether the current cached video quality equals the first
     * 2002 option. The firmware check is a plain string comparison: "V-1.10" compared with
     * "V-1.02" differs first at index 4, where '1' is greater than '0', so it passes. Passing
     * picks option 1, or option 3 on C10; failing gives an empty string.
     */
    public void setADASSetting(boolean isOpen, SettingItem item) {
        view.showLoading();
        String qhdVideoValue = SettingOption.getOptions("2002").get(0);
        String fhdVideoValue = Setting.getInstance().get("3012").compareTo("V-1.02") >= 0
                ? !cameraDevice.isC10() ? SettingOption.getOptions("2002").get(1) : SettingOption.getOptions("2002").get(3) : "";
        boolean video1080p60AndAdas = qhdVideoValue.equals(Setting.getInstance().get("2002"));
        boolean video4k = fhdVideoValue.equals(Setting.getInstance().get("2002"));
        // The last argument is true for every model except C1A.
        Subscription subscription = CameraSourceDataUtil.getSourceData()
                .setSettingADASAfterStopVideo(hasSDCard, isOpen, item, !cameraDevice.isC1A())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CmdResult>() {
                    private boolean failed;

                    @Override
                    public void onCompleted() {
                        view.dismissLoading();
                        if (failed) {
                            return;
                        }
                        // Turning ADAS on shows the optional tip, then a notice when the current
                        // quality is not the first option (a dialog on C1Z, a message otherwise),
                        // then updates the cache and re-fetches. Turning it off only updates the
                        // cache.
                        if (isOpen) {
                            if (ConfigPreferenceUtil.getInstance().isShowADASTip()) {
                                // An exception from the tip dialog is caught and printed, so the
                                // cache update and GPS restart below still run.
                                try {
                                    view.showADASTipDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!video1080p60AndAdas) {
                                if (cameraDevice.isC1Z()) {
                                    view.showSingleButtonDialog(UIUtils.getString(R.string.adas_change_video_quality2));
                                } else {
                                    view.showMessage(R.string.adas_change_video_quality);
                                }
                            }
                            Setting.getInstance().update(item.optionName, item.optionValue);
                            getAllSettings();
                        } else {
                            Setting.getInstance().update(item.optionName, item.optionValue);
                        }
                        // Runs after every successful ADAS change, whether it turned ADAS on or
                        // off.
                        restartGpsService();

                    }

                    @Override
                    public void onError(Throwable e) {
                        resetVideoSizeItem(item);
                        view.dismissLoading();
                    }

                    @Override
                    public void onNext(CmdResult cmdResult) {
                        // Unlike the stop-video writer, loading is not dismissed here; onCompleted
                        // always dismisses it and then returns early because of the flag.
                        if (!cmdResult.isSuccess()) {
                            failed = true;
                            resetVideoSizeItem(item);

                        }
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    /**
     * Sends two commands to GPSProviderService in order, stop and then start; each goes as an
     * extra on a separate startService call.
     */
    private void restartGpsService() {
        Intent stopIntent = new Intent(UIUtils.getContext(), GPSProviderService.class);
        stopIntent.putExtra("cmd", GPSProviderService.GPS_GET_LOCATION_STOP);
        UIUtils.getContext().startService(stopIntent);

        Intent startIntent = new Intent(UIUtils.getContext(), GPSProviderService.class);
        startIntent.putExtra("cmd", GPSProviderService.GPS_GET_LOCATION_START);
        UIUtils.getContext().startService(startIntent);
    }

    /**
     * Unlike setADASSetting, the first-option check here tests the newly chosen value, not the
     * cached one. adasIsOpen is true when the cache shows "on" for either 2031 or 2030. The last
     * writer argument is true for every model except C10.
     */
    public void setVideoQualitySetting(SettingItem item) {
        view.showLoading();
        String qhdVideoValue = SettingOption.getOptions("2002").get(0);
        String fhdVideoValue = Setting.getInstance().get("3012").compareTo("V-1.02") >= 0 ? !cameraDevice.isC10() ? SettingOption.getOptions("2002").get(1) : SettingOption.getOptions("2002").get(3) : "";
        boolean video1080p60AndAdas = qhdVideoValue.equals(item.optionValue);
        boolean video4k = fhdVideoValue.equals(Setting.getInstance().get("2002"));
        boolean adasIsOpen = "on".equals(Setting.getInstance().get("2031"))
                || "on".equals(Setting.getInstance().get("2030"));
        Subscription subscription = CameraSourceDataUtil.getSourceData().setSettingVideoQualityAfterStopVideo(hasSDCard, item, !cameraDevice.isC10())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CmdResult>() {
                    private boolean failed;

                    @Override
                    public void onCompleted() {
                        view.dismissLoading();
                        if (failed) {
                            return;
                        }
                        // Choosing any value other than the first option may show an ADAS notice
                        // on C10 or C1Z and then re-fetches all settings without updating the
                        // cache first. Choosing the first option only updates the cache.
                        if (!video1080p60AndAdas) {
                            if (adasIsOpen && (cameraDevice.isC10() || cameraDevice.isC1Z())) {
                                if (cameraDevice.isC1Z()) {
                                    view.showSingleButtonDialog(UIUtils.getString(R.string.video_quality_change_adas2));
                                } else {
                                    view.showMessage(R.string.video_quality_change_adas);
                                }
                            }
                            getAllSettings();
                        } else {
                            Setting.getInstance().update(item.optionName, item.optionValue);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        resetVideoSizeItem(item);

                    }

                    @Override
                    public void onNext(CmdResult cmdResult) {
                        if (!cmdResult.isSuccess()) {
                            failed = true;
                            resetVideoSizeItem(item);
                        }
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);

    }

    /**
     * Rolls the row back to the cached value and always shows the generic failure message; all
     * three stop-video writers use it for whatever key failed, not only video size.
     */
    private void resetVideoSizeItem(SettingItem item) {
        item.optionValue = Setting.getInstance().get(item.optionName);
        view.notifyDataSetChange();
        view.showMessage(R.string.set_failed);
    }

    /**
     * On a successful status the cache is updated, and key "908" also triggers a full re-fetch. A
     * failed status or an Rx error rolls the row back silently through resetItem.
     */
    public void setSetting(SettingItem item) {
        view.showLoading();
        Subscription subscription = CameraSourceDataUtil.getSourceData().setSetting(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        status -> {
                            view.dismissLoading();
                            if (status.isSuccess()) {
                                Setting.getInstance().update(item.optionName, item.optionValue);
                                if (item.optionName.equals("908")) {
                                    getAllSettings();
                                }
                            } else {
                                resetItem(item);
                            }
                        }, e -> {
                            resetItem(item);
                            view.dismissLoading();
                        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    /**
     * A silent rollback: it restores the cached value and redraws, with no message, unlike
     * resetVideoSizeItem.
     */
    private void resetItem(SettingItem item) {
        item.optionValue = Setting.getInstance().get(item.optionName);
        view.notifyDataSetChange();
    }

    /**
     * A successful firmware upload closes this screen.
     */
    @Subscribe
    public void onUploadFWSuccessEvent(UploadFWSuccessEvent event) {
        view.finish();
    }
}
