package com.syvolin.car.camera.event;

/**
 * Posted after the user info changed (login, name, avatar).
 */
public class UpdateUserInfoEvent {
}
