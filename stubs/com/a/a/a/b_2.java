package com.a.a.a;

import java.io.File;

public class b_2 {
    public File c() {
        throw new UnsupportedOperationException("not yet");
    }

    public void g() {
        throw new UnsupportedOperationException("not yet");
    }
}
