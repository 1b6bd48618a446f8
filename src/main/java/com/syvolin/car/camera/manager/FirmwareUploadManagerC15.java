/*
 * Sends a firmware file to the camera in two stages: an HTTP command carrying the file's size and
 * MD5, then a raw TCP stream of the bytes to Constants.DEFAULT_HOST on Constants.UPLOAD_PORT.
 * Progress percentages flow out through an RxJava Observable. The final verdict arrives separately
 * as a CarCameraCmdEvent on the bus, where onCarCameraCmdEvent stores it in mCmdResult and closes
 * the socket while the upload thread polls that field. The constructor registers the instance on
 * the bus so that the event can reach it.
 */
package com.syvolin.car.camera.manager;

import com.syvolin.car.camera.base.Constants;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.http.YiHttpManagerJson;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.utils.MD5Util;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class FirmwareUploadManagerC15 {
    /**
     * Connecting gives up after 5000 ms, and SO_TIMEOUT limits any blocking read on the socket to
     * 50 ms.
     */
    private static final int CONNECTION_TIMEOUT = 5 * 1000;
    private static final int SO_TIMEOUT = 50;
    /**
     * These are the statuses that end an upload, and onCarCameraCmdEvent ignores any other status.
     */
    public static final int UPLOAD_FILE_SUCCESS = 10;
    public static final int UPLOAD_FILE_FAILURE = -30;
    public static FirmwareUploadManagerC15 instance;
    private volatile Socket mSocket;
    /**
     * Written by the bus handler and polled by the upload loop on another thread; volatile makes
     * the write visible to the poller.
     */
    private volatile CmdResult mCmdResult;
    private volatile BufferedInputStream bis;
    private volatile BufferedOutputStream bos;

    public FirmwareUploadManagerC15() {
        BusUtil.register(this);
    }

    public static FirmwareUploadManagerC15 getInstance() {
        if (instance == null) {
            instance = new FirmwareUploadManagerC15();
        }
        return instance;
    }


    /**
     * Computes the file MD5 and sends a command with size and MD5 over HTTP. The socket upload
     * starts only when the camera answers with status 0. Otherwise the stream errors with "send
     * upgrade notify failure".
     */
    public Observable<Integer> uploadFile(File file) {
        return Observable.just(file).flatMap(new Func1<File, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(File file) {
                String fileMd5 = MD5Util.getFileMD5(file);
                L.d("uploadFile fileMd5 : " + fileMd5);
                WiFiCommand wifiCMD = new WiFiCommand("3131");
                wifiCMD.addParam("size", String.valueOf(file.length()));
                wifiCMD.addParam("md5", fileMd5);
                return YiHttpManagerJson.getInstance().getService()
                        .getCmdResult(wifiCMD.getRequestUrl())
                        .flatMap(new Func1<CmdResult, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(CmdResult result) {
                                if (result.isSuccess()) {
                                    return getUploadObservable(file);
                                }
                                return Observable.error(new Exception("send upgrade notify failure"));
                            }
                        });
            }
        });
    }

    private Observable<Integer> getUploadObservable(final File file) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Cleared first so that a result left over from an earlier upload cannot end this
                // one.
                mCmdResult = null;
                try {
                    initDataSocket();
                    BufferedOutputStream out = new BufferedOutputStream(mSocket.getOutputStream());
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                    bos = out;
                    bis = in;
                    long totalLength = file.length();
                    // Writes chunks of up to 1 MiB and flushes each one before reporting progress.
                    byte[] b = new byte[1024 * 1024];
                    int written = 0;
                    int len = 0;
                    int lengrh = 0;
                    while ((len = in.read(b)) != -1) {
                        if (written > totalLength) {
                            break;
                        }
                        out.write(b, 0, len);
                        out.flush();
                        written += len;
                        lengrh = len;
                        // Example: a 2,500,000-byte file gives 41 after the first 1,048,576-byte
                        // chunk, 83 after the second and 100 after the last.
                        int percent = (int) (1.0 * written / totalLength * 100);
                        subscriber.onNext(percent);
                    }
                    L.d("written = " + written + " last packege length: " + lengrh);
                    // wait for the camera to report the upload result
                    int tries = 0;
                    // Waits up to 300 × 30 ms, about 9 seconds, for onCarCameraCmdEvent to store
                    // the camera's verdict; an interrupt only cuts one sleep short.
                    while (tries < 300 && mCmdResult == null) {
                        tries++;
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Completes only on status 10, while status -30 or no answer within the wait
                    // both end in an error.
                    if (mCmdResult != null && mCmdResult.status == UPLOAD_FILE_SUCCESS) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("upload file error"));
                    }

                } catch (IOException e) {
                    subscriber.onError(e);
                }

            }
        }).sample(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Reuses a socket that is still open. Otherwise it connects a new one, and if connecting fails
     * it closes and clears that socket before rethrowing, so the next call starts fresh.
     */
    private void initDataSocket() throws IOException {
        if (mSocket == null || mSocket.isClosed()) {
            mSocket = new Socket();
            InetAddress inetAddress = InetAddress.getByName(Constants.DEFAULT_HOST);
            InetSocketAddress inetSocketAddress = new InetSocketAddress(inetAddress, Constants.UPLOAD_PORT);
            try {
                mSocket.connect(inetSocketAddress, CONNECTION_TIMEOUT);
                mSocket.setSoTimeout(SO_TIMEOUT);
                mSocket.setReuseAddress(true);
            } catch (IOException e) {
                mSocket.close();
                mSocket = null;
                throw e;
            }
        }
    }

    public void closeSocket() {
        if (bis != null) {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bis = null;
        }
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos = null;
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

    /**
     * Acts only on the two final upload statuses: it hands the result to the waiting upload loop,
     * then closes the streams and the socket.
     */
    @Subscribe
    public void onCarCameraCmdEvent(CarCameraCmdEvent cmdEvent) {
        if (cmdEvent.getCmdResult().status == UPLOAD_FILE_SUCCESS || cmdEvent.getCmdResult().status == UPLOAD_FILE_FAILURE) {
            mCmdResult = cmdEvent.getCmdResult();
            closeSocket();
        }
    }
}
