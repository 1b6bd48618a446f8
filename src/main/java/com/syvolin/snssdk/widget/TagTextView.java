/*
 * Renders post text in which each tag from a TagModel list, written as "#name " in the text,
 * becomes a clickable span. setContent turns line breaks into spaces and matches tags without
 * regard to case. It attaches a private Span to each match and installs a movement method so taps
 * reach the spans. A tapped span starts an intent through SnsRouter carrying the tag id and name,
 * and it colours itself by the isSelect flag it inherits.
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

import java.util.ArrayList;

public class TagTextView extends AppCompatTextView {
    private Listener listener;
    /**
     * Kept so a span's click has a context to start the tag page with.
     */
    private Context mContext;

    public TagTextView(Context context) {
        super(context);
        this.mContext = context;
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setContent(String content, ArrayList<TagModel> tagModels) {
        if (content == null)
            return;
        // Line breaks become spaces so a tag followed by a newline still matches the "#name "
        // pattern; CRLF is listed first so it turns into a single space.
        content = content.replaceAll("(\r\n|\r|\n|\n\r)", " ");
        // The appended space lets a tag at the very end of the text match "#name " too.
        content += " ";
        SpannableString spStr = new SpannableString(content);
        int offset = 0;
        if (tagModels == null || tagModels.size() == 0) {
            setText(spStr);
            setTextColor(getResources().getColor(R.color.content_text_color));
            return;
        }
        // tags are matched case-insensitively against the lowercased content
        String contentValue = content.toLowerCase();
        for (int i = 0; i < tagModels.size(); i++) {
            if (tagModels.get(i) == null) {
                continue;
            }
            int tagId = tagModels.get(i).id;
            String tagName = "#" + tagModels.get(i).name + " ";
            String tagNameLower = tagName.toLowerCase();
            if (contentValue.contains(tagNameLower)) {
                // The search resumes after the previous match, so tags are found only in list
                // order. For example, text "hi #cat ok " with tag "cat" gives start 3 and end
                // 3+5=8, covering "#cat ", and the next search starts at 8. A tag that only occurs
                // earlier gives -1, which the check below skips.
                offset = contentValue.indexOf(tagNameLower, offset);
                int offsetEnd = offset + tagName.length();
                if (offsetEnd > spStr.length() || offset > spStr.length() || offset < 0) {
                    continue;
                }
                spStr.setSpan(new Span(tagId, tagName), offset, offsetEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Installed only once a span exists, so the spans receive taps.
                setMovementMethod(MyLinkMovementMethod.getInstance());
                offset += tagName.length();
            }
        }
        setText(spStr);
        setTextColor(getResources().getColor(R.color.content_text_color));
    }

    private class Span extends TouchableSpan {

        private String tagName;
        private int tagId;

        public Span(int tagId, String tagName) {
            this.tagId = tagId;
            this.tagName = tagName;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent("action.PAGE_TAG_DETAIL");
            intent.putExtra("TAG", String.valueOf(tagId));
            intent.putExtra("NAME", tagName);
            SnsRouter.with(mContext).startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (isSelect) {
                ds.setColor(getResources().getColor(R.color.tag_text_color_pre));
            } else {
                ds.setColor(getResources().getColor(R.color.tag_text_color));
            }
        }
    }

    public interface Listener {
        void click();
    }

}
