/*
 * Empty marker type bounding the view that BasePresenter holds.
 */
package com.syvolin.snssdk.base;

public interface IBaseView {
}
