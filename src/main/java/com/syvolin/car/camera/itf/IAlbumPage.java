package com.syvolin.car.camera.itf;

/**
 * The album viewer activity, as its pages see it: the page status and the screen orientation.
 */
public interface IAlbumPage {
    int getPageStatus();

    int getOrientation();
}
