/*
 * Shows one toggle for auto-login that is backed by the "autoLogin" preference in ApnManager. Each
 * flip saves the new value at once and takes effect on the next launch.
 */
package com.daltavan.cg.appstore.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.ui.ToggleButton;
import com.daltavan.cg.appstore.utils.ApnManager;

public class SettingLoginActivity extends BaseActivity implements View.OnClickListener,ToggleButton.OnToggleChanged{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_login);
		
		findViewById(R.id.setting_back).setOnClickListener(this);
		
		ToggleButton toggleView = (ToggleButton) findViewById(R.id.pwd_toggle);
		boolean isAutoLogin = ApnManager.getInstance(this).getSharedPreference("autoLogin");
		if(isAutoLogin){
			toggleView.setToggleOn();
		}else{
			toggleView.setToggleOff();
		}
		// The listener is attached only after the initial state is set, so restoring the saved
		// value cannot call onToggle and save it again.
		toggleView.setOnToggleChanged(this);
		
	}
	
	@Override
	public void onToggle(boolean on) {
		ApnManager.getInstance(this).saveSharedPreference("autoLogin", on);
		Toast.makeText(this, "配置成功,下次启动生效", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;

		default:
			break;
		}
	}

}
