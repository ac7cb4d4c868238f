/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric), which is not served here: the base
 * class of what Fabric.with(context, kits) starts. Here a kit only has a name.
 */
package io.fabric.sdk.android;

public abstract class Kit {

    /** The kit's name, as it appears in the log. */
    public abstract String getIdentifier();
}
