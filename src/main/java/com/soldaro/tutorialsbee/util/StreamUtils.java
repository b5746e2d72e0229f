package com.soldaro.tutorialsbee.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    // Closes quietly; a stream never opened is null.
    public static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }
}
