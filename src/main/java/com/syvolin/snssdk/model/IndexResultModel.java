package com.syvolin.snssdk.model;

import java.util.List;

/**
 * One page of a list reply: result.items.
 */
public class IndexResultModel {
    public List<IndexModel> items;
}
