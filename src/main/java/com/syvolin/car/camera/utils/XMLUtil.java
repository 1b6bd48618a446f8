/*
 * Turns XML replies from the camera into model objects, with each public method running its own
 * XmlPullParser over a UTF-8 byte array and acting on start tags by name. Most methods create the
 * result object when the wrapping tag opens and fill its fields from the child tags that follow. A
 * child tag that arrives before its wrapper therefore hits a null object, and when the wrapper
 * repeats only the last one is returned. parseMediaInfos instead collects one MediaInfo per File
 * element and builds HTTP and thumbnail URLs from the camera path through convertFilePath and
 * getSubFilePath. Parse and number errors reach the caller, except in parseStauts.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.base.Constants;
import android.text.TextUtils;
import android.util.Xml;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SDDetail;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.utils.L;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XMLUtil {

    private static long lastMediaHeaderId = -1;
    private static long lastDayTime = -1;
    private static long lastMediaStartTime = -1;

    private static int count;

    /**
     * Walks the document once, opening a new MediaInfo at each File start tag and finishing it at
     * the matching end tag. NAME, FPATH, TIME, SIZE and SUB set fields, while STARTTIME, ATTR and
     * SUBSIZE are only stepped into. Every child tag must sit inside a File element, because
     * fileItem is null otherwise.
     */
    public static ArrayList<MediaInfo> parseMediaInfos(byte[] bytes) throws Exception {
        ArrayList<MediaInfo> mediaInfos = null;
        lastMediaHeaderId = -1;
        lastDayTime = -1;
        lastMediaStartTime = -1;
        count = 1000;
        mediaInfos = new ArrayList<MediaInfo>();
        XmlPullParser parser = Xml.newPullParser();
        // The bytes are always decoded as UTF-8, whatever encoding the XML declaration names.
        parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
        int eventType = parser.getEventType();

        MediaInfo fileItem = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("File")) {
                        fileItem = new MediaInfo();
                    } else if (parser.getName().equals("NAME")) {
                        // next() moves to the element's text event, so getText() returns its
                        // content. For an empty element the next event is the end tag, and
                        // getText() returns null there.
                        parser.next();
                        fileItem.fileName = parser.getText();
                    } else if (parser.getName().equals("FPATH")) {
                        parser.next();
                        fileItem.originPath = parser.getText();
                        // The original camera path decides the type: a path containing EMR
                        // anywhere is tagged emr, and every other path is tagged loop.
                        fileItem.type = fileItem.originPath.contains("EMR") ? "emr" : "loop";
                        // filePath holds the uppercased HTTP URL that getSubFilePath later works
                        // on, so FPATH must come before SUB inside a File element.
                        fileItem.filePath = convertFilePath(parser.getText());
                    } else if (parser.getName().equals("TIME")) {
                        parser.next();
                        // endTime comes from the TIME text in year/month/day and 24-hour form,
                        // converted by DateUtil.
                        long endTime = DateUtil.convertStringToTime(parser.getText(), "yyyy/MM/dd HH:mm:ss");
                        fileItem.endTime = endTime;
                    } else if (parser.getName().equals("STARTTIME")) {
                        parser.next();
                    } else if (parser.getName().equals("SIZE")) {
                        parser.next();
                        // parseInt throws NumberFormatException for text that is not a number or
                        // does not fit in an int, and that aborts the whole list.
                        fileItem.size = Integer.parseInt(parser.getText());
                    } else if (parser.getName().equals("ATTR")) {
                        parser.next();
                    } else if (parser.getName().equals("SUBSIZE")) {
                        parser.next();
                    }else if(parser.getName().equals("SUB")){
                        parser.next();
                        // Only a case-insensitive "true" gives 1; any other text, including null,
                        // gives 0. The sub path is computed whatever the flag says.
                        fileItem.sub = Boolean.parseBoolean(parser.getText()) ? 1 : 0;
                        fileItem.subFilePath = getSubFilePath(fileItem.filePath);
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("File")) {
                        // Photos get the thumbnail query suffix only when VersionUtil reports
                        // thumbnail support and otherwise use the file itself. Every other file
                        // always gets the suffix.
                        if (fileItem.isPhoto()) {
                            if (VersionUtil.isSupportImageThumbnail()) {
                                fileItem.thumbnailPath = fileItem.filePath + "?custom=1&cmd=4001";
                            }else{
                                fileItem.thumbnailPath = fileItem.filePath;
                            }
                        }else{
                            fileItem.thumbnailPath = fileItem.filePath + "?custom=1&cmd=4001";
                        }
                        fileItem.startTime = fileItem.endTime;
                        fileItem.duration = (int)((fileItem.endTime - fileItem.startTime) / 1000);

                        // headerId is the start time with hour, minute and second set to zero in
                        // the device's default time zone, so files from one day share a key. For
                        // example, a 14:05:30 start maps to 00:00:00 of that date.
                        GregorianCalendar calendar = new GregorianCalendar();
                        calendar.setTimeInMillis(fileItem.startTime);
                        calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        calendar.set(GregorianCalendar.MINUTE, 0);
                        calendar.set(GregorianCalendar.SECOND, 0);
                        fileItem.headerId = calendar.getTimeInMillis();


                        // Items whose start time is -1 are not added. fileItem is cleared in
                        // either case, so the next File starts fresh.
                        if (fileItem.startTime != -1)
                        mediaInfos.add(fileItem);
                        fileItem = null;
                    }

                    break;
            }

            eventType = parser.next();
        }

        return mediaInfos;
    }

    /**
     * Builds a CmdResult from a Function element. Cmd and Status read only the single text event
     * after the tag. Value, Vendor and String use nextText(), which throws if the element holds
     * child elements. The method returns null when no Function tag appears.
     */
    public static CmdResult parseResult(byte[] bytes) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
        int eventType = parser.getEventType();

        CmdResult fileItem = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Function")) {
                        fileItem = new CmdResult();
                    } else if (parser.getName().equals("Cmd")) {
                        parser.next();
                        fileItem.cmd = parser.getText();
                    } else if (parser.getName().equals("Status")) {
                        parser.next();
                        // A non-numeric Status throws NumberFormatException out of the method.
                        fileItem.status = Integer.parseInt(parser.getText());
                    } else if (parser.getName().equals("Value")) {
                        fileItem.value =parser.nextText();
                    }else if (parser.getName().equals("Vendor")) {
                        fileItem.vendor =parser.nextText();
                    }else if (parser.getName().equals("String")) {
                        fileItem.str =parser.nextText();
                    }
                    break;
            }
            eventType = parser.next();
        }

        return fileItem;
    }

    /**
     * Reads SSID and PASSPHRASE into a CameraWifi created at the LIST tag. It returns null when
     * there is no LIST tag, and a later LIST replaces the object built so far.
     */
    public static CameraWifi parseSSIDResult(byte[] bytes) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
        int eventType = parser.getEventType();

        CameraWifi wifi = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("LIST")) {
                        wifi = new CameraWifi();
                    } else if (parser.getName().equals("PASSPHRASE")) {
                        parser.next();
                        wifi.realmSet$password(parser.getText());
                    }else if (parser.getName().equals("SSID")) {
                        parser.next();
                        wifi.realmSet$ssid(parser.getText());
                    }
                    break;
            }
            eventType = parser.next();
        }

        return wifi;
    }

    /**
     * Collects every Cmd/Status pair into a map keyed by the Cmd text. Each Status is paired with
     * the most recent Cmd seen, and a repeated Cmd keeps its last Status.
     */
    public static CameraInfo parseAllSettings(byte[] bytes) throws Exception {
        Map<String,String> mapSettings = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
        int eventType = parser.getEventType();

        CameraInfo cameraInfo = new CameraInfo();
        String key =null,value =null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Cmd") ) {
                        key = parser.nextText();
                    } else if (parser.getName().equals("Status")) {
                        value =  parser.nextText();
                        // A Status following Cmd 3014 ends parsing at once. status gets the
                        // integer, or -1 if the text is not one, and the settings map is never
                        // assigned on this path.
                        if( "3014".equals(key)){
                            try {
                                cameraInfo.status = Integer.valueOf(value);
                            }catch (Exception e){
                                cameraInfo.status = -1;
                            }
                            return cameraInfo;
                        }
                        // A Status that comes before any Cmd is stored under a null key, which
                        // HashMap accepts.
                        mapSettings.put(key,value);
                    }
                    break;
            }
            eventType = parser.next();
        }
        cameraInfo.setting = mapSettings;
        return cameraInfo;
    }

    /**
     * Logs the raw reply, then fills an SDDetail created at START_DOCUMENT. That is the parser's
     * first event, so the object exists before the first tag. Each known tag is read with
     * nextText().
     */
    public static SDDetail parseSDDetail(byte[] bytes) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        L.d("parseSDDetail: " + new String(bytes));
        parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
        int eventType = parser.getEventType();

        SDDetail sDDetail = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    sDDetail = new SDDetail();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("CARDTYPE")) {
                        sDDetail.CARDTYPE = parser.nextText();
                    } else if (parser.getName().equals("Status")) {
                        // -256 不支持 所以这里暂且算做没有读卡器
                        String status = parser.nextText();
                        // Besides returning null, this case disconnects the camera Wi-Fi through
                        // WifiHelper. Every other Status value is ignored.
                        if (status.equals("-256")) {
                            WifiHelper.getInstance().disconnectCameraWifi();
                            return null;
                        }
                    } else if (parser.getName().equals("CARDWRITERATE")) {
                        sDDetail.CARDWRITERATE = parser.nextText();
                    } else if (parser.getName().equals("CARDCAPACITY")) {
                        sDDetail.CARDCAPACITY = parser.nextText();
                    } else if (parser.getName().equals("CARDVENDOR")) {
                        sDDetail.CARDVENDOR = parser.nextText();
                    } else if (parser.getName().equals("CTNSLOWCARD")) {
                        sDDetail.CTNSLOWCARD = parser.nextText();
                    } else if (parser.getName().equals("AVGUSEDUR")) {
                        sDDetail.AVGUSEDUR = parser.nextText();
                    } else if (parser.getName().equals("CTNTOTALUSE")) {
                        sDDetail.CTNTOTALUSE = parser.nextText();
                    } else if (parser.getName().equals("CTNLDW")) {
                        sDDetail.CTNLDW = parser.nextText();
                    } else if (parser.getName().equals("CTNFCW")) {
                        sDDetail.CTNFCW = parser.nextText();
                    }

                    break;
                case XmlPullParser.TEXT:
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            eventType = parser.next();

        }

        return sDDetail;
    }

    /**
     * Returns the text of the last Status element, or the empty string when there is none. Parse
     * errors are caught and printed, so a broken document still returns any Status read before the
     * error.
     */
    public static String parseStauts(byte[] bytes) {
        String status = "";
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("Status")) {
                            status = parser.nextText();
                        }

                        break;
                    case XmlPullParser.TEXT:

                        break;
                    case XmlPullParser.END_TAG:

                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;

    }

    /**
     * Same shape as parseResult, except that Cmd, Status and Value are all read with nextText()
     * and Vendor and String are ignored.
     */
    public static CmdResult parseSDStatus(byte[] bytes) throws Exception {

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
        int eventType = parser.getEventType();

        CmdResult fileItem = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Function")) {
                        fileItem = new CmdResult();
                    } else if (parser.getName().equals("Cmd")) {
                        fileItem.cmd = parser.nextText();
                    } else if (parser.getName().equals("Status")) {
                        String text = parser.nextText();
                        fileItem.status = Integer.parseInt(text);
                    } else if (parser.getName().equals("Value")) {
                        fileItem.value = parser.nextText();
                    }
                    break;
            }
            eventType = parser.next();
        }

        return fileItem;
    }

    private static String convertFilePath(String fileOriginalPath) {
        if (fileOriginalPath != null && fileOriginalPath.length() > 2) {
            fileOriginalPath = fileOriginalPath.substring(3);
            fileOriginalPath = fileOriginalPath.toUpperCase(Locale.US);
            // The regex matches one backslash, and the replacement is an escaped slash, so each
            // backslash becomes a single slash.
            fileOriginalPath = fileOriginalPath.replaceAll("\\\\", "\\/");
            return "http://" + Constants.DEFAULT_HOST + "/" + fileOriginalPath;
        }
        return null;

    }
    /**
     * Derives the companion file URL by marking both folder and file name with _s. Every EMR in
     * the path, or failing that every MOVIE, gets _s appended, and then _s is inserted before the
     * last dot. For example, .../MOVIE/A.MP4 becomes .../MOVIE_s/A_s.MP4. A path with neither
     * marker gives null, and a path with no dot makes substring throw.
     */
    private static String getSubFilePath(String fileOriginalPath ) {
        if( fileOriginalPath == null )return null;
        String str;
        if( fileOriginalPath.contains("EMR")){
            str = fileOriginalPath.replace("EMR","EMR_s");
        }else if(fileOriginalPath.contains("MOVIE")){
            str = fileOriginalPath.replace("MOVIE","MOVIE_s");
        }else {
            return null;
        }
        int index = str.lastIndexOf(".");
        return str.substring(0,index) +"_s"+ str.substring(index);
    }

    /**
     * Builds a SingleMediaResult from a Function element. When its String element is non-empty,
     * that text is split at the first and last comma into width, height and duration parts.
     */
    public static SingleMediaResult parseSingleMediaInfo(byte[] bytes) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
        int eventType = parser.getEventType();

        SingleMediaResult fileItem = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Function")) {
                        fileItem = new SingleMediaResult();
                    } else if (parser.getName().equals("Cmd")) {
                        parser.next();
                        fileItem.cmd = parser.getText();
                    } else if (parser.getName().equals("Status")) {
                        parser.next();
                        fileItem.status = Integer.parseInt(parser.getText());
                    } else if (parser.getName().equals("String")) {
                        String mediaInfo = parser.nextText();
                        if (!TextUtils.isEmpty(mediaInfo)) {
                            SingleMediaResult.SingleMediaInfo singleMediaInfo = new SingleMediaResult.SingleMediaInfo();
                            int firstIndex = mediaInfo.indexOf(",");
                            int lastIndex = mediaInfo.lastIndexOf(",");
                            L.d("   mediaInfo:" + mediaInfo + "   firstIndex:" + firstIndex + "   lastIndex:" + lastIndex
                                    + "   lastSpaceIndex:" + mediaInfo.indexOf(" sec"));
                            // Fixed prefix lengths are cut off: 6 characters from the width part,
                            // 8 from the height part, and 8 plus the trailing " sec" from the
                            // duration part. Tracing aaaaaa1920,bbbbbbbb1080,cccccccc60 sec gives
                            // width 1920, height 1080 and duration 60. Fewer than two commas,
                            // shorter parts or non-digits after the cut throw and abort the parse.
                            String strWidth = mediaInfo.substring(0, firstIndex);
                            String strHeight = mediaInfo.substring(firstIndex + 1, lastIndex);
                            String strDuration = mediaInfo.substring(lastIndex + 1);
                            singleMediaInfo.width = Integer.valueOf(strWidth.substring(6));
                            singleMediaInfo.height = Integer.valueOf(strHeight.substring(8));
                            singleMediaInfo.duration = Integer.valueOf(strDuration.substring(8, strDuration.length() - " sec".length()));
                            L.d("singleMediaInfo.width:" + singleMediaInfo.width + "   singleMediaInfo.height:" + singleMediaInfo.height
                                    + "   singleMediaInfo.duration:" + singleMediaInfo.duration);
                            fileItem.singleMediaInfo = singleMediaInfo;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }

        return fileItem;
    }
}
