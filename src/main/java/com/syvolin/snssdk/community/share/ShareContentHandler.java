package com.syvolin.snssdk.community.share;

import android.text.TextUtils;

import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.model.Argument;

public abstract class ShareContentHandler {

    /**
     * Static, so each new handler replaces args for all handlers; the last one constructed wins.
     */
    private static Argument args;

    public ShareContentHandler(Argument args) {
        ShareContentHandler.args = args;
    }

    public abstract String getShareText();

    public static class WeiboShareContentHandler extends ShareContentHandler {

        public WeiboShareContentHandler(Argument args) {
            super(args);
        }

        @Override
        public String getShareText() {
            // The tag only affects the emptiness check: an empty title with a non-empty tag gives
            // a memo of just "，".
            return PreferenceUtil.getInstance().getString("share_text_community")
                    .replace("${memo}",
	                       TextUtils.isEmpty(args.getTitle()+args.getTag()) ? "" : args.getTitle() + "，")
                    .replace("${userName}", args.getUserName());
        }

    }
}
