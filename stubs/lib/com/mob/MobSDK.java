/*
 * Stand-in for MobSDK: com.mob.MobSDK.
 * Minimal replacement written for this project (MobSDK is not served by any Maven registry).
 */
package com.mob;

/** Records whether the user accepted the SDK's privacy policy. */
public class MobSDK {
    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
