/*
 * Shows the discovery carousel. A parent passes a BannerModel list to updateData, which collects
 * each image URL in order and hands both lists to initBannerView. That installs a listener on the
 * ImageCycleView and starts it cycling. The listener loads each image and, on a tap, opens a web
 * page, tag page or post page chosen by the banner's clickType, then reports the tap. The
 * carousel's tap index is used directly on the banner list, so both lists must keep the same
 * length and order.
 */
package com.syvolin.snssdk.community.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseFragment;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.BannerModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends BaseFragment {
    ImageCycleView mImageCycleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.sns_fragment_banner, null);
        mImageCycleView = (ImageCycleView) ButterKnife.findById(view, R.id.mImageCycleView);

        return view;
    }

    /**
     * Needs a non-null list and must run after onCreateView has bound mImageCycleView. An empty
     * list still reaches initBannerView and leaves the carousel with no images.
     */
    public void updateData(List<BannerModel> dataSet) {
        List<String> url = new ArrayList<>();
        for (BannerModel model : dataSet) {
            url.add(model.imageUrl);
        }
        initBannerView(dataSet, url);
    }

    public void initBannerView(final List<BannerModel> bannerList, List<String> imgUrlList) {

        ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int pos, View imageView) {
                // pos indexes bannerList directly. This only lines up because updateData built the
                // URL list from the same models in the same order.
                final BannerModel model = bannerList.get(pos);
                StatisticHelper.galleryClick(String.valueOf(pos));
                // Type 1 opens linkUrl in a web page, 2 a tag page by tagId, and 3 a post detail
                // by mediaId. Any other type opens nothing, but the visit below is still counted.
                switch (model.clickType) {
                    case 1:
                        //页面
                        Intent intent = new Intent("action.PAGE_PAGE_WEBVIEW");
                        intent.putExtra("url", model.linkUrl);
                        intent.putExtra("title", model.name);
                        SnsRouter.with(getContext()).startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent("action.PAGE_TAG_DETAIL");
                        intent.putExtra("TAG", model.tagId);
                        intent.putExtra("NAME", model.name);
                        SnsRouter.with(getContext()).startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
                        intent.putExtra("CommunityModel", String.valueOf(model.mediaId));
                        SnsRouter.with(getContext()).startActivity(intent);
                        break;
                }
                // Runs after every tap whatever the type. The id is turned into text by
                // concatenation (id 7 becomes "7") and tagged carousel. Success is only logged and
                // errors only printed.
                RetrofitSourceData.getInstance().visitCountStics(model.id + "", "carousel").subscribe(o -> L.d("banner点击统计"), Throwable::printStackTrace);
            }

            @Override
            public void displayImage(String imageURL, final ImageView imageView) {
                YiImageLoader.loadYiImage(getActivity(), imageURL, imageView, R.color.transparent, new YiImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        // The background is cleared only after a successful load. On error it
                        // stays as it was.
                        imageView.setBackground(null);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }

            @Override
            public void stopRefresh(Boolean userVisibleHint) {
            }
        };

        // Each updateData call installs a fresh listener over the new list and restarts cycling.
        mImageCycleView.setImageResources(imgUrlList, mAdCycleViewListener);
        mImageCycleView.startImageCycle();
    }
}
