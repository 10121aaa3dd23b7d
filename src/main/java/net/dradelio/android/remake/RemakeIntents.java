package net.dradelio.android.remake;

import android.content.Intent;

import com.jtv.android.models.Channel;

/** Broadcasts of the remake screens; open channel lists reload on a favourite change. */
public class RemakeIntents {
    public static final String ACTION_FAVORITE = "net.dradelio.android.action.FAVORITE";

    public static Intent favoriteIntent(Channel channel) {
        return new Intent(ACTION_FAVORITE);
    }
}
