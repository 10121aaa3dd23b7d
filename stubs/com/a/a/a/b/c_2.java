/*
 * Stand-in for the torrent streaming library's stream listener (not served; names as called):
 * a(stream) started, a(stream, status) progress, a(stream, e) error, b ready, c prepared, g_
 * stopped. The session calls it on the main thread.
 */
package com.a.a.a.b;

import com.a.a.a.a_2;
import com.a.a.a.b_2;

public interface c_2 {
    void a(b_2 stream);

    void a(b_2 stream, a_2 status);

    void a(b_2 stream, Exception e);

    void b(b_2 stream);

    void c(b_2 stream);

    void g_();
}
