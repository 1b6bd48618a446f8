/*
 * Lays out tags as TagViews in a FlowLayout and tracks which ones are selected. Each view carries
 * its TagModel as its view tag. mTagViewList holds the selected views in the order they were
 * chosen, and the getSelected and getTagIds methods read their models from it. When a hot-tag
 * listener is set, a tap only reports the tapped tag. Otherwise a tap toggles selection, restyles
 * the view and passes the full selected list to the tag listener.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.model.TagModel;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {
    public static final int ADD_TAG = 1001;
    public static final int REMOVE_TAG = 1002;

    public interface OnTagClickListener {
        void onTagClick(List<TagModel> tagModelList);
    }

    public interface OnHotTagClickListener {
        void onTagClick(TagModel tagModel);
    }

    /**
     * Holds the list passed to setTags itself; addTag and addSelectedTag do not add to it.
     */
    private List<TagModel> mTags = new ArrayList<>();
    private OnTagClickListener tagClickListener;
    private OnHotTagClickListener hotTagClickListener;
    private Context mContext;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Any click from a view that is not a TagView is ignored.
        if (v instanceof TagView) {
            TagView tagView = (TagView) v;
            // A hot-tag listener takes priority: the tag is reported, and its selection state and
            // colours are left unchanged.
            if (null != hotTagClickListener) {
                hotTagClickListener.onTagClick((TagModel) tagView.getTag());
            } else {
                // Toggle the selection state of the clicked tag
                if (mTagViewList.contains(tagView)) {
                    mTagViewList.remove(tagView);
                    tagView.setTextColor(mContext.getResources().getColor(R.color.tag_bg_color));
                    tagView.setBackgroundResource(R.drawable.hot_tag_bg);
                } else {
                    mTagViewList.add(tagView);
                    tagView.setBackgroundResource(R.drawable.hot_tag_bg_pre);
                    tagView.setTextColor(mContext.getResources().getColor(R.color.white));
                }

                if (null != tagClickListener) {
                    tagClickListener.onTagClick(getSelectedTags());
                }
            }
        }
    }

    private void inflateTagView(TagModel tag) {
        // A tag is skipped only when it has both an empty name and a non-positive id; either one
        // alone is enough to show it.
        if (TextUtils.isEmpty(tag.name) && tag.id <= 0) {
            Logger.print("tag is empty, skip");
            return;
        }

        TagView tagV = (TagView) View.inflate(getContext(), R.layout.activity_share_tag_item, null);
        // Each "#" becomes a space and the ends are trimmed, so "#abc" is shown as "abc". A null
        // name shows as empty text.
        tagV.setText(tag.name == null ? "" : tag.name.replace("#", " ").trim());
        tagV.setTextColor(mContext.getResources().getColor(R.color.black_75_percent));
        // The model is stored as the view tag; the click handling, the selection getters and
        // removeTag all rely on it.
        tagV.setTag(tag);
        tagV.setOnClickListener(this);
        addView(tagV);
    }

    public void addTag(TagModel tag) {
        inflateTagView(tag);
    }

    public List<TagModel> getTags() {
        return mTags;
    }

    public View getViewByTag(TagModel tag) {
        // findViewWithTag compares tags with equals, so the TagModel's equals decides which view
        // is found.
        return findViewWithTag(tag);
    }


    /**
     * Removes the model, its selection entry and its view. If no view matches, a null view is
     * passed to the removals.
     */
    public void removeTag(TagModel tag) {
        mTags.remove(tag);
        View tagView = getViewByTag(tag);
        mTagViewList.remove(tagView);
        removeView(tagView);
    }

    private List<TagView> mTagViewList = new ArrayList<>();

    /**
     * Rebuilds all views from the given list with nothing selected, and keeps that list as mTags.
     */
    public void setTags(List<TagModel> tags) {
        removeAllViews();
        mTagViewList.clear();
        mTags.clear();
        mTags = tags;
        for (TagModel tagIDModel : tags) {
            addTag(tagIDModel);
        }
    }

    /**
     * Adds a view that is already shown as selected and puts it at the end of the selection.
     */
    public void addSelectedTag(TagModel tagIDModel) {
        TagView tag = (TagView) View.inflate(getContext(), R.layout.activity_share_tag_item, null);
        tag.setText(tagIDModel.name == null ? "" : tagIDModel.name.replace("#", " ").trim());
        tag.setBackgroundResource(R.drawable.hot_tag_bg_pre);
        tag.setTextColor(mContext.getResources().getColor(R.color.white));
        tag.setTag(tagIDModel);
        tag.setOnClickListener(this);
        addView(tag);
        mTagViewList.add(tag);
    }

    /**
     * Joins the ids of the selected tags in selection order, for example "3,7". It returns null
     * when nothing is selected.
     */
    public String getTagIds() {
        StringBuffer tagId = new StringBuffer();
        if (null != mTagViewList && mTagViewList.size() > 0) {
            for (TagView tagView : mTagViewList) {
                tagId.append(((TagModel) tagView.getTag()).id + ",");
            }
        }
        if (tagId.length() > 0) {
            // Drops the trailing comma left by the loop.
            return tagId.substring(0, tagId.length() - 1);
        } else {
            return null;
        }

    }

    public List<TagModel> getSelectedTags() {
        List<TagModel> list = new ArrayList<>();
        if (null != mTagViewList && mTagViewList.size() > 0) {
            for (TagView v : mTagViewList) {
                list.add((TagModel) v.getTag());
            }
        }

        return list;
    }

    public List<String> getSelectedTagNames() {
        List<String> list = new ArrayList<>();
        if (null != mTagViewList && mTagViewList.size() > 0) {
            for (TagView v : mTagViewList) {
                list.add(((TagModel) v.getTag()).name);
            }
        }

        return list;
    }

    public void setTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public void setHotTagClickListener(OnHotTagClickListener hotTagClickListener) {
        this.hotTagClickListener = hotTagClickListener;
    }
}
