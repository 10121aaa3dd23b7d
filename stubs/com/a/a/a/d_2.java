package com.a.a.a;

import java.io.File;

public class d_2 {
    public static class a_2 {
        public a_2 a(File saveLocation) {
            throw new UnsupportedOperationException("not yet");
        }

        public a_2 a(boolean removeFilesAfterStop) {
            throw new UnsupportedOperationException("not yet");
        }

        public a_2 a(int maxConnections) {
            throw new UnsupportedOperationException("not yet");
        }

        public d_2 a() {
            throw new UnsupportedOperationException("not yet");
        }
    }
}
