/*
 * Serves the bundled city list database for weather lookups by copying the asset file citylist.db
 * into the app's database path and querying it directly. The constructor opens the database once
 * through SQLiteOpenHelper so that onCreate or onUpgrade can set mForceCopy. Each query method
 * then calls createDataBase, which copies the asset when the file is missing or a copy is forced,
 * opens the file with openDataBase, reads its cursor and closes everything in a finally block. If
 * a query fails with a "no such table" message, the files are deleted so the next call copies them
 * again.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CityDBHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "citylist.db";
	/**
	 * Passed to SQLiteOpenHelper and also written into the copied file's user_version, so the
	 * helper sees a matching version on later opens.
	 */
	private static int mVersion = 4;
	public static final String TABLE_CITY_LIST = "CITY_LIST";
	public static final String CITYDB_COL_AREAID = "AREAID";
	public static final String CITYDB_COL_NAMECN = "NAMECN";
	public static final String CITYDB_COL_NAMEEN = "NAMEEN";
	public static final String CITYDB_COL_PROVCN = "PROVCN";
	public static final String CITYDB_COL_PROVEN = "PROVEN";
	public static final String CITYDB_COL_COUNTRYCN = "COUNTRYCN";
	public static final String CITYDB_COL_COUNTRYEN = "COUNTRYEN";

	private SQLiteDatabase mSQLDBCityDataBase;
	private final Context mCTContext;

	/**
	 * Holds 0 while setup works and -1 after a full disk, a disk I/O error or a failed asset copy;
	 * callers read it through getResultType.
	 */
	private int mResultType = 0;
	/**
	 * Set only by onCreate and onUpgrade, and cleared once copyDataBase has finished.
	 */
	private boolean mForceCopy = false;

	public CityDBHelper(Context context) {
		super(context, DB_NAME, null, mVersion);
		SLog.d("", "CDBH DB_NAME " + DB_NAME + " mVersion " + mVersion);
		// check and use db,copy from assets
		mCTContext = context;

		try {
			// This open exists only for its side effect: SQLiteOpenHelper calls onCreate for a new
			// file or onUpgrade for an older version, and both set mForceCopy for the first
			// createDataBase call.
			SQLiteDatabase checkDB = getReadableDatabase();
			if (checkDB != null) {
				checkDB.close();
			} else {
				SLog.d("", "CDBH db is n");
			}

			// The helper's connection is released so that the later copy can overwrite the file.
			close();
			mResultType = 0;
		} catch (SQLiteFullException sqlExcep) {
			// Other SQLite exceptions fall through to the generic catch and leave mResultType at
			// 0, so only storage failures report -1.
			mResultType = -1;
			Util.debug("CityDBHelper()" + sqlExcep);
		} catch (SQLiteDiskIOException sqlExcep) {
			mResultType = -1;
			Util.debug("CityDBHelper()" + sqlExcep);
		} catch (Exception e) {
			// SQLiteException
			Util.debug("CityDBHelper()" + e);
			// here means db don't exit, need to copy db from assets
		}

	}

	public void createDataBase() throws IOException {
		boolean dbExit = checkDataBase();
		SLog.d("", "createDataBase dbExit " + dbExit + " mForceCopy "
				+ mForceCopy);
		// A file that already exists is still replaced when onCreate or onUpgrade asked for a
		// fresh copy. Copy failures are swallowed here and surface only through getResultType.
		if (!dbExit || mForceCopy) {
			try {
				copyDataBase();
			} catch (IOException e) {
				mResultType = -1;
				Util.debug("CityDBHelper()" + e);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase arg0) {
		// The helper has just created an empty file; the flag makes the next createDataBase
		// overwrite it with the asset.
		mForceCopy = true;
		SLog.d("", "onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		mForceCopy = true;
		SLog.d("", "onUpgrade");
	}

	/**
	 * Opens the file at getDBFilePath directly, outside the helper. NO_LOCALIZED_COLLATORS means the file
	 * does not need locale metadata.
	 */
	public void openDataBase() throws SQLException {
		String myPath = getDBFilePath();
		mSQLDBCityDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	@Override
	public synchronized void close() {
		// Two connections can be open: the one from openDataBase and the one the helper manages;
		// both are closed.
		if (mSQLDBCityDataBase != null) {
			mSQLDBCityDataBase.close();
		}
		super.close();
	}

	public int getResultType() {
		return mResultType;
	}

	private boolean checkDataBase() {
		final File dbFile = new File(getDBFilePath());
		// A file under 50,000 bytes (50 * 1000) is treated as absent, so an empty file left by the
		// helper's onCreate still triggers a copy.
		return (dbFile.exists() && dbFile.length() >= 50 * 1000) || myOutput != null;
	}

	private void deleteDB() {
		final String dbPath = getDBFilePath();
		// SQLite keeps a rollback journal beside the main file under this suffixed name; it is
		// removed too so a stale journal cannot be applied to a fresh copy.
		final String dbPathSQA = getDBFilePath() + "-journal";
		File del = new File(dbPath);
		if (del != null && del.delete()) {
			SLog.d("", "dD cLDB delete ok");
		} else {
			SLog.d("", "dD cLDB delete f");
		}

		del = new File(dbPathSQA);
		if (del != null && del.delete()) {
			SLog.d("", "dD cLDB_j delete ok");
		} else {
			SLog.d("", "dD cLDB_j delete f");
		}
	}

	/**
	 * check file output and input stream before delete CityList.db file, input
	 * or/and output stream must be close;
	 */
	InputStream myInput = null;
	OutputStream myOutput = null;

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		SLog.d("", "copyDataBase");
		try {
			myInput = mCTContext.getAssets().open(DB_NAME);
			// Path to the just created empty db
			String outFileName = getDBFilePath();
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;

			// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// Close the streams
			myOutput.flush();
			myOutput.close();

			myInput.close();
		} catch (IOException e) {
			try {
				if (myInput != null) {
					myInput.close();
				}
			} catch (IOException ignored) {
			}
			try {
				if (myOutput != null) {
					myOutput.close();
				}
			} catch (IOException ignored) {
			}
			// The original exception is rethrown after both streams are closed, so createDataBase
			// can record the failure.
			throw e;
		}

		SQLiteDatabase sqldb = null;
		// Reopening through the helper after the copy may run onCreate or onUpgrade against the
		// copied file. Setting user_version to mVersion means later opens see a matching version
		// and do not force another copy.
		sqldb = this.getWritableDatabase();
		if (sqldb != null) {
			sqldb.execSQL("pragma user_version = " + mVersion);
			sqldb.close();
		}
		// Cleared last, because the getWritableDatabase call above can set the flag again through
		// onUpgrade.
		mForceCopy = false;

	}

	/**
	 * Gets the database path.
	 * 
	 * @return the database path
	 */
	public String getDBFilePath() {
		return mCTContext.getDatabasePath(DB_NAME).getPath();
	}

	public ArrayList<CityInfo> getMapCityList()
  {
    ArrayList<CityInfo> resultList = new ArrayList<CityInfo>();
    Cursor c = null;
    boolean shouldDeleteDB = false;
    try
    {
      this.createDataBase();
      this.openDataBase();
      // Joins MAP_LIST and CITY_LIST on AREAID, and the reads below use the column positions of
      // this projection: 0 area id, 1 name, 2 country, 3 zoom level, 4 observe flag.
      c = this.mSQLDBCityDataBase.query(false, "MAP_LIST M1, CITY_LIST C1",
                            new String[] { "M1.AREAID", "M1.NAME", "M1.COUNTRY", 
                                           "M1.ZOOMLV", "C1.OBSERVE"},
                            "M1.AREAID = C1.AREAID",
                            null, null, null, null, null);

      if ((c == null) || (!c.moveToFirst()))
      {
        // An empty join returns null, while an exception returns the empty or partial list
        // instead, so callers must handle both cases.
        return null;
      }
      do
      {
        String tempString = null;

        CityInfo cityItem = new CityInfo();
        cityItem.setLocation(c.getString(0));
        cityItem.setCityChn(c.getString(1));
        cityItem.setCityEng(c.getString(1));
        cityItem.setStateChn(c.getString(2));
        cityItem.setStateEng(c.getString(2));
        cityItem.setZoomlevel(c.getInt(3));

        tempString = c.getString(4);
        // A row supports observation when its flag equals the fixed marker string, or when Util
        // lists its area id as an exception; every other row gets 0.
        if ((tempString != null) && (tempString.equals("\u662F")))
        {
          cityItem.setIsSupportObserve(1);
        }
        else if (Util.isExceptionCityForMapList(cityItem.getLocation()))
        {
          cityItem.setIsSupportObserve(1);
        }
        else
        {
          cityItem.setIsSupportObserve(0);
        }

        resultList.add(cityItem);
      }
      while (c.moveToNext());
    }
    catch (Exception sqlExcep)
    {
      Util.debug("CityDBHelper.searchCity()" + sqlExcep);
      // A missing table is taken to mean the copied file is damaged; the file is deleted only
      // after the finally block has closed it.
      if ((sqlExcep.getMessage() != null) && (sqlExcep.getMessage().startsWith("no such table")))
      {
        shouldDeleteDB = true;
      }
      try
      {
        // The streams are closed and set to null so that checkDataBase no longer counts a leftover
        // stream as an existing database.
        if (myInput != null)
        {
          myInput.close();
          myInput = null;
        }
        if (myOutput != null)
        {
          myOutput.close();
          myOutput = null;
        }
      }
      catch (IOException ex)
      {
        Util.debug("CityDBHelper.searchCity() FileStream close Exception" + sqlExcep);
      }
    }
    finally
    {
      if (c != null)
      {
        c.close();
      }
      this.close();
    }

    if (shouldDeleteDB)
    {
      deleteDB();
    }
    return resultList;
  }

  public boolean isSupportObserveQuery(String areaID)
  {
    Cursor c = null;
    boolean isSupportObserve = false;
    boolean shouldDeleteDB = false;
    try
    {
      this.createDataBase();
      this.openDataBase();
      // String.valueOf turns a null areaID into the text "null", which the query then matches like
      // any other value.
      c = this.mSQLDBCityDataBase.query(false, "CITY_LIST", new String[] {
              "OBSERVE" },
              "AREAID = ?", new String[] { String.valueOf(areaID) }, null, null, null, null);

      if ((c != null) && (c.moveToFirst()))
      {
        do
        {
          String tempString = c.getString(0);
          if (tempString != null)
          {
            // The method returns true as soon as any matching row carries the marker string; if
            // there are no rows or no marker, it returns false.
            if (tempString.equals("\u662F"))
            {
              isSupportObserve = true;
              break;
            }
          }
        }
        while (c.moveToNext());
      }
    }
    catch (Exception sqlExcep)
    {
      Util.debug("CityDBHelper.isSupportObserveQuery()" + sqlExcep);
      if ((sqlExcep.getMessage() != null) && (sqlExcep.getMessage().startsWith("no such table")))
      {
        shouldDeleteDB = true;
      }
      try
      {
        if (myInput != null)
        {
          myInput.close();
          myInput = null;
        }
        if (myOutput != null)
        {
          myOutput.close();
          myOutput = null;
        }
      }
      catch (IOException ex)
      {
        Util.debug("CityDBHelper.isSupportObserveQuery() FileStream close Exception" + sqlExcep);
      }
    }
    finally
    {
      if (c != null)
      {
        c.close();
      }
      this.close();
    }
    if (shouldDeleteDB)
    {
      deleteDB();
    }
    return isSupportObserve;
  }


	/**
	 * The parameter shadows the field of the same name and is used only for the null check; the
	 * database path still comes from the field.
	 */
	public ArrayList<CityItem> searchCityName(Context mCTContext, String n_cityName, boolean isChina) {

		ArrayList<CityItem> rt = null;

		// A null context returns null, while a search with no matches returns an empty list.
		if (mCTContext == null) {
			SLog.e("", "scn is n");
			return rt;
		}
		rt = new ArrayList<CityItem>();

		Cursor c = null;
		boolean shouldDeleteDB = false;

		String sortRule;
		String whereStr;
		// Wrapping the name in percent signs makes LIKE match it anywhere in the column; percent
		// or underscore characters in the input also act as wildcards.
		String[] whereArgs = new String[] { "%" + n_cityName + "%" };

		try {

			if (isChina) {
				whereStr = CITYDB_COL_NAMECN + " LIKE ?";
				sortRule = CITYDB_COL_NAMECN;
			} else {
				whereStr = CITYDB_COL_NAMEEN + " LIKE ?";
				sortRule = CITYDB_COL_NAMEEN;
			}
			this.createDataBase();
			this.openDataBase();
			// DISTINCT with a single column in Chinese mode removes duplicate names. English mode
			// returns distinct Chinese and English pairs sorted by the English name.
			if (isChina) {
				c = mSQLDBCityDataBase.query(true, TABLE_CITY_LIST,
						new String[] { CITYDB_COL_NAMECN }, whereStr, whereArgs,
						null, null, sortRule + " ASC", null);
			} else {
				c = mSQLDBCityDataBase.query(true, TABLE_CITY_LIST,
						new String[] { CITYDB_COL_NAMECN, CITYDB_COL_NAMEEN },
						whereStr, whereArgs, null, null, sortRule + " ASC", null);
			}

			if ((c != null) && (c.moveToFirst())) {
				while (!c.isAfterLast()) {
					CityItem cItem = new CityItem();
					if (isChina) {
						int index = c.getColumnIndexOrThrow(CITYDB_COL_NAMECN);
						// A null name value throws here. The catch below then handles it, and the
						// list keeps the rows read before that point.
						cItem.setCityNameChn(c.getString(index).trim());

					} else {
						int index = c.getColumnIndexOrThrow(CITYDB_COL_NAMECN);
						cItem.setCityNameChn(c.getString(index).trim());
						index = c.getColumnIndexOrThrow(CITYDB_COL_NAMEEN);
						cItem.setCityNameEng(c.getString(index).trim());
					}

					rt.add(cItem);
					c.moveToNext();
				}
			}
		} catch (Exception sqlExcep) {
			Util.debug("CityDBHelper.searchCity()" + sqlExcep);
			if (sqlExcep.getMessage() != null
					&& sqlExcep.getMessage().startsWith("no such table")) {
				shouldDeleteDB = true;
			}
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException ex) {
				Util.debug("CityDBHelper.searchCity() FileStream close Exception"
						+ sqlExcep);
			}
		} finally {
			if (c != null) {
				c.close();
			}
			this.close();
		}

		// Deletion happens after close() in the finally block, so the file is no longer open when
		// it is removed and the next call copies it again.
		if (shouldDeleteDB) {
			deleteDB();
		}
		return rt;
	}

}
