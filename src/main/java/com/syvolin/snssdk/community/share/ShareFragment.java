/*
 * Shows a dimmed panel with a grid of share targets for one local picture or video, then hands the
 * chosen target to a share manager. onCreate reads the media description from the fragment
 * arguments, fills platformList with either the China list or the abroad list, and builds an
 * Argument and a ShareMediaManager from it. onCreateView binds the grid to an adapter over that
 * same list. A tap is mapped from its cell position back to a platform constant in onItemClick,
 * which must mirror the list order, and then either calls doShare or, for the last cell, opens
 * ShareMoreFragment with the installed apps.
 */
package com.syvolin.snssdk.community.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/***************************
 * 功能：APP自定义分享Fragment
 *************************/
public class ShareFragment extends DimPanelFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = ShareFragment.class.getName();
    public CustomGridView gridSharePlatformListView;
    private ShareMediaManager shareMediaManager;

    private SharePlatformAdapter sharePlatformAdapter;
    private Argument argument;
    private List<PlatformItem> platformList = new ArrayList<PlatformItem>();

    private String title, thumb, content, userName;
    /**
     * Never reassigned in this class, so doShareMore always takes its text branch; it is also
     * passed into the Argument as its origin value.
     */
    private int origin = 1;
    /**
     * Platform constant picked by the last grid tap, with 0 for the More cell; doShare and the
     * success log in its listener read it.
     */
    private int platform = 0;
    /**
     * Starts as picture and is switched to video only when the passed info has type 0. It also
     * decides which abroad list is shown and which abroad switch onItemClick uses.
     */
    private int mMediaType = BaseModel.MEDIA_TYPE_PIC; //1-video 2 image
    private String mMediaPath = ""; //媒体路径

    @Override
    protected int inflateLayout() {
        return R.layout.sns_fragment_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.print(TAG,"onCreate");

        //设置标题和图片
        LocalMediaInfo info = (LocalMediaInfo) getArguments().getSerializable("info");
        // The arguments must carry a LocalMediaInfo under the key info; its thumbnail, text and
        // user name feed the Argument built below.
        title = info.title;
        thumb = info.thumb;
        content = info.content;
        userName = info.name;
        if (info != null) {
            mMediaPath = info.filePath;
            // A type of 0 means video here; any other value keeps the picture default.
            if(info.type == 0){
                mMediaType = BaseModel.MEDIA_TYPE_VIDEO;
            }
        }

        // The order of each list is the order of the grid cells that the matching branch of
        // onItemClick maps by position. Reordering or adding items means updating that switch.
        if(YiSnsSdk.getUserManager().isChinaUser()){
            loadChinaPlatforms();
        }else{
            loadAbroadPlatforms();
        }

        // The adapter reads platformList live, so the list must be filled before the grid is bound
        // in onCreateView.
        sharePlatformAdapter = new SharePlatformAdapter();

        //初始化分享参数
        argument = new Argument(mMediaPath,mMediaType,thumb,origin);
        argument.setContent(content);
        argument.setUserName(userName);
        // The Argument's title is the share_content string, not the title read from info. The
        // manager built next registers itself on EventBus in its constructor, which onDestroy
        // undoes through clean().
        argument.setTitle(getResources().getString(R.string.share_content));
        //初始化分享管理器
        shareMediaManager = new ShareMediaManager(getActivity(), argument);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.print(TAG,"onCreateView");
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        gridSharePlatformListView = (CustomGridView) parentView.findViewById(R.id.gridSharePlatformList);
        gridSharePlatformListView.setAdapter(sharePlatformAdapter);
        gridSharePlatformListView.setOnItemClickListener(this);
        return parentView;
    }

    /**
     * The position indexes the list built in onCreate, so each branch here must match it: for an
     * abroad picture position 0 is Instagram and 4 is More, while for an abroad video Instagram is
     * left out, so position 0 is Facebook and 3 is More.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(YiSnsSdk.getUserManager().isChinaUser()){
            switch (position) {
                case 0: //微信好友
                    platform = Constants.WECHAT;
                    break;
                case 1: //微信朋友圈
                    platform = Constants.MOMENTS;
                    break;
                case 2: //QQ
                    platform = Constants.QQ;
                    break;
                case 3: //新浪微博
                    platform = Constants.WEIBO;
                    break;
                case 4: //Twitter
                    platform = Constants.TWITTER;
                    break;
                case 5: //Facebook
                    platform = Constants.FACEBOOK;
                    break;

                case 6:  //更多
                    platform = 0;
                    doShareMore();
                    return; //注意这里返回，不往下执行
            }
        }else{
            // Same video test as loadAbroadPlatforms, so this switch lines up with the shorter
            // list shown for video.
            if(mMediaType == BaseModel.MEDIA_TYPE_VIDEO){
                switch(position){
                    case 0: //Facebook
                        platform = Constants.FACEBOOK;
                        break;

                    case 1: //Twitter
                        platform = Constants.TWITTER;
                        break;

                    case 2: //Line
                        platform = Constants.LINE;
                        break;

                    case 3:  //更多
                        platform = 0;
                        doShareMore();
                        return; //注意这里返回，不往下执行
                }
            }else{
                switch(position){
                    case 0: //Instagram
                        platform = Constants.INSTAGRAM;
                        break;

                    case 1: //Facebook
                        platform = Constants.FACEBOOK;
                        break;

                    case 2: //Twitter
                        platform = Constants.TWITTER;
                        break;

                    case 3: //Line
                        platform = Constants.LINE;
                        break;

                    case 4:  //更多
                        platform = 0;
                        doShareMore();
                        return; //注意这里返回，不往下执行
                }
            }
        }
        // Reached only for named platforms; the More cells have already returned.
        doShare();
    }

    /**
     * Stamps the chosen platform into the shared Argument, lets the manager rebuild its platform
     * object from it, then attaches a fresh listener and starts. The listener must be set after
     * updateArgument, because updateArgument replaces the platform object and setShareListener
     * only reaches the objects that exist at that moment.
     */
    private void doShare() {
        argument.setPlatform(platform);
        shareMediaManager.updateArgument(argument);
        shareMediaManager.setShareListener(new ShareMediaManager.ShareListener() {
            @Override
            public void onSuccess() {
                Logger.print(TAG, "onSuccess: " + platform);
                // On success the panel closes; dismissAllowingStateLoss lets that happen even
                // after the fragment's state has been saved.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(int error) {
                Logger.print(TAG, "onFailure:" + error);
                // Failure only shows a toast; the panel stays open.
                Toast.makeText(YiSnsSdk.getAppContext(), R.string.share_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUpload(int percent) {

            }
        });
        shareMediaManager.doShare();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.print(TAG,"destroy");
        // Unregisters the manager from EventBus, pairing the registration done by its constructor
        // in onCreate.
        shareMediaManager.clean();
    }

    /**
     * Opens the panel of installed apps. Because origin is 1, the type is text/plain and the text
     * is the content, a newline, the share_content string and a newline. That text is never empty,
     * so ShareMoreFragment sends it as text together with the file path. The media-type branch
     * only applies to other origin values.
     */
    private void doShareMore() {
        String filePath = mMediaPath;
        String fileType = "";
        String more = "";
        if (origin == 1) {
            fileType = "text/plain";
            more = content + "\n" + getActivity().getResources().getString(R.string.share_content) + "\n";
        } else {
            fileType = mMediaType == BaseModel.MEDIA_TYPE_VIDEO ? "video/mp4" : "image/*";
        }

        StatisticHelper.onShareMore();

        ShareMoreFragment fragment = ShareMoreFragment.newInstance(filePath, fileType, more);
        fragment.show(getActivity());
    }

    /**
     * Holds two resource ids: a string id for the label and a drawable id for the icon.
     */
    private class PlatformItem {
        public int name;
        public int icon;

        public PlatformItem(int name, int icon) {
            this.name = name;
            this.icon = icon;
        }
    }

    private static class PlatformHolder {
        public ImageView icon;
        public TextView name;
    }

    /**
     * Reads platformList directly, so a cell's position equals its index in the list and the case
     * in onItemClick. getItemId returns 0 for every cell; onItemClick only uses the position.
     */
    private class SharePlatformAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Logger.print(TAG, "Platform list size:" + platformList.size());
            return platformList.size();
        }

        @Override
        public Object getItem(int position) {
            return platformList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlatformHolder holder;
            // Only new cells are inflated and get a holder for their two child views; recycled
            // cells reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new PlatformHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.share_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.ivLogo);
                holder.name = (TextView) convertView.findViewById(R.id.tvLogo);
                convertView.setTag(holder);
            } else {
                holder = (PlatformHolder) convertView.getTag();
            }
            holder.icon.setImageResource(platformList.get(position).icon);
            holder.name.setText(platformList.get(position).name);
            return convertView;
        }
    }

    /**
     * Seven cells for China users, with More last at position 6.
     */
    private void loadChinaPlatforms(){
        platformList.clear();
        platformList.add(new PlatformItem(R.string.wechat, R.drawable.ic_wechat));
        platformList.add(new PlatformItem(R.string.wechatmoments, R.drawable.ic_wechat_moment));
        platformList.add(new PlatformItem(R.string.qq, R.drawable.ic_qq));
        platformList.add(new PlatformItem(R.string.sinaweibo, R.drawable.ic_sina));
        platformList.add(new PlatformItem(R.string.twitter, R.drawable.ic_twitter));
        platformList.add(new PlatformItem(R.string.facebook, R.drawable.ic_facebook));
        platformList.add(new PlatformItem(R.string.sns_home_more, R.drawable.share_bar_more));
    }

    private void loadAbroadPlatforms(){
        platformList.clear();
        // Instagram is offered for pictures only, so the list has five cells for a picture and
        // four for a video, with More last in both.
        if(mMediaType == BaseModel.MEDIA_TYPE_PIC)
            platformList.add(new PlatformItem(R.string.instagram, R.drawable.icon_instagram_share));
        platformList.add(new PlatformItem(R.string.facebook, R.drawable.icon_facebook_share));
        platformList.add(new PlatformItem(R.string.twitter, R.drawable.icon_twitter_share));
        platformList.add(new PlatformItem(R.string.line, R.drawable.icon_line_share));
        platformList.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
    }


}
