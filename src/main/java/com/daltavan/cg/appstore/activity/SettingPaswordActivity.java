/*
 * Provides a password-change form with old, new and confirmation fields. All three inputs are
 * trimmed. The old and new passwords must match GlobalConfig.PASSWORD_PATTERN, and the
 * confirmation must equal the new password. Only then is the change sent through
 * IGOVAPI.updateGovPassword, and the result arrives in its success or error callback.
 */
package com.daltavan.cg.appstore.activity;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.czz.govsdk.GOVAPIFactory;
import com.czz.govsdk.GOVApiImpl;
import com.czz.govsdk.IGOVAPI;
import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.receiver.SampleDeviceReceiver;
import com.daltavan.cg.appstore.utils.ApnManager;
import com.daltavan.cg.appstore.utils.GlobalConfig;

import java.util.regex.Matcher;

public class SettingPaswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText old_password, new_password, confirm_password;
	private IGOVAPI api;

	/**
	 * Holds the last new password that passed validation and was sent.
	 */
	String password;
	private ApnManager apnManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_pasword);

		findViewById(R.id.setting_back).setOnClickListener(this);

		ComponentName mComponentName = new ComponentName(this, SampleDeviceReceiver.class);

		api = GOVAPIFactory.createGOVAPI(this.getApplicationContext(), mComponentName);
		old_password = (EditText) findViewById(R.id.old_pwd);
		new_password = (EditText) findViewById(R.id.new_pwd);
		confirm_password = (EditText) findViewById(R.id.comfirm_password);
		findViewById(R.id.confirm).setOnClickListener(this);

		apnManager = ApnManager.getInstance(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();

			break;
		case R.id.confirm:
			String passwordOriginal = old_password.getText().toString().trim();
			String newPassword1 = new_password.getText().toString().trim();
			String newPassword2 = confirm_password.getText().toString().trim();

			// Both checks are format checks against the same pattern, and the old password is not
			// compared with any stored value here.
			Matcher passwordOriginalMatcher = GlobalConfig.PASSWORD_PATTERN.matcher(passwordOriginal);
			Matcher newPassword1Matcher = GlobalConfig.PASSWORD_PATTERN.matcher(newPassword1);

			// The checks run in field order. The first failure focuses its field, shows an error
			// on it and returns, so later fields stay unchecked and no request is sent.
			if (!passwordOriginalMatcher.matches()) {
				old_password.requestFocus();
				old_password.setError("原密码不正确");
				return;
			}
			if (!newPassword1Matcher.matches()) {
				new_password.requestFocus();
				new_password.setError("新密码格式不正确");
				return;
			}
			if (!newPassword1.equals(newPassword2)) {
				confirm_password.requestFocus();
				confirm_password.setError("两次输入的密码不一致");
				return;

			}

			password = newPassword1;

			api.updateGovPassword(passwordOriginal, newPassword1, new GOVApiImpl.GovSuccessListener() {

				@Override
				public void onSuccessResponse(String response) {
					// After a successful change, auto-login is turned off, so the next launch does
					// not log in automatically.
					apnManager.saveSharedPreference("autoLogin", false);
					Toast.makeText(SettingPaswordActivity.this, "修改成功,下次启动生效", Toast.LENGTH_SHORT).show();
				}
			}, new GOVApiImpl.GovErrorListener() {
				@Override
				public void onErrorResponse(String errorResponse) {
					// Whatever text the API returns on failure is shown as the toast.
					Toast.makeText(getApplicationContext(), errorResponse, Toast.LENGTH_SHORT).show();
				}
			});

			break;

		default:
			break;
		}
	}

}
