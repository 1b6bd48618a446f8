/*
 * Shows the current camera's settings as a list with a header carrying the device picture, model
 * name and serial number, and turns taps on rows into setting changes, device commands or new
 * screens. The presenter owns the list of SettingItem objects; this fragment only renders them
 * through the inner adapter and edits their optionValue in place. Each edit is announced by
 * posting a SettingItemChangedEvent on the bus, while formatting, factory reset, time sync and
 * codec work go straight to presenter methods. Values are stored either as option indices ("1"/"0"
 * for switches) or as option text ("on"/"off"), depending on CameraStateUtil.isQz(), and every
 * read and write below follows that split.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.EDogDataActivity;
import com.syvolin.car.camera.event.NewEdogDataEvent;
import com.syvolin.car.camera.event.SettingItemChangedEvent;
import com.syvolin.car.camera.listener.OnShareClickListener;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.SDDetail;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SettingOption;
import com.syvolin.car.camera.mvp.constract.CameraSettingConstract;
import com.syvolin.car.camera.mvp.presenter.CameraSettingPresenter;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.widget.SingleButtonTipsDialog;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.view.CameraMaterialDialog;

import java.util.ArrayList;

public class CameraSettingFragment extends MvpFragment<CameraSettingConstract.Presenter>
        implements CameraSettingConstract.View,
        AdapterView.OnItemClickListener, IBackListener {

    public static String NEW_FW_VERSION = "new_fw_version";
    public static String UPDATE_CONTENT = "update_content";
    private ListView mListView;
    private SettingItemAdapter mAdapter;
    private TextView modelLabel;
    private TextView snLabel;
    /**
     * Set true only while getView draws the firmware row and finds a newer version with its file
     * present; it decides whether a tap on that row starts the upgrade, and loadSettingSuccess
     * clears it before the list is rebuilt.
     */
    private boolean isNeedUpdate = false;

    private String cameraSN;
    private CameraDevice currentDevice;
    private String productName;
    /**
     * Drives the new-data marker on the matching click row: read from preferences on each resume,
     * then flipped by the two bus handlers below.
     */
    private boolean hasNewData = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy, so bus events can arrive while the view is
        // gone; both handlers check mAdapter for null before refreshing.
        BusUtil.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the flag on every resume, so a change saved by another screen shows once this
        // one is visible again; false when the preference was never written.
        hasNewData = PreferenceUtil.getInstance().getBoolean("has_new_edog_data",false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_camera_setting, null);
        RelativeLayout header = (RelativeLayout) View.inflate(getActivity(),R.layout.header_for_camera_setting,null);
        modelLabel = (TextView)header.findViewById(R.id.tvModel);
        snLabel = (TextView) header.findViewById(R.id.tvSn);
        ImageView deviceImage = (ImageView) header.findViewById(R.id.iv_device);

        currentDevice = CameraDeviceManager.getInstance().getCurrentDevice();
        // With no current device, the header keeps whatever picture and model text the layout
        // defines.
        if( null != currentDevice){
            // The picture and the model label are chosen by two separate chains, so a device can
            // match a different branch in each; for example a C10 device takes the generic picture
            // but the C10 label.
            if(currentDevice.isC15()){
                if (AppUtil.isChinaApp()){
                    deviceImage.setImageResource(R.drawable.dash_car_pic_c15);
                }else{
                    deviceImage.setImageResource(R.drawable.dash_car_pic_c16);
                }
            }else if (currentDevice.isC1C()){
                deviceImage.setImageResource(R.drawable.dash_car_pic_c1c);
            }else if (currentDevice.isC1B()){
                deviceImage.setImageResource(R.drawable.dash_car_pic_c1b);
            }else if(currentDevice.isC1Z()){
                deviceImage.setImageResource(R.drawable.dash_car_pic_c1z);
            }else {
                deviceImage.setImageResource(R.drawable.dash_car_pic);
            }

            if (currentDevice.isC10()){
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C10));
            }else if(currentDevice.isC12orC1A()){
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C12));
            }else if(currentDevice.isC15()){
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C15));
            }else if (currentDevice.isC1C()){
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C1C));
            }else if(currentDevice.isC1B()){
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C1B));
            }else if(currentDevice.isC1Z()){
                    if (AppUtil.isChinaApp()){
                        modelLabel.setText(UIUtils.getString(R.string.default_product_name_C1Z));
                    }else{
                        modelLabel.setText(UIUtils.getString(R.string.default_product_name_C2A));
                    }
            }
            else{
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C10));
            }
        }

        mListView = (ListView) root.findViewById(R.id.listView);
        // Passing false makes the header unselectable, but it still shifts every list position by
        // one, which onItemClick corrects for.
        mListView.addHeaderView(header, null, false);
        // Called only after mListView is found, because loadSettingSuccess sets the adapter on
        // mListView and notifyDataSetChange refreshes through it.
        mvpPresenter.subscribe();

        return root;
    }

    @Subscribe
    public void hasNewEdogData(NewEdogDataEvent event){
        hasNewData = true;
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void hasUpgradeEdog(NewEdogDataEvent.HasUpgradeEvent event){
        hasNewData = false;
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadSettingSuccess() {
        isNeedUpdate =false;
        // "3037" holds the camera serial number
        cameraSN = Setting.getInstance().get("3037");
        // The header text must still contain "xxx"; once replaced, a later call finds nothing to
        // replace and the first serial stays on screen.
        snLabel.setText(snLabel.getText().toString().replace("xxx", cameraSN));
        mAdapter = new SettingItemAdapter();
        mListView.setAdapter(mAdapter);
        // The click listener is attached only here, so taps do nothing until the settings have
        // loaded once.
        mListView.setOnItemClickListener(this);
    }

    /**
     * Children are linked by their parent field matching this item's optionName; the show flag is
     * only stored here, and it takes effect when getView next builds those rows.
     */
    private void hideOrShowChildItems(SettingItem item, boolean show) {
        for (SettingItem settingItem : mvpPresenter.getSettingItems()) {
            if (item.optionName.equals(settingItem.parent)) {
                settingItem.show = show;
            }
        }
    }

    private void hideOrShowChildItems(SettingItem item) {
        // Only the text value "on" counts as checked; any other value, null included, hides the
        // children.
        boolean checked = "on".equals(item.optionValue);
        hideOrShowChildItems(item,checked);
    }

    /**
     * Finds which choice to pre-select in the chooser dialog; in index mode the stored value is
     * the position itself, for example "2" gives 2, and parseInt throws on a non-numeric value.
     */
    private int getSelectedPos(final SettingItem item, ArrayList<String> options) {
        int selectedPos = 0;
        if (CameraStateUtil.getInstance().isQz()) {
            selectedPos = Integer.parseInt(item.optionValue);
        } else {
            // In text mode the first exact match wins, e.g. value "mid" in [low, mid, high] gives
            // 1; a value matching no option falls back to 0, the first entry.
            for (int j = 0; j < options.size(); j++) {
                if (options.get(j).equals(item.optionValue)) {
                    selectedPos = j;
                    break;
                }
            }
        }
        return selectedPos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView counts the header as position 0, so tapping the first setting row reports 1 and
        // maps to item index 0.
        position -= mListView.getHeaderViewsCount();
        final SettingItem item = mvpPresenter.getSettingItems().get(position);
        // The options are looked up for every tap, including click rows that never use them.
        final ArrayList<String> options = SettingOption.getOptions(item.optionName);
        switch (item.type) {
            // selector item
            case SettingItem.TYPE_SELECTOR: {
                // "3012" is the firmware version item
                if ("3012".equals(item.optionName)) {
                    // Tapping the firmware row does nothing unless getView has already marked it
                    // as needing an update.
                    if (isNeedUpdate)
                        mvpPresenter.startFirmwareUpgradeActivity(getActivity());
                } else {
                    if ("2002".equals(item.optionName)) {
                        SDDetail detail = CameraStateUtil.getInstance().getCameraInfo().sdDetail;
                        // A card reported as slow blocks the chooser entirely: the tip dialog is
                        // shown and the method returns before any option list opens; a missing
                        // sdDetail skips this check.
                        if (detail != null && detail.isSlowCard()) {
                            getHelper().showSingleButtonDialog(R.string.slow_sdcard_tip, R.string.ok, new MaterialDialogClickListener() {
                                @Override
                                public void onDialogPositiveClick(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDialogNegativeClick(MaterialDialog dialog) {

                                }
                            });
                            return;
                        }
                    }
                    // Computed before the dialog opens and captured by the callback, which
                    // compares against it to skip posting when the user picks the already selected
                    // entry.
                    final int selectedPos = getSelectedPos(item, options);
                    new CameraMaterialDialog.Builder(getActivity())
                            .title(item.displayName)
                            .items(options)
                            .itemsCallbackSingleChoice(selectedPos, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    if (which != selectedPos) {
                                        String nextValue = options.get(which);
                                        // Index mode stores the position as text, e.g. picking the
                                        // third entry stores "2"; text mode stores the option's
                                        // label.
                                        if (CameraStateUtil.getInstance().isQz()) {
                                            nextValue = String.valueOf(which);
                                        }
                                        // The item is changed in place before the event is posted,
                                        // so whatever handles the event reads the new value from
                                        // the same object the list renders.
                                        item.optionValue = nextValue;
                                        BusUtil.postEvent(new SettingItemChangedEvent(item));
                                    }
                                    return true;
                                }
                            })
                            .negativeText(R.string.cancel)
                            .show();
                }
            }
            break;
            // clickable item
            case SettingItem.TYPE_CLICK: {
                // Two option names lead to the same action, and format and reset each ask for
                // confirmation before the presenter is called.
                if ("3010".equals(item.optionName) || "1013".equals(item.optionName)) {
                    formatSdCard();
                } else if ("3011".equals(item.optionName) || "1014".equals(item.optionName)) {
                    resetFactory();
                } else if ("3034".equals(item.optionName)) {
                    mvpPresenter.sendDateTime();
                } else if("3003".equals(item.optionName)) {
                    mvpPresenter.startSetSsidActivity(getActivity());
                }else if("".equals(item.optionName) && getString(R.string.edog_setting_item).equals(item.displayName)){
                    Intent intent = new Intent(getActivity(), EDogDataActivity.class);
                    intent.putExtra("deviceSn", cameraSN);
                    getActivity().startActivity(intent);
                }
            }
            break;
        }
    }

    private void formatSdCard() {
        // Without a card the user only gets a message and no confirmation dialog opens.
        if(!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()){
            getHelper().showMessage(R.string.please_insert_sd);
            return;
        }
        // The presenter is reached only from the positive button; cancelling leaves the card
        // untouched.
        getHelper().showCameraDialog(R.string.setting_format_message, R.string.cancel, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                dialog.dismiss();
                doFormat();
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }
        });
    }

    private void doFormat() {
        mvpPresenter.formatSDCard();
    }

    private void resetFactory() {
        // Same confirm-then-act pattern as formatting, with the presenter's reset called only
        // after the positive button.
        getHelper().showCameraDialog(R.string.setting_reset_factory_message, R.string.cancel, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                dialog.dismiss();
                doReset();
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }
        });
    }

    private void doReset() {
        mvpPresenter.doReset();
    }


    @Override
    public void showSingleButtonDialog(String msg) {
        new SingleButtonTipsDialog(getActivity(),msg).show();
    }

    @Override
    public void showOpen265Loading() {
        getHelper().showMDLoading(getContext(), "", getString(R.string.checking_codec));
    }

    @Override
    public void dismissOpen265Loading() {
        // Closes the codec-checking spinner opened by showOpen265Loading before any result dialog
        // appears.
        getHelper().dismissMDLoading();
        // The body text depends on whether this phone reports support for H.265 decoding; it is
        // only used on the newer-system branch.
        int content = R.string.open_h265_codec_content_supt;
        if (!DeviceUtil.issupportH265()) {
            content = R.string.open_h265_codec_content_not_supt;
        }
        // Below Android 5.0 the confirmation is never offered; acknowledging the message calls
        // reset265Item, as cancelling does on newer systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getHelper().showSingleButtonDialog(R.string.h265_codec_not_supt_msg, R.string.ok, new MaterialDialogClickListener() {
                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    mvpPresenter.reset265Item();
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {

                }
            });
        } else {
            // On newer systems the user chooses: cancel calls reset265Item, confirm asks the
            // presenter to open the codec.
            getHelper().showDialogWithTitle(R.string.open_h265_codec_title, content,
                    R.string.cancel, R.string.confirm_open_h265, new MaterialDialogClickListener() {
                        @Override
                        public void onDialogNegativeClick(MaterialDialog dialog) {
                            mvpPresenter.reset265Item();
                        }

                        @Override
                        public void onDialogPositiveClick(MaterialDialog dialog) {
                            mvpPresenter.openH265Codec();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showMessage(int msgRid) {
        getHelper().showMessage(msgRid);
    }

    @Override
    public void dismissLoading() {
        getHelper().dismissLoading();
    }


    @Override
    public void showLoading() {
        getHelper().showLoading(getActivity());
    }


    @Override
    public void notifyDataSetChange() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isActive() {
        // Reports true until the fragment is detached; a fragment that is only stopped or has lost
        // its view still counts as active.
        return !isDetached();
    }

    @Override
    protected CameraSettingConstract.Presenter createPresenter() {
        return new CameraSettingPresenter(this);
    }

    @Override
    public void showADASTipDialog() {
        View root = View.inflate(getContext(), R.layout.adas_tip_dialog, null);

        // The left button saves a preference through unShowADASTip before closing; the right
        // button only closes the dialog.
        SimpleDialogFragment.newInstance()
                .setContentView(root)
                .setLeftButtonText(getString(R.string.text_no_remind))
                .setRightButtonText(getString(R.string.text_i_know))
                .setLeftButtonTextColor(getResources().getColor(R.color.adas_tip_lbtn_color))
                .setRightButtonTextColor(getResources().getColor(R.color.adas_tip_rbtn_color))
                .show(getChildFragmentManager(), new SimpleDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                        ConfigPreferenceUtil.getInstance().unShowADASTip();
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public boolean canGoBack() {
        // Always false, and the finish and back hooks below do nothing, so this fragment takes no
        // action of its own on back.
        return false;
    }

    @Override
    public void finish() {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Renders the presenter's items without recycling: every getView inflates a new row, so
     * nothing from a previous row's state carries over.
     */
    private class SettingItemAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
        @Override
        public int getCount() {
            return mvpPresenter.getSettingItems().size();
        }

        @Override
        public Object getItem(int position) {
            return mvpPresenter.getSettingItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            SettingItem item = mvpPresenter.getSettingItems().get(position);
            // headers, switchers, click rows without an arrow and empty rows take no list clicks
            switch (item.type) {
                case SettingItem.TYPE_HEADER:
                case SettingItem.TYPE_SWITCH:
                case SettingItem.TYPE_CLICK_NO_RIGHT_ARRAY:
                case SettingItem.TYPE_EMPTY:
                    return false;
                default:
                    return true;
            }
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every getItemViewType result to be between 0 and this count minus
            // one, so every SettingItem type value must stay below 11.
            return 11;
        }

        @Override
        public int getItemViewType(int position) {
            SettingItem item = mvpPresenter.getSettingItems().get(position);
            return item.type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SettingItem item = mvpPresenter.getSettingItems().get(position);

            View itemView = null;
            // A type with no case here leaves itemView null, and the hide check below skips a null
            // view.
            switch (item.type) {
                // line
                case SettingItem.TYPE_LINE: {
                    itemView = View.inflate(getActivity(), R.layout.widget_setting_line, null);
                    break;
                }

                // header
                case SettingItem.TYPE_HEADER: {
                    itemView = View.inflate(getActivity(), R.layout.widget_setting_header, null);
                    TextView txtName = (TextView) itemView.findViewById(R.id.tvName);
                    txtName.setText(item.displayName);
                    break;
                }
                // clickable item
                case SettingItem.TYPE_CLICK: {
                    itemView = View.inflate(getActivity(), R.layout.widget_setting_click, null);
                    TextView txtName = (TextView) itemView.findViewById(R.id.tvName);
                    txtName.setText(item.displayName);
                    // The new-data marker appears only on C1Z devices, only while hasNewData is
                    // set, and only on the row whose text matches the edog setting label.
                    if (currentDevice != null && currentDevice.isC1Z() && hasNewData &&  item.displayName.equals(getString(R.string.edog_setting_item))){
                        View txtNewEdogFlag = itemView.findViewById(R.id.txtNewEdogFlag);
                        txtNewEdogFlag.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // switcher
                case SettingItem.TYPE_SWITCH: {
                    itemView = View.inflate(getActivity(), R.layout.widget_setting_switcher, null);
                    TextView txtName = (TextView) itemView.findViewById(R.id.tvName);
                    TextView tvValue = (TextView) itemView.findViewById(R.id.tvValue);
                    tvValue.setVisibility(View.GONE);
                    // Only the option named 2101 shows a subtitle; every other switch row hides
                    // its value text.
                    if("2101".equals(item.optionName)){
                        tvValue.setVisibility(View.VISIBLE);
                        tvValue.setText(R.string.setting_h256_subtitle);
                    }
                    txtName.setText(item.displayName);
                    Switch switcher = (Switch) itemView.findViewById(R.id.switcher);
                    // Reads the same two encodings that onCheckedChanged writes: "1" in index
                    // mode, "on" in text mode; any other value shows the switch off.
                    if (CameraStateUtil.getInstance().isQz()) {
                        if ("1".equals(item.optionValue)) {
                            switcher.setChecked(true);
                        } else {
                            switcher.setChecked(false);
                        }
                    } else {
                        if ("on".equals(item.optionValue)) {
                            switcher.setChecked(true);
                        } else {
                            switcher.setChecked(false);
                        }
                    }
                    // The tag carries the item to onCheckedChanged, which has only the button to
                    // work from.
                    switcher.setTag(item);
                    // The listener is attached after setChecked, so setting the initial state
                    // while binding posts no change event.
                    switcher.setOnCheckedChangeListener(this);
                    // Switch rows are disabled in isEnabled, so tapping anywhere on the row is
                    // handled by this listener instead of onItemClick.
                    itemView.setOnClickListener(mOnSwitchItemClickListener);
                    break;
                }
                // empty
                case SettingItem.TYPE_EMPTY: {
                    itemView = View.inflate(getActivity(), R.layout.widget_setting_empty, null);
                    break;
                }
                // footer
                case SettingItem.TYPE_FOOT: {
                    itemView = View.inflate(getActivity(), R.layout.widget_setting_foot, null);
                    TextView txtName = (TextView) itemView.findViewById(R.id.tvName);
                    txtName.setText(item.displayName);
                    break;
                }
                // selector
                case SettingItem.TYPE_SELECTOR: {
                    itemView = View.inflate(getActivity(), R.layout.widget_setting_selector, null);
                    TextView txtName = (TextView) itemView.findViewById(R.id.tvName);
                    txtName.setText(item.displayName);
                    if (item.type != SettingItem.TYPE_CLICK_NO_VALUE) {
                        TextView txtValue = (TextView) itemView.findViewById(R.id.tvValue);
                        txtValue.setVisibility(View.VISIBLE);
                        if (CameraStateUtil.getInstance().isQz()) {
                            ArrayList<String> options = SettingOption.getOptions(item.optionName);
                            // In index mode the value is parsed as an index into the option list;
                            // a non-numeric or out-of-range value is caught and the value text is
                            // left empty.
                            try {
                                txtValue.setText(options.get(Integer.parseInt(item.optionValue)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            txtValue.setText(item.optionValue);
                        }
                        // The versions are compared as strings, character by character, and the
                        // marker shows only when the upgrade file also exists; drawing this row is
                        // what sets isNeedUpdate.
                        if (item.optionName.equals("3012")&&item.optionValue.compareTo(mvpPresenter.getNewFwVersion())<0
                                &&mvpPresenter.getFwFile().exists()) {
                            isNeedUpdate = true;
                            itemView.findViewById(R.id.ivNew).setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
            }
            // Hidden rows keep their position but collapse to one pixel high and GONE, so the list
            // still has one row per item and onItemClick indexes stay aligned.
            if (!item.show && null != itemView) {
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                itemView.setVisibility(View.GONE);
            }
            return itemView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag was set in getView, so this works only for switches built by this adapter.
            SettingItem item = (SettingItem) buttonView.getTag();
            // Writes the value in the same encoding getView reads, then posts the change; a toggle
            // from a row tap arrives here too, through setChecked.
            if (CameraStateUtil.getInstance().isQz()) {
                if (isChecked) {
                    item.optionValue = "1";
                } else {
                    item.optionValue = "0";
                }
            } else {
                if (isChecked) {
                    item.optionValue = "on";
                } else {
                    item.optionValue = "off";
                }
            }
            BusUtil.postEvent(new SettingItemChangedEvent(item));
        }
    }

    /**
     * Flipping the switch here fires onCheckedChanged, so a row tap and a direct tap on the switch
     * produce the same single event.
     */
    private View.OnClickListener mOnSwitchItemClickListener = new OnShareClickListener() {
        @Override
        public void onClick(View v) {
            // Looks up the switch inside the tapped row; this listener is only set on switch rows,
            // which contain R.id.switcher.
            Switch switcher = (Switch) v.findViewById(R.id.switcher);
            switcher.setChecked(!switcher.isChecked());
        }
    };
}
