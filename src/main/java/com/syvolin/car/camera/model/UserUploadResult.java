package com.syvolin.car.camera.model;

/**
 * Mirror reply to a user picture upload.
 */
public class UserUploadResult {
}
