/*
 * Provides static helpers for HTTP traffic with the camera and with remote servers through the
 * shared HttpClient. It names a device, turns a serial number into a hardware code for firmware
 * lookups, downloads a file to disk with progress, uploads a file to the camera with progress and
 * sends single Wi-Fi commands. The download comes in a callback form that runs asynchronously and
 * in an Observable form that blocks in whatever thread subscribes. Command requests go out with a
 * Connection: close header, and the caller owns the returned Response.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.base.Constants;
import android.content.Context;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.OnDownloadFileSizeEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CountingRequestBody;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.model.WiFiCommandQZ;
import com.syvolin.carcamerabase.inf.DownloadCallback;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class CameraUtil {

    /**
     * Maps only C10, C12, C15 and C1B to their default product-name strings. Any other type, such
     * as C1A or C1Z, yields an empty string.
     */
    public static String getCameraName(Context context, CameraDevice device) {
        if ("C10".equals(device.realmGet$deviceType())) {
            return context.getString(R.string.default_product_name_C10);
        } else if ("C12".equals(device.realmGet$deviceType())) {
            return context.getString(R.string.default_product_name_C12);
        } else if ("C15".equals(device.realmGet$deviceType())) {
            return context.getString(R.string.default_product_name_C15);
        } else if ("C1B".equals(device.realmGet$deviceType())) {
            return context.getString(R.string.default_product_name_C1B);
        }
        return "";
    }

    /**
     * For serials longer than eight characters, keeps characters 0–4 and 6–7, dropping index 5 and
     * everything from index 8 on: "ABCDEFGHIJ" becomes "ABCDEGH". Serials of eight characters or
     * fewer are returned unchanged.
     */
    public static String snToHardwareCode(String sn) {
        return sn.length() > 8 ? (sn.substring(0, 5) + sn.substring(6, 8)) : sn;
    }

    /**
     * The Realm record id combines the stored device's camera type with the hardware code derived
     * from the serial. findFirst gives null when no firmware record has that id.
     */
    public static FirmwareDownloadedInfo findFirmwareDownloadInfoByDeviceSn(final String deviceSn) {
        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        final String id = FirmwareDownloadedInfo.generateId(device.realmGet$cameraType(), snToHardwareCode(deviceSn));
        FirmwareDownloadedInfo info = RealmHelper.getInstance().getRealm().where(FirmwareDownloadedInfo.class).equalTo("id", id).findFirst();
        return info;
    }


    /**
     * Download file from server
     */

    public static Call downloadFileFromServer(final Context context, final String url, final String fileName, final String filePath, final DownloadCallback callback) {
        // The request is enqueued, so the body below runs later on an OkHttp worker thread. The
        // method returns the Call at once, which lets the caller cancel it.
        final Request request = new Request.Builder().url(url).build();
        final Call call = HttpClient.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {

                File file;
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                long total = 0;
                FileOutputStream fos = null;
                float lastProgress = 0;
                long previousTimeStamp = System.currentTimeMillis();

                try {

                    is = response.body().byteStream();
                    // The body stream is taken before the status check. A non-2xx code becomes an
                    // IOException and reaches callback.onFailure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }

                    // contentLength is -1 when the server sends no length, which makes every
                    // progress value below negative.
                    long fileSize = response.body().contentLength();
                    File dir = new File(filePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file = new File(dir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);


                    while ((len = is.read(buf)) != -1) {
                        total += len;
                        fos.write(buf, 0, len);
                        // Percent of the expected size: 512000 of 1024000 bytes gives 50.0.
                        // Negative values (unknown length) are skipped, so such a download reports
                        // only onSuccess.
                        final float progress = (float) (total * 100) / (float) fileSize;

                        if (progress < 0) {
                            continue;
                        }

                        // Reports only changed values at least one second apart. The timer starts
                        // when the response arrives, so nothing is reported in the first second
                        // and the last chunk may never be reported; onSuccess, not 100, marks the
                        // end.
                        if ((progress != lastProgress) && ((System.currentTimeMillis() - previousTimeStamp) > 1000)) {
                            previousTimeStamp = System.currentTimeMillis();
                            L.d("download progress : " + progress);
                            if (callback != null) {
                                callback.onLoading(progress);
                            }
                            lastProgress = progress;
                        }
                    }
                    // Success is signalled only after the whole stream has been written and
                    // flushed. The streams are closed in finally, and close errors are ignored.
                    fos.flush();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
        return call;
    }

    public static Observable<Float> downloadFileFromServer(final Context context, final String url, final String fileName, final String filePath) {

        // Nothing happens until subscription. The request then runs with a blocking execute on the
        // subscribing thread, so the caller picks the scheduler.
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {

                final Request request = new Request.Builder().url(url).build();
                File file;
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                long total = 0;
                FileOutputStream fos = null;
                float lastProgress = 0;
                long previousTimeStamp = System.currentTimeMillis();

                try {

                    Response response = HttpClient.getClient().newCall(request).execute();

                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }


                    long fileSize = response.body().contentLength();
                    // The total size is posted on the event bus before any data is written, so
                    // listeners learn it even when it is -1 (unknown).
                    BusUtil.postEvent(new OnDownloadFileSizeEvent(fileSize));
                    L.d("snapshot pic size ======>" + fileSize);
                    L.e("rtsp" + fileSize);

                    File dir = new File(filePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    L.e("rtsp dir" + dir.getAbsolutePath());
                    file = new File(dir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }

                    L.e("rtsp file" + file);
                    fos = new FileOutputStream(file);

                    // Emits 0 first so subscribers see the transfer start before the one-second
                    // throttle allows a real value.
                    subscriber.onNext(0f);

                    while ((len = is.read(buf)) != -1) {
                        total += len;
                        fos.write(buf, 0, len);
                        final float progress = (float) (total * 100) / (float) fileSize;

                        // A negative progress (unknown length) skips reporting, but only while
                        // subscribed. Once the subscriber has unsubscribed, the check below ends
                        // the loop instead.
                        if (progress < 0 && !subscriber.isUnsubscribed()) {
                            continue;
                        }

                        // Unsubscribing stops the transfer early, leaves a partial file and emits
                        // no onCompleted.
                        if (subscriber.isUnsubscribed()) {
                            L.d("rtsp download isUnsubscribed ");
                            break;
                        }

                        if ((progress != lastProgress) && ((System.currentTimeMillis() - previousTimeStamp) > 1000)) {
                            subscriber.onNext(progress);
                            previousTimeStamp = System.currentTimeMillis();
                            L.d("download progress : " + progress);
                            lastProgress = progress;
                        }
                    }
                    fos.flush();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });

    }

    public static Observable<Float> downloadFileFromServer(final Context context, final String url, final String fileName) {
        // Saves into the app's external cache directory.
        String filePath = context.getExternalCacheDir().getAbsolutePath();
        return downloadFileFromServer(context, url, fileName, filePath);
    }



    public static Observable<Integer> uploadFileToCamera(final File file) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // Builds one multipart form part named uploadFile that carries the file bytes as
                // application/octet-stream under the file's own name.
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"uploadFile\";filename=\"" + file.getName() + "\""), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();

                // The listener turns bytes written into a whole percent, so 250 of 1000 gives 25.
                // It completes the stream once all bytes have been written, which happens before
                // the camera's response is read.
                CountingRequestBody cqb = new CountingRequestBody(file, requestBody, ((bytesWritten, contentLength) -> {
                    subscriber.onNext((int) (100L * bytesWritten / contentLength));
                    if (bytesWritten == contentLength) {
                        subscriber.onCompleted();
                    }
                }));

                // Posts to the root path of the camera's default host.
                Request request = new Request.Builder().url("http://" + Constants.DEFAULT_HOST + "/").post(cqb).build();
                Response response;
                try {
                    // On failure, onError is sent and the exception is also rethrown unchecked
                    // through Exceptions.propagate.
                    response = HttpClient.getClient().newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    throw Exceptions.propagate(e);
                }
                // The body is closed to release the connection. Its content plays no part in what
                // subscribers see.
                response.body().close();
            }
        });
    }

    /**
     * Sends the command once, logs the response body and returns its raw bytes.
     */
    public static byte[] getByteResult(WiFiCommand command) {
        try {
            // The body is read fully into memory. Failures, including checked ones, are rethrown
            // unchecked through Exceptions.propagate.
            byte[] bytes = getResponse(command).body().bytes();
            L.d("getByteResult : " + new String(bytes));
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    public static Response getResponse(WiFiCommand wiFiCommand) throws Exception{
        L.d("url : " + wiFiCommand.getRequestUrl());
        // Connection: close asks the camera to drop the connection after each command instead of
        // keeping it alive. execute blocks, and the caller must close or consume the returned
        // body.
        Request request = new Request.Builder().addHeader("Connection", "close").url(wiFiCommand.getRequestUrl()).build();
        return HttpClient.getClient().newCall(request).execute();
    }

    /**
     * Sends the same request as the WiFiCommand overload, for WiFiCommandQZ commands.
     */
    public static Response getResponse(WiFiCommandQZ wiFiCommand) throws Exception{
        L.d("url : " + wiFiCommand.getRequestUrl());
        Request request = new Request.Builder().addHeader("Connection", "close").url(wiFiCommand.getRequestUrl()).build();
        return HttpClient.getClient().newCall(request).execute();
    }
}
