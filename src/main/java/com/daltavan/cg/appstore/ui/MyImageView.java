/*
 * ImageView whose setOnClickIntent wraps an OnViewClickListener in a plain click listener that
 * passes this view back. WinLayout sends its clicks here through performClick.
 */
package com.daltavan.cg.appstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 主界面磁贴的图片，点击时回调<code>OnViewClickListener</code>
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置点击监听器
	 */
	public void setOnClickIntent(final OnViewClickListener listener) {
		// Replaces any click listener set before. The listener is called without a null check, so
		// a null listener throws on the first click.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onViewClick(MyImageView.this);
			}
		});
	}

	public interface OnViewClickListener {
		void onViewClick(MyImageView view);
	}
}
