/*
 * Serves the camera settings screen. The presenter owns the SettingItem list the view shows and
 * the new firmware version and file. It runs SD formatting, reset, time sync and H.265 codec
 * opening, and starts the firmware upgrade and SSID screens from a given Activity. The view
 * reports back through load, refresh, loading, message and dialog calls, and can finish itself.
 */
package com.syvolin.car.camera.mvp.constract;

import android.app.Activity;

import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.carcamerabase.mvp.BasePresenter;

import java.io.File;
import java.util.List;

public interface CameraSettingConstract {

    interface View {
        boolean isActive();

        void loadSettingSuccess();

        void notifyDataSetChange();

        void showLoading();

        void dismissLoading();

        void showMessage(int msgRid);

        void showSingleButtonDialog(String msg);

        void showOpen265Loading();

        void dismissOpen265Loading();

        void showADASTipDialog();

        void finish();
    }

    interface Presenter extends BasePresenter {
        List<SettingItem> getSettingItems();

        String getNewFwVersion();

        File getFwFile();

        void formatSDCard();

        void doReset();

        void sendDateTime();

        void startFirmwareUpgradeActivity(Activity activity);

        void startSetSsidActivity(Activity activity);

        void openH265Codec();

        void reset265Item();
    }
}
