/*
 * First step of account cancellation: shows the signed-in user's email and, when next is tapped,
 * asks the host activity to advance with step 0.
 */
package com.syvolin.car.camera.fragment.cancelllation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.utils.UserManager;

public class AccountFragment extends BaseFragment {
	private Button account_next ;
	private View rootview ;
	private TextView tvAccount ;
	private SnsUser snsUser;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_account, null);
		initView();
		return rootview;
	}
	
	private void initView(){
		// The user is fetched once, when the view is built, so the email shown is whatever
		// UserManager held at that moment.
		snsUser = UserManager.getInstance().getSnsUser();
		account_next = (Button) rootview.findViewById(R.id.account_next);
		tvAccount = (TextView) rootview.findViewById(R.id.account);
		account_next.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Step 0 goes to the host through BaseFragment.next; the host decides what
				// follows.
				next(0);
			}
			
		});
		tvAccount.setText(snsUser.getEmail());
	}
}
