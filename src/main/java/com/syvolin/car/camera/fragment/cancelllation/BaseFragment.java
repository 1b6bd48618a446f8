/*
 * Passes a step number to the host, which it casts to CancellationActivity, so these fragments
 * only work inside that activity.
 */
package com.syvolin.car.camera.fragment.cancelllation;

import android.app.Fragment;

import com.syvolin.car.camera.activity.login.CancellationActivity;

public class BaseFragment extends Fragment {
	public void next(int type){
		((CancellationActivity)getActivity()).next(type);
	}
}
