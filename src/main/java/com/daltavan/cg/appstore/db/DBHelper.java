/*
 * Creates and upgrades the SQLite file "citymanager.db" through Android's SQLiteOpenHelper. A
 * fresh install gets five tables: server_app, count, download_task, notice and message. Upgrading
 * from an older schema only adds a column to server_app.
 */
package com.daltavan.cg.appstore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		// Version 2 is compared with the version stored in the file. A lower stored version
		// triggers onUpgrade, and a missing file triggers onCreate.
		super(context, "citymanager.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh server_app already includes the uninstall column. onUpgrade adds that column
		// only for files created under an older schema.
		db.execSQL("create table server_app(_id integer PRIMARY KEY AUTOINCREMENT,appid char,appname char,packagename char,versionname char,appsize char,iconurl char,appurl char,description char,type integer,pics varchar,force char,uninstall char)");
		db.execSQL("create table count(_id integer PRIMARY KEY AUTOINCREMENT,appid char,start char,down char,install char,uninstall char)");
		//下载
		db.execSQL("CREATE TABLE IF NOT EXISTS download_task (_id integer primary key autoincrement, path varchar(252) unique, version varchar(200), apk_name varchar(200),package_name varchar(200),file_save_dir varchar(200),file_size int,current_size int,is_suspend int,is_success int,is_wait int,icon_url char)"); 

		//通知
		db.execSQL("CREATE TABLE IF NOT EXISTS notice (_id integer primary key autoincrement, icon_url char, name char, package_name char,title char,content varchar,time_stamp char,is_read char)");
		//消息
	    db.execSQL("CREATE TABLE IF NOT EXISTS message (_id integer primary key autoincrement, icon_url char, name char, package_name char,title char,content varchar,time_stamp char,is_read char,msgid char,resid char,remarks char)");
		

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Called for any stored version below 2, and it adds the column that onCreate already
		// declares for new installs.
		db.execSQL("alter table server_app add column uninstall char");
	}

}
