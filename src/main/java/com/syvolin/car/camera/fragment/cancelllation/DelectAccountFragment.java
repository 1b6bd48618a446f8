/*
 * Confirmation page in the cancellation flow. Its only action sends step 1 to the host activity.
 */
package com.syvolin.car.camera.fragment.cancelllation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvolin.car.camera.R;

public class DelectAccountFragment extends BaseFragment {
	private Button account_next ;
	private View rootview ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_delect_account, null);
		initView();
		return rootview;
	}
	
	private void initView(){
		account_next = (Button) rootview.findViewById(R.id.account_next);
		account_next.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// AccountFragment sends 0 and DelectReasonFragment sends 2; this page sends 1, and
				// the host maps each number to its next page.
				next(1);
			}
			
		});
	}
}
