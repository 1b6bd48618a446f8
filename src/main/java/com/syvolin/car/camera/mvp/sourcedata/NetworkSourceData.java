/*
 * Fetches firmware metadata and drawer ads, and downloads firmware and edog data files to disk.
 * The metadata and ad lookups return Observables that build a URL, fetch the body with
 * SquareLiftHelper and optionally parse it, all when subscribed. The two download methods block
 * the calling thread while they stream the response body into a file. They report progress after
 * every chunk, stop when the listener reports cancellation, and return whether the whole body
 * arrived.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.syvolin.car.camera.listener.AsyncDownloadListener;
import com.syvolin.car.camera.listener.UpdateProgressListener;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.model.CameraDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;

public class NetworkSourceData {
    private static NetworkSourceData networkSourceData;
    /**
     * Guards the lazy creation in getInstance.
     */
    private static Object lock = new Object();

    private NetworkSourceData() {
    }

    public static NetworkSourceData getInstance() {
        synchronized (lock) {
            if (networkSourceData == null) {
                networkSourceData = new NetworkSourceData();
            }
        }
        return networkSourceData;
    }

    /**
     * The URL is built from the device serial as soon as this method runs; the fetch and parse
     * happen on each subscription, on the subscriber's scheduler.
     */
    public Observable<FirmwareInfo> getFirmwareInfo(CameraDevice cameraDevice) {
        return Observable.just(URLHttpClient.generateFirmwareDownloadUrl(cameraDevice.realmGet$deviceSn(), true))
                .map(SquareLiftHelper::getResponseBody)
                .map(SquareLiftHelper::getFirmwareInfoFromResponse);
    }

    /**
     * Blocks until the transfer ends. It returns true only when the stream reaches its end and, if
     * the length was known, the byte count matches.
     */
    public boolean downloadFirmware(FirmwareInfo firmwareInfo, String filePath, UpdateProgressListener updateProgressListener, AsyncDownloadListener downloadListener) {
        if (firmwareInfo == null) return false;
        Request request = new Request.Builder().url(firmwareInfo.firmwareUrl).get().build();
        Response response = null;
        Call call = URLHttpClient.getClient().newCall(request);
        try {
            response = call.execute();
            // Any status other than 200, including other 2xx codes, closes the response and fails.
            if (response.code() == 200) {
                InputStream is = null;
                byte[] buffer = new byte[4096];
                OutputStream os = null;
                long total = 0;
                try {
                    is = response.body().byteStream();
                    os = new FileOutputStream(filePath);
                    int curr;
                    // OkHttp reports -1 when the server sent no length, so progress listeners must
                    // accept a negative total.
                    long length = response.body().contentLength();
                    updateProgressListener.updateProgress(0, length);
                    // Reads at most 4096 bytes at a time. For a 10000-byte body, progress could go
                    // 0, 4096, 8192, 10000, though a single read may return fewer bytes.
                    while ((curr = is.read(buffer)) != -1) {
                        total += curr;
                        os.write(buffer, 0, curr);
                        updateProgressListener.updateProgress(total, length);
                        // Checked after each chunk is written, so a cancel can leave up to one
                        // more buffer on disk. The partial file stays at filePath.
                        if (downloadListener.isCancelled())
                            return false;
                    }
                    // An unknown length (-1) accepts any byte count; a known length of 10000 with
                    // 8192 bytes read returns false.
                    if (length != -1 && total != length)
                        return false;
                    else {
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit, including the cancel and length-check returns, so both
                    // streams are closed.
                    if (is != null)
                        is.close();
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                }
            } else {
                response.close();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same transfer and result rules as downloadFirmware, plus it creates any missing parent
     * directories of filePath.
     */
    public boolean downloadEdogData(String url, String filePath, UpdateProgressListener updateProgressListener, AsyncDownloadListener downloadListener) {
        Request request = new Request.Builder().url(url).get().build();
        Response response = null;
        Call call = URLHttpClient.getClient().newCall(request);
        try {
            response = call.execute();
            if (response.code() == 200) {
                InputStream is = null;
                byte[] buffer = new byte[4096];
                OutputStream os = null;
                long total = 0;
                try {
                    File destFile = new File(filePath);
                    // Needed because FileOutputStream does not create directories.
                    if (!destFile.getParentFile().exists()) destFile.getParentFile().mkdirs();
                    is = response.body().byteStream();
                    os = new FileOutputStream(filePath);
                    int curr;
                    long length = response.body().contentLength();
                    updateProgressListener.updateProgress(0, length);
                    while ((curr = is.read(buffer)) != -1) {
                        total += curr;
                        os.write(buffer, 0, curr);
                        updateProgressListener.updateProgress(total, length);
                        if (downloadListener.isCancelled())
                            return false;
                    }
                    if (length != -1 && total != length)
                        return false;
                    else {
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null)
                        is.close();
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                }
            } else {
                response.close();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fixed endpoint; the body is parsed into a list of ADInfo.
     */
    public Observable<List<ADInfo>> getDrawerAdInfo() {
        return Observable.just("http://snsapi.carcam.example/car/ad/2/1?v=v3.7")
                .map(SquareLiftHelper::getResponseBody)
                .map(SquareLiftHelper::getADInfo);
    }

    /**
     * adId is appended to the path as given, and the raw response bytes are emitted without
     * parsing.
     */
    public Observable<byte[]> clickDrawerAdInfo(String adId) {
        return Observable.just("http://snsapi.carcam.example/car/ad/" + adId + "?v=v3.7")
                .map(SquareLiftHelper::getResponseBody);
    }

}
