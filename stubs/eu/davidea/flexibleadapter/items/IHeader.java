// Replacement for FlexibleAdapter 5.0: IHeader, an item shown as the row above its section.
package eu.davidea.flexibleadapter.items;

import eu.davidea.viewholders.FlexibleViewHolder;

public interface IHeader<VH extends FlexibleViewHolder> extends IFlexible<VH> {
}
