// Replacement for FlexibleAdapter 5.0: FlexibleViewHolder, passes item clicks and long clicks to the adapter's listeners.
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    /**
     * stickyHeader is ignored here, while FlexibleAdapter uses it to set up sticky header holders.
     */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public int getFlexibleAdapterPosition() {
        int position = getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? getLayoutPosition() : position;
    }

    @Override
    public void onClick(View view) {
        int position = getFlexibleAdapterPosition();
        if (mAdapter.mItemClickListener != null && mAdapter.mItemClickListener.onItemClick(position)
                && mAdapter.getMode() != FlexibleAdapter.MODE_IDLE) {
            // A handled click in a selection mode toggles the item's selection.
            mAdapter.toggleSelection(position);
            itemView.setActivated(mAdapter.isSelected(position));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (mAdapter.mItemLongClickListener == null) return false;
        mAdapter.mItemLongClickListener.onItemLongClick(getFlexibleAdapterPosition());
        return true;
    }
}
