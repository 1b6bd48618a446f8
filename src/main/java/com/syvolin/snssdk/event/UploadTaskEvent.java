/*
 * Wraps one public Argument reference, which stays null until assigned.
 */
package com.syvolin.snssdk.event;

import com.syvolin.snssdk.model.Argument;

public class UploadTaskEvent {
    public Argument argument;
}
