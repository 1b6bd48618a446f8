/*
 * Panel that lets the user pick a new profile image from the gallery or take one with the system
 * camera. UploadUserIconFragment_ViewBinding wires the two click methods from the layout. Each
 * click dismisses the panel before it starts the picker or the camera. Results go to the host
 * activity, not to this fragment. The activity reference is held from onAttach to onDetach and is
 * used to launch the camera.
 */
package com.syvolin.car.camera.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.soundcloud.android.crop.Crop;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;

public class UploadUserIconFragment extends DimPanelFragment {
    /**
     * Request code sent with the camera intent; the photo result comes back to the host activity
     * under this code.
     */
    public static final int REQUEST_TAKE_PHOTO_CODE = 10000;
    public static final int REQUEST_ENTER_ALBUM_CODE = 10001;

    private Activity mActivity;
    /**
     * Output URI handed to the camera in openCamera: a content URI on newer API levels, a plain
     * file URI on older ones.
     */
    private Uri imageUri;

    public static UploadUserIconFragment newInstance() {
        UploadUserIconFragment fragment = new UploadUserIconFragment();
        return fragment;
    }

    public UploadUserIconFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so openCamera can start the camera from the activity, which makes the result go to
        // the activity's onActivityResult rather than to this fragment.
        this.mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the two click handlers onto the root view returned by the base class.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dismisses first, then starts the Crop library's image picker on the host activity, so the
     * pick result is delivered to that activity.
     */
    public void setRlLocalAlbumClick() {
        dismissAllowingStateLoss();
        Crop.pickImage(getActivity());
    }

    public void setRlTakePhotoClick() {
        startTakePhoto();
    }

    @Override
    protected void onEmptyAreaClicked() {
        dismissAllowingStateLoss();
    }

    private void startTakePhoto() {
        dismissAllowingStateLoss();
        openCamera();
    }

    private void openCamera() {
        Intent intent = new Intent();
        // 判断文件夹是否存在
        File path = new File(FileUtils.getStorageDirectory(getActivity()), "user_logo.jpg");

        L.d("USER_IMG : " + path.getAbsolutePath());
        // Creates the storage folder when it is missing, so the camera has somewhere to write
        // user_logo.jpg.
        if (!path.getParentFile().exists()) {
            path.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getActivity(),
                    "com.syvolin.car.camera.fileprovider", //与清单文件中的  android:authorities 值一致
                    path);
        } else {
            imageUri = Uri.fromFile(path);
        }
        // 指定开启系统相机的Action
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_upload_user_icon;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no activity reference outlives the attachment; openCamera relies on it and so
        // must run only while attached.
        mActivity = null;
    }
}
