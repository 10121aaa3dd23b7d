/*
 * Stand-in for the torrent streaming library's session options (not served; names as called): the
 * save folder and whether stopping removes the fetched files.
 */
package com.a.a.a;

import java.io.File;

public class d_2 {
    File saveLocation;
    boolean removeFilesAfterStop;

    public static class a_2 {
        private final d_2 options = new d_2();

        public a_2 a(File saveLocation) {
            options.saveLocation = saveLocation;
            return this;
        }

        public a_2 a(boolean removeFilesAfterStop) {
            options.removeFilesAfterStop = removeFilesAfterStop;
            return this;
        }

        /** Accepted as the library takes it; the stand-in fetches over one HTTP connection. */
        public a_2 a(int maxConnections) {
            return this;
        }

        public d_2 a() {
            return options;
        }
    }
}
