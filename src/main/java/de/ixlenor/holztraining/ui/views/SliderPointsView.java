/*
 * Manages a row of indicator dots inside a given LinearLayout. rebuild inflates one dot layout per
 * slide, and setActive puts the active image on the dot at the given index and the inactive image
 * on all others. The root of the inflated layout must be an ImageView, because updateChild casts
 * each child to one.
 */
package de.ixlenor.holztraining.ui.views;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SliderPointsView {
    private final LinearLayout wrapper;
    private final int active;
    private final int inactive;
    private final LayoutInflater inflater;
    private final int pointLayout;

    public SliderPointsView(LinearLayout wrapper, LayoutInflater inflater, int pointLayout, int inactive, int active) {
        this.wrapper = wrapper;
        this.active = active;
        this.inactive = inactive;
        this.inflater = inflater;
        this.pointLayout = pointLayout;
    }

    public SliderPointsView rebuild(int length) {
        // Existing dots are removed first, so calling rebuild again with a new length replaces the
        // row rather than appending to it; a length of 0 or less leaves the row empty.
        this.wrapper.removeAllViews();
        for (int i = (length - 1); i >= 0; i--) {
            this.wrapper.addView(this.inflater.inflate(this.pointLayout, null));
        }
        // Returns this so that setActive can be chained onto rebuild.
        return this;
    }

    public void setActive(int active) {
        for (int i = 0; i < this.wrapper.getChildCount(); i++) {
            // An index outside 0 to childCount minus 1 marks every dot inactive.
            updateChild(i, (i == active));
        }
    }

    private void updateChild(int pos, boolean active) {
        int active_res = active ? this.active : this.inactive;
        ImageView iv = (ImageView) this.wrapper.getChildAt(pos);
        iv.setImageResource(active_res);
    }


}
