/*
 * Presenter contract of two argument-free calls, subscribe and unsubscribe.
 */
package com.syvolin.carcamerabase.mvp;

/**
 * <p>description: MVP presenter基类</p>
 */
public interface BasePresenter {

    void subscribe();

    void unsubscribe();
}
