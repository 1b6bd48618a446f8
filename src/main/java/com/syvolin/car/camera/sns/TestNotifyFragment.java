/*
 * Provides a test page with four buttons: open notifications, open the logged-in user's profile,
 * or pick a photo or a video from shared storage. Picked media come back through onActivityResult,
 * where the content Uri is turned into a file path. That path is wrapped in a LocalMediaInfo and
 * sent to the share page by the "action.PAGE_SHARE" intent through SnsRouter. Photo picks and
 * successful take-photo results are also reported to StatisticHelper.
 */
package com.syvolin.car.camera.sns;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.RequestCode;
import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.community.notify.NotifyActivity;
import com.syvolin.snssdk.community.userprofile.UserProfileActivity;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;

public class TestNotifyFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_notify_layout, null);
        // All four buttons share this fragment as their listener; onClick tells them apart by view
        // id.
        view.findViewById(R.id.btnNotify).setOnClickListener(this);
        view.findViewById(R.id.btnMyProfile).setOnClickListener(this);
        view.findViewById(R.id.btnPhoto).setOnClickListener(this);
        view.findViewById(R.id.btnVideo).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNotify:
                Intent it = new Intent(getContext(), NotifyActivity.class);
                startActivity(it);
                break;
            case R.id.btnMyProfile:
                Intent userProfile = new Intent(getContext(), UserProfileActivity.class);
                // The profile page receives the logged-in user's id under the "CommunityModel"
                // key.
                userProfile.putExtra("CommunityModel", YiSnsSdk.getUserManager().getLoginUser().userId);
                startActivity(userProfile);
                break;
            case R.id.btnPhoto:
                Intent intentPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The request code lets onActivityResult tell a photo pick from a video pick.
                startActivityForResult(intentPhoto, RequestCode.REQUEST_CODE_PICK_PHOTO);
                break;
            case R.id.btnVideo:
                Intent intentVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intentVideo, RequestCode.REQUEST_CODE_PICK_VIDEO);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.REQUEST_CODE_PICK_PHOTO) {
            // A cancelled pick, or one that returns no data, does nothing.
            if (null != data && resultCode == Activity.RESULT_OK) {

                Uri mUri = data.getData();
                String mPath = FileUtil.getRealFilePath(getContext(), mUri);
                Intent shareIntent = new Intent("action.PAGE_SHARE");
                // Type 2 marks a photo, so the share page gets a LocalMediaInfo with type 1.
                shareIntent.putExtra("local_media_info", getMediaInfo(mPath, 2));
                SnsRouter.with(getContext()).startActivity(shareIntent);

                StatisticHelper.onEnterPicEditSelect();
            }
        } else if (requestCode == RequestCode.REQUEST_CODE_PICK_VIDEO) {
            if (null != data && resultCode == Activity.RESULT_OK) {

                Uri mUri = data.getData();
                String mPath = FileUtil.getRealFilePath(getContext(), mUri);
                Intent shareIntent = new Intent("action.PAGE_SHARE");
                // Type 1 marks a video, giving a LocalMediaInfo type of 0.
                shareIntent.putExtra("local_media_info", getMediaInfo(mPath, 1));
                SnsRouter.with(getContext()).startActivity(shareIntent);
            }
        } else if (requestCode == RequestCode.REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            StatisticHelper.onEnterPicEditCapture();
        }
    }

    /**
     * 社区分享的本地数据
     * @param tempPhotoPath
     * @param type 1:video 2:photo
     * @return
     */
    private LocalMediaInfo getMediaInfo(String tempPhotoPath, int type) {
        // Maps the caller's codes to the model's: 1 becomes 0 and 2 becomes 1; any other code
        // leaves type at whatever value LocalMediaInfo starts with.
        LocalMediaInfo mediaInfo = new LocalMediaInfo();
        mediaInfo.filePath = tempPhotoPath;
        if (type == 1) {
            mediaInfo.type = 0;
        } else if (type == 2) {
            mediaInfo.type = 1;
        }
        return mediaInfo;
    }
}
