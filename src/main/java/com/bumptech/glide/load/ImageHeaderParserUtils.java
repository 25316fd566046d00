/*
 * Runs an ordered list of image header parsers over one image source and returns the first
 * orientation or type any of them recognises. Each public entry point adapts one source kind
 * (stream, file descriptor rewinder or ByteBuffer) into a callback that hands a parser the data
 * from its start and restores the position afterwards. The two private loops call that callback
 * parser by parser and stop at the first result other than -1 or UNKNOWN. A parser exception is
 * not caught, so it ends the search and reaches the caller.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.nio.Buffer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ImageHeaderParserUtils {

    /**
     * Lets one loop serve every source kind: the callback owns reading and repositioning, and the
     * loop only compares results.
     */
    private interface OrientationParserCallback {
        int parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface TypeParserCallback {
        ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * A null stream gives -1 without calling any parser, the same value as "no parser found an
     * orientation".
     */
    public static int getOrientation(List<ImageHeaderParser> list, final InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Streams without mark support are wrapped in a pooled buffered stream so mark and reset
        // work. Streams that support marking are used as given, so the caller's stream position is
        // what gets restored.
        final InputStream recyclableBufferedInputStream = !inputStream.markSupported() ? new RecyclableBufferedInputStream(inputStream, arrayPool) : inputStream;
        // Each parser reads from the start and resets the stream afterwards.
        recyclableBufferedInputStream.mark(5242880);
        return getOrientationInternal(list, new OrientationParserCallback() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(recyclableBufferedInputStream, arrayPool);
                } finally {
                    // Reset runs in finally, so the stream is back at the mark even when a parser
                    // throws. A parser must read no more than the mark limit for reset to be
                    // valid.
                    recyclableBufferedInputStream.reset();
                }
            }
        });
    }

    /**
     * Same scheme as the stream orientation lookup, but a null stream gives UNKNOWN and parsers
     * receive only the stream.
     */
    public static ImageType getType(List<ImageHeaderParser> list, final InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        final InputStream recyclableBufferedInputStream = !inputStream.markSupported() ? new RecyclableBufferedInputStream(inputStream, arrayPool) : inputStream;
        recyclableBufferedInputStream.mark(5242880);
        return getTypeInternal(list, new TypeParserCallback() {
            @Override
            public ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(recyclableBufferedInputStream);
                } finally {
                    recyclableBufferedInputStream.reset();
                }
            }
        });
    }

    /**
     * Each parser gets its own new buffered stream over the descriptor. The stream's buffer goes
     * back to the pool afterwards. The rewinder's rewindAndGet() is called again whether the parser
     * returns or throws.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return getOrientationInternal(list, new OrientationParserCallback() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                try {
                    // The descriptor is fetched through rewindAndGet() per parser, so a parser
                    // never starts where the previous one stopped reading.
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getOrientation(recyclableBufferedInputStream, arrayPool);
                } finally {
                    if (recyclableBufferedInputStream != null) {
                        recyclableBufferedInputStream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null buffer gives -1 before any parser runs.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool arrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return getOrientationInternal(list, new OrientationParserCallback() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    // Parsers read the buffer directly; rewind in finally puts the position back
                    // to 0 for the next parser, whether this one returns or throws.
                    int orientation = imageHeaderParser.getOrientation(byteBuffer, arrayPool);
                    return orientation;
                } finally {
                    ((Buffer) byteBuffer).rewind();
                }
            }
        });
    }

    /**
     * Type lookup over a ByteBuffer. A null buffer gives UNKNOWN, and the buffer is rewound after
     * each parser.
     */
    public static ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeParserCallback() {
            @Override
            public ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    ImageType type = imageHeaderParser.getType(byteBuffer);
                    return type;
                } finally {
                    ((Buffer) byteBuffer).rewind();
                }
            }
        });
    }

    /**
     * Asks parsers in list order and returns the first value that is not -1. For example, with [A
     * gives -1, B gives 6, C], the result is 6 and C is never called. An empty list or all -1
     * results give -1.
     */
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationParserCallback orientationParserCallback) throws IOException {
        int orientation;
        int size = list.size();
        int i = 0;
        while (i < size) {
            orientation = orientationParserCallback.parse(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
            i++;
        }
        return -1;
    }

    /**
     * Type counterpart of the orientation loop: the first non-UNKNOWN type wins, and an empty list
     * gives UNKNOWN.
     */
    private static ImageType getTypeInternal(List<ImageHeaderParser> list, TypeParserCallback typeParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageType type = typeParserCallback.parse(list.get(i));
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }

    /**
     * This is the type variant of the descriptor-based lookup. It uses a fresh buffered stream per
     * parser, with the same release and rewindAndGet() call in finally.
     */
    public static ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return getTypeInternal(list, new TypeParserCallback() {
            @Override
            public ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                try {
                    // A new buffered stream per parser means no buffered bytes carry over from one
                    // parser to the next.
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getType(recyclableBufferedInputStream);
                } finally {
                    if (recyclableBufferedInputStream != null) {
                        recyclableBufferedInputStream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }
}
