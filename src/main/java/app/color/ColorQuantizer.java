/*
 * Trains 256 four-slot neurons on a strided sample of three-byte pixel groups, then turns them
 * into a 768-byte palette and a lookup index. quantize runs the order the methods need. train
 * pulls neurons toward samples at 16 times byte scale. unbiasNetwork divides them by 16 and stamps
 * each with its own index in slot 3. buildIndex sorts by slot 1 and fills greenStartIndex.
 * getColormap writes each palette entry at its stamped index, which is also the index
 * searchNearest returns, so searchNearest is only meaningful after buildIndex.
 */
package app.color;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reduces sampled pixel colors to a 256-entry palette using a self-organising network.
 */
public final class ColorQuantizer {
    public static final Companion companion = new Companion();
    /**
     * Set by train: every delta samples, alpha loses alpha/decayDivisor; samplingFactor 1 gives 30
     * and samplingFactor 10 gives (10-1)/3+30 = 33.
     */
    private int decayDivisor;
    private final byte[] pixels;
    /**
     * Counts bytes, not pixels; train reads only below this length rather than pixels.length.
     */
    private final int pixelBufferLength;
    /**
     * Average spacing of sampled pixels; train forces it to 1 for buffers shorter than 1509 bytes.
     */
    private int samplingFactor;
    /**
     * For each slot-1 value 0..255, the position in the sorted network where searchNearest begins
     * scanning.
     */
    private final int[] greenStartIndex = new int[256];
    /**
     * Fixed-point advantage per neuron: selectWinner subtracts bias >> 12 from the distance before
     * choosing the neuron to train.
     */
    private final int[] bias = new int[256];
    /**
     * Win count per neuron, decayed by 1/1024 of itself on every selectWinner call and raised by
     * 64 for the nearest neuron.
     */
    private final int[] frequency = new int[256];
    /**
     * Neighbour pull by distance from the winner, scaled so 262144 moves a neuron the whole way to
     * the sample.
     */
    private final int[] radiusPower = new int[32];
    /**
     * Slots 0-2 hold a color; slot 3 gets the neuron's own index once unbiasNetwork runs.
     */
    private final int[][] network = new int[256][];

    public ColorQuantizer(byte[] pixelColors, int pixelBufferLength, int samplingFactor) {
        Intrinsics.checkNotNullParameter(pixelColors, "pixelColors");
        this.pixels = pixelColors;
        this.pixelBufferLength = pixelBufferLength;
        this.samplingFactor = samplingFactor;
        for (int i = 0; i < 256; i++) {
            this.network[i] = new int[4];
            int[] neuron = this.network[i];
            Intrinsics.checkNotNull(neuron);
            // Neurons start on a gray ramp at the same 16x scale train uses, e.g. neuron 100 gets
            // 1600 in all three slots.
            int initial = (i << 12) / 256;
            neuron[2] = initial;
            neuron[1] = initial;
            neuron[0] = initial;
            this.frequency[i] = 256;
            this.bias[i] = 0;
        }
    }

    /**
     * Pulls the neurons up to radius-1 places on each side of index toward the color, using
     * radiusPower[k] for both neighbours k places away. Clamping low to -1 and high to 256 keeps
     * up and down inside 0..255. Example: power 131072 halves the gap, so slot value 1000 with
     * color 2000 becomes 1000 - (-1000*131072)/262144 = 1500.
     */
    private final void alterNeighbours(int radius, int index, int red, int green, int blue) {
        int low = index - radius;
        if (low < -1) {
            low = -1;
        }
        int high = index + radius;
        if (high > 256) {
            high = 256;
        }
        int up = index + 1;
        int down = index - 1;
        int step = 1;
        // step advances once per pass, so the up and down neighbours at the same distance share
        // one power.
        while (up < high || down > low) {
            int[] powers = this.radiusPower;
            int nextStep = step + 1;
            int power = powers[step];
            if (up < high) {
                int nextUp = up + 1;
                int[] neuron = this.network[up];
                try {
                    Intrinsics.checkNotNull(neuron);
                    neuron[0] = neuron[0] - (((neuron[0] - red) * power) / 262144);
                    neuron[1] = neuron[1] - (((neuron[1] - green) * power) / 262144);
                    neuron[2] = neuron[2] - ((power * (neuron[2] - blue)) / 262144);
                } catch (Exception ignored) {
                }
                up = nextUp;
            }
            if (down > low) {
                int nextDown = down - 1;
                int[] neuron = this.network[down];
                try {
                    Intrinsics.checkNotNull(neuron);
                    neuron[0] = neuron[0] - (((neuron[0] - red) * power) / 262144);
                    neuron[1] = neuron[1] - (((neuron[1] - green) * power) / 262144);
                    neuron[2] = neuron[2] - ((power * (neuron[2] - blue)) / 262144);
                } catch (Exception ignored) {
                }
                down = nextDown;
                step = nextStep;
            } else {
                step = nextStep;
            }
        }
    }

