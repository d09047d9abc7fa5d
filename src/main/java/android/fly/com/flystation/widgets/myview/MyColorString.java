/*
 * Accumulates text in one SpannableStringBuilder; each piece appended with a colour gets its own
 * colour span.
 */
package android.fly.com.flystation.widgets.myview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text of differently coloured pieces for a TextView: append adds a piece (in a colour
 * when one is given) and getString returns the whole spanned text.
 */
public class MyColorString {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * Adds String.valueOf(text) in the TextView's own colour.
     */
    public MyColorString append(Object text) {
        mBuilder.append(String.valueOf(text));
        return this;
    }

    /**
     * Adds String.valueOf(text) in color (an ARGB colour value, not a resource id).
     */
    public MyColorString append(Object text, int color) {
        // Example: after append("a"), append("bc", red) colours positions 1 to 3.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later out of the red.
        int start = mBuilder.length();
        mBuilder.append(String.valueOf(text));
        mBuilder.setSpan(new ForegroundColorSpan(color), start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Returns the builder itself, not a copy, so later appends also change text that was already
     * handed out.
     */
    public SpannableStringBuilder getString() {
        return mBuilder;
    }
}
