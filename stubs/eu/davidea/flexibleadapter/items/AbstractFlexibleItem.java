// Replacement for FlexibleAdapter 5.0: AbstractFlexibleItem, base of the items (subclasses define equals).
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {
    protected boolean mSelectable = true;

    @Override
    public abstract boolean equals(Object o);

    @Override
    public boolean isSelectable() {
        return mSelectable;
    }

    @Override
    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }
}
