/*
 * Shows the server's catalogue of apps that are also installed on the device, with installable
 * updates listed first, and lets the user update or uninstall each one. onCreate and refresh both
 * take the server list from Dao and the installed package-to-version map from MyApplication. They
 * filter and order it in getShowApps, which uses canUpgrade to compare versions, and hand the
 * result to the inner adapter. A receiver registered for Constants.PACKAGECHANGED calls refresh,
 * so the list is rebuilt on that broadcast, and onDestroy unregisters it. The adapter treats a row
 * as updatable purely by a non-empty local version name.
 */
package com.daltavan.cg.appstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.app.MyApplication;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.domain.AppInfo;
import com.daltavan.cg.appstore.domain.TaskBean;
import com.daltavan.cg.appstore.ui.CircleImageView;
import com.daltavan.cg.appstore.utils.AppUtil;
import com.daltavan.cg.appstore.utils.Constants;
import com.daltavan.cg.appstore.utils.ForceInstall;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ApplicationManagementActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Holds this activity; the adapter and the receiver use it as their Context.
	 */
	private Activity context;
	private ApplicationItemAdapter adapter;
	/**
	 * Created in onCreate and must stay non-null until onDestroy, which unregisters it without
	 * checking.
	 */
	private BroadcastReceiver receiver;
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		app = (MyApplication) getApplication();
		setContentView(R.layout.activity_application_management);
		findViewById(R.id.manager_back).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.app_management_list);
		// The same three steps are repeated in refresh; here the adapter does not exist yet and is
		// built from this first list.
		List<AppInfo> serverApps = Dao.getInstance(this).getServerApp();
		Map<String, String> pack_version = app.getPack_version();
		List<AppInfo> showApps = getShowApps(serverApps, pack_version);
		adapter = new ApplicationItemAdapter(showApps);
		list.setAdapter(adapter);
		// receiver is null on every fresh onCreate, so this registers it once per activity
		// instance.
		if (receiver == null) {
			registerReceiver();
		}
	}

	private void registerReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh();
			}
		};
		IntentFilter filter = new IntentFilter(Constants.PACKAGECHANGED);
		context.registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}
	/**
	 * Rebuilds the whole list from fresh AppInfo objects rather than patching rows, so installs,
	 * removals and upgrades all show; the adapter redraws through notifyDataSetChanged.
	 */
	private void refresh(){
		System.out.println("应用管理:refresh...");
		List<AppInfo> serverApps = Dao.getInstance(this).getServerApp();
		Map<String, String> pack_version = app.getPack_version();
		List<AppInfo> showApps = getShowApps(serverApps, pack_version);
		adapter.refresh(showApps);
	}

	/**
	 * Keeps only server apps whose package name is a key of pack_version, skipping this store's
	 * own package. Updatable apps are pushed to the front, so the last updatable one seen ends up
	 * first; the rest keep server order at the back. Icons come from the installed package, and if
	 * the lookup fails the AppInfo keeps whatever icon it had.
	 */
	private List<AppInfo> getShowApps(List<AppInfo> serverApps,
			Map<String, String> pack_version) {
		LinkedList<AppInfo> showApps = new LinkedList<AppInfo>();
		for (AppInfo info : serverApps) {
			String packageName = info.getPackageName();
			String serverVersion = info.getServerVersionName();
			if (pack_version.containsKey(packageName)
					&& !packageName.equals(getPackageName())) {
				if (canUpgrade(serverVersion, pack_version.get(packageName))) {
					// Setting the local version name is what makes the adapter show the update
					// button and red version text for this row.
					String localVersionName = AppUtil.getVersionName(this,
							packageName);
					info.setLocalVersionName(localVersionName);
					showApps.addFirst(info);
				} else {
					showApps.addLast(info);
				}
				try {
					Drawable icon = AppUtil.getAppIcon(this, packageName);
					info.setAppIcon(icon);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}

		}
		return showApps;
	}

	/**
	 * Compares versions by their numeric runs and returns true only when newVer is strictly
	 * higher; a null on either side gives false. Example: "1.2.10" vs "1.2.9" gives [1,2,10] and
	 * [1,2,9], and at index 2, 10 > 9, so true. "1.2" vs "1.2.0" runs out of new parts with all
	 * equal, so false.
	 */
	private boolean canUpgrade(String newVer, String oldVer) {
		boolean result = true;
		if (newVer != null && oldVer != null) {
			// Splitting on non-digit runs leaves an empty first element when a string starts with
			// a non-digit, e.g. "v1.0" gives ["", "1", "0"]; the next checks strip it so index 0
			// holds the first number.
			String[] newStrs = newVer.split("\\D+");
			String[] oldStrs = oldVer.split("\\D+");
			if (Objects.equals(newStrs[0], "")) {
				newStrs = deleteNull(newStrs);
			}
			if (Objects.equals(oldStrs[0], "")) {
				oldStrs = deleteNull(oldStrs);
			}
			for (int i = 0; i < newStrs.length; i++) {
				if (i < oldStrs.length) {
					int newNoo = Integer.valueOf(newStrs[i]);
					int oldNoo = Integer.valueOf(oldStrs[i]);
					if (newNoo > oldNoo) {
						return result;
					} else if (newNoo < oldNoo) {
						return false;
					}
				} else {
					// Extra trailing parts in the new version count as higher only if non-zero:
					// "1.2.1" beats "1.2", but "2.0.0" does not beat "2.0".
					if (Integer.valueOf(newStrs[i]) > 0) {
						return result;
					}
				}
			}
			result = false;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Drops empty strings by joining the non-empty ones with commas and splitting again;
	 * String.split discards the trailing empty element left by the last comma.
	 */
	private String[] deleteNull(String[] newStrs) {
		StringBuilder sb = new StringBuilder();
		for (String str : newStrs) {
			if (!TextUtils.isEmpty(str))
				sb.append(str).append(",");
		}
		return sb.toString().split(",");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manager_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Binds one row per AppInfo; refresh replaces the list reference wholesale, and getCount
	 * returns 0 for a null list.
	 */
	private class ApplicationItemAdapter extends BaseAdapter {

		private List<AppInfo> applicationItemInfoList;

		private ApplicationItemAdapter(List<AppInfo> apps) {
			this.applicationItemInfoList = apps;
		}

		private void refresh(List<AppInfo> showApps) {
			this.applicationItemInfoList = showApps;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return applicationItemInfoList != null ? applicationItemInfoList
					.size() : 0;
		}

		@Override
		public AppInfo getItem(int position) {
			return applicationItemInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder tag, so every view and both click listeners are
		 * reset on each call; a reused row would otherwise keep the previous app's update state or
		 * act on the wrong package.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AppInfo info = getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.application_item, null);
				holder = new ViewHolder();
				holder.icon = (CircleImageView) convertView
						.findViewById(R.id.lapp_icon);
				holder.btn = (Button) convertView.findViewById(R.id.lapp_btn);
				holder.btn_update = (Button) convertView
						.findViewById(R.id.lapp_btn_update);
				holder.title = (TextView) convertView
						.findViewById(R.id.lapp_title);
				holder.version = (TextView) convertView
						.findViewById(R.id.lapp_version);
				holder.appType = (TextView) convertView
						.findViewById(R.id.lapp_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!TextUtils.isEmpty(info.getLocalVersionName())) {
				holder.btn_update.setVisibility(View.VISIBLE);
				// If an APK named after the app already exists in Constants.APKPATH and its length
				// equals the server-reported size, it is installed directly. A file of any other
				// size is deleted, and a fresh download is queued through ForceInstall with a
				// toast.
				holder.btn_update.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TaskBean task = new TaskBean();
						task.setName(info.getAppName());
						task.setUrl(info.getAppUrl());
						task.setPackageName(info.getPackageName());
						task.setVersion(info.getServerVersionName());
						task.setIconUrl(info.getIconUrl());
						task.setFileSize(Long.valueOf(info.getAppSize()));
						File fileDir = new File(Constants.APKPATH);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						File file = new File(fileDir, info.getAppName()
								+ ".apk");
						if (file.exists() && file.isFile()) {
							if (file.length() == task.getFileSize()) {
								app.installApp(context,
										file.getAbsolutePath());
								return;
							}
							file.delete();
						}
						ForceInstall.getInstance(context).down(info);
						Toast.makeText(ApplicationManagementActivity.this,
								"已保存到下载任务", Toast.LENGTH_SHORT).show();
					}
				});
				holder.version.setText("版本:" + info.getLocalVersionName()
						+ "->" + info.getServerVersionName());
				holder.version.setTextColor(Color.RED);
			} else {
				// Non-updatable rows read the installed version directly, since getShowApps fills
				// localVersionName only for updatable apps.
				holder.btn_update.setVisibility(View.GONE);
				holder.version.setTextColor(Color.DKGRAY);
				String version = AppUtil.getVersionName(context,
						info.getPackageName());
				holder.version.setText("版本:" + version);
			}
			holder.appType.setText("类型:" + getType(info.getType()));
			holder.icon.setImageDrawable(info.getAppIcon());
			holder.icon.setBorderColor(Color.parseColor("#000000"));
			holder.icon.setBorderWidth(3);
			holder.icon.setScaleType(ScaleType.CENTER_CROP);
			holder.title.setText(info.getAppName());
			// Uninstall is handed to the system through ACTION_DELETE with a package: URI; the
			// list is not touched here and is rebuilt only when the PACKAGECHANGED receiver fires.
			holder.btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String packageName = info.getPackageName();
					Intent intent = new Intent(Intent.ACTION_DELETE,
							Uri.parse("package:" + packageName));
					v.getContext().startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Maps type codes 1, 2 and 3 to three category labels; any other value gets the
		 * unknown-category label.
		 */
		private String getType(int type) {
			return type == 1 ? "移动办公" : type == 2 ? "执法督察"
					: type == 3 ? "其他应用" : "未知分类";
		}

		private class ViewHolder {
			TextView title;
			Button btn;
			CircleImageView icon;
			TextView version;
			TextView appType;
			Button btn_update;
		}
	}
}
