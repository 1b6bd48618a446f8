package com.syvolin.snssdk.community.share;

import rx.Subscriber;

/**
 * Shares whichever image path the chain produced.
 */
class WeiBoSharePlatform$1 extends Subscriber<String> {

    final WeiBoSharePlatform platform;

    WeiBoSharePlatform$1(WeiBoSharePlatform platform) {
        this.platform = platform;
    }

    @Override public void onCompleted() {

    }

    /**
     * On error, the share falls back to the original image path without a watermark.
     */
    @Override public void onError(Throwable e) {
        platform.send(platform.info.getPath());
    }

    @Override public void onNext(String s) {
        platform.send(s);
    }
}
