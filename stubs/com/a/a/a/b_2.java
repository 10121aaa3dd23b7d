/*
 * Stand-in for the torrent streaming library's stream (not served; names as called): one source
 * fetched over HTTP into a file of the save folder, named as the source's last path segment.
 */
package com.a.a.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class b_2 {
    private final e session;
    private final String source;
    private final File file;
    private HttpURLConnection connection;
    private boolean fetching;

    b_2(e session, String source, File folder) {
        this.session = session;
        this.source = source;
        this.file = new File(folder, source.substring(source.lastIndexOf('/') + 1));
    }

    /** The video file, whole once the stream is ready. */
    public File c() {
        return file;
    }

    /** Starts the download of a prepared stream: started, progress, then ready; later calls start nothing. */
    public void g() {
        if (fetching) {
            return;
        }
        fetching = true;
        session.worker.execute(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }

    /** Opens the source; prepared once it answers 200, else an error. */
    void connect() {
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + source);
            }
            session.report(this, e.PREPARED, null);
        } catch (IOException ex) {
            session.report(this, e.ERROR, ex);
        }
    }

    private void fetch() {
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            session.report(this, e.STARTED, null);
            long length = connection.getContentLengthLong();
            long done = 0;
            long start = System.nanoTime();
            byte[] buffer = new byte[65536];
            // A stopped stream's fetch ends at the next read.
            for (int n; session.isCurrent(this) && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                a_2 status = new a_2();
                status.a = length > 0 ? done * 100f / length : 0;
                status.d = done * 1000000000L / Math.max(1, System.nanoTime() - start);
                session.report(this, e.PROGRESS, status);
            }
            session.report(this, e.READY, null);
        } catch (IOException ex) {
            session.report(this, e.ERROR, ex);
        }
    }

    /** Closes the source and, when asked, removes the file. */
    void close(boolean removeFile) {
        if (connection != null) {
            connection.disconnect();
        }
        if (removeFile) {
            file.delete();
        }
    }
}
