/*
 * Reads and updates the download_task table through DBHelper. Writes go through execSQL, which
 * opens a writable database, runs one statement and closes it, retrying while SQLite reports
 * "database is locked". Reads go through openReadDB, which retries on the same message. Every
 * public method opens and closes its own database, so no connection is held between calls. The
 * public write methods print failures and swallow them instead of passing them on.
 */
package com.daltavan.cg.appstore.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.daltavan.cg.appstore.domain.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库相关操作 service
 *
 */
public class DBService {
	private DBHelper openHelper;
	@SuppressWarnings("unused")
	private Context context;

	public DBService(Context context) {
		this.openHelper = new DBHelper(context);
		this.context = context;
	}

	/**
	 * 执行sql 除查询外对数据库的其他增删改查操作
	 * 
	 * @param sql，要执行的语句
	 * @param bindArgs，sql中的参数，以?表示
	 */
	private void execSQL(String sql, Object[] bindArgs) {
		// "database is locked" 数据库被锁住了，数据库正在被使用
		SQLiteDatabase db = null;
		// Retries with no delay and no limit, but only while the failure message contains
		// "database is locked". Any other error ends after one attempt and is thrown to the caller.
		boolean isSuccess;
		String errInfo = null;
		do {
			isSuccess = false;
			errInfo = "";
			try {
				// The database is opened anew on each attempt and closed in finally, so a failed
				// attempt leaves no handle open before the next retry.
				db = openHelper.getWritableDatabase();
				db.setLockingEnabled(true);
				// A null bindArgs selects the overload that takes no arguments, for statements
				// that have no placeholders.
				if (bindArgs == null) {
					db.execSQL(sql);
				} else {
					db.execSQL(sql, bindArgs);
				}
				isSuccess = true;

			} catch (Exception ex) {
				errInfo = ex.getMessage();
			} finally {
				if (db != null) {
					db.close();
					db = null;
				}
			}
		} while (!isSuccess && errInfo.toLowerCase().contains("database is locked"));
		// The last failure message is thrown as android.database.SQLException.
		if (!isSuccess) {
			throw new SQLException(errInfo);
		}
	}

	/**
	 * 从数据库中获取所有未下载完成的任务
	 * 
	 * @return，未完成的下载任务集合，出错时为null
	 */
	public List<Task> getDownloadingTask() {
		List<Task> list = new ArrayList<Task>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = openReadDB();
			// is_success != 1 keeps rows such as 0 or -1. A row with a NULL is_success is dropped
			// too, because a comparison with NULL is never true in SQL.
			cursor = db.rawQuery("select apk_name, _id, current_size, file_size, is_wait, is_suspend, path, file_save_dir, icon_url  from download_task where is_success != 1", null);
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					Task t = new Task();
					String apkName = cursor.getString(cursor.getColumnIndex("apk_name"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int currentSize = cursor.getInt(cursor.getColumnIndex("current_size"));
					int fileSize = cursor.getInt(cursor.getColumnIndex("file_size"));
					int isWait = cursor.getInt(cursor.getColumnIndex("is_wait"));
					int isSuspend = cursor.getInt(cursor.getColumnIndex("is_suspend"));
					String path = cursor.getString(cursor.getColumnIndex("path"));
					String fileSaveDir = cursor.getString(cursor.getColumnIndex("file_save_dir"));
					String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
					t.set_id(id);
					t.setCurrentSize(currentSize);
					t.setApkName(apkName);
					t.setFileSize(fileSize);
					t.setIsWait(isWait);
					t.setIsSuspend(isSuspend);
					t.setPath(path);
					t.setFileSaveDir(fileSaveDir);
					t.setIconUrl(iconUrl);
					list.add(t);
				}
			}
		} catch (Exception e) {
			// Returning null marks a failure, as distinct from the empty list returned when no
			// rows match. finally still closes the cursor and the database.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 根据应用的下载地址获取这时应用的包名
	 * 
	 * @param path，该应用的下载地址，是一个url
	 * @return，该应用的包名
	 */
	public String getPackageName(String path) {
		// Stays null when no row matches or when the query fails.
		String packageName = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = openReadDB();
			cursor = db.rawQuery("select package_name from download_task where path=?", new String[] { path });
			// path is declared unique in download_task, so at most one row can match and
			// moveToFirst lands on it.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				packageName = cursor.getString(cursor.getColumnIndex("package_name"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return packageName;
	}

	/**
	 * get a database object, ready for reading; retries while the database is locked
	 * 
	 * @return SQLiteDatabase object
	 */
	private SQLiteDatabase openReadDB() {
		// Spins without pause while the database is locked; any other failure is thrown.
		do {
			SQLiteDatabase db = null;
			try {
				db = openHelper.getReadableDatabase();
				// Locking is turned off for reads, while execSQL turns it on for writes.
				db.setLockingEnabled(false);
			} catch (Exception ex) {
				ex.printStackTrace();
				// String.valueOf turns a null message into "null", so this check cannot throw on
				// its own.
				if (!String.valueOf(ex.getMessage()).toLowerCase().contains("database is locked")) {
					throw ex;
				}
			}

			if (db != null) {
				return db;
			}
		} while (true);
	}

	public void setStart(String path) {
		try {
			// Sets both is_suspend and is_wait to -1 for the task at this URL. A SQLException from
			// execSQL is printed and swallowed, so the caller gets no signal of failure.
			this.execSQL("update download_task set is_suspend=-1,is_wait=-1 where path=?", new Object[] { path });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 更新数据库中保存的已经下载部分的数据大小
	 * 
	 * @param path，下载地址
	 * @param currentSize，已经下载部分的大小
	 */
	public void update(String path, Integer currentSize) {
		try {
			// Binds current_size first and path second, matching the order of the placeholders.
			this.execSQL("update download_task set current_size=? where path=?", new Object[] { currentSize, path });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
