/*
 * Asks a yes/no question in a centred PopupWindow built from the back_confirm layout and passes
 * the choice to a listener as Confirm (1) or Cancel (0). The window is built once in the
 * constructor and reused by each call to show.
 */
package com.daltavan.cg.appstore.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.utils.Constants;

public class ResetDialog implements View.OnClickListener {
	private OnItemClickListener listener;	
	private Context context;
	private PopupWindow popupWindow;
	
	public static final int  Cancel = 0;
	public static final int  Confirm = 1;
	
	
	public ResetDialog(Context context) {
		this.context =context;
		init();
	}

	private void init() {
		int width = Constants.getScreenWidth(context);
		
		View view = LayoutInflater.from(context).inflate(R.layout.back_confirm,null);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		
		
		cancel.setText("否");
		confirm.setText("是");
		
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		
		popupWindow = new PopupWindow(context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Both sizes come from the screen width alone: a 1280 px wide screen gives a 960 by 720
		// window, a 4:3 shape.
		popupWindow.setWidth(width * 3/4);
		popupWindow.setHeight(width * 9/16);
		
		// With outside touches and focus enabled, a tap outside the window or the back key closes
		// it, and no choice is reported to the listener.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Dialog_Anim);
		popupWindow.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.confirm:		
				if(listener != null){
					listener.onItemClick(Confirm);
				}
				break;	
			case R.id.cancel:
				if(listener  != null)   
					listener.onItemClick(Cancel);
				break;
		}
		
		
		// Runs after the listener on every click, so the window closes whether or not a listener
		// is set.
		popupWindow.dismiss();

	}
	
	/**
	 * 展示重置对话框
	 * @param view
	 */
	public void show(View view) {
		if(popupWindow != null) {
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	
   /**
    * 点击事件监听器
    */
	public interface OnItemClickListener {
		void onItemClick(int postion); 
	}

}
