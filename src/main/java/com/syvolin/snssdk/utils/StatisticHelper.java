/*
 * Turns app actions into analytics calls on UploadStatsManager. Each call carries a fixed category
 * and key, plus a parameter map, a number or a string label where needed. Every method is static
 * and keeps no state, so callers may use them in any order; the only lookups are the user's region
 * through YiSnsSdk, a per-network preference for connection stats, and storage sizes from StatFs.
 * The recordCommunityEvent and calgulateCommunityEvent helpers add "_China" or "_Global" to the
 * category, which splits community, share, profile and live stats by region. Media counts are
 * sampled at about one call in ten, and several methods turn raw numbers into range labels before
 * sending them.
 */
package com.syvolin.snssdk.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.stats.UploadStatsManager;
import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Holds no fields, so nothing is shared between calls except what UploadStatsManager, the
 * preferences and the SDK keep.
 */
public class StatisticHelper {

    /**
     * Records entry with a one-entry map keyed by plain "result", while the save methods below use
     * the key "&result".
     */
    public static void onEnterVideoEdit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "true");
        UploadStatsManager.recordCountEvent("video_edit", "video_edit_enter", map);
    }

    /**
     * Outcome of a save; onVideoEditSave and onSplendidSave send each constant as its lowercase
     * name under the "&result" key.
     */
    public enum VideoEditSaveEvent {
        SUCCESS,
        FAIL,
        SAVED
    }

    /**
     * Builds a one-entry map from the outcome, e.g. FAIL gives {"&result": "fail"}, then counts it
     * under video_edit/video_edit_save. A null event throws NullPointerException at the switch, as
     * Java does for enum switches. The default branch returns without recording, so only the three
     * listed outcomes reach the stats call.
     */
    public static void onVideoEditSave(VideoEditSaveEvent event) {
        HashMap<String, String> map = new HashMap<>();
        switch (event) {
            case SUCCESS:
                map.put("&result", "success");
                break;
            case FAIL:
                map.put("&result", "fail");
                break;
            case SAVED:
                map.put("&result", "saved");
                break;
            default:
                return;
        }
        UploadStatsManager.recordCountEvent("video_edit", "video_edit_save", map);
    }

    /**
     * Same outcome mapping as onVideoEditSave, but counted under
     * splendid_video/splendid_video_save, which keeps the two save flows apart in the stats.
     */
    public static void onSplendidSave(VideoEditSaveEvent event) {
        HashMap<String, String> map = new HashMap<>();
        switch (event) {
            case SUCCESS:
                map.put("&result", "success");
                break;
            case FAIL:
                map.put("&result", "fail");
                break;
            case SAVED:
                map.put("&result", "saved");
                break;
            default:
                return;

        }
        UploadStatsManager.recordCountEvent("splendid_video", "splendid_video_save", map);
    }

    /**
     * The landscape entry, exit and volume-key events share the landscape category and the same
     * result=true map and differ only in key.
     */
    public static void onLandscapeEnter() {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "true");
        UploadStatsManager.recordCountEvent("landscape", "landscape_enter", map);
    }

    public static void onLandscapeExit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "true");
        UploadStatsManager.recordCountEvent("landscape", "landscape_exit", map);
    }

    public static void onLandscapeVolumeKeyPressed() {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "true");
        UploadStatsManager.recordCountEvent("landscape", "landscape_volume_key_pressed", map);
    }

    /**
     * Returns true for about one call in ten: nextInt(10) gives 0 to 9 and only 5 passes. A fresh
     * Random is built per call, so each media-count method rolls on its own, and one scan can
     * report some counts and skip others.
     */
    private static boolean rollMediaCount() {
        Random random = new Random();
        int r = random.nextInt(10);
        return r == 5;
    }

    /**
     * Gated by rollMediaCount, so the raw count is sent on roughly 10% of calls and the other 90%
     * record nothing.
     */
    public static void onLocalPicCount(int count) {
        if (rollMediaCount()) {
            UploadStatsManager.recordCalculateEvent("media_count", "local_pic_count", count);
        }
    }

    /**
     * Rolls separately from onLocalPicCount, so the picture and video counts from the same scan
     * need not both be sent.
     */
    public static void onLocalVideoCount(int count) {
        if (rollMediaCount()) {
            UploadStatsManager.recordCalculateEvent("media_count", "local_video_count", count);
        }
    }

    public static void onCameraPicCount(int count) {
        if (rollMediaCount()) {
            UploadStatsManager.recordCalculateEvent("media_count", "camera_pic_count", count);
        }
    }

    public static void onCameraVideoCount(int count) {
        if (rollMediaCount()) {
            UploadStatsManager.recordCalculateEvent("media_count", "camera_video_count", count);
        }
    }

    /**
     * Sends a range label instead of the number. Through the chain, 0 gives "0", 2 gives "1-3", 7
     * gives "4-10", 11 through 50 give "10-50", and 51 or more give "50+". A negative count fails
     * the first test and passes count <= 3, so it is labelled "1-3".
     */
    public static void onLocalMediaCount(int count) {
        if (rollMediaCount()) {
            UploadStatsManager.recordStringPropertyEvent("media_count", "local_media_count", count == 0 ? "0" : count <= 3 ? "1-3" : count <= 10 ? "4-10" : count <= 50 ? "10-50" : "50+");
        }
    }

    /**
     * Uses wider ranges than onLocalMediaCount and has no separate zero bucket: anything up to 50,
     * including 0, is "0-50". For example, 120 gives "50-150", 400 gives "300-500" and 501 gives
     * "500+".
     */
    public static void onCameraMediaCount(int count) {
        if (rollMediaCount()) {
            UploadStatsManager.recordStringPropertyEvent("media_count", "camera_media_count", count <= 50 ? "0-50" : count <= 150 ? "50-150" : count <= 300 ? "150-300" : count <= 500 ? "300-500" : "500+");
        }
    }

    /**
     * Per-type tallies that the caller fills and onCameraMediaCategory sends; every field starts
     * at 0, so a type left unset is reported as zero.
     */
    public static class CameraMediaCategory {
        public int normalPic = 0;//普通图片
        public int burstPic = 0;//连拍图片
        public int timelapsePic = 0;//延时图片
        public int normalVideo = 0;//普通视频
        public int timelapseVideo = 0;//延时摄影
        public int videoPhoto = 0;//短片空间
        public int loopRecord = 0;//循环录像(#)
    }

    /**
     * One roll gates all seven values, so they are sent together or not at all, each as its own
     * numeric key under media_count. The fields are read only inside the if, so a null category
     * throws NullPointerException only after a passing roll.
     */
    public static void onCameraMediaCategory(CameraMediaCategory category) {
        if (rollMediaCount()) {
            UploadStatsManager.recordCalculateEvent("media_count", "normal_pic_count", category.normalPic);
            UploadStatsManager.recordCalculateEvent("media_count", "burst_pic_count", category.burstPic);
            UploadStatsManager.recordCalculateEvent("media_count", "timelapse_pic_count", category.timelapsePic);
            UploadStatsManager.recordCalculateEvent("media_count", "normal_video_count", category.normalVideo);
            UploadStatsManager.recordCalculateEvent("media_count", "timelapse_video_count", category.timelapseVideo);
            UploadStatsManager.recordCalculateEvent("media_count", "video_photo_count", category.videoPhoto);
            UploadStatsManager.recordCalculateEvent("media_count", "loop_record_count", category.loopRecord);
        }
    }

    //edit pic
    public static void onEnterPicEdit() {
        // The pic-edit entry methods count under pic_edit with no parameter map. This one is the
        // general entry key, and the four below each use a key for one entry point: menu, capture,
        // local album or camera album.
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_enter");
    }

    public static void onEnterPicEditSelect() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_enter_sns_menu");
    }

    public static void onEnterPicEditCapture() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_enter_sns_capture");
    }

    public static void onEnterPicEditLocal() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_enter_local");
    }

    public static void onEnterPicEditCam() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_enter_cam_album");
    }

    /**
     * Flags for which tools were used in one edit session; all start false, and onSavePicEdit
     * sends each as "true" or "false".
     */
    public static class SavePicEditParam {
        public boolean autoUsed = false;
        public boolean cropUsed = false;
        public boolean rotateUsed = false;
        public boolean filterUsed = false;
        public boolean pasterUsed = false;
    }

    /**
     * Always sends all five keys, each prefixed with "&" like the save results above, so a save
     * with no tools used still reports five "false" values. A null param throws
     * NullPointerException on the first put.
     */
    public static void onSavePicEdit(SavePicEditParam param) {
        Map<String, String> map = new HashMap<>();
        map.put("&autoUsed", param.autoUsed ? "true" : "false");
        map.put("&cropUsed", param.cropUsed ? "true" : "false");
        map.put("&rotateUsed", param.rotateUsed ? "true" : "false");
        map.put("&filterUsed", param.filterUsed ? "true" : "false");
        map.put("&pasterUsed", param.pasterUsed ? "true" : "false");
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_save", map);
    }

    public static void onPicEditAuto() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_oneclick");
    }

    public static void onPicEditCrop() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_crop");
    }

    public static void onPicEditRotate() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_rotate");
    }

    /**
     * Sends the caller's filter name unchanged as the string value; onPicEditSticker does the same
     * under its own key.
     */
    public static void onPicEditFilter(String name) {
        UploadStatsManager.recordStringPropertyEvent("pic_edit", "pic_edit_filter", name);
    }

    public static void onPicEditSticker(String name) {
        UploadStatsManager.recordStringPropertyEvent("pic_edit", "pic_edit_sticker", name);
    }

    public static void onEnterStickerStore() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_sticker_store");
    }

    /**
     * Reports total and free size in whole gibibytes for the primary external storage and for a
     * second card when one is found. The two blocks are independent, so the second card is
     * measured even when the primary is not mounted.
     */
    public static void onStorageSize() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so any other storage state skips
        // the primary card.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // Bytes are available or total blocks times block size, then divided by 1024 three
            // times with integer division, truncating to whole GiB. E.g. 15,000,000 blocks of 4096
            // bytes make 61,440,000,000 bytes, which become 60,000,000 KiB, then 58,593 MiB, then
            // 57 GiB; a card under 1 GiB reports 0.
            long freeSize = availCount * blockSize / 1024 / 1024 / 1024;
            long totalSize = blockCount * blockSize / 1024 / 1024 / 1024;
            Logger.print("first sd card size", "free:" + freeSize + "total:" + totalSize);
            UploadStatsManager.recordCalculateEvent("sd_card", "sd_card_first_total", totalSize);
            UploadStatsManager.recordCalculateEvent("sd_card", "sd_card_first_free", freeSize);
        }
        // A null path from FileUtil.getSecondSDPath skips the second card entirely; otherwise the
        // same GiB arithmetic applies under the sd_card_second keys.
        String secondSDPath = FileUtil.getSecondSDPath();
        if (secondSDPath != null) {
            StatFs sf = new StatFs(secondSDPath);
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            long freeSize = availCount * blockSize / 1024 / 1024 / 1024;
            long totalSize = blockCount * blockSize / 1024 / 1024 / 1024;
            Logger.print("second sd card size", "free:" + freeSize + "total:" + totalSize);
            UploadStatsManager.recordCalculateEvent("sd_card", "sd_card_second_total", totalSize);
            UploadStatsManager.recordCalculateEvent("sd_card", "sd_card_second_free", freeSize);
        }

    }

    /**
     * Records the caller's string as the smuggle_country value; the method does no lookup of its
     * own.
     */
    public static void onCheckSmuggle(String model) {
        UploadStatsManager.recordStringPropertyEvent("smuggle", "smuggle_country", model);
    }

    public static void onEnterBurstMerge() {
        UploadStatsManager.recordCountEvent("motionshot", "motionshot_click");
    }

    public static void onSaveBurstMerge() {
        UploadStatsManager.recordCountEvent("motionshot", "motionshot_save");
    }

    public static void onVideoEidtShare() {
        UploadStatsManager.recordCountEvent("video_edit", "video_edit_share");
    }

    /**
     * Passes length as a number with no range check, so zero or negative lengths are recorded as
     * given.
     */
    public static void onVideoEditCut(long length) {
        UploadStatsManager.recordCalculateEvent("video_edit", "cut_length", length);
    }

    /**
     * Sticker and music names go to separate keys in video_edit as string values, passed through
     * unchanged.
     */
    public static void onVideoEditAddSticker(String name) {
        UploadStatsManager.recordStringPropertyEvent("video_edit", "sticker_name", name);
    }

    public static void onVideoEditAddMusic(String name) {
        UploadStatsManager.recordStringPropertyEvent("video_edit", "music_name", name);
    }

    /**
     * Goes through recordCommunityEvent, so the category becomes share_China or share_Global and
     * the share_platform value is always "more".
     */
    public static void onShareMore() {
        recordCommunityEvent("share", "share_platform", "more");
    }

    public static void onEditVideoShare() {
        recordCommunityEvent("share", "video");
    }

    public static void onEditPicShare() {
        recordCommunityEvent("share", "picture");
    }

    /**
     * Reads YiSnsSdk.getUserManager().isChinaUser() on every call to pick the suffix: ("share",
     * "video") becomes share_China/video for a China user and share_Global/video otherwise.
     * Because the region is read at send time, a change in user state moves later events to the
     * other category.
     */
    public static void recordCommunityEvent(String keyFirst, String keSecond) {
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            UploadStatsManager.recordCountEvent(keyFirst + "_China", keSecond);
        } else {
            UploadStatsManager.recordCountEvent(keyFirst + "_Global", keSecond);
        }
    }

    /**
     * Three-argument overload with the same region routing, but it sends value as a string
     * property instead of a plain count.
     */
    public static void recordCommunityEvent(String keyFirst, String keySecond, String value) {
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            UploadStatsManager.recordStringPropertyEvent(keyFirst + "_China", keySecond, value);
        } else {
            UploadStatsManager.recordStringPropertyEvent(keyFirst + "_Global", keySecond, value);
        }
    }

    /**
     * Numeric form of recordCommunityEvent, used for durations and sizes; the category gets the
     * same _China or _Global suffix.
     */
    public static void calgulateCommunityEvent(String keyFirst, String keySecond, long value) {
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            UploadStatsManager.recordCalculateEvent(keyFirst + "_China", keySecond, value);
        } else {
            UploadStatsManager.recordCalculateEvent(keyFirst + "_Global", keySecond, value);
        }
    }

    //edit hot tag
    public static void onEditShareHotTagClick(String name) {
        recordCommunityEvent("share", "hot_tag_click", name);
    }

    /**
     * Unlike the hot-tag click above, this count uses the plain share category with no region
     * suffix.
     */
    public static void onShareSearchTag() {
        UploadStatsManager.recordCountEvent("share", "Share_Search_Tag");
    }

    //enter tag detail
    public static void onTagDetail() {
        // Tag detail and search use the Community category directly, so unlike the
        // recordCommunityEvent callers these counts are not split by region.
        UploadStatsManager.recordCountEvent("Community", "Tag_Detail");
    }

    //search
    public static void onSearchTag(String name) {
        UploadStatsManager.recordStringPropertyEvent("Community", "Search", name);
    }

    //choose sns platform for share
    public static void onEditSharePlatformSelected(String name) {
        recordCommunityEvent("share", "share_platform", name);
    }

    public static void onLocalPicAdjustHue() {
        UploadStatsManager.recordCountEvent("local_pic_adjust", "local_pic_adjust_hue");
    }

    public static void onLocalPicAdjustLight() {
        UploadStatsManager.recordCountEvent("local_pic_adjust", "local_pic_adjust_light");
    }

    public static void onLocalPicAdjustCmp() {
        UploadStatsManager.recordCountEvent("local_pic_adjust", "local_pic_adjust_cmp");
    }

    public static void onLocalPicAdjustSharp() {
        UploadStatsManager.recordCountEvent("local_pic_adjust", "local_pic_adjust_sharp");
    }

    public static void onSplashClickEvent() {
        UploadStatsManager.recordCountEvent("Splash", "Click");
    }

    public static void onSplashSkipEvent() {
        UploadStatsManager.recordCountEvent("Splash", "Jump");
    }

    public static void onSplashWaitEvent() {
        UploadStatsManager.recordCountEvent("Splash", "Wait");
    }

    /**
     * Login choices for onLoginPlatformEvent; JUMP is sent as the label "Skip".
     */
    public enum LoginPlatform {
        XIAOMI,
        WECHAT,
        FACEBOOK,
        WEIBO,
        JUMP,
    }

    /**
     * XIAOMI, WECHAT, FACEBOOK and JUMP send a label as the Login/Platform string property. WEIBO
     * is instead counted under the separate key Login/Weibo, so it never appears among the
     * Platform values. A null platform throws NullPointerException at the switch.
     */
    public static void onLoginPlatformEvent(LoginPlatform platform) {
        switch (platform) {
            case XIAOMI:
                UploadStatsManager.recordStringPropertyEvent("Login", "Platform", "Xiaomi");
                break;
            case WECHAT:
                UploadStatsManager.recordStringPropertyEvent("Login", "Platform", "Wechat");
                break;
            case FACEBOOK:
                UploadStatsManager.recordStringPropertyEvent("Login", "Platform", "Facebook");
                break;
            case WEIBO:
                UploadStatsManager.recordCountEvent("Login", "Weibo");
                break;
            case JUMP:
                UploadStatsManager.recordStringPropertyEvent("Login", "Platform", "Skip");
                break;
            default:
                break;
        }


    }

    /**
     * Sends "Success" or "Fail" as Login/Result; no other value is possible.
     */
    public static void onLoginResult(boolean isSuccess) {
        if (isSuccess) {
            UploadStatsManager.recordStringPropertyEvent("Login", "Result", "Success");
        } else {
            UploadStatsManager.recordStringPropertyEvent("Login", "Result", "Fail");
        }
    }

    public enum TabClickType {
        COMMUNITY,
        DEVICE,
        ALBUM,
        PROFILE,
    }

    /**
     * Each tab is a separate count key under TabClick; a null tab throws NullPointerException at
     * the switch.
     */
    public static void onTabClick(TabClickType tabClickType) {
        switch (tabClickType) {
            case COMMUNITY:
                UploadStatsManager.recordCountEvent("TabClick", "Community");
                break;
            case DEVICE:
                UploadStatsManager.recordCountEvent("TabClick", "Device");
                break;
            case ALBUM:
                UploadStatsManager.recordCountEvent("TabClick", "Album");
                break;
            case PROFILE:
                UploadStatsManager.recordCountEvent("TabClick", "Profile");
                break;
            default:
                break;
        }
    }

    public enum CameraShortClickType {
        UPLOAD,
        VIDEO,
        PICTURE,

    }

    /**
     * Unlike onTabClick, the three choices share the key Camera_Short_Click and differ only in the
     * string value.
     */
    public static void onCameraShortClick(CameraShortClickType cameraShortClickType) {
        switch (cameraShortClickType) {
            case UPLOAD:
                UploadStatsManager.recordStringPropertyEvent("TabClick", "Camera_Short_Click", "Upload");
                break;
            case VIDEO:
                UploadStatsManager.recordStringPropertyEvent("TabClick", "Camera_Short_Click", "Video");
                break;
            case PICTURE:
                UploadStatsManager.recordStringPropertyEvent("TabClick", "Camera_Short_Click", "Picture");
                break;
            default:
                break;
        }
    }

    /**
     * Each album action below is a separate count key under Album, with no parameters.
     */
    public static void onEnterCameraAlbum() {
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Enter");
    }

    public static void onLocalAlbumChoose() {
        UploadStatsManager.recordCountEvent("Album", "Local_Album_Choose");
    }

    public static void onLocalAlbumDel() {
        UploadStatsManager.recordCountEvent("Album", "Local_Album_Del");
    }

    public static void onLocalAlbumClick() {
        UploadStatsManager.recordCountEvent("Album", "Local_Album_Click");
    }

    public static void onCameraAlbumChoose() {
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Choose");
    }

    public static void onCameraAlbumChooseAll() {
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Choose_All");
    }

    public static void onCameraAlbumDel() {
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Del");
    }

    public static void onCameraAlbumDownload() {
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Download");
    }

    public static void onCameraAlbumClick() {
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Click");
    }

    public static void onDownloadEnter() {
        UploadStatsManager.recordCountEvent("Album", "Download_List_Enter");
    }

    public static void onDownloadCancelAll() {
        UploadStatsManager.recordCountEvent("Album", "Download_List_Close");
    }

    /**
     * Sends "Download_HD" when isDHD is true and "Download_SD" otherwise, both under
     * Album/Download_Density.
     */
    public static void onDownloadDensity(boolean isDHD) {
        UploadStatsManager.recordStringPropertyEvent("Album", "Download_Density", isDHD ? "Download_HD" : "Download_SD");
    }

    /**
     * Device choices for onChooseDevice; BLUETOOTH is sent as "BlueTooth" and CLOUDDESK as
     * lowercase "clouddesk".
     */
    public enum DeviceType {
        Z13,
        Z16,
        Z18,
        CLOUDDESK,
        BLUETOOTH,
        J11,
    }

    /**
     * Records the chosen device as the Connect/Choose_Device value. The cases are in a different
     * order from the enum, but every constant has its own case, so the default branch is not
     * reached for a non-null value.
     */
    public static void onChooseDevice(DeviceType deviceType) {
        switch (deviceType) {
            case Z13:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "Z13");
                break;
            case Z16:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "Z16");
                break;
            case Z18:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "Z18");
                break;
            case J11:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "J11");
                break;
            case BLUETOOTH:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "BlueTooth");
                break;
            case CLOUDDESK:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "clouddesk");
                break;
            default:
                break;
        }
    }

    /**
     * The tutorial, scan and retry methods below are plain counts under Connect with no
     * parameters.
     */
    public static void onTutorialBatteryClick() {
        UploadStatsManager.recordCountEvent("Connect", "Tutorial_Battery_Click");
    }

    public static void onTutorialSNClick() {
        UploadStatsManager.recordCountEvent("Connect", "Tutorial_SN_Click");
    }

    public static void onConnectScanClick() {
        UploadStatsManager.recordCountEvent("Connect", "Scan_Click");
    }

    public static void onConnectRetryClick() {
        UploadStatsManager.recordCountEvent("Connect", "Retry_Click");
    }

    public static void onTutorialClick() {
        UploadStatsManager.recordCountEvent("Connect", "Tutorial_Click");
    }

    /**
     * Builds the key by concatenation: simpleName "X" gives Controller/Camera_Mode_X, and a null
     * name gives Camera_Mode_null.
     */
    public static void onConnectDevice(String simpleName) {
        UploadStatsManager.recordCountEvent("Controller", "Camera_Mode_" + simpleName);
    }

    /**
     * Sends mode as a string value under a fixed key, so modes become labels of one key rather
     * than separate keys.
     */
    public static void onCameraModeSwitch(String mode) {
        UploadStatsManager.recordStringPropertyEvent("Controller", "Camera_Operation_Mode_Switch", mode);
    }

    public static void onCameraPictureModeSelect(String mode) {
        UploadStatsManager.recordStringPropertyEvent("Controller", "Camera_Mode_Select_Picture", mode);
    }

    public static void onCameraVideoModeSelect(String mode) {
        UploadStatsManager.recordStringPropertyEvent("Controller", "Camera_Mode_Select_Video", mode);
    }

    /**
     * Uses the caller's mode as the key itself, so every distinct mode becomes its own key under
     * Controller, with value as its label.
     */
    public static void onCameraQuickSeting(final String mode, final String value) {
        UploadStatsManager.recordStringPropertyEvent("Controller", mode, value);
    }

    public static void onCameraSplitLine(String mode) {
        UploadStatsManager.recordStringPropertyEvent("Controller", "Camera_Setting_Split_Line", mode);
    }

    public static void onCameraVideoGraph() {
        UploadStatsManager.recordCountEvent("Controller", "Camera_Video_Graph");
    }

    public static void onCameraSingleSetting(String setting) {
        UploadStatsManager.recordStringPropertyEvent("Controller", "Camera_Setting_Single_Setting", setting);
    }

    public static void onCameraAllSetting() {
        UploadStatsManager.recordCountEvent("Controller", "Camera_Setting_All_Setting");
    }

    public static void onCameraLandSpace() {
        UploadStatsManager.recordCountEvent("Controller", "Camera_Landscape");
    }

    public static void onSettingLandSpace() {
        UploadStatsManager.recordCountEvent("Controller", "Camera_Landscape_Setting");
    }

    /**
     * The caller's category becomes the count key under app_setting, next to the fixed
     * language_check key from onLanguageCheck.
     */
    public static void onAPPSetting(String category) {
        UploadStatsManager.recordCountEvent("app_setting", category);
    }

    /**
     * Looks up a label stored in PreferenceUtil under the given bssid. A non-empty label L gives
     * the category "L_Camera_Connect"; a missing or empty entry falls back to "connection", which
     * pools all unlabelled networks under one category.
     */
    public static String getConnectCategory(String bssid) {
        String key = PreferenceUtil.getInstance().getString(bssid);
        if (!TextUtils.isEmpty(key)) {
            return key + "_Camera_Connect";
        }
        return "connection";
    }

    /**
     * Each connection reporter below resolves its category through getConnectCategory on every
     * stats call, reading the preference afresh each time.
     */
    public static void connectionWiFiSuccess(String bssid, long value) {
        UploadStatsManager.recordCalculateEvent(getConnectCategory(bssid), "connect_camera_wifi", value);
    }

    /**
     * Sends two events: the value as a number under Connect_Success, then the string
     * "Connect_Success" as Connect_Result. The failure and timeout reporters below follow the same
     * pattern with their own key.
     */
    public static void connectionSucess(String bssid, long value) {
        UploadStatsManager.recordCalculateEvent(getConnectCategory(bssid), "Connect_Success", value);
        UploadStatsManager.recordStringPropertyEvent(getConnectCategory(bssid), "Connect_Result", "Connect_Success");
    }

    public static void connectionWiFiFaild(String bssid, long value) {
        UploadStatsManager.recordCalculateEvent(getConnectCategory(bssid), "connect_failed_add_wifi", value);
        UploadStatsManager.recordStringPropertyEvent(getConnectCategory(bssid), "Connect_Result", "connect_failed_add_wifi");
    }

    /**
     * Records only when isOpenSessionError is true; with false the call does nothing.
     */
    public static void connectionSessionFaild(boolean isOpenSessionError, String bssid, long value) {
        if (isOpenSessionError) {
            UploadStatsManager.recordCalculateEvent(getConnectCategory(bssid), "Connect_Session_Error", value);
            UploadStatsManager.recordStringPropertyEvent(getConnectCategory(bssid), "Connect_Result", "Connect_Session_Error");
        }
    }

    public static void connectionAuthenticateFailed(String bssid, long value) {
        UploadStatsManager.recordCalculateEvent(getConnectCategory(bssid), "Connect_Psw_Error", value);
        UploadStatsManager.recordStringPropertyEvent(getConnectCategory(bssid), "Connect_Result", "Connect_Psw_Error");

    }

    public static void connectionTimeOut(String bssid, long value) {
        UploadStatsManager.recordCalculateEvent(getConnectCategory(bssid), "Connect_Timeout", value);
        UploadStatsManager.recordStringPropertyEvent(getConnectCategory(bssid), "Connect_Result", "Connect_Timeout");
    }

    /**
     * Index 0 sends "Recommend"; any other index, including negative ones, sends "Found".
     */
    public static void titleClick(int index) {
        recordCommunityEvent("Community", "Title_Click", index == 0 ? "Recommend" : "Found");
    }

    /**
     * Index 0 counts popuplar_refresh and any other index counts discover_refresh, both under the
     * region-suffixed Community category.
     */
    public static void refreshCommunity(int index) {
        recordCommunityEvent("Community", index == 0 ? "popuplar_refresh" : "discover_refresh");
    }

    public static void communityLoadMore(int index, String label) {
        recordCommunityEvent("Community", index == 0 ? "popuplar_load_more" : "discover_load_more", label);
    }

    public static void galleryClick(String label) {
        recordCommunityEvent("Community", "Gallery_Click", label);
    }

    public static void tagClick(String label) {
        recordCommunityEvent("Community", "Hot_Tag", label);
    }

    /**
     * The caller supplies both key and value, so the set of keys under this category depends
     * entirely on callers.
     */
    public static void itemClick(String key, String value) {
        recordCommunityEvent("Community", key, value);
    }

    public static void payAttentionClick() {
        recordCommunityEvent("Community", "Follow_Click");
    }

    public static void detailsComment() {
        recordCommunityEvent("Community", "Comment");
    }

    public static void getFullPic() {
        recordCommunityEvent("Community", "Watch_Full_Pic");
    }


    public static void profileSetting() {
        recordCommunityEvent("Profile", "Setting_Enter");

    }

    public static void profileShop() {
        recordCommunityEvent("Profile", "Shop_Enter");

    }

    public static void profileNotify() {
        recordCommunityEvent("Profile", "Notice_Enter");

    }

    public static void profileFans() {
        recordCommunityEvent("Profile", "Fans_Enter");

    }

    public static void profileFollow() {
        recordCommunityEvent("Profile", "Follow_Enter");

    }

    public static void profileLike() {
        recordCommunityEvent("Profile", "Like_Enter");

    }

    /**
     * Picks share_result_video or share_result_pic by isVideo and sends the caller's result string
     * unchanged.
     */
    public static void onShareResult(boolean isVideo, String result) {
        if (isVideo) {
            recordCommunityEvent("share", "share_result_video", result);
        } else {
            recordCommunityEvent("share", "share_result_pic", result);

        }
    }

    /**
     * Numeric form of onShareResult: value goes to share_time_video or share_time_pic under the
     * region-suffixed share category.
     */
    public static void onShareTime(boolean isVideo, long value) {
        if (isVideo) {
            calgulateCommunityEvent("share", "share_time_video", value);
        } else {
            calgulateCommunityEvent("share", "share_time_pic", value);

        }
    }

    //讨论广场加载时间
    public static void discoverLoadingDuration(long duration) {
        // The duration is passed unfiltered, so zero or negative timings are recorded, unlike the
        // category_duration methods further down, which require a positive value.
        calgulateCommunityEvent("Community", "time_pull_popullar", duration);

    }

    //最新发现加载时间
    public static void recentLoadingDuration(long duration) {
        calgulateCommunityEvent("Community", "time_pull_discover", duration);

    }

    //详情页加载时间
    public static void detailsLoadingDuration(long duration) {
        calgulateCommunityEvent("Community", "time_pull_detail", duration);

    }

    /**
     * fromDetail true labels the like "like_double_click", and false labels it "like_button".
     */
    public static void onCommunityLike(boolean fromDetail) {
        recordCommunityEvent("Community", "community_like", fromDetail ? "like_double_click" : "like_button");
    }

    public static void onHotUserClick() {
        recordCommunityEvent("Community", "hot_user_click");
    }

    public static void onPlayerEnter() {
        recordCommunityEvent("Community", "player_enter");
    }

    /**
     * Sends size as a number under the region-suffixed Community category; no unit conversion is
     * done here.
     */
    public static void onRealmSize(long size) {
        calgulateCommunityEvent("Community", "realm_size", size);
    }

    public static void onTabFollow() {
        recordCommunityEvent("Community", "Follow");
    }

    public static void onTabLive() {
        recordCommunityEvent("Community", "Live");
    }

    public static void onTabVideo() {
        recordCommunityEvent("Community", "Video");
    }

    public static void onTabDiscover() {
        recordCommunityEvent("Community", "Discover");
    }

    public static void onTabClub() {
        recordCommunityEvent("Community", "CLUB");
    }

    /**
     * Maps an integer code to a key and label under pic_edit. Codes 0-6, 25 and 26 are effect
     * labels, 7 is sticker, 8-13 and 27-29 are tool labels, and 14-24 and 30-34 are filter labels;
     * e.g. flag 16 sends filter "Starsailor". Codes outside 0-34 fall to the default and record
     * nothing.
     */
    public static void onPiceditCount(int flag) {
        switch (flag) {
            case 0:
                //风格 auto
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect", "AUTO");
                break;
            case 1:
                //风格 hdr
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect", "HDR");
                break;
            case 2:
                //风格 planet
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect", "aplanet");
                break;
            case 3:
                //风格 b_planet
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect", "BPLANET");
                break;
            case 4:
                //风格 galaxy
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect", "GLAXY");
                break;
            case 5:
                //风格 beau
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect", "BEAU");
                break;
            case 6:
                //风格 blur
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect", "BLUR");
                break;
            case 7:
                //贴纸 sticker
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "sticker", "sticker");
                break;
            case 8:
                //编辑 ROTATE
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool", "ROTATE");
                break;
            case 9:
                //编辑 CUT
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool", "CUT");
                break;
            case 10:
                //编辑 BRIGHTNESS
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool", "BRIGHTNESS");
                break;
            case 11:
                //编辑 contrast
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool", "CONTRAST");
                break;
            case 12:
                //编辑 saturation
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool", "SATURATION");
                break;
            case 13:
                //编辑 sharpening
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool", "SHARPENING");
                break;
            case 14:
                //滤镜 grace
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Grace");
                break;
            case 15:
                //滤镜 sky
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Skyline");
                break;
            case 16:
                //滤镜 star_sailor
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Starsailor");
                break;
            case 17:
                //滤镜 fleet
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Fleet");
                break;
            case 18:
                //滤镜 halo
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Halo");
                break;
            case 19:
                //滤镜 flipped
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Flipped");
                break;
            case 20:
                //滤镜 icy
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Icy");
                break;
            case 21:
                //滤镜 isle
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Isle");
                break;
            case 22:
                //滤镜 shine
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Shine");
                break;
            case 23:
                //滤镜 valley
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Valley");
                break;

            case 24:
                //滤镜 afterglow
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Afterglow");
                break;
            case 25:
                //风格 locallight
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect", "LOCALLIGHT");
                break;
            case 26:
                //风格 cac
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect", "CAC");
                break;
            case 27:
                //编辑 hightlight
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool", "HIGHTLIGHT");
                break;
            case 28:
                //编辑 shadow
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool", "SHADOW");
                break;
            case 29:
                //编辑 warm
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool", "WARM");
                break;
            case 30:
                //滤镜 vingage
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Vingage");
                break;
            case 31:
                //滤镜 sakura
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Sakura");
                break;
            case 32:
                //滤镜 orange
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Orange");
                break;
            case 33:
                //滤镜 nostalgia
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "Nostalgia");
                break;
            case 34:
                //滤镜 blackwhite
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter", "BlackWhite");
                break;
            default:
                break;
        }

    }

    /**
     * The live creation result goes to the region-suffixed Live category with the caller's state
     * string.
     */
    public static void createLiveResult(String state) {
        recordCommunityEvent("Live", "Live_Create_Result", state);

    }

    public static void liveClick() {
        recordCommunityEvent("Live", "Live_Click");

    }

    public static void hotspotClick() {
        recordCommunityEvent("Live", "Live_Hotspot_Click");

    }

    public static void chooseResolution(String label) {
        recordCommunityEvent("Live", "Live_Resolution", label);

    }

    public static void chooseRate(String label) {
        recordCommunityEvent("Live", "Live_Rate", label);

    }

    /**
     * Index 0 labels the click live_hot_tab, and any other index labels it live_new_tab.
     */
    public static void liveTitle(int index) {
        recordCommunityEvent("Live", "live_tab_click", index == 0 ? "live_hot_tab" : "live_new_tab");
    }

    /**
     * The live detail, comment, praise and share counts below use the plain Live category with no
     * region suffix, unlike the methods above that go through recordCommunityEvent.
     */
    public static void liveDetails() {
        UploadStatsManager.recordCountEvent("Live", "live_details");
    }

    public static void liveDetailsFullScreen() {
        UploadStatsManager.recordCountEvent("Live", "live_details_fullscreen");
    }

    public static void liveComment() {
        UploadStatsManager.recordCountEvent("Live", "live_comment");
    }

    public static void livePraise() {
        UploadStatsManager.recordCountEvent("Live", "live_praise");
    }

    public static void liveShare() {
        UploadStatsManager.recordCountEvent("Live", "live_share");
    }

    /**
     * The caller's mode is the count key under home_click; slide_menu, right_menu and SHARE_H5
     * below follow the same pattern.
     */
    public static void onHomeClick(String mode) {
        UploadStatsManager.recordCountEvent("home_click", mode);
    }

    public static void onSlideMenuShow(String mode) {
        UploadStatsManager.recordCountEvent("slide_menu", mode);
    }

    public static void onRightMenuClick(String mode) {
        UploadStatsManager.recordCountEvent("right_menu", mode);
    }

    public static void onShareH5(String pos) {
        UploadStatsManager.recordCountEvent("SHARE_H5", pos);
    }

    /**
     * Only positive durations are sent and zero or negative ones are dropped; the category becomes
     * category_duration_China or category_duration_Global.
     */
    public static void onPicDownloadThumb(long duration) {
        if (duration > 0) {
            calgulateCommunityEvent("category_duration", "pic_download_thumb", duration);
        }
    }

    public static void onPicDownloadOrigin(long duration) {
        if (duration > 0) {
            calgulateCommunityEvent("category_duration", "pic_download_origin", duration);
        }
    }

    public static void onVideoLoad(long duration) {
        if (duration > 0) {
            calgulateCommunityEvent("category_duration", "video_load", duration);
        }
    }

    public static void onPicUpload(long duration) {
        if (duration > 0) {
            calgulateCommunityEvent("category_duration", "pic_upload", duration);
        }
    }

    public static void onVideoUpload(long duration) {
        if (duration > 0) {
            calgulateCommunityEvent("category_duration", "video_upload", duration);
        }
    }

    /**
     * Unlike the upload and download duration methods above, this method and onVideoWatchTime have
     * no positive check, so zero or negative values are recorded.
     */
    public static void onVideoShareTime(long duration) {
        calgulateCommunityEvent("category_duration", "video_publish_time", duration);
    }

    public static void onVideoWatchTime(long duration) {
        calgulateCommunityEvent("category_duration", "video_watch_time", duration);
    }

    public static void onLanguageCheck() {
        UploadStatsManager.recordCountEvent("app_setting", "language_check");
    }

    public static void onDownloadHighVideo() {
        UploadStatsManager.recordCountEvent("Camera_File_Download", "download_high_video");
    }

    /**
     * Buckets a file count into a label: 15 gives "Count_2(11-20)" and 31 gives "Count_4(30＋)".
     * Any size outside 1-30, including 0 or negative, also gets the Count_4 label because it is
     * the final else.
     */
    public static void onDownloadCount(int size) {
        String count;
        if (1 <= size && size <= 10) {
            count = "Count_1(1-10)";
        } else if (11 <= size && size <= 20) {
            count = "Count_2(11-20)";
        } else if (21 <= size && size <= 30) {
            count = "Count_3(21-30)";
        } else {
            count = "Count_4(30＋)";
        }
        UploadStatsManager.recordStringPropertyEvent("Camera_File_Download", "Download_Count", count);
    }

    /**
     * Buckets a byte size into a range label. A size below 1 fails every range test and gets
     * "Size_4(500M+)", the same label as sizes above 500 MiB.
     */
    public static void onDownloadSize(long size) {
        String sizeRange;
        // Thresholds are in bytes: 100 * 1024 * 1024 is 104,857,600, and the largest, 500 * 1024 *
        // 1024 = 524,288,000, still fits in an int before being widened for the long comparison.
        // E.g. 150,000,000 bytes gives "Size_2(100M-200M)".
        if (1 <= size && size <= 100 * 1024 * 1024) {
            sizeRange = "Size_1(0-100M)";
        } else if (100 * 1024 * 1024 < size && size <= 200 * 1024 * 1024) {
            sizeRange = "Size_2(100M-200M)";
        } else if (200 * 1024 * 1024 < size && size <= 500 * 1024 * 1024) {
            sizeRange = "Size_3(200M-500M)";
        } else {
            sizeRange = "Size_4(500M+)";
        }
        UploadStatsManager.recordStringPropertyEvent("Camera_File_Download", "Download_Size", sizeRange);
    }
}
