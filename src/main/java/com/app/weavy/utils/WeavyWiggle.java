/*
 * Drives a draggable, animated logo on an inbox card that has no reaction yet. The constructor
 * reads the device width and registers a one-shot layout listener that records the logo's resting
 * x and y. makeWiggleAnimate slides the logo up and to the right by dimension resources. Once it
 * arrives, a repeating 1.0–1.2 scale pulse starts, and the x it reached becomes the left limit for
 * dragging. After setTouchEnabled attaches this object, a drag moves the logo along a quarter sine
 * curve. On release the logo either returns to rest and showReactionInterface is called, or it
 * goes back to the wiggle spot.
 */
package com.app.weavy.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.app.weavy.R;
import com.app.weavy.interfaces.ReactToCardInterface;
import com.app.weavy.interfaces.ShowReactionInterface;
import com.app.weavy.tasks.ReactToCardTask;

public class WeavyWiggle implements View.OnTouchListener {

    Context context;
    private ReactToCardInterface reactToCardInterface;
    private Prefs prefs;
    private ImageView weavyLogo;
    private ShowReactionInterface showReactionInterface;
    private int device_with;
    /**
     * A value of 0 enables the wiggle and touch handling; 20 makes onTouch ignore every event.
     */
    private int reaction;
    private String from;
    private String uid;

    //rest position of the weavy logo
    private int weavyLogoRestPosX;
    /**
     * Both stay 0 until the first layout callback, so moving to rest before layout sends the logo
     * to the parent's origin.
     */
    private int weavyLogoRestPosY;


    //x position once the weavy logo has moved to its wiggle position
    private float weavyLogoTransPosX;

    /**
     * Created lazily by getPulseAnimObject and then reused, so every start and cancel acts on this
     * one animator.
     */
    private ObjectAnimator pulseAnimator;


    /**
     * Reset on each touch event to 80% of device_with; it is the amplitude of the sine curve.
     */
    private int maxHeight;

    /**
     * Reset on each touch event to 80% of device_with; it is the right bound for drag x and scales
     * the sine phase.
     */
    private int maxXOffset;

    public WeavyWiggle(Context context, ReactToCardInterface reactToCardInterface,
                       Prefs prefs, ImageView weavyLogo,int reaction,
                       String from, String uid,
                       ShowReactionInterface showReactionInterface) {
        this.context = context;
        this.reactToCardInterface = reactToCardInterface;
        this.prefs = prefs;
        this.weavyLogo = weavyLogo;
        this.showReactionInterface = showReactionInterface;
        this.reaction = reaction;
        this.from = from;
        this.uid = uid;
        device_with = Util.getDeviceWidth(context);
        setWeavyLogoRestPosVar();
    }

