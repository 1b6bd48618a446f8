package com.syvolin.snssdk.model;

import java.util.List;

/**
 * One page of a post list reply: result.items, and the id of the page after it.
 */
public class FindResultModel {
    public List<FindModel> items;
    public int next_page_id;
}
