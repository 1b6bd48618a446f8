// Replacement for FlexibleAdapter 5.0 on the support-28 RecyclerView: items, section headers as rows, selection, endless scroll.
package eu.davidea.flexibleadapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int MODE_IDLE = 0, MODE_SINGLE = 1, MODE_MULTI = 2;
    private static boolean logs;

    public interface OnItemClickListener {
        /** @return true to toggle the item's selection when a selection mode is on */
        boolean onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface EndlessScrollListener {
        void noMoreLoad(int newItemsSize);

        void onLoadMore(int lastPosition, int currentPage);
    }

    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;
    /** The caller's own list: it is changed in place (headers, progress item, removals). */
    private List<T> mItems;
    private final Map<Integer, T> mTypeInstances = new HashMap<>();
    private final TreeSet<Integer> mSelected = new TreeSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mMode = MODE_IDLE;
    private boolean headersShown;
    private EndlessScrollListener mEndlessListener;
    private T mProgressItem;
    private boolean mLoading, mNoMoreLoad;
    private int mPage;

    public FlexibleAdapter(List<T> items) {
        this(items, null);
    }

    public FlexibleAdapter(List<T> items, Object listeners) {
        this(items, listeners, false);
    }

    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        mItems = items != null ? items : new ArrayList<T>();
        if (stableIds) setHasStableIds(true);
        addListener(listeners);
    }

    public static void enableLogs(boolean enable) {
        logs = enable;
    }

    public FlexibleAdapter<T> addListener(Object listener) {
        if (listener instanceof OnItemClickListener) mItemClickListener = (OnItemClickListener) listener;
        if (listener instanceof OnItemLongClickListener) mItemLongClickListener = (OnItemLongClickListener) listener;
        return this;
    }

    /** Shows each section's header as a row above the first item of the section. */
    public FlexibleAdapter<T> setDisplayHeadersAtStartUp(boolean displayHeaders) {
        if (displayHeaders && !headersShown) {
            headersShown = true;
            showAllHeaders();
            notifyDataSetChanged();
        }
        return this;
    }

    public FlexibleAdapter<T> setEndlessScrollListener(EndlessScrollListener listener, T progressItem) {
        mEndlessListener = listener;
        mProgressItem = progressItem;
        return this;
    }

    @SuppressWarnings("unchecked")
    private void showAllHeaders() {
        if (!headersShown) return;
        IHeader last = null;
        for (int i = 0; i < mItems.size(); i++) {
            T item = mItems.get(i);
            if (item instanceof IHeader) {
                last = (IHeader) item;
                continue;
            }
            IHeader header = getHeaderOf(item);
            if (header != null && header != last) {
                mItems.add(i++, (T) header);
                last = header;
            }
        }
    }

    public void updateDataSet(List<T> items) {
        mItems = items != null ? items : new ArrayList<T>();
        mSelected.clear();
        mLoading = false;
        mPage = 0;
        showAllHeaders();
        if (logs) Log.d("FlexibleAdapter", "updateDataSet size=" + mItems.size());
        notifyDataSetChanged();
    }

    public void addItems(int position, List<T> items) {
        position = Math.max(0, Math.min(position, mItems.size()));
        int before = mItems.size();
        mItems.addAll(position, items);
        showAllHeaders();
        int added = mItems.size() - before;
        shiftSelection(position, added);
        notifyItemRangeInserted(position, added);
    }

    /** Ends a load-more: drops the progress item, appends the new items or, when none came, reports noMoreLoad. */
    public void onLoadMoreComplete(List<T> newItems) {
        mLoading = false;
        int p = indexOfSame(mProgressItem);
        if (p >= 0) {
            mItems.remove(p);
            notifyItemRemoved(p);
        }
        int size = newItems == null ? 0 : newItems.size();
        if (size > 0) {
            addItems(mItems.size(), newItems);
        } else if (mEndlessListener != null) {
            mNoMoreLoad = true;
            mEndlessListener.noMoreLoad(size);
        }
    }

    public void removeItem(int position) {
        if (position < 0 || position >= mItems.size()) return;
        mItems.remove(position);
        mSelected.remove(position);
        shiftSelection(position + 1, -1);
        notifyItemRemoved(position);
    }

    public void removeAllSelectedItems() {
        List<Integer> positions = getSelectedPositions();
        Collections.reverse(positions);
        mSelected.clear();
        for (int p : positions) {
            if (p < mItems.size()) {
                mItems.remove(p);
                notifyItemRemoved(p);
            }
        }
    }

    private void shiftSelection(int from, int delta) {
        List<Integer> moved = new ArrayList<>(mSelected.tailSet(from));
        mSelected.removeAll(moved);
        for (int p : moved) mSelected.add(p + delta);
    }

    private int indexOfSame(Object item) {
        for (int i = 0; item != null && i < mItems.size(); i++) if (mItems.get(i) == item) return i;
        return -1;
    }

    public T getItem(int position) {
        return position < 0 || position >= mItems.size() ? null : mItems.get(position);
    }

    public int getGlobalPositionOf(IFlexible item) {
        return item == null ? -1 : mItems.indexOf(item);
    }

    public boolean isHeader(Object item) {
        return item instanceof IHeader;
    }

    public IHeader getHeaderOf(T item) {
        return item instanceof ISectionable ? ((ISectionable) item).getHeader() : null;
    }

    public List<IHeader> getHeaderItems() {
        List<IHeader> headers = new ArrayList<>();
        for (T item : mItems) if (isHeader(item)) headers.add((IHeader) item);
        return headers;
    }

    /** The header of the section that the position is in (the nearest header row at or above it). */
    public IHeader getSectionHeader(int position) {
        if (!headersShown) return getHeaderOf(getItem(position));
        for (int i = Math.min(position, mItems.size() - 1); i >= 0; i--) {
            if (isHeader(mItems.get(i))) return (IHeader) mItems.get(i);
        }
        return null;
    }

    /** The items that follow the header's row and belong to it. */
    public List<ISectionable> getSectionItems(IHeader header) {
        List<ISectionable> items = new ArrayList<>();
        int p = getGlobalPositionOf(header);
        for (T item = getItem(++p); item != null && header != null && header.equals(getHeaderOf(item)); item = getItem(++p)) {
            items.add((ISectionable) item);
        }
        return items;
    }

    // Selection
    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        if (mMode == MODE_SINGLE && mode == MODE_IDLE) clearSelection();
        mMode = mode;
    }

    public boolean isSelected(int position) {
        return mSelected.contains(position);
    }

    public boolean addSelection(int position) {
        return mSelected.add(position);
    }

    public boolean removeSelection(int position) {
        return mSelected.remove(position);
    }

    public void toggleSelection(int position) {
        if (mSelected.contains(position)) {
            mSelected.remove(position);
        } else {
            if (mMode == MODE_SINGLE) clearSelection();
            mSelected.add(position);
        }
    }

    public void clearSelection() {
        List<Integer> was = getSelectedPositions();
        mSelected.clear();
        for (int p : was) notifyItemChanged(p);
    }

    public int getSelectedItemCount() {
        return mSelected.size();
    }

    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(mSelected);
    }

    // RecyclerView.Adapter
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item == null) return 0;
        mTypeInstances.put(item.getLayoutRes(), item);
        return item.getLayoutRes();
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        return hasStableIds() && item != null ? item.hashCode() : RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        T item = mTypeInstances.get(viewType);
        for (int i = 0; item == null && i < mItems.size(); i++) {
            if (mItems.get(i).getLayoutRes() == viewType) item = mItems.get(i);
        }
        // When no item has this layout, item stays null and a NullPointerException follows;
        // FlexibleAdapter throws IllegalStateException naming the missing view type.
        return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        holder.itemView.setActivated(isSelected(position));
        getItem(position).bindViewHolder(this, holder, position, payloads);
        onLoadMore(position);
    }

    /** Binding the last row starts a load-more: the progress item is appended and the listener asked for more. */
    private void onLoadMore(int position) {
        if (mEndlessListener == null || mLoading || mNoMoreLoad || position != mItems.size() - 1
                || indexOfSame(mProgressItem) >= 0) return;
        mLoading = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int last = mItems.size() - 1;
                if (mProgressItem != null && indexOfSame(mProgressItem) < 0) {
                    mItems.add(mProgressItem);
                    notifyItemInserted(mItems.size() - 1);
                }
                if (mEndlessListener != null) mEndlessListener.onLoadMore(last, ++mPage);
            }
        });
    }
}
