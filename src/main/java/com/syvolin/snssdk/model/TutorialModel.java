package com.syvolin.snssdk.model;

/**
 * A club guide (tutorial) entry.
 */
public class TutorialModel {
}
