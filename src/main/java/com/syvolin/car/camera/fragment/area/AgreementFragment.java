/*
 * Shows the usage agreement with decline and accept buttons, plus links that open the terms of use
 * and the privacy policy in a web view. setMesage and setVersion must be called before the view is
 * created, because initView reads the flag once to pick the message text. On accept, the
 * agreement, and the version when the flag is set, are stored in EaraSelectModel. The fragment
 * then starts MainMaterialActivity with an "isAgreement" extra and finishes its host. Both
 * document links pick their URL with the same three-way locale test.
 */
package com.syvolin.car.camera.fragment.area;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.utils.statistic.LanguageUtil;

public class AgreementFragment extends Fragment implements View.OnClickListener{

	private TextView tvAgreen;
	private TextView btUse;
	private TextView btPolicy;
	private Button btNext;
	private boolean isPolicy;
	private boolean isUse;
	private View rootView;
	private Button btNoaccept;
	private LayoutInflater inflater;
	private String mess = null;
	private String countryCode;
	private boolean isnewversion = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
        // Inflated without a parent, so the container's layout params are not applied; the
        // framework attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_agreement, null);
        initView();
        return rootView;
	}
	
	private void initView(){
		countryCode = getResources().getConfiguration().locale.getCountry();
		
		// Defaults to false, so without a prior setMesage(true) the older message is shown.
		if(isnewversion){
			mess = this.getResources().getString(R.string.agreenment_new_message);
		}else{
			mess = this.getResources().getString(R.string.agreenment_message);
		}
		tvAgreen = (TextView) rootView.findViewById(R.id.agreement_message);
		// The resource text may contain a literal backslash followed by n; each such two-character
		// pair becomes a real line break before display.
		tvAgreen.setText(mess.replace("\\n", "\n"));
		btUse = (TextView) rootView.findViewById(R.id.agreement_use);
		btPolicy = (TextView) rootView.findViewById(R.id.agreement_policy);
		btNext = (Button) rootView.findViewById(R.id.agreement_next);
		btNoaccept = (Button) rootView.findViewById(R.id.noaccept);
		
		btUse.setOnClickListener(this);
		btPolicy.setOnClickListener(this);
		btNext.setOnClickListener(this);
		btNoaccept.setOnClickListener(this);
	}
	
	/**
	 * Written to EaraSelectModel on accept only when the new-version flag is set; it stays 0 if
	 * setVersion was never called.
	 */
	private int version;
	
	// The next button stays enabled whether or not the documents were opened.
	private void refreshNext(){
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.noaccept:
			// Declining finishes the host without writing anything to EaraSelectModel.
			getActivity().finish();
			break;
			
		case R.id.agreement_next:
			// The agreement is stored before the main activity starts, so that activity can
			// already read it.
			EaraSelectModel.setAgreement(true);
			if(isnewversion){
				EaraSelectModel.setVersion(version);
			}
			Intent intent = new Intent(getActivity(), MainMaterialActivity.class);
			intent.putExtra("isAgreement",true);
			startActivity(intent);
			// Finishing the host keeps this screen out of the back stack.
			getActivity().finish();
			break;
		case R.id.agreement_use:
			isUse = true;
			refreshNext();
			onAdmissionClick();
			break;
		case R.id.agreement_policy:
			isPolicy = true;
			refreshNext();
			onPrivacyClick();
			break;
		}
	}
	
	public void setVersion(int version){
		this.version = version;
	}
	
	public void setMesage(boolean isnewversion){
		this.isnewversion = isnewversion;
	}
	
	/**
	 * The US locale check runs first and wins over the Chinese check. Any other locale appends the
	 * lang string resource, so a resource value of "de" gives a URL ending in "?lang=de".
	 */
	public void onAdmissionClick() {
		String url = "";
		if(LanguageUtil.getLocale(getActivity()).equals("US")){
			url = "http://api.carcam-vendor.example/car/terms_of_use?lang=us";
		}else if(LanguageUtil.isZh(getActivity())){
			url = "https://api.carcam-vendor.example/dashcam/LicenseAgreement/";
		}else{
			url = "http://api.carcam-vendor.example/car/terms_of_use?lang="+this.getResources().getString(R.string.lang);
		}
		
		WebViewActivity.launch(getActivity(), getActivity().getString(R.string.admission_pact), url);
	}

	/**
	 * Uses the same branch order as onAdmissionClick, but builds the privacy agreement URLs.
	 */
	public void onPrivacyClick() {
		String url = "";
		if(LanguageUtil.getLocale(getActivity()).equals("US")){
			url = "http://api.carcam-vendor.example/car/privacy_agreement?lang=us";
		}else if(LanguageUtil.isZh(getActivity())){
			url = "https://api.carcam-vendor.example/dashcam/PrivacyAgreement/";
		}else{
			url = "http://api.carcam-vendor.example/car/privacy_agreement?lang="+this.getResources().getString(R.string.lang);
		}

		WebViewActivity.launch(getActivity(), getActivity().getString(R.string.privacy_pact), url);
	}
	
}
