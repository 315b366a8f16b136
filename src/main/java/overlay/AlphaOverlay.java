/*
 * AlphaOverlay is an Options subclass that can only be made through its Builder, which starts
 * alpha at 0.5; DEFAULT holds one instance built with that default.
 */
package overlay;

import androidx.annotation.NonNull;

import options.Options;

public class AlphaOverlay extends Options {
    /**
     * The cast holds because build() returns what buildOverlay() makes, which is always an
     * AlphaOverlay.
     */
    public static final AlphaOverlay DEFAULT = (AlphaOverlay) new AlphaOverlay.Builder().build();

    private AlphaOverlay(AlphaOverlay.Builder builder) {
        super(builder);
    }

    public static class Builder extends Options.Builder<AlphaOverlay.Builder> {
        public Builder() {
            setAlpha(0.5F);
        }

        @NonNull
        public Options build() {
            return buildOverlay();
        }

        @NonNull
        public AlphaOverlay buildOverlay() {
            return new AlphaOverlay(this);
        }

        @Override
        @NonNull
        public AlphaOverlay.Builder setAlpha(float alpha) {
            return super.setAlpha(alpha);
        }
    }
}
