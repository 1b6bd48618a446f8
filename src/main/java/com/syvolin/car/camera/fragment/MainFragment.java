/*
 * Shows one camera screen for the user's current device inside fragment_container. If there are no
 * devices, it shows a placeholder with buttons to add a device or open the shop page instead. A
 * dashcam gets a CameraFragment and a car mirror gets a MirrorFragment, held in
 * currentCameraFragment, the state every method shares. Bus events for connect, bind and edit all
 * end in onDeviceChange or in direct fragment swaps: these update the user's current device, post
 * a toolbar config, and either reuse the shown fragment (same serial) or replace it. Back handling
 * is passed to that child when it implements IBackListener.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ChooseDeviceTypeActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.event.C20BindSuccessEvent;
import com.syvolin.car.camera.event.DeviceEditEvent;
import com.syvolin.car.camera.event.SetToobarEvent;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.InitAniInfo;
import com.syvolin.car.camera.model.ToolbarConfig;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.view.AddDeviceBottomSheet;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.util.List;

public class MainFragment extends BaseFragment implements AddDeviceBottomSheet.DeviceListListener,IBackListener {

    @BindView(R.id.stub_no_device)
    ViewStub stubNoDevice;
    /**
     * Null until the stub is first inflated; a ViewStub can inflate only once, so initNoDeviceView
     * and onDeviceChange both null-check it.
     */
    private View containerNoDevice;
    /**
     * Assigned only in onCreateView's device branch; later swaps cast currentCameraFragment
     * locally instead.
     */
    private ICameraFragment iCameraFragment;
    @BindView(R.id.fragment_container)
    FrameLayout framentContainer;

    private CameraDevice cameraDevice;
    /**
     * The child shown in fragment_container, or null when the placeholder is shown; each path that
     * reassigns it also commits a replace transaction.
     */
    private Fragment currentCameraFragment;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding has to come before initNoDeviceView, because that method inflates through
        // stubNoDevice.
        ButterKnife.bind(this, rootView);
        // An empty local device list selects the placeholder; any other size shows the current
        // device's fragment.
        if (CameraDeviceManager.getInstance().getLocalDeviceList().size() == 0) {
            initNoDeviceView();
            containerNoDevice.setVisibility(View.VISIBLE);
        }else{
            // On a freshly created view the placeholder was never inflated, so it is usually still
            // null here.
            if(containerNoDevice!=null){
                containerNoDevice.setVisibility(View.GONE);
            }
            cameraDevice = CameraDeviceManager.getInstance().getCurrentDevice();
            L.d("MainMaterialActivity INIT cameraDevice.deviceSn:"+cameraDevice.realmGet$deviceSn());
            // setCurrentFragment must run before the cast and the transaction, because both read
            // the field it assigns.
            setCurrentFragment(cameraDevice);
            iCameraFragment = (ICameraFragment) currentCameraFragment;
            // commitAllowingStateLoss only schedules the replace and does not throw if the
            // activity state was already saved.
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
            iCameraFragment.setDeviceSn(cameraDevice.realmGet$deviceSn());
        }
        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers run only
        // while this fragment has a view.
        BusUtil.register(this);
        return rootView;
    }

    /**
     * Inflates the placeholder on the first call and wires its two buttons; later calls reuse the
     * same view, so listeners are never added twice.
     */
    private void initNoDeviceView() {
        if (null == containerNoDevice) {
            containerNoDevice = stubNoDevice.inflate();
            containerNoDevice.setClickable(false);
            containerNoDevice.findViewById(R.id.btn_first_add_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChooseDeviceTypeActivity.class);
                    startActivity(intent);
                }
            });
            containerNoDevice.findViewById(R.id.btn_first_go_store).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.launch(getActivity(), "", URLHttpClient.SHOP_URL);
                }
            });
        }
    }

    /**
     * Always builds a new instance, even when the type matches the one shown. A device that is
     * neither dashcam nor car mirror leaves the field unchanged, and the callers then cast and
     * show that previous fragment.
     */
    private void setCurrentFragment(CameraDevice device){
        if(device.isDashcam()){
            currentCameraFragment = new CameraFragment();
        }else if(device.isCarmirror()){
            currentCameraFragment = new MirrorFragment();
        }
    }

    /**
     * Returns null while the no-device placeholder is shown.
     */
    public Fragment getCurrentCameraFragment(){
        return currentCameraFragment;
    }

    /**
     * Replaces the locally stored C20 devices with the server list. It first removes them all,
     * then saves each fetched device, tagged with the logged-in user's id and converted to a
     * CameraDevice, and then reapplies the current device with hasConnect false. An empty list
     * leaves no C20 devices; on an error the stack trace is printed and nothing is changed.
     */
    private void getC20DevicesFromServer() {
        addSubscription(MirrorAPISourceData.getInstance().getDeviceList().subscribe((List<MirrorDevice> mirrorDevices) -> {
            CameraDeviceManager.getInstance().removeAllC20Devices();
            for (int i = 0; i < mirrorDevices.size(); i++) {
                MirrorDevice device = mirrorDevices.get(i);
                device.setUserId(UserManager.getInstance().getUser().getUserid());
                CameraDevice dashCamDevice = device.toCameraDevice();
                RealmHelper.getInstance().saveToRealm(dashCamDevice);
            }
            onDeviceChange(CameraDeviceManager.getInstance().getCurrentDevice(),false);
        }, Throwable::printStackTrace));

    }


    /**
     * Passes hasConnect true so the chosen fragment also receives onConnectDevice.
     */
    @Subscribe
    public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent event){
        L.d("MainMaterialActivity onC1XConnectSuccessEvent  1 cameraDevice.deviceSn:"+event.device.realmGet$deviceSn()+"    ");
        onDeviceChange(event.device,true);
    }

    /**
     * Same path as the connect event: the bound device becomes the target with hasConnect true.
     */
    @Subscribe
    public void onC20BindSuccessEvent(C20BindSuccessEvent event){
        L.d("MainMaterialActivity onC1XConnectSuccessEvent  1 cameraDevice.deviceSn:"+event.cameraDevice.realmGet$deviceSn()+"    " );
        onDeviceChange(event.cameraDevice,true);
    }

    /**
     * Reconciles the screen with the manager's current device after an edit. If the serial already
     * matches, nothing changes. A different serial goes through onDeviceChange. If no child is
     * shown, one is created directly, and unlike onDeviceChange no toolbar event is posted. If no
     * current device remains, the child is removed and the placeholder shown.
     */
    @Subscribe
    public void onDeviceEditEvent(DeviceEditEvent event){
        CameraDevice currentDevice = CameraDeviceManager.getInstance().getCurrentDevice();
        L.d(" DeviceEditEvent  currentDevice:"+currentDevice+"       currentCameraFragment:"+currentCameraFragment);
        if(null != currentDevice){
            if(null != currentCameraFragment){
                 L.d(" DeviceEditEvent A");
                 // This local shadows the field; it is only read here, so the field still refers
                 // to the same fragment.
                 ICameraFragment currentCameraFragment = (ICameraFragment) this.currentCameraFragment;
                 String currentDeviceSn = currentCameraFragment.getDeviceSn();
                 if(currentDevice.realmGet$deviceSn().equals(currentDeviceSn)){
                     L.d(" DeviceEditEvent A1");
                 }else{
                     L.d(" DeviceEditEvent A2");
                     onDeviceChange(currentDevice,false);
                 }
            }else{
                L.d(" DeviceEditEvent b");
                setCurrentFragment(currentDevice);
                ICameraFragment newCameraFragment = (ICameraFragment) currentCameraFragment;
                newCameraFragment.setDeviceSn(currentDevice.realmGet$deviceSn());
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
            }
        }else{
            L.d(" DeviceEditEvent C");
            if(null != currentCameraFragment){
                L.d(" DeviceEditEvent C1");
                // The field is cleared after removal so later events take the branches that create
                // a fresh fragment.
                getFragmentManager().beginTransaction().remove(currentCameraFragment).commitAllowingStateLoss();
                currentCameraFragment = null;
            }
            initNoDeviceView();
            containerNoDevice.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing on a null target. Otherwise it hides the placeholder, stores the target's
     * serial on the user, and posts the toolbar config before touching fragments. For example,
     * with serial A shown and a dashcam with serial B as target and hasConnect true, A's fragment
     * gets onChangeDevice, then a new CameraFragment gets serial B and onConnectDevice, and then
     * it replaces A.
     */
    public void onDeviceChange(CameraDevice targetdevice, boolean hasConnect){
        if(null == targetdevice){
            return;
        }
        if (null != containerNoDevice)
            containerNoDevice.setVisibility(View.GONE);
        L.d("MainMaterialActivity onDeviceChange   hasConnect:"+hasConnect+"   targetdevice.deviceSn:"+targetdevice.realmGet$deviceSn() + "    target_deviceMac:"+targetdevice.realmGet$deviceMac());

        // The serial is stored as the user's current device value before any fragment work.
        UserManager.getInstance().getUser().setCurDeviceImei(targetdevice.realmGet$deviceSn());
        ToolbarConfig toolbarConfig;
        if (targetdevice.isDashcam()){
            // isDashcam() is always true in this branch. The background is transparent until
            // connected and primary after, and the fourth argument is View.VISIBLE.
            toolbarConfig = new ToolbarConfig(
                    targetdevice.realmGet$deviceNick(),
                    true,
                    targetdevice.isDashcam() && !hasConnect ? R.color.transparent : R.color.primary,
                    targetdevice.isDashcam() ? View.VISIBLE : View.INVISIBLE,
                    hasConnect,
                    false);
        }else{
            // Non-dashcam devices always get the primary background and an INVISIBLE fourth
            // argument, whatever hasConnect is.
            toolbarConfig = new ToolbarConfig(targetdevice.realmGet$deviceNick(),true,R.color.primary,View.INVISIBLE,hasConnect,false);
        }

        BusUtil.postEvent(new SetToobarEvent(toolbarConfig));
        if(null != currentCameraFragment){
            // This local shadows the field and keeps pointing at the old fragment, which is why
            // the new one is read back through this.currentCameraFragment below.
            ICameraFragment currentCameraFragment = (ICameraFragment) this.currentCameraFragment;
            L.d("MainMaterialActivity onDeviceChange   current.deviceSn:"+currentCameraFragment.getDeviceSn());
            String currentDeviceSn = currentCameraFragment.getDeviceSn();
            // Same serial: the fragment is kept and only notified; no transaction runs.
            if(targetdevice.realmGet$deviceSn().equals(currentDeviceSn)){
                currentCameraFragment.setDeviceSn(targetdevice.realmGet$deviceSn());
                if(hasConnect){
                    currentCameraFragment.onConnectDevice();
                }
            }else{
                // The old fragment is told to leave its device before it is replaced.
                currentCameraFragment.onChangeDevice();
                setCurrentFragment(targetdevice);
                ICameraFragment newCameraFragment = (ICameraFragment) this.currentCameraFragment;
                newCameraFragment.setDeviceSn(targetdevice.realmGet$deviceSn());
                if(hasConnect){
                    // This runs before the replace transaction is committed, so ICameraFragment
                    // implementations receive setDeviceSn and onConnectDevice before they are
                    // attached.
                    newCameraFragment.onConnectDevice();
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, this.currentCameraFragment).commitAllowingStateLoss();
            }
        }else{
            setCurrentFragment(targetdevice);
            ICameraFragment newCameraFragment = (ICameraFragment) currentCameraFragment;
            newCameraFragment.setDeviceSn(targetdevice.realmGet$deviceSn());
            if(hasConnect){
                newCameraFragment.onConnectDevice();
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDeviceSelect(CameraDevice cameraDevice,InitAniInfo info){

    }

    @Override
    public void onAddDevice() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView; a second view creation registers again.
        BusUtil.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The child gets the same onChangeDevice hook it receives on a device switch, so it can
        // release its device when this host goes away.
        if(null != currentCameraFragment)
        ((ICameraFragment)currentCameraFragment).onChangeDevice();

    }
    @Override
    public boolean canGoBack(){
        boolean canGoBack;
        if(null != currentCameraFragment && currentCameraFragment instanceof IBackListener){
            IBackListener backListener = (IBackListener) currentCameraFragment;
            canGoBack = backListener.canGoBack();
        }else{
            canGoBack = false;
        }
        return canGoBack;
    }

    @Override
    public void onBackPressed(){
        // Forwards back only when the child can consume it; otherwise this does nothing.
        if(null != currentCameraFragment && currentCameraFragment instanceof IBackListener){
            IBackListener backListener = (IBackListener) currentCameraFragment;
            if(backListener.canGoBack()){
                backListener.onBackPressed();
            }
        }
    }


}
