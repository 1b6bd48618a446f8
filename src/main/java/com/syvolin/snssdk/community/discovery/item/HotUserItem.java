/*
 * Renders one FansModel as a user cell in a FlexibleAdapter list: avatar, nickname and a
 * verification badge chosen from isv. createViewHolder inflates the row and the holder resolves
 * its three views. bindViewHolder fills them from the model. equals and hashCode both key on the
 * identity of the wrapped FansModel, so they agree with each other.
 */
package com.syvolin.snssdk.community.discovery.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.model.FansModel;
import com.syvolin.snssdk.utils.YiImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class HotUserItem extends AbstractFlexibleItem<HotUserItem.HotUserViewHolder> implements Constants {
    public FansModel fansModel;

    public HotUserItem(FansModel fansModel) {
        this.fansModel = fansModel;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sns_v_user_item;
    }

    @Override
    public HotUserViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HotUserViewHolder(inflater.inflate(getLayoutRes(), null), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HotUserViewHolder holder, int position, List payloads) {
        // Loads the avatar with the head placeholder through the SDK's application context.
        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), fansModel.icon, holder.headShow, R.drawable.head_default);
        holder.nickName.setText(fansModel.name);
        // isv 0 hides the badge. 2 shows the blue badge, and any other value shows the standard
        // badge; for example isv 1 gives v_personal.
        if (fansModel.isv == 0) {
            holder.vLogo.setVisibility(View.GONE);
        } else {
            holder.vLogo.setVisibility(View.VISIBLE);
            if (fansModel.isv == 2) {
                holder.vLogo.setImageResource(R.drawable.v_persional_blue);
            } else {
                holder.vLogo.setImageResource(R.drawable.v_personal);
            }
        }

    }

    /**
     * Two items are equal when they wrap the very same FansModel instance. Field-equal copies of a
     * model do not count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof HotUserItem && fansModel == ((HotUserItem) o).fansModel;
    }

    @Override
    public int hashCode() {
        // Uses the model's identity hash to match the identity comparison in equals; a null model
        // hashes to 0.
        return System.identityHashCode(fansModel);
    }

    class HotUserViewHolder extends FlexibleViewHolder {
        TextView nickName;
        ImageView headShow;
        ImageView vLogo;

        /**
         * ButterKnife.bind runs first, and the three fields are then assigned explicitly with
         * findById, so the explicit lookups are what the fields end up holding.
         */
        public HotUserViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, view);
            nickName = (TextView) ButterKnife.findById(view, R.id.nick_name);
            headShow = (ImageView) ButterKnife.findById(view, R.id.head_show);
            vLogo = (ImageView) ButterKnife.findById(view, R.id.v);
        }
    }
}
