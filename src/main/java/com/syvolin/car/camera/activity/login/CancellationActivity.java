/*
 * Runs the account-cancellation flow as a stack of fragments in one container, starting from the
 * account fragment. next(index) swaps in the delete-account step (0), the reason step (1) or the
 * password step (2) on the back stack. Each fragment is created on first use and reused
 * afterwards, and postion counts the depth. onBackPressed lowers that count after the default pop,
 * showing "Account" at depth -1 and "Delect Account" otherwise.
 */
package com.syvolin.car.camera.activity.login;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.cancelllation.AccountFragment;
import com.syvolin.car.camera.fragment.cancelllation.DelectAccountFragment;
import com.syvolin.car.camera.fragment.cancelllation.DelectPasswordFragment;
import com.syvolin.car.camera.fragment.cancelllation.DelectReasonFragment;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

/**
 * 注销账户页面
 */

public class CancellationActivity extends BaseToolbarActivity {
    private AccountFragment accountFragment;
    private DelectAccountFragment delectAccountFragment;
    private DelectReasonFragment delectReasonFragment;
    private DelectPasswordFragment delectPasswordFragment;
    FragmentManager fragmentManager = null;
    FragmentTransaction fragmentTransaction = null;
    /**
     * A value of -1 means only the initial account fragment is showing; each next() adds one and
     * each back press subtracts one. Example: next(0) then next(1) gives 1, and two back presses
     * bring it back to -1 and the "Account" title.
     */
    private int postion = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        setTitle("Account");
        initView();
    }

    private void initView(){
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (accountFragment == null) {
            accountFragment = new AccountFragment();
        }
        // The root fragment is added without a back stack entry, so pressing back from it leaves
        // the activity rather than removing the fragment.
        fragmentTransaction.add(R.id.area_select_fragment, accountFragment);
        fragmentTransaction.commit();
    }

    public void next(int index){
        // A new transaction is begun for every step because a FragmentTransaction can be committed
        // only once.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (index){
            case 0:
                if (delectAccountFragment == null) {
                    delectAccountFragment = new DelectAccountFragment();
                }
                fragmentTransaction.replace(R.id.area_select_fragment, delectAccountFragment);
                fragmentTransaction.addToBackStack(null);
                break;
            case 1:
                if (delectReasonFragment == null) {
                    delectReasonFragment = new DelectReasonFragment();
                }
                fragmentTransaction.replace(R.id.area_select_fragment, delectReasonFragment);
                fragmentTransaction.addToBackStack(null);
                break;
            case 2:
                if (delectPasswordFragment == null) {
                    delectPasswordFragment = new DelectPasswordFragment();
                }
                fragmentTransaction.replace(R.id.area_select_fragment, delectPasswordFragment);
                fragmentTransaction.addToBackStack(null);
                break;
        }
        postion++;
        setTitle("Delect Account");
        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {
        // super first pops the top back stack entry, or finishes the activity at the root, and
        // only then is the counter adjusted.
        super.onBackPressed();
        postion--;
        if (postion == -1){
            setTitle("Account");
        }else {
            setTitle("Delect Account");
        }

    }
}
