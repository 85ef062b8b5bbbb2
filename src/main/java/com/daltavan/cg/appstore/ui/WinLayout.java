/*
 * LinearLayout that, once setImageView has been called, answers a click anywhere on it by calling
 * performClick on the given image, so the image's own click listener runs.
 */
package com.daltavan.cg.appstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 主界面磁贴：点击磁贴任意位置即点击其图片
 */
public class WinLayout extends LinearLayout {

	public WinLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Until this is called, the layout has no click listener of its own.
	 */
	public void setImageView(final MyImageView imageView) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView.performClick();
			}
		});
	}
}
