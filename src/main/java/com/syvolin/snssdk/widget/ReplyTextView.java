/*
 * Shows a reply line in which the sender name and the replied-to user name are tappable and open
 * that user's profile. setContent removes any existing "reply/回复/回復 name:" prefix, rebuilds the
 * text as "sender  @name:content", and attaches a Span over each name. Touches go through the
 * shared MyLinkMovementMethod, which sets linkHit. onTouchEvent then returns that flag, so taps
 * outside a name are not consumed by this view.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.utils.SnsRouter;

/**
 * 自定义回复文本控件，其中的用户名可点击
 */
public class ReplyTextView extends AppCompatTextView {
    /**
     * ASCII colon; punctuation2 is the full-width colon. Both forms are stripped from incoming
     * prefixes.
     */
    private String punctuation1 = ":";
    private String punctuation2 = "：";
    private String space = "  ";
    private String replyMark = "@";
    private Context mContext;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Listener listener;

    public ReplyTextView(Context context) {
        super(context);
        mContext = context;
    }

    public ReplyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public ReplyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public interface Listener {
        void click();
    }

    public void setContent(String replyContent, String replyName, String replyId, String senderId) {
        if (replyContent == null) {
            return;
        }
        setContent(null, replyContent, replyName, replyId, senderId, false);
    }

    public void setContent(String senderName, String replyContent, String replyName, String replyId, String senderId, boolean withColon) {
        if (replyContent == null) {
            return;
        }
        // Each of the six replace calls removes every occurrence of one prefix form, so any old
        // "reply name:" text is dropped before the "@name:" form is added.
        String contentTxt = replyContent.replace("reply" + replyName + punctuation1, "")
                .replace("回复" + replyName + punctuation1, "")
                .replace("回復" + replyName + punctuation1, "")
                .replace("reply" + replyName + punctuation2, "")
                .replace("回复" + replyName + punctuation2, "")
                .replace("回復" + replyName + punctuation2, "");
        // withColon is used only when there is no reply name, giving "A:  content" in place of "A
        // content".
        String colon = withColon ? ":" : "";
        if (null != replyName && replyName.length() > 0) {
            if (senderName != null) {
                contentTxt = senderName + space + replyMark + replyName + punctuation1 + contentTxt;
            } else {
                contentTxt = replyMark + replyName + punctuation1 + contentTxt;
            }
        } else {
            if (senderName != null) {
                contentTxt = senderName + colon + space + contentTxt;
            }
        }
        if (!TextUtils.isEmpty(contentTxt)) {
            SpannableString spTxt = new SpannableString(contentTxt);
            // The sender span begins at 0 because the sender name is always placed at the start of
            // the text.
            if (null != senderName && senderName.length() > 0) {
                Span senderSpan = new Span(senderId);
                spTxt.setSpan(senderSpan, 0, senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(replyName) && contentTxt.contains(replyName)) {
                int start;
                int end;
                // This tests for "@" anywhere in the text. When one is found, "@name" is searched,
                // and its first occurrence is used; if that search fails, start is -1 and the
                // check below returns.
                if (contentTxt.contains(replyMark)) {
                    String replyTxt = replyMark + replyName;
                    start = contentTxt.indexOf(replyTxt, 0);
                    end = start + replyTxt.length();
                } else {
                    start = contentTxt.indexOf(replyName, 0);
                    end = start + replyName.length();
                }
                if (end > spTxt.length()) {
                    return;
                }
                if (start > spTxt.length()) {
                    return;
                }
                if (start < 0) {
                    return;
                }
                Span replySpan = new Span(replyId);
                spTxt.setSpan(replySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Without this movement method the spans would get no touch events and linkHit would
            // never be set.
            setMovementMethod(MyLinkMovementMethod.getInstance());
            setText(spTxt);
            setTextColor(getResources().getColor(R.color.content_text_color));
        }
    }


    /**
     * Tappable user name that opens the profile page for userId through SnsRouter, using the
     * view's saved context.
     */
    private class Span extends TouchableSpan {
        private String userId;

        public Span(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View widget) {
            Intent toUserProfileIntent = new Intent("action.PAGE_USER_PROFILE");
            toUserProfileIntent.putExtra("CommunityModel", userId);
            SnsRouter.with(mContext).startActivity(toUserProfileIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the text colour is set here; isSelect is not checked, so this span looks the
            // same whether pressed or not.
            ds.setColor(getResources().getColor(R.color.tag_text_color));
        }
    }

    /**
     * While true, onTouchEvent reports a touch as consumed only when it hit a span.
     */
    boolean dontConsumeNonUrlClicks = true;
    boolean linkHit;

    /**
     * linkHit is reset before super.onTouchEvent, where the movement method may set it. Returning
     * false for taps off a name lets the parent view handle them.
     */
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean res = super.onTouchEvent(event);

        if (dontConsumeNonUrlClicks)
            return linkHit;
        return res;
    }
}
