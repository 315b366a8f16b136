package app.color;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW compressor for GIF image data, using variable-length codes of up to 12 bits.
 */
public final class LzwEncoder {
    /**
     * All state is static and shared by INSTANCE, so encode must not run on two threads at once.
     */
    private static int accumBuffer_count = 0;

    private static int curAccum = 0;
    private static int bitBuffer_index = 0;
    /**
     * 5003 hash slots, more than the 4096 possible codes.
     */
    private static int hsize = 5003;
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
        // bitMasks[n] keeps the low n bits: bitMasks[3] = 7.
        int[] i = {0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535};
        bitMasks = i;
    }

    private LzwEncoder() {
    }

    private final void bufferByte(byte b, OutputStream outputStream) throws IOException {
        byte[] bArr = accumBuffer;
        int i = accumBuffer_count;
        accumBuffer_count = i + 1;
        bArr[i] = b;
        // A GIF data sub-block holds at most 255 bytes after its length byte; flushing at 254
        // keeps each block below that.
        if (accumBuffer_count >= 254) {
            flushBlock(outputStream);
        }
    }

    private final void emitClearCode(OutputStream outputStream) throws IOException {
        clearHashTable(hsize);
        int i = clearCode;
        // Skips the clear and end codes: with clear 256 the next new code is 258.
        nextCode = i + 2;
        // Defers the width reset until emitCode has written this clear code at the current width.
        clearPending = true;
        emitCode(i, outputStream);
    }

    private final void clearHashTable(int i) {
        for (int i2 = 0; i2 < i; i2++) {
            int[] iArr = hashTable;
            if (iArr == null) {
                Intrinsics.throwUninitializedPropertyAccessException("htab");
                iArr = null;
            }
            iArr[i2] = -1;
        }
    }

    private final void compress(int i, OutputStream outputStream) throws IOException {
        int i2 = hsize;
        initCodeSize = i;
        clearPending = false;
        codeSize = i;
        maxCode = maxCodeFor(codeSize);
        // For 8-bit pixels codeSize is 9, giving clear 256, end 257, first free code 258 and
        // maxCode 511.
        int i3 = 1 << (codeSize - 1);
        clearCode = i3;
        endCode = i3 + 1;
        nextCode = i3 + 2;
        accumBuffer_count = 0;
        int nextPixel = nextPixel();

        int i4 = 0;
        // Counts doublings of hsize up to 65536: 5003 needs 4, so pixels are shifted by 4 when
        // hashing.
        for (int i5 = i2; i5 < 65536; i5 *= 2) {
            i4++;
        }
        int i6 = 8 - i4;
        int i7 = 0;
        int i8 = nextPixel;
        clearHashTable(i2);

        emitCode(clearCode, outputStream);
        outer:
        while (true) {
            int nextPixel2 = nextPixel();
            if (nextPixel2 == -1) {
                break;
            }
            // The key packs the pixel above the 12-bit prefix code, so each prefix and pixel pair
            // has a single key.
            int i9 = (nextPixel2 << 12) + i8;
            // prefix ^ (pixel << 4) stays below 4096, inside the 5003 slots.
            int i10 = i8 ^ (nextPixel2 << i6);
            int[] iArr = hashTable;
            int[] i11 = null;
            if (iArr == null) {
                Intrinsics.throwUninitializedPropertyAccessException("htab");
                iArr = null;
            }
            if (iArr[i10] == i9) {
                int[] iArr2 = codeTable;
                if (iArr2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("codetab");
                } else {
                    i11 = iArr2;
                }
                i8 = i11[i10];
                continue;
            }
            int[] iArr3 = hashTable;
            if (iArr3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("htab");
                iArr3 = null;
            }
            if (iArr3[i10] >= 0) {
                // Secondary probe on hash collision
                int i12 = i2 - i10;
                // The probe step is hsize - h, or 1 for slot 0; probing stops at a match or an
                // empty (-1) slot.
                if (i10 == 0) {
                    i12 = 1;
                }
                while (true) {
                    i10 -= i12;
                    if (i10 < 0) {
                        i10 += i2;
                    }
                    int[] iArr4 = hashTable;
                    if (iArr4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("htab");
                        iArr4 = null;
                    }
                    if (iArr4[i10] == i9) {
                        int[] iArr5 = codeTable;
                        if (iArr5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("codetab");
                        } else {
                            i11 = iArr5;
                        }
                        i8 = i11[i10];
                        continue outer;
                    }
                    int[] iArr6 = hashTable;
                    if (iArr6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("htab");
                        iArr6 = null;
                    }
                    if (iArr6[i10] < 0) {
                        break;
                    }
                }
            }
            // No match: the current string's code goes out, and the new string gets the next code
            // while any of the 4096 remain.
            emitCode(i8, outputStream);
            if (nextCode < 4096) {
                int[] iArr7 = codeTable;
                if (iArr7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("codetab");
                    iArr7 = null;
                }
                int i13 = nextCode;
                nextCode = i13 + 1;
                iArr7[i10] = i13;
                int[] iArr8 = hashTable;
                if (iArr8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("htab");
                } else {
                    i11 = iArr8;
                }
                i11[i10] = i9;
            } else {
                emitClearCode(outputStream);
            }
            i8 = nextPixel2;
        }
        i7 = i8;
        // Flush the last string, then the end code, which also empties the bit and block buffers.
        emitCode(i7, outputStream);
        emitCode(endCode, outputStream);
    }

    private final void flushBlock(OutputStream outputStream) throws IOException {
        int i = accumBuffer_count;
        if (i > 0) {
            outputStream.write(i);
            outputStream.write(accumBuffer, 0, accumBuffer_count);
            accumBuffer_count = 0;
        }
    }

    private final int maxCodeFor(int i) {
        return (1 << i) - 1;
    }

    private final int nextPixel() {
        int i = remainingPixels;
        if (i == 0) {
            // -1 signals that all width * height pixels have been read.
            return -1;
        }
        remainingPixels = i - 1;
        byte[] bArr = indexedPixels;
        if (bArr == null) {
            Intrinsics.throwUninitializedPropertyAccessException("indexedPixels");
            bArr = null;
        }
        int i2 = pixelIndex;
        pixelIndex = i2 + 1;
        return bArr[i2] & 255;
    }

    private final void emitCode(int i, OutputStream outputStream) throws IOException {
        // Keeps only the bits still pending and places the new code above them.
        curAccum &= bitMasks[bitBuffer_index];
        if (bitBuffer_index > 0) {
            curAccum |= i << bitBuffer_index;
        } else {
            curAccum = i;
        }
        bitBuffer_index += codeSize;
        // Whole bytes leave low bits first; a 9-bit code from an empty buffer sends 1 byte and
        // keeps 1 bit.
        while (bitBuffer_index >= 8) {
            bufferByte((byte) (curAccum & 255), outputStream);
            curAccum >>= 8;
            bitBuffer_index -= 8;
        }
        if (nextCode > maxCode || clearPending) {
            if (clearPending) {
                codeSize = initCodeSize;
                maxCode = maxCodeFor(codeSize);
                clearPending = false;
            } else {
                int i2 = codeSize + 1;
                codeSize = i2;
                // At 12 bits maxCode becomes 4096, which nextCode never exceeds, so codes never
                // grow past 12 bits.
                maxCode = i2 == 12 ? 4096 : maxCodeFor(i2);
            }
        }
        if (i == endCode) {
            while (bitBuffer_index > 0) {
                bufferByte((byte) (curAccum & 255), outputStream);
                curAccum >>= 8;
                bitBuffer_index -= 8;
            }
            flushBlock(outputStream);
        }
    }

    private final void init(int i, int i2, byte[] bArr, int i3) {
        // GIF needs a minimum code size of at least 2, even for 1-bit images.
        minCodeSize = Math.max(2, i3);
        pixelIndex = 0;
        codeSize = 0;
        maxCode = 0;
        nextCode = 0;
        initCodeSize = 0;
        clearCode = 0;
        endCode = 0;
        curAccum = 0;
        bitBuffer_index = 0;
        accumBuffer_count = 0;
        hashTable = new int[hsize];
        codeTable = new int[hsize];
        clearPending = false;
        // bArr must hold at least width * height indices.
        remainingPixels = i * i2;
        indexedPixels = bArr;
    }

    public final void encode(OutputStream outputStream, int i, int i2, byte[] bArr, int i3) throws IOException {
        Intrinsics.checkNotNullParameter(outputStream, "os");
        Intrinsics.checkNotNullParameter(bArr, "indexedPixels");
        init(i, i2, bArr, i3);
        // Layout: minimum code size byte, sub-blocks, then a zero-length block ending the image
        // data.
        outputStream.write(minCodeSize);
        compress(minCodeSize + 1, outputStream);
        outputStream.write(0);
    }
}
