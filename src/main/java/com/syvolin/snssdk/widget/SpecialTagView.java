/*
 * Shows a list of TagModel topics as "#name " runs, each of which is a tappable span that opens
 * the tag detail page. Tags marked CLUB_MEDIA_SPECIAL are left out of the text, and their span
 * click does nothing. Spans rely on MyLinkMovementMethod to set isSelect, which switches them to
 * the pressed colour.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.SnsRouter;

import java.util.List;

/**
 * 文字话题转换成超链接
 */
public class SpecialTagView extends AppCompatTextView {
    public SpecialTagView(Context context) {
        super(context);
    }

    public SpecialTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null or empty list returns at once and leaves the current text unchanged.
     */
    public void setContent(List<TagModel> tagISets) {
        if (tagISets == null || tagISets.size() == 0)
            return;
        StringBuilder tagTxtBuilder = new StringBuilder();
        for (TagModel tagIDModel : tagISets) {
            if (tagIDModel.mediaSpecial == TagModel.CLUB_MEDIA_SPECIAL) {
                continue;
            }
            // Each tag adds "#", its name and a trailing space, so tags "a" and "b" give "#a #b ".
            tagTxtBuilder.append("#").append(tagIDModel.name).append(" ");
        }
        String tagTxt = tagTxtBuilder.toString();
        SpannableString spTxt = new SpannableString(tagTxt);
        // The search resumes from the end of the previous match, so repeated names are matched to
        // successive occurrences. With "#a #b ", the spans cover [0,3) and [3,6).
        int tempStart = 0;
        for (TagModel tagIDModel : tagISets) {
            String name = "#" + tagIDModel.name + " ";
            if (tagTxt.toLowerCase().contains(name.toLowerCase())) {
                tempStart = tagTxt.indexOf(name, tempStart);
                int end = tempStart + name.length();
                if (end > spTxt.length()) {
                    continue;
                }
                if (tempStart > spTxt.length()) {
                    continue;
                }
                if (tempStart < 0) {
                    continue;
                }
                Span span = new Span(tagIDModel.id, name, tagIDModel.mediaSpecial);
                spTxt.setSpan(span, tempStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The movement method is set only when at least one span is placed, so plain text
                // stays without link handling.
                setMovementMethod(MyLinkMovementMethod.getInstance());
                tempStart += name.length();
            }
        }
        setText(spTxt);
        setTextColor(getResources().getColor(R.color.primary_orange));
    }

    private class Span extends TouchableSpan {
        private int tagId;
        private String tagName;
        private int mediaSpecial;

        public Span(int tagId, String tagName, int mediaSpecial) {
            this.tagId = tagId;
            this.tagName = tagName;
            this.mediaSpecial = mediaSpecial;
        }

        @Override
        public void onClick(View widget) {
            // Club tags open nothing when tapped.
            if (mediaSpecial == TagModel.CLUB_MEDIA_SPECIAL) {
                return;
            }
            Intent toTagPageIntent = new Intent("action.PAGE_TAG_DETAIL");
            toTagPageIntent.putExtra("TAG", String.valueOf(tagId));
            toTagPageIntent.putExtra("NAME", tagName);
            SnsRouter.with(widget.getContext()).startActivity(toTagPageIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // isSelect is set by MyLinkMovementMethod while the span is held down.
            if (isSelect) {
                ds.setColor(getResources().getColor(R.color.tag_orange_pre));
            } else {
                ds.setColor(getResources().getColor(R.color.primary_orange));
            }
        }
    }
}
