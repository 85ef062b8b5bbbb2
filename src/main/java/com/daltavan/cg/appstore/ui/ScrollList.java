/*
 * Shows a scrolling log of text rows, where each call either adds a row at the bottom or rewrites
 * the last one, and each new row scrolls into view. All rows sit in one vertical LinearLayout
 * because a ScrollView holds a single child.
 */
package com.daltavan.cg.appstore.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltavan.cg.appstore.R;

/**
 * 滚动应用列表
 */
public class ScrollList extends ScrollView {
	private LinearLayout parent;		//保存列表项的布局

	public ScrollList(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		parent = new LinearLayout(getContext());
		parent.setOrientation(LinearLayout.VERTICAL);
		addView(parent);
	}
	
	public ScrollList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * 添加一项
	 * @param content 内容
	 * @param color 颜色
	 * @param size 字体大小
	 */
	public void addItem(String content, String color, float size) {
		LinearLayout item = (LinearLayout) inflate(getContext(), R.layout.scroll_item, null);		//加载布局
		TextView itemText = (TextView) item.findViewById(R.id.item_text);
		ImageView itemImg = (ImageView) item.findViewById(R.id.item_img);
		itemText.setText(content);
		// color must be a string that Color.parseColor accepts, such as "#RRGGBB", or this throws
		// IllegalArgumentException.
		itemText.setTextColor(Color.parseColor(color));
		itemText.setTextSize(size);
		parent.addView(item);		//添加列表项
		// Posted so the scroll runs after the new row has been laid out and the content height
		// includes it.
		post(new Runnable() {		//调整滑动
			@Override
			public void run() {
				fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	
	/**
	 * 更新最后一项
	 * @param content 内容
	 * @param color 颜色
	 * @param size 字体大小
	 */
	public void updateItem(String content, String color, float size) {
		// Needs at least one row: on an empty list getChildAt(-1) returns null and the next line
		// throws.
		LinearLayout item = (LinearLayout) parent.getChildAt(parent.getChildCount() - 1);		//最后一项
		TextView itemText = (TextView) item.findViewById(R.id.item_text);
		ImageView itemImg = (ImageView) item.findViewById(R.id.item_img);
		itemText.setText(content);
		itemText.setTextColor(Color.parseColor(color));
		itemText.setTextSize(size);
	}
	
	/** 清除列表数据 */
	public void clear() {
		if(parent != null) {
			parent.removeAllViews();
		}
	}

}
