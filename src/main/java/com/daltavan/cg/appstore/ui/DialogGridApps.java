/*
 * Shows a list of apps as a three-column icon grid in a dialog and acts on the tapped one. An
 * installed app whose version name matches the server's is launched; an app that is not installed,
 * or whose version differs, is passed to ForceInstall to download. The inner adapter reads the
 * same showApps list that the click handler indexes, so positions line up.
 */
package com.daltavan.cg.appstore.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.app.MyApplication;
import com.daltavan.cg.appstore.domain.AppInfo;
import com.daltavan.cg.appstore.utils.AppInfoManager;
import com.daltavan.cg.appstore.utils.AppUtil;
import com.daltavan.cg.appstore.utils.Constants;
import com.daltavan.cg.appstore.utils.FontManager;
import com.daltavan.cg.appstore.utils.ForceInstall;

import java.util.ArrayList;
import java.util.List;

/**
 * 宫格应用对话框
 */
@SuppressLint("InflateParams") public class DialogGridApps extends Dialog implements AdapterView.OnItemClickListener{
	/**
	 * Replaced in the constructor by the caller's list, which is held by reference rather than
	 * copied.
	 */
	private List<AppInfo> showApps = new ArrayList<AppInfo>();			//当前显示的应用项
	private GridView rootView;											//网格控件
	private GridAdapter adapter;										//网格适配器

	public DialogGridApps(Context context, List<AppInfo> data) {
		super(context, R.style.CustomDialog);
		showApps = data;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The grid is built in code rather than from a layout, and it becomes the whole content of
		// the dialog.
		rootView = new GridView(getContext());
		rootView.setOnItemClickListener(this);					//设置网格点击监听器
		rootView.setNumColumns(3);								//设置列数
		rootView.setSelector(new ColorDrawable(Color.TRANSPARENT));				//设置列表项选择器（透明）
		rootView.setBackgroundColor(Color.parseColor("#bb333333"));	//设置背景色半透明
		int padding_left = Constants.dip2px(getContext(), 20);
		int padding_updown = Constants.dip2px(getContext(), 40);
		rootView.setPadding(padding_left, padding_updown, padding_left, padding_updown);	//设置距离周边的边距
		// Multiplying before dividing keeps integer precision: a 1920 px wide screen gives
		// 1920*88/101 = 1672 px, and the height is that plus 450, which is 2122 px.
		int width =  Constants.getScreenWidth(getContext()) * 88/ 101;		//窗口宽度
		int height = width + 450;											//高度
		
		setContentView(rootView, new ViewGroup.LayoutParams(width, height));

		adapter = new GridAdapter();
		rootView.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppInfo curInfo = showApps.get(position);		//当前应用包信息
		// The dialog closes and the shown flag is cleared before any launch or download starts.
		dismiss();
		MyApplication.isShow = false;					//设置标识，窗口不显示
		if(AppInfoManager.getInstance().isInstalled(getContext(), curInfo.getPackageName())){		//已经安装
			try {
				String curVerName = getContext().getPackageManager().getPackageInfo(curInfo.getPackageName(), 0).versionName;		//设备当前应用
				// Any difference in version name, not only an older one, starts a fresh download.
				if (!curVerName.equals(curInfo.getServerVersionName())) {				//进行版本比较
					ForceInstall.getInstance(getContext()).down(curInfo);				//开始下载
				}else{
					AppInfoManager.getInstance().startApp(getContext(), curInfo.getPackageName());		//启动应用
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			ForceInstall.getInstance(getContext()).down(curInfo);					//开始下载
		}
	}
	
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return showApps.size();
		}

		@Override
		public Object getItem(int position) {
			return showApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A row is inflated and its views cached in a Holder only when
			// convertView is null, and font sizes are set only then because reused rows keep them.
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, null, false);//填充内容布局
				holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
				holder.percentView = (TextView) convertView.findViewById(R.id.item_percent);
				FontManager.getInstance(getContext()).changeFontSize(holder.nameView, 20);
				FontManager.getInstance(getContext()).changeFontSize(holder.percentView, 18);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			AppInfo curInfo = showApps.get(position);	//当前应用信息
			holder.nameView.setText(curInfo.getAppName());			//设置名称
			// The locally installed icon comes first; if getAppIcon throws, ImageLoader loads the
			// icon from the server URL into the same view instead.
			try{															//尝试获取本地图标
				holder.iconView.setImageDrawable(AppUtil.getAppIcon(getContext(), curInfo.getPackageName()));		//获取应用图标
			}catch(Exception e){
				e.printStackTrace();
				ImageLoader.getInstance().displayImage(curInfo.getIconUrl(), holder.iconView);		//加载图片
			}
			return convertView;
		}
		
	}
	
	/**
	 * Caches a row's child views so that getView does not look them up again when the row is
	 * reused.
	 */
	static class Holder{
		public ImageView iconView;					//图标
		public TextView nameView;					//名称
		public TextView percentView;				//百分比
	}

	
}
