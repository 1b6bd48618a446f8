package com.syvolin.car.camera.model;

/**
 * Mirror driving totals.
 */
public class TotalDriverInfo {
}
