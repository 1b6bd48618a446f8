package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.model.WiFiCommandQZ;

/**
 * Builds the camera commands that take a file or a mode.
 */
public class WifiCommandHelper {

    /**
     * Emergency files are deleted with 4009, others with 4003. The XML family names the file by
     * its path on the card, the C15 by its name and folder type.
     */
    public static WiFiCommand getDelOneFileCommand(MediaInfo mediaInfo, boolean isC15) {
        WiFiCommand cmd = new WiFiCommand(mediaInfo.isEmr() ? WiFiCommand.CMD_DELETE_ONE_LOCKED_FILE : WiFiCommand.CMD_DELETE_ONE_FILE);
        if (isC15) {
            cmd.addParam("str", mediaInfo.fileName);
            cmd.addParam("type", mediaInfo.type);
        } else {
            cmd.addParam("str", mediaInfo.originPath);
        }
        return cmd;
    }

    public static WiFiCommandQZ getDelOneFileCommand(MediaInfo mediaInfo) {
        WiFiCommandQZ cmd = new WiFiCommandQZ(mediaInfo.isEmr() ? WiFiCommandQZ.CMD_DELETE_ONE_LOCKED_FILE : WiFiCommandQZ.CMD_DELETE_ONE_FILE, WiFiCommandQZ.Method.SET);
        cmd.addParam("str", mediaInfo.filePath_qz);
        return cmd;
    }

    public static WiFiCommand getModeChangeCommand(String mode) {
        return new WiFiCommand(WiFiCommand.CMD_CHANGE_MODE).addParam("par", mode);
    }

    public static WiFiCommandQZ getModeChangeCommandQZ(String mode) {
        return new WiFiCommandQZ(WiFiCommandQZ.CMD_CHANGE_MODE, WiFiCommandQZ.Method.SET).addParam("par", mode);
    }

    public static WiFiCommand getMediaInformation(MediaInfo mediaInfo) {
        return new WiFiCommand(WiFiCommand.CMD_GET_MEDIA_INFO).addParam("str", mediaInfo.originPath);
    }
}
