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
