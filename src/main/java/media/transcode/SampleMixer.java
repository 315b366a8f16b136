/*
 * Converts 16-bit PCM from one ShortBuffer into another. Each implementation reads from in, writes
 * to out and advances both positions. SUM_MIXER folds each pair of input samples into one,
 * MONO_TO_STEREO writes each input sample twice, and PASS_THROUGH copies unchanged.
 */
package media.transcode;

import java.nio.ShortBuffer;

/**
 * 输出格式支持音源格式转换, 混音, 声道混音
 */
public interface SampleMixer {

    SampleMixer SUM_MIXER = new SampleMixer() {
        @Override
        public void mix(ShortBuffer in, ShortBuffer out) {
            int inRemaining = in.remaining();
            int outRemaining = out.remaining();
            // Each output uses two input samples, so 10 remaining in and room for 8 out give 5
            // mixed samples.
            final int count = Math.min(inRemaining / 2, outRemaining);
            for (int i = 0; i < count; i++) {
                // Adding 32768 moves samples into the unsigned range 0 to 65535.
                int op1 = in.get() + 32768;
                int op2 = in.get() + 32768;
                int mixRes;
                if (op1 < 32768 || op2 < 32768) {
                    // At least one sample is below the midpoint: scale by their product.
                    mixRes = op1 * op2 / 32768;
                } else {
                    // The multiply is done in long because 65535 times 65535 exceeds int range.
                    // For example, two inputs of 49152 give 196608 minus 73728 minus 65535, which
                    // is 57345, output as 24577.
                    mixRes = (op1 + op2) * 2 - (int) (((long) op1 * op2) / 32768) - 65535;
                    // Truncation shouldn't occur.
                    if (mixRes >= 65536) {
                        mixRes = 65535;
                    }
                }
                short mixed = (short)(mixRes - 32768);
                out.put(mixed);
            }
        }
    };

    SampleMixer MONO_TO_STEREO = new SampleMixer() {
        @Override
        public void mix(ShortBuffer in, ShortBuffer out) {
            int inRemaining = in.remaining();
            int outRemaining = out.remaining();
            // For example, 5 samples in and room for 8 out copy 4 samples.
            final int count = Math.min(inRemaining, outRemaining / 2);
            for (int i = 0; i < count; i++) {
                short sh = in.get();
                out.put(sh);
                out.put(sh);
            }
        }
    };

    SampleMixer PASS_THROUGH = new SampleMixer() {
        @Override
        public void mix(ShortBuffer in, ShortBuffer out) {
            // The bulk put throws BufferOverflowException when out has less room than in has
            // remaining.
            out.put(in);
        }
    };

    void mix(ShortBuffer in, ShortBuffer out);

}
