/*
 * Holds the app's single SQLite connection in a static field and offers static queries and bulk
 * replacements over the category, channel, server and history tables. Server lists are stored
 * through replaceChannels and replaceServers. Each replacement reads the rows it must preserve
 * (favourites, the selected server) before it clears the table, and writes inside one transaction.
 * Channel reads all go through queryChannels, which fixes the column order that the Channel
 * construction relies on.
 */
package com.jtv.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jtv.android.models.Category;
import com.jtv.android.models.Channel;
import com.jtv.android.models.Server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's one SQLite database: categories, channels, servers and the watch history. The
 * application opens it once with init. A sortByName flag orders by name; otherwise rows keep the
 * order that the server gave.
 */
public class DatabaseHelper {
    /**
     * Null until init runs; every other method dereferences it.
     */
    private static SQLiteDatabase db;

    public static void init(Context context) {
        // getWritableDatabase opens or creates the file; onCreate runs only when the file is new,
        // and onUpgrade does nothing.
        db = new SQLiteOpenHelper(context, "jtv.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, position INTEGER, name TEXT, image TEXT, locked INTEGER)");
                d.execSQL("CREATE TABLE channel (id INTEGER PRIMARY KEY, position INTEGER, category_id INTEGER, name TEXT, stream_id TEXT, logo TEXT, favorite INTEGER)");
                d.execSQL("CREATE TABLE server (id INTEGER PRIMARY KEY, name TEXT, host TEXT, url TEXT, selected INTEGER)");
                // One row per watch with no key; stopped stays NULL while the watch is open, and
                // errors defaults to 0 so "errors + 1" starts from a number.
                d.execSQL("CREATE TABLE history (channel_id INTEGER, started INTEGER, stopped INTEGER, errors INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return db;
    }

    public static List<Category> getCategories(boolean sortByName) {
        List<Category> categories = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, name, image, locked FROM category ORDER BY "
                + (sortByName ? "name" : "position"), null)) {
            while (c.moveToNext()) {
                categories.add(readCategory(c));
            }
        }
        return categories;
    }

    public static Category getCategory(int id) {
        try (Cursor c = db.rawQuery("SELECT id, name, image, locked FROM category WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            // Null when no category has this id.
            return c.moveToFirst() ? readCategory(c) : null;
        }
    }

    /**
     * Column indices follow the SELECT order used by both getCategories and getCategory.
     */
    private static Category readCategory(Cursor c) {
        Category category = new Category();
        category.setId(c.getInt(0));
        category.setName(c.getString(1));
        category.setImageUrl(c.getString(2));
        category.setLocked(c.getInt(3) != 0);
        return category;
    }

    public static List<Channel> getChannels(int categoryId) {
        // position is numbered across all categories, so within one category it still gives the
        // server's order.
        return queryChannels("WHERE category_id = ? ORDER BY position", String.valueOf(categoryId));
    }

    public static List<Channel> getFavorites() {
        return queryChannels("WHERE favorite = 1 ORDER BY position");
    }

    /** Channels whose names contain the query, ignoring case, from unlocked categories. */
    public static List<Channel> searchChannels(String query) {
        // SQLite's LIKE ignores case for ASCII letters only. The subquery drops channels of locked
        // categories.
        return queryChannels("WHERE name LIKE ? AND category_id NOT IN (SELECT id FROM category WHERE locked = 1) ORDER BY position",
                "%" + query + "%");
    }

    /** Channels selected by the given clause over the channel table, aliased as channel. */
    public static List<Channel> queryChannels(String clause, String... args) {
        List<Channel> channels = new ArrayList<>();
        // The clause goes after "FROM channel", so callers can add a JOIN, WHERE, GROUP BY or
        // ORDER BY. Its "?" marks bind to args in order.
        try (Cursor c = db.rawQuery("SELECT channel.id, channel.name, channel.stream_id, channel.logo, channel.category_id, channel.favorite FROM channel "
                + clause, args)) {
            while (c.moveToNext()) {
                Channel channel = new Channel(c.getInt(0), c.getString(1), c.getString(2), c.getString(3));
                channel.setCategoryId(c.getInt(4));
                channel.setFavorite(c.getInt(5) != 0);
                channels.add(channel);
            }
        }
        return channels;
    }

    public static void saveChannel(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("favorite", channel.isFavorite() ? 1 : 0);
        db.update("channel", values, "id = ?", new String[]{String.valueOf(channel.getId())});
    }

    /**
     * Replaces categories and channels with the server's list. A channel stays a favourite when it
     * was one here or is one on the server.
     */
    public static void replaceChannels(List<Category> categories) {
        // Favourites are collected before the delete below, which would otherwise erase them.
        Set<Integer> favorites = new HashSet<>();
        for (Channel channel : getFavorites()) {
            favorites.add(channel.getId());
        }
        db.beginTransaction();
        try {
            db.delete("category", null, null);
            db.delete("channel", null, null);
            // One counter across all categories. Example: categories with 3 and 2 channels give
            // positions 0–2, then 3–4.
            int channelPosition = 0;
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                ContentValues values = new ContentValues();
                values.put("id", category.getId());
                values.put("position", i);
                values.put("name", category.getName());
                values.put("image", category.getImageUrl());
                values.put("locked", category.isLocked() ? 1 : 0);
                db.insert("category", null, values);
                // When a category arrived without channels, getChannels reads the table that was
                // just emptied and finds none.
                for (Channel channel : category.getChannels()) {
                    values = new ContentValues();
                    values.put("id", channel.getId());
                    values.put("position", channelPosition++);
                    values.put("category_id", category.getId());
                    values.put("name", channel.getName());
                    values.put("stream_id", channel.getStreamId());
                    values.put("logo", channel.getLogo());
                    // Example: a channel favourited only here, or only on the server, is stored
                    // with favorite = 1.
                    values.put("favorite", channel.isFavorite() || favorites.contains(channel.getId()) ? 1 : 0);
                    db.insert("channel", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example after an exception, endTransaction
            // rolls back and the old rows remain.
            db.endTransaction();
        }
    }

    public static List<Server> getServers(boolean sortByName) {
        List<Server> servers = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, name, host, url, selected FROM server ORDER BY "
                + (sortByName ? "name" : "id"), null)) {
            while (c.moveToNext()) {
                servers.add(readServer(c));
            }
        }
        return servers;
    }

    public static Server getServer(int id) {
        try (Cursor c = db.rawQuery("SELECT id, name, host, url, selected FROM server WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? readServer(c) : null;
        }
    }

    private static Server readServer(Cursor c) {
        return new Server(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4) != 0);
    }

    public static void selectServer(int id) {
        // "(id = ?)" evaluates to 1 for the matching row and 0 for all others; with an unknown id,
        // no row stays selected.
        db.execSQL("UPDATE server SET selected = (id = ?)", new Object[]{id});
    }

    /** Stores the server list, keeping the selection when that server is still listed. */
    public static void replaceServers(List<Server> servers) {
        Set<Integer> ids = new HashSet<>();
        for (Server server : servers) {
            ids.add(server.getId());
        }
        // Falls back to the first listed server; -1 only when the list is empty, and then no rows
        // are inserted.
        int selectedId = servers.isEmpty() ? -1 : servers.get(0).getId();
        // Read before the delete. Example: an old selection of 5 with new ids [3, 5] keeps 5; with
        // [3, 7] it becomes 3.
        for (Server old : getServers(false)) {
            if (old.isSelected() && ids.contains(old.getId())) {
                selectedId = old.getId();
            }
        }
        db.beginTransaction();
        try {
            db.delete("server", null, null);
            for (Server server : servers) {
                ContentValues values = new ContentValues();
                values.put("id", server.getId());
                values.put("name", server.getName());
                values.put("host", server.getHost());
                values.put("url", server.getUrl());
                values.put("selected", server.getId() == selectedId ? 1 : 0);
                db.insert("server", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
