/*
 * Part of the stand-in for play-services-maps (see GoogleMap): the view SupportMapFragment shows.
 * A plain area with one pin per marker (its icon, or a default dot, and its title) placed at the
 * marker's projected position; pins outside the view are hidden. Tapping a pin is a marker click;
 * dragging the area pans the camera while the UI settings allow gestures.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("ViewConstructor")
final class MapSurface extends FrameLayout {

    private final GoogleMap map;
    private final Map<Marker, TextView> pins = new HashMap<>();
    private final int touchSlop;

    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        setClickable(true);
        markersChanged();
    }

    /** Adds, updates and drops pins to match the map's markers, then places them. */
    void markersChanged() {
        Iterator<Map.Entry<Marker, TextView>> it = pins.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Marker, TextView> e = it.next();
            if (!map.markers().contains(e.getKey())) {
                removeView(e.getValue());
                it.remove();
            }
        }
        for (Marker marker : map.markers()) {
            TextView pin = pins.get(marker);
            if (pin == null) {
                pin = newPin(marker);
                pins.put(marker, pin);
                addView(pin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            String title = marker.getTitle();
            pin.setText(title == null ? "" : title);
            pin.setContentDescription(title);
        }
        cameraChanged();
    }

    /** Shows the pins that fall inside the view and lays them out at their places. */
    void cameraChanged() {
        Projection projection = map.getProjection();
        boolean laidOut = getWidth() > 0 && getHeight() > 0;
        for (Map.Entry<Marker, TextView> e : pins.entrySet()) {
            boolean inside = false;
            if (laidOut) {
                double[] p = projection.toScreen(e.getKey().getPosition());
                inside = p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
            }
            e.getValue().setVisibility(inside ? VISIBLE : GONE);
        }
        requestLayout();
    }

    private TextView newPin(final Marker marker) {
        TextView pin = new TextView(getContext());
        pin.setGravity(Gravity.CENTER_HORIZONTAL);
        pin.setTextSize(11);
        pin.setTextColor(Color.BLACK);
        pin.setMaxLines(2);
        BitmapDescriptor icon = map.iconOf(marker);
        Drawable drawable;
        if (icon != null && icon.getBitmap() != null) {
            drawable = new BitmapDrawable(getResources(), icon.getBitmap());
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.rgb(0xEA, 0x43, 0x35));
            int size = Math.round(16 * getResources().getDisplayMetrics().density);
            dot.setSize(size, size);
            drawable = dot;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        pin.setCompoundDrawables(null, null, null, drawable);
        pin.setOnClickListener(v -> map.markerTapped(marker));
        return pin;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::cameraChanged);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = map.getProjection();
        for (Map.Entry<Marker, TextView> e : pins.entrySet()) {
            View pin = e.getValue();
            if (pin.getVisibility() == GONE) continue;
            double[] p = projection.toScreen(e.getKey().getPosition());
            int w = pin.getMeasuredWidth();
            int h = pin.getMeasuredHeight();
            // Anchored at the middle of its bottom edge, where the pin's dot is.
            int l = (int) Math.round(p[0] - w / 2.0);
            int t = (int) Math.round(p[1] - h);
            pin.layout(l, t, l + w, t + h);
        }
    }

    /** While gestures are on, the map takes drags in every direction (a ViewPager around it lets them through). */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return map.getUiSettings().isAllGesturesEnabled();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return map.getUiSettings().isAllGesturesEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfMoved(ev);
            default:
                return dragging;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfMoved(ev)) {
                    map.panBy(ev.getX() - lastX, ev.getY() - lastY);
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.gestureEnded();
                }
                return true;
            default:
                return true;
        }
    }

    /** Whether a drag is under way, starting one once the finger has moved past the touch slop. */
    private boolean startDragIfMoved(MotionEvent ev) {
        if (!dragging && map.getUiSettings().isAllGesturesEnabled()
                && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            map.gestureStarted();
        }
        return dragging;
    }
}
