/*
 * A YIPlayer that passes each address through the SDK proxy's getProxyUrl before playing or
 * setting it.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.view.View;

import com.syvolin.lib.yiplayer.widget.media.YIPlayer;
import com.syvolin.snssdk.YiSnsSdk;

public class SnsYiPlayer extends YIPlayer{
    public SnsYiPlayer(View rootView) {
        super(rootView);
    }

    public SnsYiPlayer(View rootView, int windowWidth, int windowHeight) {
        super(rootView, windowWidth, windowHeight);
    }

    @Override
    public void play(String url) {
        url = YiSnsSdk.getProxy().getProxyUrl(url);
        super.play(url.startsWith("file://") ? url.substring(7) : url);
    }

    @Override
    public void setUrl(String path) {
        path = YiSnsSdk.getProxy().getProxyUrl(path);
        super.setUrl(path.startsWith("file://") ? path.substring(7) : path);
    }

    @Override
    public void stop() {
        super.stop();
    }
}
