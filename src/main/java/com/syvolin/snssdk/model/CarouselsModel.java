/*
 * Container grouping carousel banners, users and tag categories.
 */
package com.syvolin.snssdk.model;

import java.util.List;

public class CarouselsModel {

    public List<BannerModel> carousel;
    public List<FansModel> users;
    public List<Classify> tagCategory;

}
