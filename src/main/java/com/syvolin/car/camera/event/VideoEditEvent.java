/*
 * Describes an edit-state change. currentState takes a value such as EXIT_EDIT (1) or ENTRY_EDIT
 * (2). The constructor used decides whether a MediaInfo or an edited video path accompanies it,
 * and the other field stays null.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.MediaInfo;

public class VideoEditEvent {
    public int currentState = 0;
    public MediaInfo mediaInfo;
    public String editVideoPath;

    public static int EXIT_EDIT = 1;
    public static int ENTRY_EDIT = 2;
    public VideoEditEvent(int currentState, MediaInfo info) {
        this.currentState = currentState;
        this.mediaInfo = info;
    }
    public VideoEditEvent(int currentState, String editVideoPath) {
        this.currentState = currentState;
        this.editVideoPath = editVideoPath;
    }
}
