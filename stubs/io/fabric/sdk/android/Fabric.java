/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric), which is not served here: Fabric.with(context,
 * kits) takes the given kits once per process; the later calls keep the first set. Nothing leaves
 * the device: the kits write to android.util.Log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {

    static final String TAG = "Fabric";

    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    /**
     * Takes the kits on the first call and answers that instance on every call; a later call's
     * kits are ignored.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (context == null) throw new IllegalArgumentException("Context must not be null.");
        synchronized (Fabric.class) {
            if (singleton == null) {
                List<Kit> list = new ArrayList<>();
                if (kits != null) {
                    for (Kit kit : kits) {
                        if (kit != null) list.add(kit);
                    }
                }
                Fabric fabric = new Fabric(list);
                singleton = fabric;
                StringBuilder names = new StringBuilder();
                for (Kit kit : list) {
                    if (names.length() > 0) names.append(", ");
                    names.append(kit.getIdentifier());
                }
                Log.i(TAG, "Initializing Fabric with kits: [" + names + "]");
            } else {
                Log.d(TAG, "Fabric is already initialized; the kits of this call are ignored.");
            }
            return singleton;
        }
    }

    /** The started kit of that class, or null when Fabric is not initialized or has no such kit. */
    public static <T extends Kit> T getKit(Class<T> cls) {
        Fabric fabric = singleton;
        if (fabric == null) return null;
        for (Kit kit : fabric.kits) {
            if (cls.isInstance(kit)) return cls.cast(kit);
        }
        return null;
    }
}
