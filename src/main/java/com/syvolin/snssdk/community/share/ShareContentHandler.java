package com.syvolin.snssdk.community.share;

import android.text.TextUtils;

import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.model.Argument;

public abstract class ShareContentHandler {

    /**
     * Per handler, so each handler keeps the args it was constructed with.
     */
    private final Argument args;

    public ShareContentHandler(Argument args) {
        this.args = args;
    }

    public abstract String getShareText();

    public static class WeiboShareContentHandler extends ShareContentHandler {

        public WeiboShareContentHandler(Argument args) {
            super(args);
        }

        @Override
        public String getShareText() {
            final Argument args = ((ShareContentHandler) this).args;
            // Only the title decides the memo: an empty title gives an empty memo.
            return PreferenceUtil.getInstance().getString("share_text_community")
                    .replace("${memo}",
	                       TextUtils.isEmpty(args.getTitle()) ? "" : args.getTitle() + "，")
                    .replace("${userName}", args.getUserName());
        }

    }
}
