package com.telvadex.hnbus.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens one of the SQLite files bundled in the assets. The file is copied into the app's
 * database folder the first time, and read from there afterwards.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private final Context mContext;
	private final String mName;
	private SQLiteDatabase mDataBase;

	public DataBaseHelper(Context context, String name) {
		super(context, name, null, 1);
		mContext = context;
		mName = name;
	}

	/**
	 * Copies the bundled file from the assets when the app has no copy of it yet.
	 */
	public void createDataBase() throws IOException {
		File file = mContext.getDatabasePath(mName);
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		InputStream in = mContext.getAssets().open(mName);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		out.close();
		in.close();
	}

	public void openDataBase() throws SQLException {
		mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(mName).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {
		if (mDataBase != null) {
			mDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
