/*
 * Compresses one frame's palette indices into GIF image data: a minimum code size byte, data
 * sub-blocks, and a zero terminator. encode() resets the state in init(). compress() then walks
 * the pixels, looks up each (prefix, pixel) pair in an open-addressed hash table, and emits a code
 * whenever a string cannot be extended. emitCode packs variable-width codes low bits first, and
 * bufferByte groups the bytes into length-prefixed blocks. All state is static, so only one encode
 * may run at a time.
 */
package app.color;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW compressor for GIF image data, using variable-length codes of up to 12 bits.
 */
public final class LzwEncoder {
    /**
     * Bytes held in accumBuffer for the current sub-block.
     */
    private static int accumCount = 0;

    /**
     * Bits not yet written, lowest first; pendingBits counts them.
     */
    private static int curAccum = 0;
    private static int pendingBits = 0;
    /**
     * Bucket count for both hashTable and codeTable.
     */
    private static int hsize = 5003;
    /**
     * bitMasks[n] keeps the low n bits of a value.
     */
    private static int[] bitMasks;
    private static final byte[] accumBuffer = new byte[256];


    private static int minCodeSize;
    private static int pixelIndex;
    private static int remainingPixels;
    private static byte[] indexedPixels;

    private static int codeSize;
    private static int[] hashTable;
    private static int maxCode;
    private static int nextCode;
    private static boolean clearPending;
    private static int[] codeTable;
    private static int initCodeSize;
    private static int clearCode;
    private static int endCode;
    public static final LzwEncoder INSTANCE = new LzwEncoder();

