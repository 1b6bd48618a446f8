// Replacement for FlexibleAdapter 5.0: AbstractSectionableItem, an item holding its section header.
package eu.davidea.flexibleadapter.items;

import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class AbstractSectionableItem<VH extends FlexibleViewHolder, H extends IHeader>
        extends AbstractFlexibleItem<VH> implements ISectionable<VH, H> {
    protected H header;

    public AbstractSectionableItem(H header) {
        this.header = header;
    }

    @Override
    public H getHeader() {
        return header;
    }

    @Override
    public void setHeader(H header) {
        this.header = header;
    }
}
