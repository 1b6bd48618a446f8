/*
 * Empty class with no fields or methods; an instance carries nothing beyond its type.
 */
package com.syvolin.snssdk.event;

public class HasNewMsgEvent {


}
