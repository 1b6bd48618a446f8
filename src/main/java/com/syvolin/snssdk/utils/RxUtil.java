/*
 * Wraps a view's click, text-change and editor-action callbacks as Observables that emit on the
 * thread where the callback fires, until the subscriber unsubscribes.
 */
package com.syvolin.snssdk.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import rx.Observable;
import rx.android.MainThreadSubscription;

/**
 * Turns view callbacks into Observables. Each subscription installs its own listener and
 * removes it again on unsubscribe.
 */
public class RxUtil {

    public static Observable<View> onClick(final View view) {
        // setOnClickListener replaces whatever listener the view had, so only the latest
        // subscription gets clicks, and unsubscribing any of them clears the listener.
        return Observable.create(subscriber -> {
            view.setOnClickListener(v -> {
                // The isUnsubscribed check stops emissions that arrive before the listener is
                // removed.
                if (!subscriber.isUnsubscribed()) subscriber.onNext(v);
            });
            // MainThreadSubscription runs onUnsubscribe on the main thread, so the view is only
            // touched there even when unsubscribe is called from another thread.
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnClickListener(null);
                }
            });
        });
    }

    /**
     * The text after every change.
     */
    public static Observable<String> EditTextChangeObserver(final EditText editText) {
        return Observable.create(subscriber -> {
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fires after each edit, including text set by code, and carries the whole
                    // current text.
                    if (!subscriber.isUnsubscribed()) subscriber.onNext(s.toString());
                }
            };
            // The watcher is added rather than set, so several subscriptions and other watchers
            // can work on the same field side by side.
            editText.addTextChangedListener(watcher);
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    editText.removeTextChangedListener(watcher);
                }
            });
        });
    }

    /**
     * The text whenever the keyboard's action key (search, done, enter) is pressed.
     */
    public static Observable<String> EditTextActionObserver(final EditText editText) {
        return Observable.create(subscriber -> {
            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (!subscriber.isUnsubscribed()) subscriber.onNext(v.getText().toString());
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    editText.setOnEditorActionListener(null);
                }
            });
        });
    }
}
