/*
 * Stand-in for LitePal (org.litepal), the small ORM the saved accounts are kept with: one SQLite database of the
 * platform, one table per model class, its columns taken from the class's fields (see LitePalSupport). Queries
 * take their values as parameters.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.util.Arrays;
import java.util.List;

public class LitePal {
    private static final String DATABASE = "litepal.db";
    private static Context sContext;
    private static Context sOpenedFor;
    private static SQLiteDatabase sDatabase;

    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The database of the running application (the one given to initialize() when none is running), opened on
     * first use and opened again when the application changed.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = currentApplication();
        if (context == null) {
            context = sContext;
        }
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        if (sDatabase == null || !sDatabase.isOpen() || sOpenedFor != context) {
            sDatabase = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
            sOpenedFor = context;
        }
        return sDatabase;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** conditions[0] is the WHERE clause with '?' marks, the rest its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = LitePalSupport.createTable(modelClass);
        if (conditions == null || conditions.length == 0) {
            return getDatabase().delete(table, null, null);
        }
        return getDatabase().delete(table, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static class FluentQuery {
        private String mWhere;
        private String[] mArgs;
        private String mOrder;

        public FluentQuery where(String... conditions) {
            if (conditions != null && conditions.length > 0) {
                mWhere = conditions[0];
                mArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
            }
            return this;
        }

        public FluentQuery order(String column) {
            mOrder = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return LitePalSupport.query(modelClass, mWhere, mArgs, mOrder);
        }
    }
}
