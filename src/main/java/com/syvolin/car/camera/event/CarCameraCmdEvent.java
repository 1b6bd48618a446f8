package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.CmdResult;

/**
 * Posted for each message the camera sends on its notify socket (and for local results such as
 * an upload check), carrying the parsed event and status.
 */
public class CarCameraCmdEvent {
    private CmdResult cmdResult;

    public CmdResult getCmdResult() {
        return cmdResult;
    }

    public void setCmdResult(CmdResult cmdResult) {
        this.cmdResult = cmdResult;
    }
}