    /**
     * Moves one neuron alpha/1024 of the way toward the color, with the first color argument going
     * to slot 0. alpha 1024 copies the sample exactly; alpha 512 moves 800 toward 1600 by 800 -
     * (512*-800)/1024 = 1200.
     */
    private final void alterSingle(int alpha, int index, int colorBlue, int colorGreen, int colorRed) {
        int[] neuron = this.network[index];
        Intrinsics.checkNotNull(neuron);
        neuron[0] = neuron[0] - ((alpha * (neuron[0] - colorBlue)) / 1024);
        neuron[1] = neuron[1] - ((alpha * (neuron[1] - colorGreen)) / 1024);
        neuron[2] = neuron[2] - ((alpha * (neuron[2] - colorRed)) / 1024);
    }

    /**
     * Finds two winners by L1 distance. best is the plainly nearest neuron and only has its
     * counters updated. bestBiased, the nearest after subtracting bias >> 12, is returned and
     * trained. Each win costs best 65536 of bias, which is 16 distance units, so a neuron that
     * keeps winning gradually yields samples to others.
     */
    private final int selectWinner(int colorRed, int colorGreen, int colorBlue) {
        int bestDistance = Integer.MAX_VALUE;
        int best = -1;
        int bestBiased = -1;
        int bestBiasedDistance = Integer.MAX_VALUE;
        for (int i = 0; i < 256; i++) {
            int[] neuron = this.network[i];
            Intrinsics.checkNotNull(neuron);
            int distance = Math.abs(neuron[0] - colorRed) + Math.abs(neuron[1] - colorGreen) + Math.abs(neuron[2] - colorBlue);
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
            int biasedDistance = distance - (this.bias[i] >> 12);
            if (biasedDistance < bestBiasedDistance) {
                bestBiased = i;
                bestBiasedDistance = biasedDistance;
            }
            int[] frequencies = this.frequency;
            // decay is frequency >> 10, so at the starting 256 nothing changes; only after 12 wins
            // (256+12*64 = 1024) does a neuron decay by 1 per call and gain 1024 of bias.
            int decay = frequencies[i] >> 10;
            frequencies[i] = frequencies[i] - decay;
            int[] biases = this.bias;
            biases[i] = biases[i] + (decay << 10);
        }
        int[] frequencies = this.frequency;
        frequencies[best] = frequencies[best] + 64;
        int[] biases = this.bias;
        biases[best] = biases[best] - 65536;
        return bestBiased;
    }

    /**
     * Undoes the 16x scale with >> 4 and records each neuron's index in slot 3 so it survives
     * buildIndex's swaps. buildIndex and getColormap both rely on this running first.
     */
    private final void unbiasNetwork() {
        for (int i = 0; i < 256; i++) {
            int[] target0 = this.network[i];
            Intrinsics.checkNotNull(target0);
            int[] source0 = this.network[i];
            Intrinsics.checkNotNull(source0);
            target0[0] = source0[0] >> 4;
            int[] target1 = this.network[i];
            Intrinsics.checkNotNull(target1);
            int[] source1 = this.network[i];
            Intrinsics.checkNotNull(source1);
            target1[1] = source1[1] >> 4;
            int[] target2 = this.network[i];
            Intrinsics.checkNotNull(target2);
            int[] source2 = this.network[i];
            Intrinsics.checkNotNull(source2);
            target2[2] = source2[2] >> 4;
            int[] target3 = this.network[i];
            Intrinsics.checkNotNull(target3);
            target3[3] = i;
        }
    }

