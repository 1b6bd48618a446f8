// Replacement for FlexibleAdapter 5.0: ISectionable, an item that belongs to the section of a header.
package eu.davidea.flexibleadapter.items;

import eu.davidea.viewholders.FlexibleViewHolder;

public interface ISectionable<VH extends FlexibleViewHolder, H extends IHeader> extends IFlexible<VH> {
    H getHeader();

    void setHeader(H header);
}
