// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): the default track selector and its parameters.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private volatile Parameters parameters = new Parameters(false, true, true);

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        if (parameters == null) {
            throw new NullPointerException("parameters");
        }
        this.parameters = parameters;
    }

    public static final class Parameters {
        public final boolean allowMixedMimeAdaptiveness;
        public final boolean allowNonSeamlessAdaptiveness;
        public final boolean exceedRendererCapabilitiesIfNecessary;

        Parameters(boolean allowMixedMimeAdaptiveness, boolean allowNonSeamlessAdaptiveness,
                   boolean exceedRendererCapabilitiesIfNecessary) {
            this.allowMixedMimeAdaptiveness = allowMixedMimeAdaptiveness;
            this.allowNonSeamlessAdaptiveness = allowNonSeamlessAdaptiveness;
            this.exceedRendererCapabilitiesIfNecessary = exceedRendererCapabilitiesIfNecessary;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private boolean allowMixedMimeAdaptiveness;
        private boolean allowNonSeamlessAdaptiveness;
        private boolean exceedRendererCapabilitiesIfNecessary;

        ParametersBuilder(Parameters from) {
            allowMixedMimeAdaptiveness = from.allowMixedMimeAdaptiveness;
            allowNonSeamlessAdaptiveness = from.allowNonSeamlessAdaptiveness;
            exceedRendererCapabilitiesIfNecessary = from.exceedRendererCapabilitiesIfNecessary;
        }

        public ParametersBuilder setAllowMixedMimeAdaptiveness(boolean allow) {
            allowMixedMimeAdaptiveness = allow;
            return this;
        }

        public ParametersBuilder setAllowNonSeamlessAdaptiveness(boolean allow) {
            allowNonSeamlessAdaptiveness = allow;
            return this;
        }

        public ParametersBuilder setExceedRendererCapabilitiesIfNecessary(boolean exceed) {
            exceedRendererCapabilitiesIfNecessary = exceed;
            return this;
        }

        public Parameters build() {
            return new Parameters(allowMixedMimeAdaptiveness, allowNonSeamlessAdaptiveness,
                    exceedRendererCapabilitiesIfNecessary);
        }
    }
}