    /**
     * order maps each stamped index to its sorted position, so palette entry k is the neuron
     * stamped k whatever order buildIndex left. Slots are written 2, 1, 0; since slot 0 learned
     * from the byte at offset 2, each triple keeps the input pixels' byte order.
     */
    public final byte[] getColormap() {
        byte[] colormap = new byte[768];
        int[] order = new int[256];
        for (int i = 0; i < 256; i++) {
            int[] neuron = this.network[i];
            Intrinsics.checkNotNull(neuron);
            order[neuron[3]] = i;
        }
        int offset = 0;
        for (int i = 0; i < 256; i++) {
            int index = order[i];
            int secondOffset = offset + 1;
            int[] entry2 = this.network[index];
            Intrinsics.checkNotNull(entry2);
            colormap[offset] = (byte) entry2[2];
            int thirdOffset = secondOffset + 1;
            int[] entry1 = this.network[index];
            Intrinsics.checkNotNull(entry1);
            colormap[secondOffset] = (byte) entry1[1];
            int[] entry0 = this.network[index];
            Intrinsics.checkNotNull(entry0);
            colormap[thirdOffset] = (byte) entry0[0];
            offset = thirdOffset + 1;
        }
        return colormap;
    }

    /**
     * Selection-sorts the network ascending by slot 1, swapping all four slots so slot 3 still
     * names each neuron's palette index.
     */
    public final void buildIndex() {
        int previousColor = 0;
        int i = 0;
        int startPosition = 0;
        while (i < 256) {
            int[] neuron = this.network[i];
            Intrinsics.checkNotNull(neuron);
            int smallestValue = neuron[1];
            int next = i + 1;
            int smallestPosition = i;
            for (int j = next; j < 256; j++) {
                int[] candidate = this.network[j];
                Intrinsics.checkNotNull(candidate);
                int value = candidate[1];
                if (value < smallestValue) {
                    smallestPosition = j;
                    smallestValue = value;
                }
            }
            int[] smallest = this.network[smallestPosition];
            if (i != smallestPosition) {
                Intrinsics.checkNotNull(smallest);
                int temp0 = smallest[0];
                smallest[0] = neuron[0];
                neuron[0] = temp0;
                int temp1 = smallest[1];
                smallest[1] = neuron[1];
                neuron[1] = temp1;
                int temp2 = smallest[2];
                smallest[2] = neuron[2];
                neuron[2] = temp2;
                int temp3 = smallest[3];
                smallest[3] = neuron[3];
                neuron[3] = temp3;
            }
            // When a new slot-1 value begins, the previous value points at the middle of its run
            // and skipped values point at the new run's start. Example: value 3 at positions 0-3
            // and value 7 at 4 give greenStartIndex[3] = (0+4) >> 1 = 2 and entries 4, 5 and 6 =
            // 4.
            if (smallestValue != previousColor) {
                this.greenStartIndex[previousColor] = (startPosition + i) >> 1;
                for (int j = previousColor + 1; j < smallestValue; j++) {
                    this.greenStartIndex[j] = i;
                }
                previousColor = smallestValue;
                startPosition = i;
            }
            i = next;
        }
        // The last run's midpoint is taken toward 255, and every larger value maps to 255.
        this.greenStartIndex[previousColor] = (255 + startPosition) >> 1;
        for (int j = previousColor + 1; j < 256; j++) {
            this.greenStartIndex[j] = 255;
        }
    }

