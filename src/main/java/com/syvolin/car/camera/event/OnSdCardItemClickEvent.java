/*
 * Carries an item size and a choose-all flag from the constructor. Only the size can be changed
 * afterwards, through setItemSize.
 */
package com.syvolin.car.camera.event;

public class OnSdCardItemClickEvent {


    private int itemSize;
    private boolean isChooseAll;

    public OnSdCardItemClickEvent(int itemSize, boolean isChooseAll) {
        this.itemSize = itemSize;
        this.isChooseAll = isChooseAll;
    }

    public int getItemSize() {
        return itemSize;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public boolean isChooseAll() {
        return isChooseAll;
    }
}
