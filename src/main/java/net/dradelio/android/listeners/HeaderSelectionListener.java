package net.dradelio.android.listeners;

import com.jtv.android.models.Channel;

/**
 * A host of list fragments: the settings header list asks it for a page, the live TV overlays tell
 * it the chosen channel. Each host overrides the call that its fragments make.
 */
public interface HeaderSelectionListener {
    default void showPage(int page) {
    }

    default void onChannelSelected(Channel channel) {
    }
}