    /**
     * Samples sampleCount pixel groups by walking the buffer with a fixed stride. It moves the
     * biased winner by alpha and its neighbours within radius. About every 1% of the samples
     * (delta) it shrinks alpha and radius.
     */
    public final void train() {
        if (this.pixelBufferLength < 1509) {
            this.samplingFactor = 1;
        }
        this.decayDivisor = (this.samplingFactor - 1) / 3 + 30;
        // Example: 30000 bytes with samplingFactor 10 give 1000 samples and delta 10.
        int sampleCount = this.pixelBufferLength / (this.samplingFactor * 3);
        int delta = sampleCount / 100;
        for (int i = 0; i < 32; i++) {
            // At i = 0 this is 262144, a full pull; at i = 1 it is ((1023*256)/1024)*1024 =
            // 255*1024 = 261120.
            this.radiusPower[i] = (((1024 - (i * i)) * 256) / 1024) * 1024;
        }
        int length = this.pixelBufferLength;
        // Below 1509 bytes the stride is 3, a plain sequential walk. Otherwise it is the first of
        // 1497, 1473 and 1461 (3 times 499, 491 and 487) whose prime does not divide the length,
        // else 1509. While the length is a multiple of 3, position stays at the start of a group.
        int step = 1509;
        if (length < 1509) {
            step = 3;
        } else if (length % 499 != 0) {
            step = 1497;
        } else if (length % 491 != 0) {
            step = 1473;
        } else if (length % 487 != 0) {
            step = 1461;
        }
        int position = 0;
        int radius = 32;
        int alpha = 1024;
        int scaledRadius = 2048;
        int sample = 0;
        while (sample < sampleCount) {
            // Bytes are read unsigned and shifted left 4 to match the neuron scale.
            int channel0 = (this.pixels[position + 0] & 255) << 4;
            int channel1 = (this.pixels[position + 1] & 255) << 4;
            int channel2 = (this.pixels[position + 2] & 255) << 4;
            // channel2 is passed first, so slot 0 tracks the byte at offset 2 and slot 2 the byte
            // at offset 0.
            int winner = selectWinner(channel2, channel1, channel0);
            alterSingle(alpha, winner, channel2, channel1, channel0);
            if (radius != 0) {
                alterNeighbours(radius, winner, channel2, channel1, channel0);
            }
            position += step;
            // Wraps position back into the buffer.
            if (position >= this.pixelBufferLength) {
                position -= this.pixelBufferLength;
            }
            sample++;
            if (delta == 0) {
                // With fewer than 100 samples delta is 0, which would make the modulo below divide
                // by zero.
                delta = 1;
            }
            if (sample % delta == 0) {
                // Example with decayDivisor 30: alpha 1024 drops to 990, and scaledRadius 2048
                // drops to 1980, giving radius 30.
                alpha -= alpha / this.decayDivisor;
                scaledRadius -= scaledRadius / 30;
                radius = scaledRadius >> 6;
                // A radius of 1 reaches no neighbour, so it is treated as 0 and only the winner
                // moves.
                if (radius <= 1) {
                    radius = 0;
                }
                for (int i = 0; i < radius; i++) {
                    // Powers are rescaled by the current alpha. Example: radius 10, i = 5, alpha
                    // 990 gives (75*256/100)*990 = 192*990 = 190080, a pull of about 72%.
                    this.radiusPower[i] = (((radius * radius) - (i * i)) * 256) / (radius * radius) * alpha;
                }
            }
        }
    }

    /**
     * Needs buildIndex first. red is compared with slot 0, green with slot 1 and blue with slot 2.
     * The search starts at greenStartIndex[green] and walks both ways. A direction stops once the
     * slot-1 gap alone reaches bestDistance, which the sort by slot 1 makes a valid cut-off. The
     * starting 1000 exceeds the largest possible L1 distance of 765, so the first neuron checked
     * is taken. The result is slot 3, the palette index getColormap used.
     */
    public final int searchNearest(int blue, int green, int red) {
        int up = this.greenStartIndex[green];
        int down = up - 1;
        int bestDistance = 1000;
        int best = -1;
        while (true) {
            if (up < 256 || down >= 0) {
                if (up < 256) {
                    int[] neuron = this.network[up];
                    Intrinsics.checkNotNull(neuron);
                    int greenDistance = neuron[1] - green;
                    if (greenDistance >= bestDistance) {
                        up = 256;
                    } else {
                        int absGreen = greenDistance < 0 ? -greenDistance : greenDistance;
                        int partial = Math.abs(neuron[0] - red) + absGreen;
                        // Slot 2 is only added when the partial sum can still beat the best.
                        if (partial < bestDistance) {
                            int distance = Math.abs(neuron[2] - blue) + partial;
                            if (distance < bestDistance) {
                                best = neuron[3];
                                bestDistance = distance;
                            }
                        }
                        up++;
                    }
                }
                if (down >= 0) {
                    int[] neuron = this.network[down];
                    Intrinsics.checkNotNull(neuron);
                    int greenDistance = green - neuron[1];
                    if (greenDistance >= bestDistance) {
                        down = -1;
                    } else {
                        if (greenDistance < 0) {
                            greenDistance = -greenDistance;
                        }
                        int partial = greenDistance + Math.abs(neuron[0] - red);
                        if (partial < bestDistance) {
                            int distance = Math.abs(neuron[2] - blue) + partial;
                            if (distance < bestDistance) {
                                best = neuron[3];
                                bestDistance = distance;
                            }
                        }
                        down--;
                    }
                }
            } else {
                return best;
            }
        }
    }

    public final byte[] quantize() {
        // The order matters: unbiasNetwork stamps slot 3, buildIndex sorts on it, and getColormap
        // reads the stamps.
        train();
        unbiasNetwork();
        buildIndex();
        return getColormap();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
