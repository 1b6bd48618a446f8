/*
 * Chooses which camera protocol implementation the app uses. initCameraSourceData or
 * initQzCameraSourceData probes the camera with a stream-open request and records a type string
 * from the reply in the static cameraType. getSourceData then maps that string to a singleton data
 * source, and it throws if no probe has succeeded yet. Neither probe sets a scheduler, so the
 * blocking network call runs on whatever thread subscribes.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.model.WiFiCommandQZ;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.CameraXMLLiftHelper;
import com.syvolin.carcamerabase.utils.L;

import java.io.InputStreamReader;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public class CameraSourceDataUtil {

    /**
     * Set only through init after a successful probe. It stays null until then, and each later
     * successful probe overwrites it.
     */
    public static String cameraType;

    private static void init(String cameraType) {
        CameraSourceDataUtil.cameraType = cameraType;
    }

    private static ICameraSourceData getCameraSourceData(String cameraType) {
        L.d("getCameraSourceData cameraType=" + cameraType);
        // C10, C12, C1A, C1B, C1C and C1Z use the XML implementation, C15 the JSON one, and
        // TYPE_QZ the QZ one. Any other string, including an unlisted vendor reported by the
        // camera, gives null.
        if ("C10".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C12".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C1A".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C1B".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C15".equals(cameraType)) {
            return CameraC15JsonSourceData.getInstance();
        } else if ("C1C".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C1Z".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("TYPE_QZ".equals(cameraType)) {
            return CameraQZJsonSourceData.getInstance();
        }
        return null;
    }

    public static ICameraSourceData getSourceData() {
        if (cameraType == null) {
            throw new RuntimeException("cameraType not set");
        }
        return getCameraSourceData(cameraType);
    }

    /**
     * This and getSourceDataEdog ignore the probed type and return the implementation for a fixed
     * type.
     */
    public static ICameraSourceData getSourceDataAgreen() {
        return getCameraSourceData("C10");
    }

    public static ICameraSourceData getSourceDataEdog() {
        return getCameraSourceData("C1Z");
    }

    public static Observable<CmdResult> initCameraSourceData() {
        WiFiCommand wiFiCommand = new WiFiCommand(WiFiCommand.CMD_STREAM_OPEN);
        return getResult(wiFiCommand);
    }

    public static Observable<CmdResult> initQzCameraSourceData() {
        WiFiCommandQZ wiFiCommand = new WiFiCommandQZ(WiFiCommandQZ.CMD_STREAM_OPEN, WiFiCommandQZ.Method.GET);
        return getResultQz(wiFiCommand);
    }

    private static Observable<CmdResult> getResultQz(WiFiCommandQZ wiFiCommand) {
        return Observable.just(wiFiCommand).map(new Func1<WiFiCommandQZ, CmdResult>() {
            @Override
            public CmdResult call(WiFiCommandQZ wiFiCommandQZ) {
                try {
                    // The camera must answer with JSON. A non-JSON reply throws, and cameraType is
                    // left as it was.
                    Response response = CameraUtil.getResponse(wiFiCommandQZ);
                    ResponseBody responseBody = response.body();
                    String strResult = responseBody.string().toString();
                    L.d(" openStreamSuccess  "+strResult);
                    JSONObject jsonObject = new JSONObject(strResult);
                    // throws if the response has no "Version", i.e. it is not a QZ camera
                    Object version = jsonObject.get("Version");
                    init("TYPE_QZ");
                    return new CmdResult();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions.propagate rethrows the error unchecked, so the Observable ends
                    // with onError instead of emitting a result; the branch below does the same.
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    private static Observable<CmdResult> getResult(WiFiCommand wiFiCommand) {
        return Observable.just(wiFiCommand).map(new Func1<WiFiCommand, CmdResult>() {
            @Override
            public CmdResult call(WiFiCommand wiFiCommand) {
                try {
                    Response response = CameraUtil.getResponse(wiFiCommand);
                    String  contentEncoding = response.header("Content-Encoding");
                    Headers headers = response.headers();
                    CmdResult cmdResult;
                    // A deflate-encoded body is inflated as a stream and parsed by Gson directly.
                    // The finally blocks release the inflater and the body even if parsing throws.
                    if ("deflate".equalsIgnoreCase(contentEncoding)) {
                        Inflater inflater = new Inflater();
                        try {
                            InflaterInputStream inflaterInputStream = new InflaterInputStream(response.body().byteStream(),
                                    inflater);
                            InputStreamReader inputStreamReader = new InputStreamReader(inflaterInputStream);
                            try {
                                cmdResult = new Gson().fromJson(inputStreamReader, CmdResult.class);
                            } finally {
                                inputStreamReader.close();
                            }
                        } finally {
                            inflater.end();
                            response.body().close();
                        }
                    }else{
                        // Otherwise the whole body is read into memory, so the same bytes can be
                        // tried first as JSON and then as XML.
                        byte[] bytes = response.body().bytes();
                        try {
                            String strResult = new String(bytes);
                            //XML类型，解析错误
                            cmdResult = new Gson().fromJson(strResult, CmdResult.class);
                        } catch (Exception e){
                            e.printStackTrace();
                            //是XML类型返回值
                            cmdResult = CameraXMLLiftHelper.processResult(bytes);
                        }
                    }
                    // A reported vendor string becomes the camera type, and an empty or missing
                    // vendor falls back to C10. For example, vendor C15 makes the next
                    // getSourceData call return CameraC15JsonSourceData.
                    if (!TextUtils.isEmpty(cmdResult.vendor)) {
                        init(cmdResult.vendor);
                    } else {
                        init("C10");
                    }
                    return cmdResult;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw Exceptions.propagate(e);
                }
            }
        });
    }
}
