/*
 * Lists installed apps that accept a send intent of the given MIME type and lets the user hand the
 * file or text straight to one of them. newInstance stores the path, type and text in the
 * arguments. onCreate queries the package manager and fills three parallel lists of package name,
 * label and icon. The adapter shows one cell per entry, and a tap builds a send intent limited to
 * that package: empty text sends the file as a stream, other text sends the text plus the path.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.fragment.DimPanelFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***************************
 * 功能：APP更多分享Fragment，直接调用已安装APP
 *************************/
public class ShareMoreFragment extends DimPanelFragment implements View.OnClickListener {

    private static final String FILE_PATH = "file_path";
    private static final String FILE_TYPE = "file_type";
    private static final String URL_TITLE = "url_title";

    private String filePath;
    private String fileType;
    private String urlTitle;

    private PackageManager pm;
    private GridView gridView;

    private ShareAdapter shareAdapter;
    private Context context;

    private List<String> sharePlatforms = new ArrayList<String>();
    private List<String> sharePlatformNames = new ArrayList<String>();
    private List<Drawable> sharePlatformImages = new ArrayList<Drawable>();

    private OnFragmentInteractionListener mListener;

    public ShareMoreFragment() {
    }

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null, and the query below runs with a null type.
        if (getArguments() != null) {
            filePath = getArguments().getString(FILE_PATH);
            fileType = getArguments().getString(FILE_TYPE);
            urlTitle = getArguments().getString(URL_TITLE);
        }

        pm = getActivity().getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(fileType);
        // Each match is one activity, so an app with several send activities appears several
        // times; the contains checks below keep only its first entry.
        final List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        for (final ResolveInfo info : matches) {
            final String packageName = info.activityInfo.packageName;
            // For China users, packages whose names contain these fragments are skipped as well as
            // duplicates; for other users only duplicates are skipped.
            if(YiSnsSdk.getUserManager().isChinaUser()){
                if (packageName.contains("sina") || packageName.contains("com.xiaomi.channel") || packageName.contains("com.qzone") || packageName.contains("tencent") || sharePlatforms.contains(packageName))
                    continue;
            }else{
                if(sharePlatforms.contains(packageName))
                    continue;
            }

            // The three lists are filled together only after both the icon and the label load, so
            // index i in each refers to the same app; a failed lookup leaves the app out of all
            // three.
            try {
                final Drawable icon = getAppIcon(packageName);
                final String name = getAppName(packageName);
                sharePlatforms.add(packageName);
                sharePlatformImages.add(icon);
                sharePlatformNames.add(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected int inflateLayout() {
        return R.layout.sns_fragment_share_more;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        gridView = (GridView) parentView.findViewById(R.id.gridView);
        shareAdapter = new ShareAdapter(getActivity());
        gridView.setAdapter(shareAdapter);
        // The grid height is fixed at two thirds of the display height, e.g. 1200 pixels on a
        // display 1800 pixels tall.
        gridView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 / 3));
        return parentView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Both helpers throw when the package cannot be found (NameNotFoundException); onCreate
     * catches that and leaves the app out.
     */
    public Drawable getAppIcon(final String packageName) throws Exception {
        return pm.getApplicationInfo(packageName, 0).loadIcon(pm);
    }

    public String getAppName(final String packageName) throws Exception {
        return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
    }

    class ViewHolder {
        public Button packageLogo;
        public TextView packageName;
    }

    /**
     * Counts by the icon list; the name and package lists have the same length because onCreate
     * adds to all three together. getItem and getItemId return the position itself.
     */
    private class ShareAdapter extends BaseAdapter{

        private LayoutInflater inflater; //用来加载列表项的布局

        public ShareAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return sharePlatformImages.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView==null){
                // 使用sns_item_share_grid作为布局
                convertView = inflater.inflate(R.layout.sns_item_share_grid, parent, false);
                // 初始化组件
                viewHolder = new ViewHolder();
                viewHolder.packageLogo = (Button) convertView.findViewById(R.id.packageLogo);
                viewHolder.packageName = (TextView) convertView.findViewById(R.id.packageName);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 绑定数据
            Drawable bd = sharePlatformImages.get(position);
            // The icon is set as the button's background, so it is drawn to the button's bounds.
            viewHolder.packageLogo.setBackground(bd);
            // A new click listener is set on every bind, so a recycled cell sends to the package
            // at its current position rather than the one it was first created for.
            viewHolder.packageLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Null or empty text means a file share through doSystemShareImage; any other
                    // text goes to doSystemVideoUrl. ShareFragment always passes non-empty text,
                    // so its shares take the second branch.
                    if(urlTitle == null || urlTitle.equals(""))
                        doSystemShareImage(fileType, sharePlatforms.get(position), filePath);
                    else
                        doSystemVideoUrl(fileType, sharePlatforms.get(position), filePath);
                }
            });

            viewHolder.packageName.setText(sharePlatformNames.get(position));
            return convertView;
        }
    }

    /**
     * Sends the file at url as a file Uri in EXTRA_STREAM; setPackage limits the chooser to the
     * tapped app, and the chooser title is empty.
     */
    private void doSystemShareImage(final String type, final String packageName, final String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        Uri imageUri = Uri.fromFile(new File(url));
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setPackage(packageName);
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Sends urlTitle, a newline and the raw path as text with no stream attached; e.g. text Hi and
     * path /a/b.mp4 give Hi, a newline, then /a/b.mp4.
     */
    private void doSystemVideoUrl(final String type, final String packageName, final String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_TEXT, urlTitle + "\n" + url.toString());
        intent.setPackage(packageName);
        startActivity(Intent.createChooser(intent, ""));
    }

}
