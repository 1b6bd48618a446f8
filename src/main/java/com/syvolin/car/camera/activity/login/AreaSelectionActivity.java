/*
 * Hosts the area-selection and agreement fragments in one container and keeps the toolbar title
 * and selectFragment (0 for area, 1 for agreement) in step with the fragment that is showing.
 * initData reads the version extras, then picks the first fragment: area selection when no area is
 * stored, the agreement when an area is stored but not yet agreed, the agreement with
 * setMesage(true) when the isNewVersion extra is set, and area selection otherwise. The area
 * fragment calls back into next() to swap in the agreement on the back stack, and the back key
 * restores the area title.
 */
package com.syvolin.car.camera.activity.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.area.AgreementFragment;
import com.syvolin.car.camera.fragment.area.AreaSelectFragment;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.carcamerabase.base.BaseActivity;

/**
 * 选择区域界面
 */

public class   AreaSelectionActivity extends BaseActivity implements AreaSelectFragment.NextOnclickListener {
    private TextView tvTtitle;
    private int selectFragment;
    /**
     * Both fragments are created together with the activity, so initData can configure
     * agreementFragment (version, message flag) before it is ever shown.
     */
    private AreaSelectFragment areaSelectFragment = new AreaSelectFragment();
    private AgreementFragment agreementFragment = new AgreementFragment();
    public  Fragment showFragment;
    FragmentManager fragmentManager = null;
    FragmentTransaction fragmentTransaction = null;
    private int postion;
    public int newversion;
    public boolean isnewversion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_selection);
        initView();
        initData();
    }

    private void initView(){
        tvTtitle = (TextView) findView(R.id.toolbar_title);
    }
    private void initData(){
        // Missing extras default to version 0 and isNewVersion false, and the false value rules
        // out the update branch below.
        newversion = getIntent().getIntExtra("version",0);
        isnewversion = getIntent().getBooleanExtra("isNewVersion",false);
        // The listener is registered before the fragment is added, so the area fragment can call
        // next() as soon as it is attached.
        areaSelectFragment.setNextOnclickListener(this);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (TextUtils.isEmpty(EaraSelectModel.getEara())){
            tvTtitle.setText(getResources().getString(R.string.select_area));
            selectFragment = 0;
            showFragment =areaSelectFragment;
        }else if (!TextUtils.isEmpty(EaraSelectModel.getEara())&&!EaraSelectModel.isAgreement()){
            tvTtitle.setText(getResources().getString(R.string.admission_pact));
            selectFragment = 1;
            showFragment =agreementFragment;
        }else if (isnewversion){
            tvTtitle.setText(getResources().getString(R.string.agreenment_update));
            selectFragment = 1;
            showFragment =agreementFragment;
            agreementFragment.setMesage(true);
        }else {
            tvTtitle.setText(getResources().getString(R.string.select_area));
            selectFragment = 0;
            showFragment =areaSelectFragment;
        }
        // The version is set whichever branch ran, so the agreement fragment has it both when
        // shown now and when shown later through next().
        agreementFragment.setVersion(newversion);
        fragmentTransaction.add(R.id.area_select_fragment, showFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Only the title and the index are reset here; the super call still does the default
            // back handling, which pops the agreement when next() put it on the back stack.
            if (selectFragment == 1){
                selectFragment = 0;
                tvTtitle.setText(getResources().getString(R.string.select_area));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void next() {
        tvTtitle.setText(getResources().getString(R.string.admission_pact));
        selectFragment = 1;
        fragmentTransaction = fragmentManager.beginTransaction();
        if (agreementFragment == null) {
            agreementFragment = new AgreementFragment();
        }
        fragmentTransaction.replace(R.id.area_select_fragment, agreementFragment);
        // The back stack entry lets the back key return to the area fragment instead of leaving
        // the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
