/*
 * Carries an item size and a choose-all flag taken from the constructor. Only the item size has a
 * setter, so the flag stays fixed for the event's lifetime.
 */
package com.syvolin.car.camera.event;

public class OnLocalItemClickEvent {
    private int itemSize;
    private boolean isChooseAll;

    private int allMedias;

    public OnLocalItemClickEvent(int itemSize, boolean isChooseAll) {
        this.itemSize = itemSize;
        this.isChooseAll = isChooseAll;
    }


    public int getAllMediaSize(){
        return allMedias;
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
