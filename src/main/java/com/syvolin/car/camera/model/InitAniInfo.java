package com.syvolin.car.camera.model;

import java.io.Serializable;

/**
 * Screen bounds (top and bottom, in px) of the item the device change animation starts from.
 */
public class InitAniInfo implements Serializable {
    public int top;
    public int bottom;
}
