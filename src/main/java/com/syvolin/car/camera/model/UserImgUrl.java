package com.syvolin.car.camera.model;

/**
 * Mirror reply with the URL to upload the user picture to.
 */
public class UserImgUrl {
}
