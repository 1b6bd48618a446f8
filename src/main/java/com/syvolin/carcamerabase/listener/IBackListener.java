package com.syvolin.carcamerabase.listener;

/**
 * A fragment that can take the Back key before its activity does.
 */
public interface IBackListener {

    boolean canGoBack();

    void onBackPressed();
}
