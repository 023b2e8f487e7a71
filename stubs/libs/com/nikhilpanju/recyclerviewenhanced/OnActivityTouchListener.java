// Stands in for com.nikhilpanju.recyclerviewenhanced.OnActivityTouchListener, which no registry serves.
package com.nikhilpanju.recyclerviewenhanced;

import android.view.MotionEvent;

public interface OnActivityTouchListener {
    void getTouchCoordinates(MotionEvent ev);
}
