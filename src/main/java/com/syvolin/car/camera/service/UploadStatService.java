/*
 * Counts connection failures per device BSSID across intents and, from the fourth failure for the
 * same device, captures logcat for ten seconds and uploads it with the failure status.
 * IntentService handles each intent on its worker thread in turn, so the sleep delays only later
 * failure reports.
 */
package com.syvolin.car.camera.service;

import android.app.IntentService;
import android.content.Intent;

import com.syvolin.car.camera.utils.LogcatUtil;
import com.syvolin.car.camera.utils.UploadLogUtil;
import com.syvolin.carcamerabase.utils.L;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class UploadStatService extends IntentService {

    /**
     * Static so counts survive across intents and service instances within the process; a
     * successful upload removes the device's entry so counting restarts.
     */
    private static Map<String,Integer> map = new HashMap<>();
    public  String connFailBssid;

    private int errorStatus;

    public UploadStatService() {
        super("UploadStatService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            connFailBssid = intent.getStringExtra("connect_failure_device");
            errorStatus = intent.getIntExtra("connect_failure_status", -1);

            int countTime = 0;
            if (map.containsKey(connFailBssid)) {
                countTime = map.get(connFailBssid);
            }
            countTime = countTime + 1;
            map.put(connFailBssid, countTime);
            // Every failure beyond the third triggers a capture and upload until one upload
            // succeeds.
            if (countTime > 3) {
                LogcatUtil.getInstance().start();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogcatUtil.getInstance().stop();
                uploadStat();
            }
        }
    }


    private void uploadStat() {
        UploadLogUtil.doUploadLogFile("connect failure log", "errorStatus = " + errorStatus).subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(byte[] bytes) {
                L.d("连接失败log上传成功: ");
                map.remove(connFailBssid);
            }
        });
    }
}
