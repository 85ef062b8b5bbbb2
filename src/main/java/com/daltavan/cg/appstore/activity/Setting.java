/*
 * Builds the settings menu, which has four rows and a back button. Each row handles raw touch
 * events itself: a press turns it grey, and lifting the finger turns it white again and opens that
 * row's screen (login, password, update or about). onTouch returns true, so the rows take the
 * whole gesture and no click events reach them. The back key and the back button only close this
 * screen.
 */
package com.daltavan.cg.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.utils.FontManager;

public class Setting extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);

		findViewById(R.id.setting_back).setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.setting_title);
		// Sets the title text to size 20 through FontManager.
		FontManager.getInstance(this).changeFontSize(textView, 20);

		initView();

	}

	/**
	 * Only touch listeners are set on the rows, so all of their behaviour lives in onTouch.
	 */
	private void initView() {
		findViewById(R.id.ll_setting_login).setOnTouchListener(this);
		findViewById(R.id.ll_setting_pasword).setOnTouchListener(this);
		findViewById(R.id.ll_setting_update).setOnTouchListener(this);
		findViewById(R.id.ll_setting_system).setOnTouchListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Checking ACTION_DOWN makes the screen close on the key press itself. Other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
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

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN and UP are matched by the touched view's id, and any other action falls through to
		// default with no change.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (v.getId() == R.id.ll_setting_login) {
				findViewById(R.id.ll_setting_login).setBackgroundColor(
						Color.parseColor("#eeeeee"));

			} else if (v.getId() == R.id.ll_setting_pasword) {
				findViewById(R.id.ll_setting_pasword).setBackgroundColor(
						Color.parseColor("#eeeeee"));

			} else if (v.getId() == R.id.ll_setting_update) {
				findViewById(R.id.ll_setting_update).setBackgroundColor(
						Color.parseColor("#eeeeee"));

			} else if (v.getId() == R.id.ll_setting_system) {
				findViewById(R.id.ll_setting_system).setBackgroundColor(
						Color.parseColor("#eeeeee"));
			}

			break;

		// Restores the white background before starting the activity for the matching row.
		case MotionEvent.ACTION_UP:
			if (v.getId() == R.id.ll_setting_login) {
				findViewById(R.id.ll_setting_login).setBackgroundColor(
						Color.parseColor("#ffffff"));
				Intent login = new Intent(Setting.this, SettingLoginActivity.class);
				startActivity(login);
			} else if (v.getId() == R.id.ll_setting_pasword) {
				findViewById(R.id.ll_setting_pasword).setBackgroundColor(
						Color.parseColor("#ffffff"));
				Intent pasword = new Intent(Setting.this, SettingPaswordActivity.class);
				startActivity(pasword);
			} else if (v.getId() == R.id.ll_setting_update) {
				findViewById(R.id.ll_setting_update).setBackgroundColor(
						Color.parseColor("#ffffff"));
				Intent update = new Intent(Setting.this, SettingUpdateActivity.class);
				startActivity(update);
			} else if (v.getId() == R.id.ll_setting_system) {
				findViewById(R.id.ll_setting_system).setBackgroundColor(
						Color.parseColor("#ffffff"));
				Intent system = new Intent(Setting.this, SettingAboutActivity.class);
				startActivity(system);
			}
			break;

		default:
			break;
		}

		// Consuming every event is what keeps UP arriving at this listener after the DOWN.
		return true;
	}

}
