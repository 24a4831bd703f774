// Stand-in for Vungle's com.vungle.publisher.VunglePub, written for this project from its caller
// (VungleAdsHelper). Answers come later on the main looper, as the caller expects: init succeeds, then an
// ad is available for each placement given to init or to loadAd (onAdAvailabilityUpdate(placement, true)
// once per load); playAd plays a loaded ad to the end (onAdStart, then onAdEnd(placement, true, false)).
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>();
    private final Set<String> requested = new HashSet<String>();
    private final Set<String> loaded = new HashSet<String>();
    private boolean initialized;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores the context and appId and always reports onSuccess, whereas Vungle's SDK
     * uses the app ID to start a session with its servers and can report onFailure.
     */
    public void init(Context context, String appId, final String[] placements, final VungleInitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                listener.onSuccess();
                for (String placement : placements) {
                    loadAd(placement);
                }
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAdPlayable(String placement) {
        return loaded.contains(placement);
    }

    public void loadAd(final String placement) {
        if (!initialized || !requested.add(placement)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                loaded.add(placement);
                for (VungleAdEventListener l : listenersCopy()) {
                    l.onAdAvailabilityUpdate(placement, true);
                }
            }
        });
    }

    /**
     * This stub ignores the AdConfig, unlike Vungle's SDK, which applies its sound, orientation
     * and back-button settings to the ad it shows.
     */
    public void playAd(final String placement, AdConfig config) {
        final boolean playable = loaded.remove(placement);
        requested.remove(placement);
        post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : listenersCopy()) {
                    if (playable) {
                        l.onAdStart(placement);
                        l.onAdEnd(placement, true, false);
                    } else {
                        l.onUnableToPlayAd(placement, "no ad loaded");
                    }
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void removeEventListeners(VungleAdEventListener... eventListeners) {
        listeners.removeAll(Arrays.asList(eventListeners));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private List<VungleAdEventListener> listenersCopy() {
        return new ArrayList<VungleAdEventListener>(listeners);
    }
}
