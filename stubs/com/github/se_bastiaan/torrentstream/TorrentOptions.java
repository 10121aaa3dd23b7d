/*
 * Stand-in for the torrent streaming library's session options (not served): the
 * save folder and whether stopping removes the fetched files.
 */
package com.github.se_bastiaan.torrentstream;

import java.io.File;

public class TorrentOptions {
    File saveLocation;
    boolean removeFilesAfterStop;

    public static class Builder {
        private final TorrentOptions options = new TorrentOptions();

        public Builder saveLocation(File saveLocation) {
            options.saveLocation = saveLocation;
            return this;
        }

        public Builder removeFilesAfterStop(boolean removeFilesAfterStop) {
            options.removeFilesAfterStop = removeFilesAfterStop;
            return this;
        }

        /** Accepted as the library takes it; the stand-in fetches over one HTTP connection. */
        public Builder maxConnections(int maxConnections) {
            return this;
        }

        public TorrentOptions build() {
            return options;
        }
    }
}
