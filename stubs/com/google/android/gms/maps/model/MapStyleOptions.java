/*
 * Stand-in for com.google.android.gms.maps.model.MapStyleOptions (play-services-maps; the Maps SDK
 * needs Google Play services on a device, so this package is replaced here). A map style: the
 * styling JSON, given as a string or read from a raw resource.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        if (json == null) throw new NullPointerException("json must not be null.");
        this.json = json;
    }

    /**
     * The style in the raw resource (UTF-8 JSON). Throws Resources.NotFoundException when the
     * resource is missing or cannot be read.
     */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new MapStyleOptions(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Resources.NotFoundException nf = new Resources.NotFoundException("Failed to read resource " + resourceId + ": " + e);
            nf.initCause(e);
            throw nf;
        }
    }

    /** The styling JSON; read by GoogleMap.setMapStyle. */
    public String getJson() {
        return json;
    }
}
