/*
 * Stand-in for the torrent streaming library's stream (not served): one source
 * fetched over HTTP into a file of the save folder, named as the source's last path segment.
 */
package com.github.se_bastiaan.torrentstream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Torrent {
    private final TorrentStream session;
    private final String source;
    private final File file;
    private HttpURLConnection connection;
    private boolean fetching;

    Torrent(TorrentStream session, String source, File folder) {
        this.session = session;
        this.source = source;
        this.file = new File(folder, source.substring(source.lastIndexOf('/') + 1));
    }

    /** The video file, whole once the stream is ready. */
    public File getVideoFile() {
        return file;
    }

    /** Starts the download of a prepared stream: started, progress, then ready; later calls start nothing. */
    public void startDownload() {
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
            session.report(this, TorrentStream.PREPARED, null);
        } catch (IOException ex) {
            session.report(this, TorrentStream.ERROR, ex);
        }
    }

    private void fetch() {
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            session.report(this, TorrentStream.STARTED, null);
            long length = connection.getContentLengthLong();
            long done = 0;
            long start = System.nanoTime();
            byte[] buffer = new byte[65536];
            // A stopped stream's fetch ends at the next read.
            for (int n; session.isCurrent(this) && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                StreamStatus status = new StreamStatus();
                status.progress = length > 0 ? done * 100f / length : 0;
                status.downloadSpeed = done * 1000000000L / Math.max(1, System.nanoTime() - start);
                session.report(this, TorrentStream.PROGRESS, status);
            }
            session.report(this, TorrentStream.READY, null);
        } catch (IOException ex) {
            session.report(this, TorrentStream.ERROR, ex);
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
