package com.syvolin.snssdk.model;

/**
 * One remembered search text; the list is kept as JSON in preferences.
 */
public class HistoryModel {
    public String tagName;

    public HistoryModel() {
    }

    public HistoryModel(String tagName) {
        this.tagName = tagName;
    }
}
