/*
 * Holds one thumbnail URL string, set by the constructor and kept in a public field.
 */
package com.syvolin.snssdk.event;

public class ThumbLoadedEvent {

    public ThumbLoadedEvent(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String thumbUrl;
}