    static {
        bitMasks = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535};
    }

    private LzwEncoder() {
    }

    private final void bufferByte(byte b, OutputStream outputStream) throws IOException {
        int index = accumCount;
        accumCount = index + 1;
        accumBuffer[index] = b;
        // Blocks are flushed at 254 bytes, within the 255 a single length byte allows.
        if (accumCount >= 254) {
            flushBlock(outputStream);
        }
    }

    private final void emitClearCode(OutputStream outputStream) throws IOException {
        clearHashTable(hsize);
        // After a clear, new strings start again at clearCode + 2, past the clear and end codes.
        nextCode = clearCode + 2;
        clearPending = true;
        emitCode(clearCode, outputStream);
    }

    private final void clearHashTable(int size) {
        for (int i = 0; i < size; i++) {
            int[] iArr = hashTable;
            if (iArr == null) {
                Intrinsics.throwUninitializedPropertyAccessException("htab");
                iArr = null;
            }
            // -1 marks an empty slot; stored keys are never negative.
            iArr[i] = -1;
        }
    }

    private final void compress(int initBits, OutputStream outputStream) throws IOException {
        int hashSize = hsize;
        initCodeSize = initBits;
        clearPending = false;
        codeSize = initBits;
        maxCode = maxCodeFor(codeSize);
        // With initBits 9: clearCode 256, endCode 257, first free code 258; codes 0 to 255 stand
        // for single pixels.
        int clear = 1 << (codeSize - 1);
        clearCode = clear;
        endCode = clear + 1;
        nextCode = clear + 2;
        accumCount = 0;
        int nextPixel = nextPixel();

        int doublings = 0;
        // 5003 doubles four times before reaching 65536 (5003, 10006, 20012, 40024), so hashShift
        // is 4 and prefix ^ (pixel << 4) stays below 4096, inside the table.
        for (int size = hashSize; size < 65536; size *= 2) {
            doublings++;
        }
        int hashShift = 8 - doublings;
        int prefix = nextPixel;
        clearHashTable(hashSize);

        emitCode(clearCode, outputStream);
        outer:
        while (true) {
            int pixel = nextPixel();
            if (pixel == -1) {
                break;
            }
            // Packs the pair uniquely: pixel from bit 12 up, prefix (below 4096) underneath.
            int key = (pixel << 12) + prefix;
            int slot = prefix ^ (pixel << hashShift);
            int[] iArr = hashTable;
            int[] table = null;
            if (iArr == null) {
                Intrinsics.throwUninitializedPropertyAccessException("htab");
                iArr = null;
            }
            // A hit means prefix + pixel is already a known string, so its code becomes the new
            // prefix and nothing is emitted.
            if (iArr[slot] == key) {
                int[] iArr2 = codeTable;
                if (iArr2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("codetab");
                } else {
                    table = iArr2;
                }
                prefix = table[slot];
                continue;
            }
            int[] iArr3 = hashTable;
            if (iArr3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("htab");
                iArr3 = null;
            }
            if (iArr3[slot] >= 0) {
                // Secondary probe on hash collision
                int step = hashSize - slot;
                if (slot == 0) {
                    step = 1;
                }
                while (true) {
                    slot -= step;
                    if (slot < 0) {
                        slot += hashSize;
                    }
                    int[] iArr4 = hashTable;
                    if (iArr4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("htab");
                        iArr4 = null;
                    }
                    if (iArr4[slot] == key) {
                        int[] iArr5 = codeTable;
                        if (iArr5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("codetab");
                        } else {
                            table = iArr5;
                        }
                        prefix = table[slot];
                        continue outer;
                    }
                    int[] iArr6 = hashTable;
                    if (iArr6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("htab");
                        iArr6 = null;
                    }
                    if (iArr6[slot] < 0) {
                        break;
                    }
                }
            }
            // The longest known string ends here: emit its code, then start a new string from this
            // pixel.
            emitCode(prefix, outputStream);
            // Codes stop at 4096; once reached, a clear code resets the table instead of adding
            // entries.
            if (nextCode < 4096) {
                int[] iArr7 = codeTable;
                if (iArr7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("codetab");
                    iArr7 = null;
                }
                int code = nextCode;
                nextCode = code + 1;
                iArr7[slot] = code;
                int[] iArr8 = hashTable;
                if (iArr8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("htab");
                } else {
                    table = iArr8;
                }
                table[slot] = key;
            } else {
                emitClearCode(outputStream);
            }
            prefix = pixel;
        }
        // Emits the last pending string, then the end code, which also writes out the final
        // partial byte and block.
        emitCode(prefix, outputStream);
        emitCode(endCode, outputStream);
    }

    private final void flushBlock(OutputStream outputStream) throws IOException {
        int count = accumCount;
        if (count > 0) {
            outputStream.write(count);
            outputStream.write(accumBuffer, 0, accumCount);
            accumCount = 0;
        }
    }

    /**
     * Example: 9 bits gives 511.
     */
    private final int maxCodeFor(int bits) {
        return (1 << bits) - 1;
    }

    private final int nextPixel() {
        int remaining = remainingPixels;
        // -1 signals the end; real pixels are masked to 0..255, so they never equal it.
        if (remaining == 0) {
            return -1;
        }
        remainingPixels = remaining - 1;
        byte[] pixels = indexedPixels;
        if (pixels == null) {
            Intrinsics.throwUninitializedPropertyAccessException("indexedPixels");
            pixels = null;
        }
        int index = pixelIndex;
        pixelIndex = index + 1;
        return pixels[index] & 255;
    }

    private final void emitCode(int code, OutputStream outputStream) throws IOException {
        // Keeps only the pending bits. Example: 3 pending bits plus a 9-bit code make 12; one byte
        // is written and 4 bits remain.
        curAccum &= bitMasks[pendingBits];
        if (pendingBits > 0) {
            curAccum |= code << pendingBits;
        } else {
            curAccum = code;
        }
        pendingBits += codeSize;
        while (pendingBits >= 8) {
            bufferByte((byte) (curAccum & 255), outputStream);
            curAccum >>= 8;
            pendingBits -= 8;
        }
        // Width grows once the next code would not fit. At 12 bits maxCode becomes 4096, and
        // nextCode never passes 4096, so the width stops at 12.
        if (nextCode > maxCode || clearPending) {
            if (clearPending) {
                codeSize = initCodeSize;
                maxCode = maxCodeFor(codeSize);
                clearPending = false;
            } else {
                int nextSize = codeSize + 1;
                codeSize = nextSize;
                maxCode = nextSize == 12 ? 4096 : maxCodeFor(nextSize);
            }
        }
        if (code == endCode) {
            // Writes out the remaining partial byte before the last block is flushed.
            while (pendingBits > 0) {
                bufferByte((byte) (curAccum & 255), outputStream);
                curAccum >>= 8;
                pendingBits -= 8;
            }
            flushBlock(outputStream);
        }
    }

    private final void init(int width, int height, byte[] pixels, int colorDepth) {
        // At least 2, as GIF requires; GifEncoder passes 8.
        minCodeSize = Math.max(2, colorDepth);
        pixelIndex = 0;
        codeSize = 0;
        maxCode = 0;
        nextCode = 0;
        initCodeSize = 0;
        clearCode = 0;
        endCode = 0;
        curAccum = 0;
        pendingBits = 0;
        accumCount = 0;
        // Tables are allocated fresh on every call.
        hashTable = new int[hsize];
        codeTable = new int[hsize];
        clearPending = false;
        // pixels must hold at least width * height indices.
        remainingPixels = width * height;
        indexedPixels = pixels;
    }

    public final void encode(OutputStream outputStream, int width, int height, byte[] pixels, int colorDepth) throws IOException {
        Intrinsics.checkNotNullParameter(outputStream, "os");
        Intrinsics.checkNotNullParameter(pixels, "indexedPixels");
        init(width, height, pixels, colorDepth);
        // The code size byte comes first. Codes start one bit wider so the clear and end codes fit
        // above the pixel values.
        outputStream.write(minCodeSize);
        compress(minCodeSize + 1, outputStream);
        // A zero-length block ends the image data.
        outputStream.write(0);
    }
}
