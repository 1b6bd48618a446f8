/*
 * Probes the device's media codecs and build info. It checks whether an HEVC decoder or an AVC
 * encoder accepts a given frame size, which non-software decoder handles a MIME type, and whether
 * pausing playback needs a still picture shown first. It also checks a Wi-Fi MAC address against a
 * hard-coded prefix and range, and against the camera BSSID stored in ConfigPreferenceUtil. The
 * size-based codec checks return false below API 21 without touching the codec list.
 */
package com.syvolin.car.camera.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class DeviceUtil {


    /**
     * Checks HEVC decoding at 2560x1440 by delegating to the sized overload.
     */
    public static boolean issupportH265() {
        return issupportH265(2560, 1440);
    }

    /**
     * Asks the regular-codec list for a decoder of an HEVC format at this size. If none is found,
     * it falls back to selectCodec and accepts only the one decoder whose name matches exactly.
     */
    public static boolean issupportH265(int width , int height) {
        if (Build.VERSION.SDK_INT >= 21) {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaFormat mediaFormat = null;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, width, height);
                // Nulls the frame-rate entry before the lookup, since the API 21 format lookup
                // expects formats without a frame rate.
                mediaFormat.setString(MediaFormat.KEY_FRAME_RATE, null);
            }

            String decodeName = list.findDecoderForFormat(mediaFormat);
            Log.d("DeviceUtil", "codec  decoder format=" + decodeName
                    + "   width:" + width
                    + "   height:" + height);

            // A non-empty decoder name is enough; no codec instance is created.
            if (!android.text.TextUtils.isEmpty(decodeName))
                return true;

            MediaCodecInfo codecInfo = selectCodec(MediaFormat.MIMETYPE_VIDEO_HEVC);
            if (codecInfo != null) {
                String codecName = codecInfo.getName();
                if ("OMX.IMG.MSVDX.Decoder.HEVC".equals(codecName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first non-google codec capable of decoding the specified MIME type, or null if no
     * match was found.
     */
    public static MediaCodecInfo selectCodec(String mimeType) {
        // Walks the codec list in index order, so when several non-software decoders support the
        // type, the first listed wins.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                Log.d("DeviceUtil", "codec name=" +  types[j]);
                if (types[j].equalsIgnoreCase(mimeType)) {
                    // Names starting with OMX.google are skipped, so only other vendors' codecs
                    // can be returned.
                    if (!codecInfo.getName().startsWith("OMX.google")){
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 暂停时是否需要先显示图片
     * @return  true:API 25及以上，或API 24上的Nexus机型  false:其他
     */
    public static boolean needShowPicOnPlayPause() {
        if (Build.VERSION.SDK_INT >= 25) {
            return true;
        }

        boolean needOpt = false;

        if (Build.VERSION.SDK_INT >= 24) {
            String systemModel = Build.MODEL;
            Log.d("DeviceUtil", "needShowPicOnPlayPause   systemModel:" + systemModel);
            // Uses a case-sensitive substring match on the model string.
            if (!TextUtils.isEmpty(systemModel) && systemModel.indexOf("Nexus") != -1) {
                needOpt = true;
            }
        }

        return needOpt;
    }


    /**
     * Runs the same lookup as the HEVC check but for an AVC encoder of the given size, with no
     * fallback scan.
     */
    public static boolean checkSupportH264EncResolution(int width , int height) {
        if (Build.VERSION.SDK_INT >= 21) {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaFormat mediaFormat = null;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                mediaFormat.setString(MediaFormat.KEY_FRAME_RATE, null);
            }

            String encoderName = list.findEncoderForFormat(mediaFormat);
            Log.d("DeviceUtil", "codec  decoder format=" + encoderName
                    + "   width:" + width
                    + "   height:" + height);

            if (!android.text.TextUtils.isEmpty(encoderName))
                return true;

        }
        return false;
    }

    public static boolean isMacAddressCorrect(String macAddress) {
        macAddress = macAddress.toUpperCase(Locale.US);
        // The input is uppercased first, so case does not matter, and a null address throws.
        // Because && binds tighter than ||, an address passes with the prefix, or when it sorts
        // strictly after the lower bound and at or before the upper bound. The string comparison
        // orders correctly only for the fixed-width, colon-separated uppercase form.
        return macAddress.startsWith("58:70:C6:F") ||
                macAddress.compareTo("58:70:C6:00:00:00") > 0 && macAddress.compareTo("58:70:C6:03:14:B7") <= 0;
    }

    public static boolean isMacAddress(String macAddress) {
        macAddress = macAddress.toUpperCase(Locale.US);
        // Only the input is uppercased, so the stored BSSID must already be uppercase for a match.
        String mac = ConfigPreferenceUtil.getInstance().getCameraWifiBssid();
        return macAddress.equals(mac);
    }

}
