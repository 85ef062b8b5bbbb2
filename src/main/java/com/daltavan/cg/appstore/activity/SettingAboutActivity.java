/*
 * About screen: shows the app name and this package's installed version name, with a back button
 * that finishes the activity.
 */
package com.daltavan.cg.appstore.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.utils.AppUtil;

/**
 * 关于：应用名称和当前版本
 */
public class SettingAboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_about);

		findViewById(R.id.setting_back).setOnClickListener(this);
		TextView aboutView = (TextView) findViewById(R.id.tv_about);
		// The text is the app name, a newline, then "版本:" and the version name, e.g. "版本:1.2".
		aboutView.setText(getString(R.string.app_name) + "\n版本:"
				+ AppUtil.getVersionName(this, getPackageName()));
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
