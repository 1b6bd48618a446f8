package com.syvolin.car.camera.model;

/**
 * How the main toolbar shows the current device: its name as title, whether the device arrow is
 * shown, the background colour (a colour resource), the visibility of the camera tabs, whether
 * the device is connected, and whether the album toolbar is shown instead.
 */
public class ToolbarConfig {
    public String title;
    public boolean showArrow;
    public int backgroundColor;
    public int tabVisibility;
    public boolean isConnected;
    public boolean showAlbumToolbar;

    public ToolbarConfig(String title, boolean showArrow, int backgroundColor, int tabVisibility, boolean showAlbumToolbar) {
        this(title, showArrow, backgroundColor, tabVisibility, false, showAlbumToolbar);
    }

    public ToolbarConfig(String title, boolean showArrow, int backgroundColor, int tabVisibility, boolean isConnected, boolean showAlbumToolbar) {
        this.title = title;
        this.showArrow = showArrow;
        this.backgroundColor = backgroundColor;
        this.tabVisibility = tabVisibility;
        this.isConnected = isConnected;
        this.showAlbumToolbar = showAlbumToolbar;
    }
}
