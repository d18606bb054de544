package com.fenveno.photoframe.sweatheartphotoframes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import model.AdPlacement;
import model.PackageItem;

/**
 * Keeps the ad placements and package categories of the last loaded config.
 */
public class AppDatabase extends SQLiteOpenHelper {

    public AppDatabase(Context context) {
        super(context, "photoframe.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE placements (placement_key TEXT PRIMARY KEY, ad_id TEXT)");
        db.execSQL("CREATE TABLE packages (id TEXT, name TEXT, tag TEXT, special INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces all stored rows with the "placements" and "packages" of the config, in one
     * transaction.
     */
    public void storeConfig(JSONObject config) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("placements", null, null);
            db.delete("packages", null, null);
            JSONObject placements = config.optJSONObject("placements");
            if (placements != null) {
                for (Iterator<String> keys = placements.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    ContentValues values = new ContentValues();
                    values.put("placement_key", key);
                    values.put("ad_id", placements.getString(key));
                    db.insertOrThrow("placements", null, values);
                }
            }
            JSONArray packages = config.optJSONArray("packages");
            for (int i = 0; packages != null && i < packages.length(); i++) {
                JSONObject item = packages.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", item.getString("id"));
                values.put("name", item.getString("name"));
                values.put("tag", item.optString("tag"));
                values.put("special", item.optBoolean("special") ? 1 : 0);
                db.insertOrThrow("packages", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public AdPlacement getAdPlacement(String key) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT ad_id FROM placements WHERE placement_key = ?", new String[]{key})) {
            return cursor.moveToFirst() ? new AdPlacement(cursor.getString(0)) : null;
        }
    }

    public ArrayList<PackageItem> getSpecialPackages() {
        return getPackages("1");
    }

    public ArrayList<PackageItem> getOtherPackages() {
        return getPackages("0");
    }

    private ArrayList<PackageItem> getPackages(String special) {
        ArrayList<PackageItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name, tag FROM packages WHERE special = ? ORDER BY rowid", new String[]{special})) {
            while (cursor.moveToNext()) {
                items.add(new PackageItem(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return items;
    }
}
