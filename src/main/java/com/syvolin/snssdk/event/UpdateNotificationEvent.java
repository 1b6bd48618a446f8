/*
 * Empty class; an instance holds no data beyond its type.
 */
package com.syvolin.snssdk.event;

public class UpdateNotificationEvent {

}
