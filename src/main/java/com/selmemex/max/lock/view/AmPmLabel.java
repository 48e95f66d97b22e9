package com.selmemex.max.lock.view;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.selmemex.max.R;

import java.text.DateFormatSymbols;

/**
 * Shows the AM or PM marker using the strings of the default locale.
 */
class AmPmLabel {

    final StatusViewManager manager;
    private TextView label;
    private String amText;
    private String pmText;


    AmPmLabel(StatusViewManager manager, Typeface robotoLightTypeface) {
        this.manager = manager;
        // The label may be absent from the layout. Every method then does nothing.
        label = (TextView) manager.findViewById(R.id.am_pm);
        if (label != null && robotoLightTypeface != null) {
            label.setTypeface(robotoLightTypeface);
        }

        // The strings are read once, at construction. A later locale change is not reflected.
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] ampm = symbols.getAmPmStrings();
        // Index 0 is AM and index 1 is PM, matching Calendar.AM and Calendar.PM.
        amText = ampm[0];
        pmText = ampm[1];
    }


    void setVisible(boolean visible) {
        if (label != null) {
            label.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    void setAmOrPm(boolean isMorning) {
        if (label != null) {
            label.setText(isMorning ? amText : pmText);
        }
    }
}
