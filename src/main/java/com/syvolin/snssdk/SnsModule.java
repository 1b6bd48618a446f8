package com.syvolin.snssdk;

import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.UserInfoModel;

import io.realm.annotations.RealmModule;

/**
 * The SDK's own Realm module: only its models go into the "snssdk.realm" file, apart from the host
 * app's default realm.
 */
@RealmModule(library = true, classes = {Argument.class, UserInfoModel.class})
public class SnsModule {
}
