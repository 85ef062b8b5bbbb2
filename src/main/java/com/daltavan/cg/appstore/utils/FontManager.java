/*
 * Applies the stored font size and typeface preferences from LocalDataManager to TextViews through
 * one shared, lazily created instance. The typeface is loaded only when that instance is
 * constructed, so reset must be called before a changed style takes effect.
 */
package com.daltavan.cg.appstore.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class FontManager {

	public static final String[] fontStyle = new String[] { "1.ttf", "2.ttf", "3.ttf" };//字体样式
	public static final int BIG = 0;
	public static final int NORMAL = 1;
	public static final int SMALL = 2;

	private static FontManager instance;
	private Typeface currentTypeface;

	private FontManager() {

	}

	public FontManager(Context context) {

		int fontStyleId = LocalDataManager.getFontStyle(context);

		// -1 means no custom style; otherwise the id indexes fontStyle and picks the asset file.
		if (fontStyleId != -1) {
			currentTypeface = Typeface.createFromAsset(context.getAssets(), fontStyle[fontStyleId]);
		}

	}

	public static FontManager getInstance(Context context) {
		if (instance == null) {
			instance = new FontManager(context);
		}

		return instance;
	}

	/**
	 * 改变字体大小
	 * 
	 * @param tv 控件
	 * @param size 默认字体大小
	 */
	public void changeFontSize(TextView tv, int size) {
		int fontSize = LocalDataManager.getFontSize(tv.getContext());
		if (fontSize == BIG) {
			// Scaled sizes are truncated: with size 14, BIG gives 16 (16.8) and SMALL gives 9
			// (9.8); NORMAL keeps the view's own size.
			int newSize = (int) (size * 1.2);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		} else if (fontSize == SMALL) {
			int newSize = (int) (size * 0.7);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		}
		changeFontStyle(tv);
	}

	/**
	 * 改变指定TextView字体样式
	 */
	private void changeFontStyle(TextView view) {
		if (currentTypeface != null) {
			view.setTypeface(currentTypeface);
		}
	}

	/**
	 * 重置instance
	 */
	public void reset() {
		instance = null;
	}
}
