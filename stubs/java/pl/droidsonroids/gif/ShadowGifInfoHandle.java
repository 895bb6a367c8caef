/*
 * Replaces GifInfoHandle's static initializer with an empty one and makes every open method throw
 * GifIOException with one fixed code, whereas the real class opens and decodes GIFs natively.
 */
package pl.droidsonroids.gif;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for android-gif-drawable's native GIF decoder (libpl_droidsonroids_gif.so), which
 * cannot load under Robolectric. The library is not loaded, and every attempt to open a GIF fails
 * as an unreadable file would, so a GifImageView falls back to plain ImageView drawing. Registered
 * in robolectric.properties; it sits in the library's package to reach GifIOException.fromCode.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private static final int OPEN_FAILED = 101;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int createTempNativeFileDescriptor() throws GifIOException {
        throw GifIOException.fromCode(OPEN_FAILED);
    }

    @Implementation
    protected static int extractNativeFileDescriptor(FileDescriptor fd, boolean closeOriginal) throws GifIOException {
        throw GifIOException.fromCode(OPEN_FAILED);
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws GifIOException {
        throw GifIOException.fromCode(OPEN_FAILED);
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer) throws GifIOException {
        throw GifIOException.fromCode(OPEN_FAILED);
    }

    @Implementation
    protected static long openStream(InputStream stream) throws GifIOException {
        throw GifIOException.fromCode(OPEN_FAILED);
    }

    @Implementation
    protected static long openFile(String path) throws GifIOException {
        throw GifIOException.fromCode(OPEN_FAILED);
    }
}
