/*
 * Section header for the album list in a FlexibleAdapter. Each header carries a title time, an end
 * time, a back-camera flag and a footer flag. bindViewHolder turns these into a date line, an
 * optional today or yesterday tag, a time-range subtitle and a selection checkbox. There are three
 * display modes: footer with every view hidden, a dated header when titleTime is not -1, and a
 * bottom title when it is -1. Ticking the checkbox asks AlbumAdapter to select or clear the
 * section's items.
 */
package com.syvolin.car.camera.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.AlbumAdapter;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.DateUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class AlbumHeaderItem extends AbstractHeaderItem<AlbumHeaderItem.AlbumHeaderViewHolder> {

    /**
     * Equal to the layout id that getLayoutRes returns.
     */
    public static final int VIEW_TYPE = R.layout.album_view_header;



    /**
     * Formatted as the header date and as the right-hand end of the subtitle range; the value -1
     * selects the bottom-title mode.
     */
    long titleTime;

    public long getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(long titleTime) {
        this.titleTime = titleTime;
    }

    /**
     * Formatted as the left-hand end of the subtitle range, using the camera-dependent pattern.
     */
    long endTime;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Takes priority over both time-based modes: when true, bindViewHolder hides all four views
     * and ignores the times.
     */
    boolean isFooterView;

    public boolean isFooterView() {
        return isFooterView;
    }

    public void setFooterView(boolean footerView) {
        isFooterView = footerView;
    }

    /**
     * Marks a back-camera section. On C1C and Qz cameras it picks the back subtitle pattern, and
     * in the dated mode it hides the date and the day tag.
     */
    private boolean isBack = false;

    /**
     * Captured from the adapter at bind time. Both edit-mode checks read it, so the dated and
     * bottom modes need an AlbumAdapter as the adapter.
     */
    private AlbumAdapter mAdapter;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlbumHeaderItem that = (AlbumHeaderItem) o;

        if (titleTime != that.titleTime) return false;
        return isBack == that.isBack;

    }

    @Override
    public int getLayoutRes() {
        return R.layout.album_view_header;
    }

    @Override
    public AlbumHeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AlbumHeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AlbumHeaderViewHolder holder, int position, List payloads) {
        Context mContext = holder.itemView.getContext();
        if (adapter instanceof AlbumAdapter) {
            mAdapter = (AlbumAdapter) adapter;
        }

        if (isFooterView) {
            holder.tvAlbumHeaderDate.setVisibility(View.GONE);
            holder.tvAlbumHeaderDesp.setVisibility(View.GONE);
            holder.tvAlbumHeaderSubTitle.setVisibility(View.GONE);
            holder.cbAlbumHeaderChoose.setVisibility(View.GONE);
        } else if (getTitleTime() != -1) {
            String title_date = DateUtil.formatDateToString(getTitleTime(), "yyyy-MM-dd");

            String subTitleStringFmat = null;
            String subTimeFrom = null;
            String subTimeTo = null;
            // Other cameras format both ends with album_subtitle_fmat. For C1C and Qz, the start
            // uses a front or back pattern chosen by isBack, while the end still uses
            // album_subtitle_fmat.
            if (!CameraStateUtil.getInstance().isC1C() && !CameraStateUtil.getInstance().isQz()) {
                subTitleStringFmat = mContext.getString(R.string.album_subtitle_fmat);
            } else {
                subTitleStringFmat = mContext.getString(isBack ? R.string.album_subtitle_back_c1c : R.string.album_subtitle_front_c1c);
            }
            subTimeFrom = DateUtil.formatDateToString(getEndTime(), subTitleStringFmat);
            subTimeTo = DateUtil.formatDateToString(getTitleTime(), mContext.getString(R.string.album_subtitle_fmat));
            // Produces "start - end", with the end time first in time order, as endTime then
            // titleTime.
            String sub_title = subTimeFrom + " - " + subTimeTo;
            // Replaces the Chinese afternoon and morning markers that a locale's date pattern can
            // produce with "pm" and "am", so the subtitle reads the same in every language.
            sub_title = sub_title.replace("下午", "pm");
            sub_title = sub_title.replace("上午", "am");

            holder.tvAlbumHeaderDate.setText(title_date);
            holder.tvAlbumHeaderDate.setVisibility(View.VISIBLE);

            String day_title = DateUtil.formatDateForAlbum(getTitleTime());
            // The day tag appears only when formatDateForAlbum returns exactly the localized today
            // or yesterday string; it is shown with a middle-dot prefix.
            if (mContext.getString(R.string.today).equals(day_title) || mContext.getString(R.string.yestoday).equals(day_title)) {
                holder.tvAlbumHeaderDesp.setVisibility(View.VISIBLE);
                holder.tvAlbumHeaderDesp.setText(" · " + day_title);
            } else {
                holder.tvAlbumHeaderDesp.setVisibility(View.GONE);

            }
            holder.tvAlbumHeaderSubTitle.setText(sub_title);
            holder.tvAlbumHeaderSubTitle.setVisibility(View.VISIBLE);
            holder.cbAlbumHeaderChoose.setVisibility(mAdapter.isEditMode() ? View.VISIBLE : View.GONE);
            // Runs after the earlier visibility calls on purpose, so that a back-camera header
            // ends with the date and the day tag hidden whatever was set above.
            holder.tvAlbumHeaderDate.setVisibility(isBack ? View.GONE : View.VISIBLE);
            if (isBack) {
                holder.tvAlbumHeaderDesp.setVisibility(View.GONE);
            }
        } else {
            holder.tvAlbumHeaderDate.setText(R.string.album_bottom_title);
            holder.tvAlbumHeaderDate.setVisibility(View.VISIBLE);
            holder.tvAlbumHeaderDesp.setVisibility(View.GONE);
            holder.tvAlbumHeaderSubTitle.setVisibility(View.GONE);
            holder.cbAlbumHeaderChoose.setVisibility(mAdapter.isEditMode() ? View.VISIBLE : View.GONE);
        }

        // Applies in all three modes: the checkbox always mirrors the adapter's selection at this
        // position, even when it is hidden.
        holder.cbAlbumHeaderChoose.setChecked(adapter.isSelected(position));
    }

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    public class AlbumHeaderViewHolder extends FlexibleViewHolder {
        @BindView(R.id.tvAlbumHeaderDate)
        TextView tvAlbumHeaderDate;
        @BindView(R.id.tvAlbumHeaderDesp)
        TextView tvAlbumHeaderDesp;
        @BindView(R.id.tvAlbumHeaderSubTitle)
        TextView tvAlbumHeaderSubTitle;
        @BindView(R.id.cbAlbumHeaderChoose)
        CheckBox cbAlbumHeaderChoose;

        public AlbumHeaderViewHolder(View view, final FlexibleAdapter adapter) {
            super(view, adapter, true);
            // Binding must come before the listener is attached, because binding fills
            // cbAlbumHeaderChoose.
            ButterKnife.bind(this, view);
            cbAlbumHeaderChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checkbox is read after the click has toggled it, so its new state is
                    // applied to every item in the section at this holder's position.
                    if (adapter instanceof AlbumAdapter) {
                        ((AlbumAdapter) adapter).selectSectionItems(getFlexibleAdapterPosition(), cbAlbumHeaderChoose.isChecked());
                    }
                }
            });
        }
    }

}
