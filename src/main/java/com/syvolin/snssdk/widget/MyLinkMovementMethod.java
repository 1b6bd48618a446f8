/*
 * Gives the app's clickable spans a pressed state and a click, using one shared instance of a link
 * movement method. ACTION_DOWN finds the TouchableSpan under the finger, selects its text and sets
 * its isSelect flag so the span can draw a pressed colour. ACTION_UP on a span fires its onClick
 * and clears the flag. A move off the span, or any other action, cancels the press. When the
 * widget is a ReplyTextView, a hit is also reported through its linkHit field so that view can
 * decide whether it consumed the touch.
 */
package com.syvolin.snssdk.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily by getInstance, so every TextView that uses getInstance shares this object
     * and its mPressedSpan.
     */
    static MyLinkMovementMethod sInstance;

    public static MyLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new MyLinkMovementMethod();
        return sInstance;
    }

    /**
     * The span currently held down, or null; it is shared across widgets because the instance is
     * shared.
     */
    private TouchableSpan mPressedSpan = null;

    /**
     * Returns true when DOWN or UP lands on a span. Otherwise it returns the result of
     * Touch.onTouchEvent, which handles scrolling of the text.
     */
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            TouchableSpan currentSpan = getPressedSpan(widget, buffer, event);
            // The span is re-read on UP as well, so a release over a different span clicks that
            // one, and a release over plain text clicks nothing.
            mPressedSpan = currentSpan;
            if (mPressedSpan != null) {
                if (action == MotionEvent.ACTION_UP) {
                    mPressedSpan.onClick(widget);
                    // Clearing the selection and isSelect after the click returns the span to its
                    // normal colour.
                    Selection.removeSelection(buffer);
                    mPressedSpan.isSelect = false;
                    mPressedSpan = null;
                } else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(currentSpan),
                            buffer.getSpanEnd(mPressedSpan));
                    mPressedSpan.isSelect = true;
                }
                if (widget instanceof ReplyTextView) {
                    ((ReplyTextView) widget).linkHit = true;
                }
                return true;
            } else {
                // A press on plain text drops any earlier highlight and gives the event only to
                // Touch, returning false so the view does not count it as a link hit.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving off the pressed span cancels its pressed state
            TouchableSpan currentSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null && currentSpan != mPressedSpan) {
                mPressedSpan.isSelect = false;
                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Other actions, such as ACTION_CANCEL, go to the superclass and then clear any press,
            // so no span stays highlighted.
            super.onTouchEvent(widget, buffer, event);
            Selection.removeSelection(buffer);
            if (mPressedSpan != null) {
                mPressedSpan.isSelect = false;
                mPressedSpan = null;
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * Maps the touch point to a character offset and returns the first TouchableSpan covering it,
     * or null when there is none.
     */
    private TouchableSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts view coordinates into layout coordinates: a touch at x=50 with 10px total left
        // padding and scrollX 0 becomes 40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        TouchableSpan[] spans = buffer.getSpans(off, off, TouchableSpan.class);
        TouchableSpan touchedSpan = null;
        if (spans.length > 0) {
            touchedSpan = spans[0];
        }
        return touchedSpan;
    }
}
