package com.selmemex.max.helper;

import android.view.View;

import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

public class ViewHelper {
    public static void hideView(View view) {
        // Only a view that is actually on screen, with all ancestors visible, is set to GONE.
        // Otherwise its current visibility is kept.
        if ((view != null) && (view.isShown())) {
            view.setVisibility(View.GONE);
        }
    }

    // Closes a picker panel before its wheel is refilled, as the alarm screen closes the other
    // panel first; the caller shows it again afterwards.
    public static void prepareView(View view) {
        hideView(view);
    }

    public static void selectWheelItem(String value, String[] items,
            WheelView wheel) {
        if ((value != null) && (items != null) && (wheel != null)) {
            List list = Arrays.asList(items);
            int index = list.indexOf(value);

            System.out.println((new StringBuilder("value:")).append(value)
                    .append(", index:").append(index).toString());
            // A value not found in items selects the first entry. Null arguments leave the wheel
            // untouched.
            if (index != -1) {
                wheel.setCurrentItem(index);
            } else {
                wheel.setCurrentItem(0);
            }
        }
    }
}
