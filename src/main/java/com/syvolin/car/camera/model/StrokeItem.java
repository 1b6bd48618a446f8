package com.syvolin.car.camera.model;

/**
 * One trip in the mirror's stroke list.
 */
public class StrokeItem {
}
