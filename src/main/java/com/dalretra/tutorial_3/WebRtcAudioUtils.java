package com.dalretra.tutorial_3;

import java.util.Collections;
import java.util.List;

/**
 * Choice between the platform audio effects (AEC, AGC, NS) and the WebRTC software ones, and the
 * device models whose platform effect must not be used.
 */
public class WebRtcAudioUtils {

    // The platform effects are preferred whenever the device offers them.
    private static final boolean USE_WEBRTC_BASED_AEC = false;
    private static final boolean USE_WEBRTC_BASED_AGC = false;
    private static final boolean USE_WEBRTC_BASED_NS = false;

    // No model is known to have a faulty platform effect.
    private static final List<String> BLACKLISTED_AEC_MODELS = Collections.emptyList();
    private static final List<String> BLACKLISTED_AGC_MODELS = Collections.emptyList();
    private static final List<String> BLACKLISTED_NS_MODELS = Collections.emptyList();

    public static boolean useWebRtcBasedAcousticEchoCanceler() {
        return USE_WEBRTC_BASED_AEC;
    }

    public static boolean useWebRtcBasedAutomaticGainControl() {
        return USE_WEBRTC_BASED_AGC;
    }

    public static boolean useWebRtcBasedNoiseSuppressor() {
        return USE_WEBRTC_BASED_NS;
    }

    /**
     * Build.MODEL values that must not use the platform AEC.
     */
    public static List<String> getBlackListedModelsForAecUsage() {
        return BLACKLISTED_AEC_MODELS;
    }

    public static List<String> getBlackListedModelsForAgcUsage() {
        return BLACKLISTED_AGC_MODELS;
    }

    public static List<String> getBlackListedModelsForNsUsage() {
        return BLACKLISTED_NS_MODELS;
    }
}
