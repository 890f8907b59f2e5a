/*
 * Creates and upgrades the SQLite database that stores push messages in one message table, whose
 * columns match the keys MessageMapper writes and reads. onCreate builds the full current schema
 * for a fresh install. onUpgrade applies one step per version, in order, from the stored version
 * up to DATABASE_VERSION.
 */
package com.talteren.onepunch.push.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "push.db";

	private Context context;

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, so each new
	 * version needs a matching case below.
	 */
	private static final int DATABASE_VERSION = 2;

	public MessageDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE message ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "server_id TEXT,"
				+ "icon_url TEXT,"
				+ "title TEXT,"
				+ "content TEXT,"
				+ "time INTEGER,"
				+ "has_read INTEGER,"
				+ "show_type INTEGER,"
				+ "notify_type INTEGER,"
				+ "response_type INTEGER,"
				+ "response_params TEXT,"
				+ "has_handle INTEGER,"
				+ "user_id TEXT)";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int version, int newVersion) {


		// Starting at version + 1 runs each step between the old and new versions once. For
		// example, an upgrade from 1 to 2 runs only case 2.
		for (int ver = version + 1; ver <= newVersion; ver++) {
			switch (ver) {
			case 2: {

				// Fresh installs already get server_id from onCreate, so this step runs only on
				// upgraded databases.
				db.execSQL("ALTER TABLE message ADD server_id TEXT");

				break;
			}


			}
		}
	}

}
