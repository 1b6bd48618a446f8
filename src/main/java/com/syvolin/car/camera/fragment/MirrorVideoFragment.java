/*
 * Keeps the views of a video list page: the list, an empty page and a bottom delete bar. Its one
 * action hides that bar.
 */
package com.syvolin.car.camera.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 后视镜视频列表页（已由 MirrorAlbumFragment 取代，应用中没有入口）：列表、空页面和底部删除栏
 */
public class MirrorVideoFragment extends Fragment {
    RecyclerView mRecyclerView;
    RelativeLayout rlNoPhoto;
    ImageView ivNoPhoto;
    TextView tvNoPhoto;
    RelativeLayout rlDelete;
    ImageView ivDeleteBtn;

    /**
     * 删除栏的删除按钮：没有选中的文件可删，收起删除栏
     */
    public void deleteFile() {
        // GONE, unlike INVISIBLE, also frees the space the bar took in the layout.
        rlDelete.setVisibility(RelativeLayout.GONE);
    }
}
