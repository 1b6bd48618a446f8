/*
 * Every row is inflated from the one layout id given to the constructor, using the parent for
 * layout params without attaching to it, and binding goes straight to the subclass's
 * onBindViewData. Each ViewHolder maps view ids to views in a SparseArray, so a recycled holder
 * that is bound again reuses the views it has already found.
 */
package com.syvolin.snssdk.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A one-layout RecyclerView adapter. Subclasses give the item count and bind each row through
 * the ViewHolder's cached view lookups.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    private final int layoutId;

    public BaseRecyclerAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewData(holder, position);
    }

    public abstract void onBindViewData(ViewHolder holder, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = views.get(id);
            // An id that is not in the layout is stored as null, and get returns null for it
            // again, so its lookup is repeated on every call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked: asking for the wrong type fails with ClassCastException where
            // the caller assigns the result, as in getTextView on a non-TextView id.
            return (T) view;
        }

        public TextView getTextView(int id) {
            return getView(id);
        }

        public ImageView getImageView(int id) {
            return getView(id);
        }
    }
}
