// Stand-in for the ad SDK's ad position entry (an ad service, not rebuilt).
package com.androidx.core.entry;

public class CoreEntry {
    public final String positionId;

    public CoreEntry(String positionId) {
        this.positionId = positionId;
    }
}
