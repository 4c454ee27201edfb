package com.selsalin.nextbus.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selsalin.nextbus.utils.AppProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The helper itself manages only the writable favourites database; the stop database is a separate
 * file copied from assets and opened read-only.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private final static String TAG = "DB";
    private static String FAV_DB_NAME = "fav.db";
    private static int FAV_DB_VERSION = 1;
    private final String _db_name;
    private SQLiteDatabase _stopdb;

    private SQLiteDatabase _favdb;
    private final Context _context;

    public DatabaseHelper(Context context) {
        // The SQLiteOpenHelper name and version refer to the favourites database, not to the stop
        // database named by _db_name.
        super(context, FAV_DB_NAME, null, FAV_DB_VERSION);
        _context = context;
        _db_name = AppProperties.getInstance(context).getDBName();
        Log.d(TAG, "get favourite database");
        // Opening writable here runs onCreate on first use, so the favourites table exists as soon
        // as the helper is constructed.
        _favdb = this.getWritableDatabase();
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createStopDatabase() throws IOException {
        Log.d(TAG, "check if need to create readonly stop info database");
        if (checkIfDatabaseExist()) {
            Log.d(TAG, "stop info database exsits");
        } else {
            Log.d(TAG, "create readonly stop info database");
            // Opening the readable database first makes the platform create the databases
            // directory, so the FileOutputStream in copyDatabase has a folder to write into.
            this.getReadableDatabase();
            try {
                copyDatabase();
            } catch (IOException e) {
                Log.e(TAG, "copy database failed.", e);
                // A failed copy is escalated to an Error, so it is not caught by ordinary
                // IOException or Exception handlers.
                throw new Error("Error copying database");
            }
        }
    }

    public SQLiteDatabase getFavDatabase() {
        return _favdb;
    }

    private void createFavDatabase(SQLiteDatabase db) {
        Log.d(TAG, "create favourite database");
        final String FAV_ROUTE_TABLE = "fav_route_stops";
        final String col_id = "_id";
        final String col_stop_id = "stop_id";
        final String col_stop_id2 = col_stop_id + "2";
        final String col_route_id = "route_id";
        final String col_route_id2 = col_route_id + "2";
        final String col_agent_id = "agent_id";
        final String col_agent_id2 = col_agent_id + "2";
        final String col_agent_name = "agent_name";
        final String col_stop_time = "stop_time";
        // Column order matches the format arguments below: _id, stop_id, stop_id2, route_id,
        // route_id2, agent_id, agent_id2, agent_name, stop_time, then _id again as primary key.
        final String sql = "CREATE TABLE %s (" +
                "\t%s INTEGER NOT NULL,\t%s INTEGER NOT NULL,\t%s VARCHAR(50) NOT NULL," +
                "\t%s INTEGER NOT NULL,\t%s VARCHAR(50) NOT NULL,\t%s INTEGER NOT NULL,\t%s VARCHAR(50) NOT NULL," +
                "\t%s varchar(50),%s BLOB,PRIMARY KEY (%s))";
        String s = String.format(sql, FAV_ROUTE_TABLE,
                col_id, col_stop_id, col_stop_id2, col_route_id, col_route_id2, col_agent_id, col_agent_id2,
                col_agent_name, col_stop_time, col_id);
        db.execSQL(s);

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean checkIfDatabaseExist() {
        String path = getStopDatabasePath();
        File f = new File(path);
        boolean databaseExist = f.exists();
        if (databaseExist) {
            try {
                // The stored copy counts as current only while the recorded version equals the
                // app's versionCode, so every app update triggers a fresh copy from assets.
                int versionCode = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
                // The preference key is the database file name; with no entry the default of 1 is
                // compared, so a file left without a recorded version normally counts as outdated.
                int versionDb = PreferenceManager.getDefaultSharedPreferences(_context).getInt(_db_name, 1);
                if (versionCode != versionDb)
                    // db is outdated
                    databaseExist = false;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "check database failed, assume database does not exist.", e);
                databaseExist = false;
            }
        }
        return databaseExist;
    }

    private String getStopDatabasePath() {
        return _context.getDatabasePath(_db_name).getAbsolutePath();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering byte stream.
     */
    private void copyDatabase() throws IOException {
        Log.d(TAG, "copy stop info database");
        InputStream myInput = _context.getAssets().open(_db_name); // open your own db as the input stream
        String outFileName = getStopDatabasePath(); // and the just created db as the output stream
        try (myInput; OutputStream myOutput = new FileOutputStream(outFileName)) { // closes the streams, on failure too
            // A 1 MiB buffer; read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[1024 * 1024]; // transfer bytes from the inputfile to the outputfile
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }
        try {
            int versionCode = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
            // The version is recorded only after the copy completes, so an interrupted copy is
            // redone on the next check.
            PreferenceManager.getDefaultSharedPreferences(_context).edit().putInt(_db_name, versionCode).commit();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "commit shared preference failed", e);
        }
    }

    /**
     * Open the database, so we can query it
     */
    public SQLiteDatabase getStopDatabase() throws SQLException, IOException {
        return openDatabase(getStopDatabasePath());
    }

    public SQLiteDatabase openDatabase(String myPath) throws SQLException {
        // Each call replaces _stopdb, so close() closes only the most recently opened stop
        // database.
        _stopdb = SQLiteDatabase.openDatabase(
                myPath, null, SQLiteDatabase.OPEN_READONLY);
        return _stopdb;
    }

    @Override
    public synchronized void close() {
        if (_stopdb != null)
            _stopdb.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFavDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
