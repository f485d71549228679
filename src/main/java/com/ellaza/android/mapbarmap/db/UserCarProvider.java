/*
 * Stores the user's cars in one SQLite table and serves it through a content provider that knows
 * two URI shapes: the collection URI, and the collection URI plus one extra path segment. The
 * matcher sends each call either to a pass-through of the caller's selection or to a fixed
 * equality match on the extra segment. Any other URI throws IllegalArgumentException. Every
 * operation shares one helper, created in onCreate, whose database handles open on first use and
 * are then reused. Writes notify observers on the URI they changed, so cursors registered in query
 * can refresh.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.db.UserCarProviderConfigs.UserCar;

/**
 * 用户车辆
 *
 */
public class UserCarProvider extends ContentProvider {

    private static final String DATABASE_NAME = "usercar.db";
    /** 数据库版本  */
    private static final int DATABASE_VERSION = 1;
    /** 表名称 */
    private static final String CAR_TABLE_NAME = "table_user_car";
    /** URI 标识用户车辆 */
    private static final int USER_CAR     = 1;
    /** URI 标识单个用户车辆 */
    private static final int USER_CAR_    = 2;

    /**
     * Unmatched URIs yield NO_MATCH, which no case handles, so they fall to each method's default
     * branch and throw.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(UserCarProviderConfigs.AUTHORITY,
                "usercar", USER_CAR);
        sUriMatcher.addURI(UserCarProviderConfigs.AUTHORITY,
                "usercar" + "/*", USER_CAR_);
    }

    private UserCarDbHelper mOpenHelper;

    /**
     * Opens the table lazily. The first getReadableDatabase or getWritableDatabase call goes to
     * SQLiteOpenHelper, which runs onCreate if the file is new. The handle is then kept in a
     * field, so later calls return it without reopening.
     */
    private class UserCarDbHelper extends SQLiteOpenHelper {
        private SQLiteDatabase readableDatabase;
        private SQLiteDatabase writableDatabase;

        UserCarDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            if (readableDatabase == null) {
                readableDatabase = super.getReadableDatabase();
            }

            return readableDatabase;
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            if (writableDatabase == null) {
                writableDatabase = super.getWritableDatabase();
            }

            return writableDatabase;
        }

        /**
         * The type and fuel columns reject NULL but take fixed text defaults when left out.
         * COMMON_CAR defaults to 0, which the utility class reads as false.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // 创建用户车辆类别表

            db.execSQL("CREATE TABLE " + CAR_TABLE_NAME + " ("
                    + BaseColumns._ID              + " TEXT PRIMARY KEY"
                    + "," + UserCar.CAR_PIC        + " TEXT "
                    + "," + UserCar.CAR_PLATE_NUM  + " TEXT"
                    + "," + UserCar.CAR_ORIGINAL   + " TEXT"
                    + "," + UserCar.COMMON_CAR     + " INTEGER DEFAULT 0"
                    + "," + UserCar.CAR_TYPE       + " TEXT NOT NULL DEFAULT '小客车'"
                    + "," + UserCar.CAR_DYNAMIC_TYPE + " TEXT NOT NULL DEFAULT '燃油'"
                    + ");");
        }

        /**
         * With only version 1 there is nothing to migrate; raising DATABASE_VERSION without adding
         * steps here leaves the existing table as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count = 0;
        String where = null;
        // The single-item URI deletes by the plate number in the second path segment and ignores
        // selection and selectionArgs. The collection URI applies the caller's selection.
        switch (sUriMatcher.match(uri)) {
        case USER_CAR:
            count = db.delete(CAR_TABLE_NAME, selection, selectionArgs);
            break;
        case USER_CAR_:
            where = UserCar.CAR_PLATE_NUM + "=?";
            count = db.delete(CAR_TABLE_NAME, where, new String[]{uri.getPathSegments().get(1)});
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies on the URI as given even when no row was deleted, unlike update, which notifies
        // only on a change.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Both URI shapes report the single-item MIME type.
        switch (sUriMatcher.match(uri)) {
        case USER_CAR:
        case USER_CAR_:
            return UserCar.CONTENT_ITEM_TYPE;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Both URI shapes insert the same way: any segment after the collection path is ignored,
        // and only values decide the row.
        switch (sUriMatcher.match(uri)) {
        case USER_CAR:
        case USER_CAR_:
            return insertOne(values);
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Returns null for null values or a failed insert, where SQLite gives -1. The appended segment
     * is the plate number, as query and delete read it. Without a plate number the collection URI
     * is returned.
     */
    private Uri insertOne(ContentValues values) {
        if (values == null) {
            return null;
        }
        // Columns absent from values take their defaults. A key put with an explicit null into a
        // NOT NULL column, such as the car type, fails the insert, so SQLite returns -1 and this
        // method returns null.
        long rowId = mOpenHelper.getWritableDatabase().insert(CAR_TABLE_NAME, null, values);
        if (rowId > 0) {
            String plateNum = values.getAsString(UserCar.CAR_PLATE_NUM);
            Uri carUri = plateNum == null ? UserCarProviderConfigs.CONTENT_URI
                    : UserCarProviderConfigs.CONTENT_URI.buildUpon().appendPath(plateNum).build();
            getContext().getContentResolver().notifyChange(carUri, null);
            return carUri;
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new UserCarDbHelper(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor c = null;
        switch (sUriMatcher.match(uri)) {
        case USER_CAR:
            c = db.query(CAR_TABLE_NAME, projection, selection, selectionArgs, null,
                    null, sortOrder);
            // Registering the request URI lets a cursor on the collection URI also hear changes
            // notified on item URIs beneath it, since the cursor observes descendants.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        case USER_CAR_:
            // The segment is matched against the plate-number column, so an unknown plate gives an
            // empty cursor rather than an error.
            String carNum =  uri.getPathSegments().get(1);
            String where = UserCar.CAR_PLATE_NUM + "=?";
            c = db.query(CAR_TABLE_NAME, projection, where, new String[]{carNum}, null,
                    null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return c;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int ret = 0;
        String where = null;
        switch (sUriMatcher.match(uri)) {

        case USER_CAR:
            ret = db.update(CAR_TABLE_NAME, values, selection, selectionArgs);
            break;
        case USER_CAR_:
            // Here the segment is compared with the original-value column, not the plate number,
            // so callers must build this URI from that column's value.
            String carId =  uri.getPathSegments().get(1);
            where = UserCar.CAR_ORIGINAL + "=?";
            ret = db.update(CAR_TABLE_NAME, values, where, new String[]{carId});
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (ret > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ret;
    }

}
