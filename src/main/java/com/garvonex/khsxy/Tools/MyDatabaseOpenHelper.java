package com.garvonex.khsxy.Tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabaseOpenHelper extends SQLiteOpenHelper {
	private static final String db_name = "gouwuche.db"; //Name of database
	/**
	 * Raising this runs onUpgrade, which only logs, so existing tables keep their old schema.
	 */
	private static final int version = 1;//version of database
	public MyDatabaseOpenHelper(Context context) {
		super(context, db_name,null,version);
	}
	//Call when database first created
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("Log", "没有数据库,创建数据库");
		//it will do nothing if table already exists
		String createable = "create table if not exists " +
				"shangpintable"  +//table name
				"(_id integer primary key autoincrement," +//set auto increment primary column
				"type text," +//set column
				"price text," +//set column
				"num integer)";//set column
		db.execSQL(createable);//run the sql command
	}
	//if version up it will run this
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("updateLog", "数据库更新了！");
	}
}
