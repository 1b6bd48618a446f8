/*
 * Declares an empty interface with no methods; CommunityModel implements it.
 */
package com.syvolin.snssdk.model;

public interface FastJsonModel{
}