    private void setWeavyLogoRestPosVar() {
        // The position is read in a layout callback because getX and getY are not final before
        // layout. The listener removes itself so that later layouts cannot overwrite the rest
        // position.
        weavyLogo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //record weavy logo rest pos X and Y.
                weavyLogoRestPosX = (int) weavyLogo.getX();
                weavyLogoRestPosY = (int) weavyLogo.getY();

                weavyLogo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void makeWiggleAnimate() {
        // from must be non-null here, since equals is called on it.
        if (from.equals("inbox")) {
            if (reaction == 0) {
                changeWigglePos();
            }
        }
    }

    private void changeWigglePos() {
        // Translations are set relative to the layout position: positive x moves right and
        // negative y moves up.
        weavyLogo.animate().translationX(context.getResources().getDimension(R.dimen.weavy_wiggle_width))
                .translationY(-context.getResources().getDimension(R.dimen.weavy_wiggle_height))
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startPulseAnim();
                        // Read after the move ends, so this x becomes the smallest x that validPos
                        // accepts during a drag.
                        weavyLogoTransPosX = weavyLogo.getX();


                    }
                });
    }

    private void startPulseAnim() {
        // Checking isRunning avoids restarting a pulse that is already going.
        if (!getPulseAnimObject().isRunning()){
            getPulseAnimObject().start();
        }
    }

    private ObjectAnimator getPulseAnimObject() {
        if (pulseAnimator == null) {
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(weavyLogo, PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f)
                    , PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f));
            pulseAnimator.setDuration(250);
            // With INFINITE and REVERSE, each 250 ms leg goes 1→1.2 and then 1.2→1 until cancel is
            // called.
            pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            pulseAnimator.setInterpolator(new FastOutSlowInInterpolator());
        }

        return pulseAnimator;
    }

    private void stopPulseAnimation() {
        getPulseAnimObject().cancel();
    }

    private void scaleUpWiggle() {
        // Always starts from scale 1, so a press mid-pulse jumps to 1 before growing to 2.
        ObjectAnimator scaleUpAnim = ObjectAnimator.ofPropertyValuesHolder(weavyLogo, PropertyValuesHolder.ofFloat("scaleX", 1f, 2f)
                , PropertyValuesHolder.ofFloat("scaleY", 1f, 2f));
        scaleUpAnim.setDuration(500);
        scaleUpAnim.start();
    }

    private void scaleDownWiggle() {
        // Single-value holders animate from the current scale, such as 2 after scaleUpWiggle, back
        // to 1.
        ObjectAnimator scaleDownAnim = ObjectAnimator.ofPropertyValuesHolder(weavyLogo, PropertyValuesHolder.ofFloat("scaleX", 1f)
                , PropertyValuesHolder.ofFloat("scaleY", 1f));
        scaleDownAnim.setDuration(500);
        scaleDownAnim.start();
    }

    public void stopWiggleAnimation(){
        moveToRestPos();
        scaleDownWiggle();
        // The pulse is cancelled here at once and again when the rest move ends.
        getPulseAnimObject().cancel();
    }

    /**
     * Absolute x/y targets return the logo to the recorded layout position whatever translation it
     * has; the pulse is stopped only once the move finishes.
     */
    private void moveToRestPos(){
        //move the weavy logo back to its resting pos
        weavyLogo.animate().x(weavyLogoRestPosX)
                .y(weavyLogoRestPosY)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        stopPulseAnimation();

                    }
                });

    }

    public void setTouchEnabled(View view, boolean touchEnabled) {
        // Touch is attached only when touchEnabled is true, from is "inbox" and reaction is 0; any
        // other call clears the listener.
        if (touchEnabled && from.equals("inbox") && reaction == 0) {
            weavyLogo.setOnTouchListener(this);
        } else {
            weavyLogo.setOnTouchListener(null);
        }
    }


    private void reactToCard() {
        // Setting 20 first makes onTouch ignore further events; the task then receives the saved
        // token and the card uid.
        reaction = 20;
        ReactToCardTask reactToCardTask = new ReactToCardTask(reactToCardInterface);
        // The drag alone is a plain nod, sent as "like" (3).
        reactToCardTask.execute(new String[]{
                Constants.SERVER_URL + "mailbox/react_to_card",
                prefs.getValue("token", ""),
                uid,
                "3",
        });
    }


    /**
     * Example: with a device width of 1080, maxXOffset is 864 and the threshold is 259.2, so a
     * release at raw x 260 counts.
     */
    private boolean validWiggle(float x) {
        //check if x offset is greater than 30% of maxXOffset
        if (x <= maxXOffset * 0.30) {
            return false;
        }
        return true;
    }

    /**
     * Accepts x only from the wiggle position's x up to maxXOffset, both inclusive.
     */
    private boolean validPos(float x) {

        //check if x value is greater than maxXOffset
        if (x > maxXOffset) {
            return false;
        }

        if (x < weavyLogoTransPosX) {
            return false;
        }
        return true;
    }


    private double computeY(float x) {
        // Quarter sine: x = 0 gives 0 and x = maxXOffset gives maxHeight. For example, with 864
        // for both, x = 432 gives 864·sin(π/4) ≈ 611.
        return (maxHeight * Math.sin(x / maxXOffset * (Math.PI / 2)));
    }


    @Override
    public boolean onTouch(final View view, MotionEvent motion) {

        int action = MotionEventCompat.getActionMasked(motion);

        // After a reaction, touches are returned unconsumed.
        if (reaction == 20) {
            return false;
        }

        /* make max l and w 80% of width */
        maxHeight = maxXOffset = (int) (device_with * 0.8f);


        // With device_with 1080, both limits become 864.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopPulseAnimation();
                scaleUpWiggle();
                return true;

            case MotionEvent.ACTION_MOVE:
                // Centres the logo under the finger by taking the raw screen x minus half the logo
                // width; the halving is integer division.
                float x = motion.getRawX() - (weavyLogo.getWidth() / 2);

                //get sin(x)
                float y = (float) computeY(x) - (weavyLogo.getHeight() / 2);

                //only move while x stays within the allowed range
                if (validPos(x)) {
                    weavyLogo.setX(x);
                    // y is negated because screen y grows downward, so the logo rises as x grows;
                    // unlike the absolute setX, translationY is relative to layout.
                    weavyLogo.setTranslationY(-y);
                }
                return true;

            case MotionEvent.ACTION_UP:
                //check that wiggle x offset is greater than 30% of maxXOffset
                if (validWiggle(motion.getRawX())) {
                    moveToRestPos();
                    //scaleDown wiggle
                    scaleDownWiggle();

                    //remove touch listener from weavy logo
                    setTouchEnabled(weavyLogo, false);

                    //show reaction interface
                    showReactionInterface.showReactionInterface();
                } else {
                    //scaleDown wiggle
                    scaleDownWiggle();
                    // On a short drag the logo goes back to the wiggle spot, and that move's end
                    // callback restarts the pulse.
                    changeWigglePos();
                }
                return true;

        }
        // Any other action is consumed too.
        return true;
    }


}
