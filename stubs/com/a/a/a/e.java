package com.a.a.a;

import com.a.a.a.b.c_2;

public class e {
    public static e a(d_2 options) {
        throw new UnsupportedOperationException("not yet");
    }

    public void a(c_2 listener) {
        throw new UnsupportedOperationException("not yet");
    }

    public void b(c_2 listener) {
        throw new UnsupportedOperationException("not yet");
    }

    public void a(String source) {
        throw new UnsupportedOperationException("not yet");
    }

    public void b() {
        throw new UnsupportedOperationException("not yet");
    }

    public boolean c() {
        throw new UnsupportedOperationException("not yet");
    }

    public String d() {
        throw new UnsupportedOperationException("not yet");
    }
}
