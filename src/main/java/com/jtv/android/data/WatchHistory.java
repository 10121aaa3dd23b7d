package com.jtv.android.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jtv.android.models.Channel;
import com.jtv.android.utils.DatabaseHelper;

import java.util.List;

/**
 * Records each watch of a channel in the history table: its start, its stop and the player errors
 * met in between. Recents and most watched lists are read back from it.
 */
public class WatchHistory {

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase();
    }

    public void trackStart(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channel.getId());
        values.put("started", System.currentTimeMillis());
        db().insert("history", null, values);
    }

    /** Ends the channel's open watch; a null channel or no open watch changes nothing. */
    public void trackStop(Channel channel) {
        if (channel != null) {
            db().execSQL("UPDATE history SET stopped = ? WHERE channel_id = ? AND stopped IS NULL",
                    new Object[]{System.currentTimeMillis(), channel.getId()});
        }
    }

    public void trackError(Channel channel) {
        if (channel != null) {
            db().execSQL("UPDATE history SET errors = errors + 1 WHERE channel_id = ? AND stopped IS NULL",
                    new Object[]{channel.getId()});
        }
    }

    /** Channels by their latest watch, newest first. */
    public List<Channel> getRecents() {
        return DatabaseHelper.queryChannels("JOIN history ON history.channel_id = channel.id"
                + " GROUP BY channel.id ORDER BY MAX(history.started) DESC LIMIT 20");
    }

    /** Channels by their total watched time; an open watch counts up to now. */
    public List<Channel> getMostWatched() {
        return DatabaseHelper.queryChannels("JOIN history ON history.channel_id = channel.id"
                + " GROUP BY channel.id ORDER BY SUM(IFNULL(history.stopped, ?) - history.started) DESC LIMIT 20",
                String.valueOf(System.currentTimeMillis()));
    }
}
