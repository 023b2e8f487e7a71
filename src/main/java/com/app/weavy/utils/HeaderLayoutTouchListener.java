/*
 * Lets the user swipe a header bar away sideways, and close the activity by swiping down. The
 * constructor reads the screen size, stores the views and registers itself as the header's touch
 * listener. onTouch follows each gesture from ACTION_DOWN through ACTION_MOVE to ACTION_UP using
 * fields shared across those events. On release the header either snaps back to its start margin
 * or is hidden, and then the logo image is shown. It is hidden by a fade when the card layout's
 * transition type is 2, and otherwise by moving it fully past the left edge.
 */
package com.app.weavy.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.weavy.R;
import com.app.weavy.models.CardLayout;

public class HeaderLayoutTouchListener implements View.OnTouchListener {
    Context context;
    private RelativeLayout headerLayout;
    private CardLayout cardpreviewLayout;

    private RelativeLayout.LayoutParams headerparamms;
    /**
     * Raw Y at touch-down, compared with later raw Y values to detect a downward swipe.
     */
    private int oldY;
    ImageView weavyLogo;
    private int actionDownX;
    private   int device_with=0;
    private   int device_mid=0;
    private   int extra_margin=0;
    private   int device_height=0;
    private boolean actionMove;
    /**
     * Horizontal travel in pixels from the touch-down point beyond which the gesture counts as a
     * move. For a touch-down at x=300, that means x<250 or x>350.
     */
    private int moveThreshHold=50;
    /**
     * Distance from the header's left edge to the finger at touch-down. Moves subtract it so that
     * the header stays under the finger.
     */
    private int dx;
    /**
     * header_midlleposition is the left margin the header returns to when it snaps back. Because
     * the constructor registers itself on headerLayout, callers only need to construct the
     * listener.
     */
    public HeaderLayoutTouchListener(Context context, RelativeLayout headerLayout, CardLayout cardpreviewLayout, ImageView weavylogot_image, int header_midlleposition) {
        this.context=context;
        device_with= Util.getDeviceWidth(context);
        device_height= Util.getDeviceHeight(context);

        device_mid=device_with/2;
        this.headerLayout=headerLayout;
        this.cardpreviewLayout=cardpreviewLayout;
        weavyLogo=weavylogot_image;
        extra_margin=header_midlleposition;
        headerLayout.setOnTouchListener(this);
    }

    public boolean onTouch(View view, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN: {

                actionMove=false;
                actionDownX = (int) event.getRawX();
                oldY=(int)event.getRawY();
                dx = (int) (actionDownX - headerLayout.getX());
                // These layout params are cached here and changed by later events, so ACTION_MOVE
                // and ACTION_UP depend on an earlier ACTION_DOWN having set them.
                headerparamms = (RelativeLayout.LayoutParams)headerLayout.getLayoutParams();

                break;
            }

            case MotionEvent.ACTION_UP: {

                int newX = (int) event.getRawX();
                // The four branches combine the half of the screen where the finger lifted with
                // whether it moved past the threshold. A move ending in the left half, or a tap in
                // the right half, hides the header; the other two cases restore extra_margin. With
                // a width of 1080 the midpoint is 540, so a drag released at x=200 hides the
                // header. Exactly 540 takes the left-half branches, because they are tested first.
                if(newX<=device_mid && actionMove){
                    if(cardpreviewLayout.getTransition_type()==2) {
                        fadeOut(headerLayout);
                    }
                    else {
                        // move hidden
                        headerparamms.leftMargin = -headerLayout.getWidth();
                        headerLayout.setLayoutParams(headerparamms);
                    }
                    setWeavyLogoVisibility(View.VISIBLE);
                }
                else if(newX<=device_mid && !actionMove)
                {
                    headerparamms.leftMargin =extra_margin;
                    headerLayout.setLayoutParams(headerparamms);
                }

                else if(newX>=device_mid && actionMove)
                {
                    headerparamms.leftMargin =extra_margin;
                    headerLayout.setLayoutParams(headerparamms);
                }

                else if(newX>=device_mid && !actionMove) {
                    if(cardpreviewLayout.getTransition_type()==2) {
                        fadeOut(headerLayout);
                    }
                    else {
                        // move hidden
                        headerparamms.leftMargin = -headerLayout.getWidth();
                        headerLayout.setLayoutParams(headerparamms);
                    }
                    setWeavyLogoVisibility(View.VISIBLE);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int newX = (int) event.getRawX();

                // actionMove reflects only the latest move event. A drag that goes out past the
                // threshold and comes back inside the band before release therefore counts as a
                // tap.
                if(newX<actionDownX-moveThreshHold || newX>actionDownX+moveThreshHold )
                {
                    actionMove=true;
                }
                else actionMove=false;

                // Only leftward drags move the header, and not when the transition type is 2. For
                // example, a touch-down at 300 with the header at x=100 gives dx 200, and a move
                // to 250 sets the margin to 50.
                if(newX<actionDownX && cardpreviewLayout.getTransition_type()!=2) {
                    headerparamms.leftMargin = (int) (event.getRawX() - dx);
                    headerLayout.setLayoutParams(headerparamms);
                }

                    // a mostly vertical swipe down closes the screen
                    int Y = (int) event.getRawY();
                    int X= (int) event.getRawX();
                    int diffX=actionDownX-X;
                    int diffY=oldY-Y;
                    if (Math.abs( diffY)>Math.abs(diffX)) {
                        // diffY is negative when the finger moves down, and the threshold is 5% of
                        // the screen height, which is 96 px on a 1920 px screen. The cast below
                        // requires the constructor's Context to be an Activity.
                        if(diffY<-device_height* .05)
                        {
                            ((Activity)context).finish();
                            ((Activity)context).overridePendingTransition(0, R.anim.slide_out_down);
                        }
                    }
            }
        }
        // Returning true consumes every event, so the header keeps receiving the move and up
        // events of its gesture.
        return true;
    }


    /**
     * Fades the view from full to zero opacity over 250 ms. When the animation ends it sets the
     * view GONE, so the view then takes no layout space and gets no touches.
     */
    private void fadeOut(final View view) {
        // fade out
        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(250);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }

    private void setWeavyLogoVisibility(int visibility) {
        weavyLogo.setVisibility(visibility);
    }
}
