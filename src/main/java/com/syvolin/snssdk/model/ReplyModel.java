package com.syvolin.snssdk.model;

import java.io.Serializable;

/**
 * A comment shown under a post in the list: "author replied to replyTo: content".
 */
public class ReplyModel implements Serializable {
    public String authorId;
    public String authorName;
    public String content;
    public String replyTo;
    public String replyToName;
}
