// Replacement for FlexibleAdapter 5.0: AbstractHeaderItem, a header item (not selectable unless set).
package eu.davidea.flexibleadapter.items;

import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class AbstractHeaderItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH> implements IHeader<VH> {
    public AbstractHeaderItem() {
        setSelectable(false);
    }
}
