/*
 * Stand-in for the torrent streaming library's session options (not served; names as called): the
 * save folder and whether stopping removes the fetched files.
 */
package com.a.a.a;

import java.io.File;

public class d_2 {
    final File saveLocation;
    final boolean removeFilesAfterStop;

    private d_2(a_2 builder) {
        saveLocation = builder.saveLocation;
        removeFilesAfterStop = builder.removeFilesAfterStop;
    }

    public static class a_2 {
        private File saveLocation;
        private boolean removeFilesAfterStop;

        public a_2 a(File saveLocation) {
            this.saveLocation = saveLocation;
            return this;
        }

        public a_2 a(boolean removeFilesAfterStop) {
            this.removeFilesAfterStop = removeFilesAfterStop;
            return this;
        }

        /** Accepted as the library takes it; the stand-in fetches over one HTTP connection. */
        public a_2 a(int maxConnections) {
            return this;
        }

        public d_2 a() {
            return new d_2(this);
        }
    }
}
