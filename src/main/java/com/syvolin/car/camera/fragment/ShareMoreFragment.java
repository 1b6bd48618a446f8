/*
 * Shows a grid of every installed app that accepts an ACTION_SEND of the given MIME type, and
 * sends the content straight to the tapped app. onCreate reads the arguments and queries the
 * package manager once, collecting one package name, icon and label per app into three lists that
 * ShareAdapter reads by position. Each button's click chooses between a text share of the title
 * plus URL and a file-stream share of the path, depending on whether urlTitle is non-empty.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareMoreFragment extends DimPanelFragment implements View.OnClickListener {

    private Context context;
    /**
     * Same MIME values as ShareDialogFragment; fileType is passed straight to setType.
     */
    public static final String SHARE_IMAGE = "image/jpeg";
    public static final String SHARE_VIDEO = "video/mp4";
    public static final String SHARE_TEXT = "text/plain";

    // the fragment initialization parameters
    private static final String FILE_PATH = "file_path";
    private static final String FILE_TYPE = "file_type";
    private static final String URL_TITLE = "url_title";

    /**
     * filePath holds either a local file path or a URL, depending on which branch the click takes.
     */
    private String filePath;
    private String fileType;
    private String urlTitle;
    private GridView gridView;

    private PackageManager pm;
    private ShareAdapter shareAdapter;

    /**
     * Parallel lists filled in onCreate in query order, one entry per distinct package.
     */
    private List<String> sharePlatforms = new ArrayList<>();
    private List<String> sharePlatformNames = new ArrayList<>();
    private List<Drawable> sharePlatformImages = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    public ShareMoreFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param filePath shared file path or text.
     * @param fileType MIME type to share.
     * @param urlTitle urlTitle.
     * @return A new instance of fragment ShareMoreFragment.
     */
    public static ShareMoreFragment newInstance(String filePath, String fileType, String urlTitle) {
        ShareMoreFragment fragment = new ShareMoreFragment();
        Bundle args = new Bundle();
        args.putString(FILE_PATH, filePath);
        args.putString(FILE_TYPE, fileType);
        args.putString(URL_TITLE, urlTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_share_more;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filePath = getArguments().getString(FILE_PATH);
            fileType = getArguments().getString(FILE_TYPE);
            urlTitle = getArguments().getString(URL_TITLE);
        }

        // pm must be set before the loop below, since getAppIcon and getAppName both use it.
        pm = getActivity().getPackageManager();

        Intent toShareIntent = new Intent(Intent.ACTION_SEND);//SEND为分享的动作
        toShareIntent.setType(fileType);
        //获得支持分享的应用列表
        List<ResolveInfo> resInfo = getActivity().getPackageManager().
                queryIntentActivities(toShareIntent, 0);

        // An app with several matching activities appears once, because contains keeps only the
        // first activity's package.
        for (ResolveInfo info : resInfo) {
            //获得支持分享的APP包名
            String packageName = info.activityInfo.packageName;
            if (!sharePlatforms.contains(packageName)) {
                sharePlatforms.add(packageName);
                // getApplicationInfo throws when the package cannot be found; the exception is
                // printed and the loop moves on to the next package.
                try {
                    sharePlatformImages.add(getAppIcon(packageName));
                    sharePlatformNames.add(getAppName(packageName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.gridView);
        shareAdapter = new ShareAdapter(getActivity());
        gridView.setAdapter(shareAdapter);
        // Height is two thirds of the display height; a display 1920 px tall gives a 1280 px grid.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 / 3);
        gridView.setLayoutParams(params);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        // Landscape closes the panel, as in ShareDialogFragment.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }

    /**
     * Does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    // 获取应用程序图标
    public Drawable getAppIcon(String packname) throws Exception {
        // Both helpers throw PackageManager.NameNotFoundException for a package that is not
        // installed; onCreate catches it.
        ApplicationInfo info = pm.getApplicationInfo(packname, 0);
        return info.loadIcon(pm);
    }

    public String getAppName(String packname) throws Exception {
        ApplicationInfo info = pm.getApplicationInfo(packname, 0);
        return info.loadLabel(pm).toString();
    }

    private void doSystemShareImage(String shareType, String packageName, String path) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType(shareType);
        it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        it.setPackage(packageName);
        startActivity(Intent.createChooser(it, ""));
    }

    /**
     * Sends urlTitle, a newline, then url as EXTRA_TEXT; a title T and a URL U give T with U on
     * the next line.
     */
    private void doSystemVideoUrl(String shareType, String packageName, String url) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType(shareType);
        it.putExtra(Intent.EXTRA_TEXT, urlTitle +"\n"+ url.toString());
        it.setPackage(packageName);
        startActivity(Intent.createChooser(it, ""));
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Holds the two child views of a grid cell, so a recycled cell skips findViewById.
     */
    class ViewHolder{
        public Button packageLogo;
        public TextView packageName;
    }

    /**
     * Reads the three lists by the same position; getCount uses the size of the icon list.
     */
    private class ShareAdapter extends BaseAdapter {

        private LayoutInflater inflater; // 视图容器

        public ShareAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return sharePlatformImages.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a platform entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is inflated and tagged with its holder; a recycled cell reuses the holder
            // from its tag.
            if (convertView == null) {
                // 获取组件布局
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_share_grid, parent, false);
                holder.packageLogo = (Button) convertView.findViewById(R.id.packageLogo);
                holder.packageName = (TextView) convertView.findViewById(R.id.packageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Drawable drawable = sharePlatformImages.get(position);
            holder.packageLogo.setBackground(drawable);
            // The listener is replaced on every bind, so a recycled cell always shares to the
            // package at its current position.
            holder.packageLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-null, non-empty urlTitle selects the text branch with filePath as the
                    // URL; otherwise filePath is sent as a file. ShareDialogFragment passes an
                    // empty title, so its handoff always takes the file branch.
                    if (null != urlTitle && !urlTitle.equals("")){
                        doSystemVideoUrl(fileType, sharePlatforms.get(position), filePath);
                    }else {
                        doSystemShareImage(fileType, sharePlatforms.get(position), filePath);
                    }
                }
            });
            holder.packageName.setText(sharePlatformNames.get(position));
            return convertView;
        }
    }

}
