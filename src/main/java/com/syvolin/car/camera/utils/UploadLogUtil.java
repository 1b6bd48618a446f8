/*
 * Uploads a feedback log through an RxJava chain that fetches an upload URL, writes a local text
 * file, uploads it and then notifies the server. zip pairs the URL stream with the file stream and
 * hands both to SquareLiftHelper.uploadFile. Its string result is parsed, and the notification
 * POST is sent only if the result carries a non-empty accessKeyId. The file id from the first step
 * travels through the static mUploadFileId, not through the stream, so the notification depends on
 * getUploadLogUrl having run earlier in the same chain. Work runs on a new thread and results
 * arrive on the main thread.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class UploadLogUtil {
    /**
     * getUploadLogUrl sets this and the notification step reads it. Because it is shared static
     * state, overlapping uploads can overwrite each other's id.
     */
    public static String mUploadFileId;//文件Id

    /**
     * 1:从服务器获取上传路径
     * 2.从本地获取文件
     * 3.将2中的文件上传到1返回的路径
     * 4.通知服务器
     *
     * @param contact  联系方式
     * @param feedback 建议反馈
     * @return
     */
    public static Observable<byte[]> doUploadLogFile(String contact, String feedback) {

        // Nothing runs until the returned Observable is subscribed. zip waits for one item from
        // each just-based source. A RuntimeException thrown in either map, for example from
        // getUploadLogUrl or writeFeedbackAndLog, ends the chain in onError.
        return Observable.zip(
                //获取上传路径url
                Observable.just(URLHttpClient.GET_UPLOAD_LOG_URL)
                        .map(SquareLiftHelper::getResponseBody)
                        // body为返回的服务器上传路径
                        .map(body -> getUploadLogUrl(body)),
                //获取Log文件
                Observable.just(1)
                        .map(integer -> writeFeedbackAndLog(contact, feedback, true)),
                //上传文件
                SquareLiftHelper::uploadFile)
                //通知服务器已上传
                .flatMap(data -> {
                    // data is whatever uploadFile returned, read as JSON text. If it cannot be
                    // parsed, jsonObject stays null and the chain errors.
                    L.d("uploadLogFile--onData-data=" + data);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return Observable.<byte[]>error(new RuntimeException("upload log file failed"));
                    }
                    String accessKeyId = jsonObject.optString("accessKeyId");
                    // optString returns an empty string when the key is absent, so a missing key
                    // and an empty value both end here.
                    if (accessKeyId == null || "".equals(accessKeyId)) {
                        return Observable.<byte[]>error(new RuntimeException("upload log file failed"));
                    }
                    return Observable.just(URLHttpClient.NOTIFY_SERVER_UPLOAD_SUCCESS)
                            .map(url -> {
                                Map<String, String> postParams = new HashMap<>();
                                postParams.put("fileId", mUploadFileId);
                                postParams.put("memo", "android");
                                postParams.put("product", "2");
                                postParams.put("v", "v3.2");
                                // The POST response becomes the byte[] delivered to the
                                // subscriber.
                                return SquareLiftHelper.postRequest(url, postParams);
                            });
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Expects a body of the form {"code":1,"result":{"url":...,"fileId":...}}. Unparseable JSON,
     * any other code or an empty url throws, and RxJava turns that into onError. The bytes are
     * decoded with the platform default charset.
     */
    private static String getUploadLogUrl(byte[] responseBody) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new String(responseBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            throw new RuntimeException("get logupload url failed");
        }
        int code = jsonObject.optInt("code");
        if (1 != code) {
            throw new RuntimeException("get logupload url failed");
        }
        JSONObject resultObject = jsonObject.optJSONObject("result");
        String url = resultObject.optString("url");
        // The file id is stored before the url check, so it is overwritten even when this call
        // then throws.
        mUploadFileId = resultObject.optString("fileId");

        if ("".equals(url)) {
            throw new RuntimeException("get logupload url failed");
        }
        L.d("uploadUrl" + url);
        return url;
    }


    private static File writeFeedbackAndLog(String contact, String feedback, boolean isZipFile) {
        File file = null;
        FileOutputStream fos = null;
        byte[] endLine = new byte[]{'\r', '\n'};//换行

        // Logs go under the cache path in "/log". The mkdirs result is not checked, so a failure
        // surfaces as an exception from FileOutputStream.
        File tmp = new File(FileUtils.getCachePath(UIUtils.getContext()) + "/log");
        if (!tmp.exists()) {
            tmp.mkdirs();
        }

        try {
            String currentTime = DateUtil.formatDateToString(System.currentTimeMillis(), "yyyyMMddHHmmss");
            // The name is "android_" plus a yyyyMMddHHmmss timestamp. Two calls within the same
            // second reuse the name, and FileOutputStream truncates the earlier file.
            file = new File(tmp, "android_" + currentTime + ".txt");
            fos = new FileOutputStream(file);


            // 将Contact 联系方式及建议写入到日志文件中。
            String contactStr = contact.equals("") ? "no input" : contact;
            String adviceStr = feedback.equals("") ? "no input" : feedback;
            String[] strs = new String[]{"Contact: " + contactStr, "Advice: " + adviceStr};
            for (String s : strs) {
                fos.write(s.getBytes());
                fos.write(endLine);
                fos.write(endLine);
            }

            // 写入必要参数数据并换行
            MustParam param = MustParam.newInstance();
            Map<String, String> mustParams = new HashMap<>();
            param.mappingParams(mustParams);

            // Each pair is URL-encoded as key=value&, the trailing & is kept, and the whole line
            // is written in UTF-8.
            if (mustParams.size() > 0) {
                StringBuilder encodedParams = new StringBuilder();
                try {
                    for (Map.Entry<String, String> entry : mustParams.entrySet()) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        encodedParams.append('&');
                    }
                    L.d("encodedParams.toString():" + encodedParams.toString());
                    fos.write(encodedParams.toString().getBytes("UTF-8"));
                    fos.write(endLine);
                    fos.write(endLine);
                } catch (UnsupportedEncodingException uee) {
                    throw new RuntimeException("Encoding not supported: UTF-8", uee);
                }
            }

            if (isZipFile) {

                // Index is read once, so the split below does not move while copying. A non-empty
                // slot at tempIndex is taken to mean the buffer has wrapped. Slots
                // tempIndex..LOG_MAX_LENGTH-1 are then written before 0..tempIndex-1: with length
                // 5 and tempIndex 2 the order is 2,3,4,0,1. Otherwise only slots 0..tempIndex-1
                // are written.
                int tempIndex = LogcatUtil.Index;

                // 环形缓冲区已写满时，先写tempIndex之后的旧日志，再写之前的新日志
                if (LogcatUtil.LogInfo[tempIndex] != null && !LogcatUtil.LogInfo[tempIndex].equals("")) {

                    for (int i = tempIndex; i < LogcatUtil.LOG_MAX_LENGTH; ++i) {
                        fos.write(LogcatUtil.LogInfo[i].getBytes());//写入log文件
                        fos.write(endLine);
                    }

                    for (int i = 0; i < tempIndex; ++i) {
                        fos.write(LogcatUtil.LogInfo[i].getBytes());//写入log文件
                        fos.write(endLine);
                    }

                } else {
                    for (int i = 0; i < tempIndex; ++i) {
                        fos.write(LogcatUtil.LogInfo[i].getBytes());//写入log文件
                        fos.write(endLine);
                    }
                }
            }

            // log文件结尾换行
            fos.write(endLine);
            fos.write(endLine);
            fos.write(endLine);
            fos.write(endLine);

            fos.flush();
            // The finally block closes the stream again. A second close on FileOutputStream has no
            // effect, so this also covers the path where an exception skips this line.
            fos.close();

        } catch (Exception e) {
            // Exceptions.propagate rethrows the checked exception as a RuntimeException, so it can
            // leave the map lambda and reach onError.
            throw Exceptions.propagate(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        return file;
    }

}
