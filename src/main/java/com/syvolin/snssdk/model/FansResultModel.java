package com.syvolin.snssdk.model;

import java.util.List;

/**
 * One page of a list reply: result.items.
 */
public class FansResultModel {
    public List<FansModel> items;
}
