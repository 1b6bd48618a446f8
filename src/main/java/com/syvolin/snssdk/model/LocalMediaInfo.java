package com.syvolin.snssdk.model;

import java.io.Serializable;

/**
 * A file (or post link) handed to the share pages.
 */
public class LocalMediaInfo implements Serializable {
    public String filePath;
    /**
     * 0 video, 1 image.
     */
    public int type;
    /**
     * Where the share started, e.g. 1 from the video editor.
     */
    public int origin;
    public String title;
    public String content;
    public String thumb;
    /**
     * The author's name.
     */
    public String name;
}
