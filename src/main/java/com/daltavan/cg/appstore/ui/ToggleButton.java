/*
 * View whose state is a flag plus a background colour. Each click flips both, then reports the new
 * state to the registered listener.
 */
package com.daltavan.cg.appstore.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开关状态，开为绿色，关为灰色
 */
public class ToggleButton extends View {
	private boolean toggleOn;
	private OnToggleChanged listener;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every new button starts off, grey.
		setToggleOff();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toggleOn) {
					setToggleOff();
				} else {
					setToggleOn();
				}
				// The listener is optional. Calling setToggleOn or setToggleOff from code changes
				// the colour without notifying it; only clicks notify.
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setToggleOn() {
		toggleOn = true;
		setBackgroundColor(Color.parseColor("#4CD964"));
	}

	public void setToggleOff() {
		toggleOn = false;
		setBackgroundColor(Color.parseColor("#CCCCCC"));
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
