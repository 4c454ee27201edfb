/*
 * Builds one DataAccessLayer for the whole process and hands the same object out on later calls.
 * init opens the read-only stop database and the favourites database through a DatabaseHelper,
 * creates the class named in AppProperties, and passes both databases to its init.
 */
package com.selsalin.nextbus.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selsalin.nextbus.utils.AppProperties;
import com.selsalin.nextbus.utils.Logger;

import java.io.IOException;

public class DataLayerFactory {
    private static final String TAG = "DataLayerFactory";
    /**
     * Stays null until an init call gets through every step; nothing resets it.
     */
    private static DataAccessLayer _da;

    /**
     * Failures during init are thrown on as an IllegalStateException that carries the cause.
     */
    public static DataAccessLayer getDataAccessLayer(Context context) {
        try {
            init(context);
        } catch (IOException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create the data access layer", e);
        }
        return _da;
    }

    /**
     * Each call makes a new object. An empty or null class name falls back to the plain
     * DataAccessLayer; otherwise the named class needs an accessible no-argument constructor and
     * must be a DataAccessLayer, or the cast throws.
     */
    public static DataAccessLayer newInstance(Context context)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        String clz = AppProperties.getInstance(context).getDataAccessLayerClass();
        if (clz == null || clz.length() == 0)
            return new DataAccessLayer();

        Logger.info(TAG, "create new instance of DataAccessLayer, class=" + clz);
        return (DataAccessLayer) Class.forName(clz).newInstance();
    }

    /**
     * Synchronized so that concurrent first calls create one instance; if any step throws, _da
     * stays null and the next call starts over with a new DatabaseHelper.
     */
    public synchronized static void init(Context context)
            throws IOException,
            ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (_da == null) {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            SQLiteDatabase db = dbHelper.getStopDatabase();
            _da = newInstance(context);
            _da.init(db, dbHelper.getFavDatabase());
        }
    }

}
