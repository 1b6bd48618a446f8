/*
 * Extends a FlexibleAdapter list of album headers and their section items with whole-section
 * selection in multi-select mode. Selecting by header index adds or removes the header position
 * and every item position under it, then posts the count of selected non-header positions on the
 * event bus. selectOrNotHeader works the other way: it marks a header selected only when all of
 * its items are selected. getSelectPosWithoutHeader filters headers out of the selection, so
 * counts cover items only.
 */
package com.syvolin.car.camera.adapter;

import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.items.AlbumHeaderItem;
import com.syvolin.carcamerabase.utils.BusUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends FlexibleAdapter {

    /**
     * Plain flag written by setExpandMode and read by isExpandMode; nothing else in this class
     * acts on it.
     */
    private boolean isExpandMode;

    public AlbumAdapter(List items) {
        super(items);
    }

    public AlbumAdapter(List items, Object listeners) {
        super(items, listeners);
    }

    public AlbumAdapter(List items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }


    /**
     * Edit mode is the adapter's multi-selection mode, and exitEditMode leaves it by switching to
     * MODE_IDLE.
     */
    public boolean isEditMode() {
        // multi-selection mode
        return getMode() == MODE_MULTI;
    }

    public boolean isExpandMode() {
        return isExpandMode;
    }

    public void setExpandMode(boolean mode) {
        isExpandMode = mode;
    }

    /**
     * index is treated as the header position. The header and each of its section items are
     * selected or deselected together, but only in edit mode and only when the section has at
     * least one item.
     */
    public void selectSectionItems(int index, boolean select) {
        List list = getSectionItems(getSectionHeader(index));
        //edit mode
        if (isEditMode() && list.size() >= 1) {
            if (select) {
                addSelection(index);
            } else {
                removeSelection(index);
            }

            for (Object obj : list) {
                int pos = getGlobalPositionOf((ISectionable) obj);
                if (select) {
                    addSelection(pos);
                } else {
                    removeSelection(pos);
                }
            }
            // The posted count leaves out headers, so a header plus its 4 selected items posts 4.
            BusUtil.postEvent(new AlbumSelectCountEvent(getSelectPosWithoutHeader().size()));
            // Assumes the items sit right after the header. With the header at 10 and 4 items,
            // positions 10 through 14 are refreshed.
            notifyItemRangeChanged(index, list.size() + 1);
        }

    }


    /**
     * Clears the selection before leaving multi mode, so no positions stay selected once idle.
     */
    public void exitEditMode() {
        clearSelection();
        setMode(MODE_IDLE);
    }

    public void selectOrNotHeader(IHeader header) {

        List subItems = getSectionItems(header);
        int pos = getGlobalPositionOf(header);
        if (header instanceof AlbumHeaderItem) {
            AlbumHeaderItem albumHeaderItem = (AlbumHeaderItem) header;

            // Starts as true, and the first unselected item ends the scan, which leaves the header
            // deselected.
            boolean isSelect = true;
            for (Object subItem : subItems) {
                ISectionable sectionable = (ISectionable) subItem;
                int p = getGlobalPositionOf(sectionable);
                isSelect = isSelected(p);
                if (!isSelect) {
                    break;
                }
            }

            if (isSelect) {
                addSelection(pos);
            } else {
                removeSelection(pos);
            }
            // Redraws the row just before the first item, which is the header. If the first item
            // is at 6, position 5 is redrawn.
            notifyItemChanged(getGlobalPositionOf((ISectionable) subItems.get(0)) - 1);
        }
    }

    /**
     * Keeps the order of getSelectedPositions and drops any position whose item is a header.
     */
    public List<Integer> getSelectPosWithoutHeader() {
        List<Integer> result = new ArrayList<>();
        List<Integer> selectedPositions = getSelectedPositions();
        for (int i = 0; i < selectedPositions.size(); i++) {
            Object item = getItem(selectedPositions.get(i));
            boolean isHeader = isHeader(item);
            if (!isHeader) {
                result.add(selectedPositions.get(i));
            }
        }
        return result;
    }
}
