// Stand-in for the ad SDK's ad request builder (an ad service, not rebuilt): start() shows nothing
// and reports nothing, so callers fall back to their own timers.
package com.androidx.support.utils;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.androidx.core.entry.CoreEntry;
import com.androidx.support.callback.LuckResultListener;

public class LuckBuilder {
    private final CoreEntry entry;

    private LuckBuilder(CoreEntry entry) {
        this.entry = entry;
    }

    public void start() {
        Log.d("LuckBuilder", "no ad shown for " + (entry == null ? null : entry.positionId));
    }

    public static class Builder {
        private final CoreEntry entry;

        public Builder(Activity activity, CoreEntry entry) {
            this.entry = entry;
        }

        public Builder addPreload(boolean preload) {
            return this;
        }

        public Builder addLuckResultListener(LuckResultListener listener) {
            return this;
        }

        public Builder addContainer(ViewGroup container) {
            return this;
        }

        public Builder addType(int type) {
            return this;
        }

        public LuckBuilder builder() {
            return new LuckBuilder(entry);
        }
    }
}
