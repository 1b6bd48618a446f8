/*
 * Keeps a TCP link to the camera's notify port on a worker thread. Commands arrive as an int "cmd"
 * extra: start or stop the thread, and show or drop a foreground notification. The thread loops,
 * writing bytes waiting in the shared AppHeartbeatQueue and otherwise reading notifications that
 * the source data layer parses into CmdResult objects posted on the bus. It disconnects camera
 * Wi-Fi when heartbeat replies stop, and checks the session when the camera reports session
 * errors. The socket and its input stream are service fields shared by the thread and closeSocket.
 */
package com.syvolin.car.camera.service;

import com.syvolin.car.camera.base.Constants;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.model.AppHeartbeatQueue;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.model.WiFiCommandQZ;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotifyStatusService extends Service {

    private static final String TAG = "NotifyStatusService";

    /**
     * Milliseconds without a received heartbeat (18 seconds) after which a non-QZ camera that
     * supports heartbeats is disconnected.
     */
    public static final int HEARTBEAT_TIMEOUT = 18000;

    public static final int CMD_START_SOCKET_THREAD = 100;

    public static final int CMD_STOP_SOCKET_THREAD = 101;

    public static final int CMD_START_FORE_NOTIFICATION = 102;

    public static final int CMD_STOP_FORE_NOTIFICATION = 103;

    private static final Long HEARBEAT_SLEEP_TIMEOUT = 1000l;

    /**
     * Connect timeout in milliseconds for the notify socket.
     */
    private static final int CONNECTION_TIMEOUT = 5000;

    /**
     * Read timeout in milliseconds, set on the socket after it connects.
     */
    private static final int SO_TIMEOUT = 50;

    /**
     * Read buffer of 65536 bytes, so one read takes at most that much.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    private static final long SLEEP_TIMEOUT_QZ = 300;

    /**
     * Idle pause in milliseconds between polls for non-QZ cameras.
     */
    private static final long SLEEP_TIMEOUT = 50;

    private Socket mSocket;

    private NotifyThread mNotifyThread;

    private InputStream receiver;

    private Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        BusUtil.register(this);
        L.d("service - oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int cmd = intent.getIntExtra("cmd", -1);
            L.d("NotifyThread onStartCommand : " + cmd);
            switch (cmd) {
                case CMD_START_SOCKET_THREAD:
                    L.d("NotifyThread CMD_START_SOCKET_THREAD");
                    // Stopping first means a fresh NotifyThread is always created, since
                    // stopNotifyThread clears the field. The old thread ends only once it sees its
                    // flag or its sleep is interrupted.
                    stopNotifyThread();
                    startNotifyThread();
                    break;

                case CMD_STOP_SOCKET_THREAD:
                    L.d("NotifyThread CMD_STOP_SOCKET_THREAD");
                    stopNotifyThread();
                    stopForeNotification();
                    break;

                case CMD_START_FORE_NOTIFICATION:
                    String msg = intent.getStringExtra("message");
                    // A null message leaves the notification without body text.
                    startForeNotification(msg);
                    break;

                case CMD_STOP_FORE_NOTIFICATION:
                    stopForeNotification();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startNotifyThread() {
        L.d("NotifyThread startNotifyThread mNotifyThread=" + mNotifyThread);
        // Prevents a second thread from starting while the current one is still alive.
        if (mNotifyThread == null || !mNotifyThread.isAlive()) {
            mNotifyThread = new NotifyThread();
            mNotifyThread.start();
        }
    }

    private void stopNotifyThread() {
        if (mNotifyThread != null) {
            // Clearing the flag ends the loop at its next check. The interrupt wakes a thread
            // blocked in sleep, which then exits through the catch without closing the socket.
            mNotifyThread.stopThread();
            L.d("NotifyThread stopNotifyThread interrupt");
            mNotifyThread.interrupt();
            mNotifyThread = null;
        }
    }

    private void startForeNotification(String msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true);
        if (null != msg) {
            builder.setContentText(msg);
        }
        Notification notification = builder.build();
        // The fixed id 1 means a later call replaces the shown notification instead of adding
        // another.
        startForeground(1, notification);
    }

    private void stopForeNotification() {
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("NotifyThread onDestroy");
        // The thread is stopped and the bus unregistered before the socket it may still hold is
        // closed.
        stopNotifyThread();
        stopForeground(true);
        BusUtil.unregister(this);
        closeSocket();
    }

    void closeSocket() {
        // Stream and socket are closed separately and nulled, so a second call from either the
        // thread or the service does nothing; close failures are only printed.
        if (receiver != null) {
            try {
                receiver.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            receiver = null;
        }

        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class NotifyThread extends Thread {
        private boolean isRunning = false;
        private OutputStream os;
        private byte[] cbuf = null;
        private AppHeartbeatQueue hearbeatQueue = AppHeartbeatQueue.getHearbeatQueueInstance();
        /**
         * Set at construction, so the heartbeat timeout counts from thread creation until the
         * first reply arrives.
         */
        private long lastRecvHeartBeatTime = System.currentTimeMillis();
        private StringBuilder strBuilder;


        @Override
        public void run() {
            super.run();
            isRunning = true;
            try {
                // If an earlier thread's socket is still open, getDataSocket returns it instead of
                // connecting again.
                mSocket = getDataSocket();
                receiver = mSocket.getInputStream();
                os = mSocket.getOutputStream();
                cbuf = new byte[BUFFER_SIZE];
                while (isRunning) {
                    if (!CameraStateUtil.getInstance().isQz()) {
                        // Checked on every pass for non-QZ cameras. On timeout the thread drops
                        // camera Wi-Fi, closes the socket and ends without posting any event
                        // itself.
                        if (System.currentTimeMillis() - lastRecvHeartBeatTime >= HEARTBEAT_TIMEOUT && CameraStateUtil.getInstance().isSupportRecvHeartBeat()) {
                            WifiHelper.getInstance().disconnectCameraWifi();
                            closeSocket();
                            return;
                        }
                    }
                    // Outgoing bytes take priority: while the queue has data, each pass writes one
                    // item and skips reading.
                    byte[] data = hearbeatQueue.poll();
                    if (null != data) {
                        os.write(data, 0, data.length);
                        os.flush();
                    } else {
                        int len = -1;
                        // Reading only when bytes are already available avoids waiting out the
                        // read timeout on an idle link.
                        if (receiver.available() > 0) {
                            len = receiver.read(cbuf);
                            if (len != -1) {
                                // One read can hold several results. If a read yields a heartbeat
                                // and one other result, the heartbeat only refreshes the receive
                                // time and the other is posted as an event.
                                List<CmdResult> cmdResults = CameraSourceDataUtil.getSourceData().parseNotification(cbuf, len);
                                for (int i = 0; i < cmdResults.size(); i++) {
                                    CmdResult cmd = cmdResults.get(i);
                                    L.d("rtsp sendCarCameraCmdEvent cmdResults.size()=" + cmdResults.size());
                                    // QZ and other cameras use different heartbeat command
                                    // constants, so the camera type picks which one is compared.
                                    if(CameraStateUtil.getInstance().isQz()) {
                                        if (WiFiCommandQZ.CMD_HEART_BEAT.equals(cmd.cmd)) {
                                            lastRecvHeartBeatTime = System.currentTimeMillis();
                                        }else {
                                            L.d("rtsp sendCarCameraCmdEvent");
                                            sendCarCameraCmdEvent(cmd);
                                        }
                                    }else {
                                        if (WiFiCommand.CMD_HEART_BEAT.equals(cmd.cmd)) {
                                            lastRecvHeartBeatTime = System.currentTimeMillis();
                                        }else {
                                            sendCarCameraCmdEvent(cmd);
                                        }
                                    }
                                }
                            }
                        } else {
                            if(CameraStateUtil.getInstance().isQz()) {
                                // With nothing to send or read, a QZ camera gets a speed-0
                                // heartbeat queued and the thread then sleeps 30 seconds, so
                                // incoming notifications can wait that long before being read.
                                byte[] location_data = CameraSourceDataUtil.getSourceData().getHeartbeatData(0);
                                AppHeartbeatQueue.getHearbeatQueueInstance().putTail(location_data);
                                Thread.sleep(30 * 1000, 0);
                            }else {
                                // Non-QZ idle passes pause 50 ms before polling again.
                                TimeUnit.MILLISECONDS.sleep(SLEEP_TIMEOUT);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                L.d("NotifyThread notifystatusservice--exception---" + e.toString());
                e.printStackTrace();
                // The socket is closed here only when the thread fails while still running; after
                // stopThread the flag is false and the socket is left as it is.
                if (isRunning) {
                    closeSocket();
                }
            }
        }

        private void sendCarCameraCmdEvent(CmdResult cmdResult) {
            // A null result is dropped without an event.
            if (cmdResult == null) return;
            CarCameraCmdEvent event = new CarCameraCmdEvent();
            event.setCmdResult(cmdResult);
            L.d("NotifyThread sendCarCameraCmdEvent cmdResult.status======>" + cmdResult.status + ",cmdResult.event=" + cmdResult.event);
            // session-related error statuses trigger a heartbeat check
            if (cmdResult.status == CmdResult.STATUS_SESSION_CMD_NOT_FOUND || cmdResult.status == CmdResult.STATUS_SESSION_EXPIRE) {
                L.d("NotifyThread cmdResult.status======>" + cmdResult.status);
                // The check runs asynchronously; the event below is posted without waiting for its
                // outcome.
                checkHeartBeat();
            }
            L.d("NotifyThread sendCarCameraCmdEvent : " + cmdResult.status);
            BusUtil.postEvent(event);
        }

        private void checkHeartBeat() {
            // The request runs on an IO thread and its result lands on the main thread; a failed
            // request is treated as an expired session.
            Subscription exRequest = CameraSourceDataUtil.getSourceData().checkHeartBeat()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cmdResult -> {
                        L.d("NotifyStatusService  checkHeartBeat  success isExpire:" + cmdResult.isSessionExpire());
                        if (cmdResult.isSessionExpire()) {
                            doSessionExpire(cmdResult.status);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        doSessionExpire(CmdResult.STATUS_SESSION_EXPIRE);
                        L.d("NotifyStatusService  checkHeartBeat  fail ");
                    });

            // The subscription is registered under this NotifyThread instance, not under the
            // service.
            CompositeSubscriptionHelper.getInstance().addSubscription(this, exRequest);
        }

        private void doSessionExpire(int status) {
            // Drops camera Wi-Fi, tells subscribers through CameraWifiDisconnectedEvent, then
            // records a statistics event whose reason is the status as text.
            WifiHelper.getInstance().disconnectCameraWifi();
            L.d("NotifyThread doSessionExpire CameraWifiDisconnectedEvent");
            BusUtil.postEvent(new CameraWifiDisconnectedEvent());
            HashMap<String, String> map = new HashMap<>();
            map.put("reason", String.valueOf(status));
            UmengStatistic.onUMengEvent(NotifyStatusService.this, "ExpDisConnect_v2", map);
        }

        public void stopThread() {
            // Only signals the loop, so the thread exits when it next tests the flag; callers also
            // interrupt it to cut a sleep short.
            isRunning = false;
        }

        /**
         * Synchronized on this thread object, so it serializes calls on one NotifyThread only.
         */
        public synchronized Socket getDataSocket() throws IOException {
            // An existing open socket is returned as is; a new one is made only when none exists
            // or the previous one was closed.
            if (mSocket == null || mSocket.isClosed()) {
                mSocket = new Socket();
                if ((WifiHelper.getInstance().getPinnedNetwork() != null) && (Build.VERSION.SDK_INT >= 21)) {
                    // On API 21 and up, binding to the pinned network sends this socket's traffic
                    // over that network instead of the system default.
                    WifiHelper.getInstance().getPinnedNetwork().bindSocket(mSocket);
                }
                InetAddress inetAddress = null;
                L.d("NotifyThread getDataSocket CameraSourceDataUtil.cameraType=" + CameraSourceDataUtil.cameraType);
                // QZ cameras use their own host and port constants; all others use the default
                // pair.
                if (CameraStateUtil.getInstance().isQz()) {
                    inetAddress = InetAddress.getByName(Constants.DEFAULT_HOST_QZ);
                } else {
                    inetAddress = InetAddress.getByName(Constants.DEFAULT_HOST);
                }
                InetSocketAddress socketAddress = null;
                if (CameraStateUtil.getInstance().isQz()) {
                    socketAddress = new InetSocketAddress(inetAddress, Constants.NOTIFY_PORT_QZ);
                } else {
                    socketAddress = new InetSocketAddress(inetAddress, Constants.NOTIFY_PORT);
                }
                mSocket.connect(socketAddress, CONNECTION_TIMEOUT);
                // Each read then gives up after 50 ms with a timeout exception instead of
                // blocking.
                mSocket.setSoTimeout(SO_TIMEOUT);
                mSocket.setReuseAddress(true);

            }
            return mSocket;
        }
    }
}
