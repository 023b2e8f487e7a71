/*
 * Builds the views of a card preview screen on behalf of a CardPreviewActivity, reading its state
 * (type, uid, cardEvent, message texts) and writing bound controls back onto its fields.
 * setBackground stacks background image layers into a frame. setupPane, setupPaneSupperTall and
 * setupPaneSuperTall each add one sized pane with its image layers to a parent frame, and on the
 * last pane they attach the message view, the compose controls or the footer. Sizes come from the
 * card layout model, scaled either through activity.getFactoredValue or by the ratio of device
 * width to the layout's narrow width. setupComposeView and setupFooterView bind controls and wire
 * their taps, so the activity fields they assign are set only after they run.
 */
package com.app.weavy.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.app.weavy.ArtisitActivity;
import com.app.weavy.CardPreviewActivity;
import com.app.weavy.HomeActivity;
import com.app.weavy.PlayerActivity;
import com.app.weavy.PrivateEventActivity;
import com.app.weavy.R;
import com.app.weavy.RecommendActivity;
import com.app.weavy.fragment.CalendarFragment;
import com.app.weavy.models.CardLayout;
import com.app.weavy.models.Cards;
import com.app.weavy.models.Icons;
import com.app.weavy.models.Layer;
import com.app.weavy.models.MessageLayout;
import com.app.weavy.models.Text;
import com.app.weavy.tasks.AddCardToEventTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import static android.content.ContentValues.TAG;

/**
 * Holds one card layout, the hosting activity and the screen size read at construction. The pane
 * methods are called once per pane index and share the mutable fields below between calls.
 */
public class CardRendering {
    /**
     * Position of this card in activity.cardEvent's card list, or -1 when it is not there.
     * setupComposeView sets it and addCardTask flips it, so the calendar button alternates between
     * add and remove.
     */
    int cardid = -1;
    /**
     * Inflated by setupFooterView and returned by getFooterView, so the getter gives null until
     * setup has run; each setup call replaces the view.
     */
    private View footerView;
    /**
     * Inflated by setupReactionView and returned by getReactionView; it stays null until that
     * setup has run.
     */
    private View reactionView;
    private CardLayout cardpreviewLayout;
    private CardPreviewActivity activity;
    private Context context;
    /**
     * Screen size in pixels, captured once in the constructor; later size changes such as rotation
     * are not picked up by this instance.
     */
    private int device_height = 0, device_with = 0;
    /**
     * Static initialisers run once, so these hold the lists Constants pointed to when this class
     * was first loaded; a later reassignment of Constants.icons or Constants.text is not seen
     * through these fields.
     */
    private static ArrayList<Icons> icons = Constants.icons;
    private static ArrayList<Text> text = Constants.text;
    /**
     * Calendar label bound in setupComposeView and relabelled by addCardTask; it is null before
     * setupComposeView runs.
     */
    TextView calendar_tv;
    private Typeface weavyTypeface;
    /**
     * Scratch index used when a pane borrows another pane's width. Because it is a field, its
     * value carries over from one call to the next.
     */
    int index_for_single_pane;

    /**
     * The context is cast directly, so anything other than a CardPreviewActivity throws
     * ClassCastException. The activity's weavyTypeface is copied here, so it must already be set.
     */
    public CardRendering(Context context, CardLayout cardpreviewLayout) {
        this.context = context;
        this.activity = (CardPreviewActivity) context;
        this.cardpreviewLayout = cardpreviewLayout;
        weavyTypeface =activity.weavyTypeface;
        device_height = Util.getDeviceHeight(context);
        device_with = Util.getDeviceWidth(context);
    }

    /**
     * Stacks the image layers of the first background entry into one pane and returns the outer
     * frame. With "viewpager" the pane takes the card's own width and height; with any other value
     * each layer's width sets the pane width at full height. An empty background list throws at
     * get(0), and with no layers the returned frame is empty and untagged.
     */
    public View setBackground(String bg_type) {
        FrameLayout bg_parent = new FrameLayout(context);
        bg_parent.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        FrameLayout pane = new FrameLayout(context);

        // One pane object is reused for every layer, so each pass detaches and re-adds it and it
        // ends up in bg_parent once, while each layer adds its own ImageView.
        for (int i = 0; i < activity.cardpreviewLayout.getBg().get(0).getLayers().size(); i++) {
            FrameLayout.LayoutParams params = null;
            Layer layer = activity.cardpreviewLayout.getBg().get(0).getLayers().get(i);
            // equals is called on bg_type, so a null argument throws NullPointerException here.
            if (bg_type.equals("viewpager")) {
                params = new FrameLayout.LayoutParams(
                        (int) activity.getFactoredValue(
                                activity.cardpreviewLayout.getSize().getHeight(),
                                activity.cardpreviewLayout.getSize().getWidth()
                        ),

                        (int) activity.getFactoredValue(
                                activity.cardpreviewLayout.getSize().getHeight(),
                                activity.cardpreviewLayout.getSize().getHeight())
                );
                // CENTER_HORIZONTAL keeps the card-sized pane centred when bg_parent is wider than
                // it.
                params.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                // Outside viewpager mode the outer frame takes these params too, so after the loop
                // both frames carry the last layer's width.
                params = new FrameLayout.LayoutParams(
                        (int) activity.getFactoredValue(
                                activity.cardpreviewLayout.getSize().getHeight(),
                                layer.getW()
                        ),

                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                bg_parent.setLayoutParams(params);
            }
            pane.setLayoutParams(params);
            // The "Parent" tag is set inside the loop, so it is applied only when at least one
            // layer exists.
            bg_parent.setTag("Parent");
            ImageView image = new ImageView(context);

            // A layer's size and offsets go through getFactoredValue with the card height as the
            // first argument, the same call that sizes the pane.
            FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(
                    (int) activity.getFactoredValue(
                            activity.cardpreviewLayout.getSize().getHeight(),
                            layer.getW()
                    ),

                    (int) activity.getFactoredValue(
                            activity.cardpreviewLayout.getSize().getHeight(),
                            layer.getH()
                    )
            );

            // Layers are placed by margins from the top-left corner: x becomes leftMargin and y
            // becomes topMargin. FIT_XY then stretches the bitmap to exactly the computed box.
            image_params.gravity = Gravity.TOP | Gravity.LEFT;
            image_params.leftMargin = (int) activity.getFactoredValue(
                    activity.cardpreviewLayout.getSize().getHeight(),
                    layer.getX()
            );

            image_params.topMargin = (int) activity.getFactoredValue(
                    activity.cardpreviewLayout.getSize().getHeight(),
                    layer.getY()
            );

            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(image_params);
            // A View can have only one parent, and addView throws IllegalStateException otherwise.
            // This is why each view is detached before it is added.
            if (pane.getParent() != null) {
                ((ViewGroup) pane.getParent()).removeView(pane);
            }
            bg_parent.addView(pane);
            if (image.getParent() != null) {
                ((ViewGroup) image.getParent()).removeView(image);
            }
            pane.addView(image);
            // Images load only for two pairings: background type 1 in "viewpager" mode and type 2
            // in "scroll" mode. Other pairings still add the sized ImageViews but leave them
            // empty. An exception thrown while starting a Glide request is caught and printed, so
            // the remaining layers are still added.
            if (activity.cardpreviewLayout.getBackground_type() == 1 && bg_type.equals("viewpager")) {
                try {
                    Glide.with(context).load(layer.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (activity.cardpreviewLayout.getBackground_type() == 2 && bg_type.equals("scroll")) {
                try {

                    // The check uses the same scaled width as the layer's params. A scaled width
                    // of 5200 loads a bitmap bounded to 4000 by device_height, while the view
                    // stays 5200 wide and FIT_XY stretches the bitmap back across it.
                    float factoredValue = activity.getFactoredValue(activity.cardpreviewLayout.getSize().getHeight(), layer.getW());
                    // very wide backgrounds are downsampled to 4000px
                    if (factoredValue >= 4000) {
                        Glide.with(context).load(layer.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).override(4000, device_height).into(image);
                    } else {
                        Glide.with(context).load(layer.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }
        // When layers exist, bg_parent holds the shared pane, and the pane holds one ImageView per
        // layer in list order, so later layers draw on top.
        return bg_parent;
    }


    /**
     * Builds the pane for pane_index, adds it to pane_parent and fills it with that pane's image
     * layers. The height is always MATCH_PARENT. The width depends on header/footer visibility, on
     * the index relative to activity.adapter_size and on isNarrowWidth. The last real pane also
     * gets the message or compose view, and the last adapter position gets the footer instead of
     * layers when the header and footer are shown.
     */
    public void setupPane(FrameLayout pane_parent,int pane_index) {
        // Height of the content when fitted to the device width: device width × standard height ÷
        // narrow width. For example, 720 × 1920 ÷ 1080 gives 1280. getContent_height uses the same
        // formula.
        float content_height=((float) device_with*((float)cardpreviewLayout.getSize().getStandard_heigth()/cardpreviewLayout.getSize().getNarrow_width()));
        FrameLayout pane = new FrameLayout(activity);
        Log.d(TAG, "setupPane: device_height "+device_height);
        Log.d(TAG, "setupPane: device_width"+device_with);
        FrameLayout.LayoutParams params = null;
        // With the header and footer shown, the last two adapter positions do not map one-to-one
        // onto panes, so they borrow the width of an earlier pane.
        if (activity.isShowHeaderFooter()) {
            // The last adapter position takes the width of the pane two indices back: with
            // adapter_size 6, index 5 uses panes[3]. A pane_index below 2 would make that index
            // negative and throw.
            if (pane_index == (activity.adapter_size - 1)) {
                params = new FrameLayout.LayoutParams(
                        (int) activity.getFactoredValue(
                                cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getPanes().get(pane_index - 2).getW()
                        ),

                        ViewGroup.LayoutParams.MATCH_PARENT
                );
            } else if (pane_index == (activity.adapter_size - 2)) {

                // The second-to-last adapter position uses the previous pane's width. Index 0 has
                // no previous pane, so it is bumped to 1 and panes[0] is used.
                index_for_single_pane = pane_index;
                if (pane_index == 0)
                    index_for_single_pane = pane_index + 1;

                params = new FrameLayout.LayoutParams(
                        (int) activity.getFactoredValue(
                                cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getPanes().get(index_for_single_pane - 1).getW()
                        ),

                        ViewGroup.LayoutParams.MATCH_PARENT
                );

            } else {
                // On a narrow screen the width is scaled by content_height over standard height
                // instead of getFactoredValue. With content_height 1280 and standard height 1920
                // the factor is 0.667, so a pane w of 1080 becomes 720 px.
                if (isNarrowWidth()) {
                    float standard_heigth= (float) content_height/cardpreviewLayout.getSize().getStandard_heigth();
                    float aFloat1 = standard_heigth * cardpreviewLayout.getPanes().get(pane_index).getW();
                    params = new FrameLayout.LayoutParams(
                            (int) aFloat1,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                } else {
                    if (pane_index == (activity.adapter_size - 1)) {
                        index_for_single_pane = pane_index;
                        if (pane_index == 1)
                            index_for_single_pane = pane_index + 2;

                        params = new FrameLayout.LayoutParams(
                                (int) activity.getFactoredValue(
                                        cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getPanes().get(index_for_single_pane - 2).getW()
                                ),

                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                    } else {
                        params = new FrameLayout.LayoutParams(
                                (int) activity.getFactoredValue(
                                        cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getPanes().get(pane_index).getW()
                                ),

                                ViewGroup.LayoutParams.MATCH_PARENT
                        );

                    }
                }
            }
        } else {
            // Without the header and footer, only the second-to-last position borrows a width,
            // using the same index shift as above.
            if (pane_index == (activity.adapter_size - 2)) {

                index_for_single_pane = pane_index;
                if (pane_index == 0)
                    index_for_single_pane = pane_index + 1;

                params = new FrameLayout.LayoutParams(
                        (int) activity.getFactoredValue(
                                cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getPanes().get(index_for_single_pane - 1).getW()
                        ),

                        ViewGroup.LayoutParams.MATCH_PARENT
                );

            } else if (isNarrowWidth()) {
                float standard_heigth= (float) content_height/cardpreviewLayout.getSize().getStandard_heigth();
                float aFloat1 = standard_heigth * cardpreviewLayout.getPanes().get(pane_index).getW();
                params = new FrameLayout.LayoutParams(
                        (int) aFloat1,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
            } else {
                // On a wide screen, the last position borrows the width of the pane two back. At
                // position 1 the index is raised to 3 so the lookup lands on panes[1]. At position
                // 4 it uses panes[2].
                if (pane_index == (activity.adapter_size - 1)) {
                    index_for_single_pane = pane_index;
                    if (pane_index == 1)
                        index_for_single_pane = pane_index + 2;

                    params = new FrameLayout.LayoutParams(
                            (int) activity.getFactoredValue(
                                    cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getPanes().get(index_for_single_pane - 2).getW()
                            ),

                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                } else {
                    // Every other position uses its own pane's w, scaled from the card height.
                    params = new FrameLayout.LayoutParams(
                            (int) activity.getFactoredValue(
                                    cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getPanes().get(pane_index).getW()
                            ),

                            ViewGroup.LayoutParams.MATCH_PARENT
                    );

                }
            }
        }
        // CENTER places the pane in the middle of pane_parent on both axes when it is smaller than
        // the parent.
        params.gravity = Gravity.CENTER;

        pane.setLayoutParams(params);
        // The "Pane" tag is replaced with "screen_width_view" further down once any styled layer
        // is added.
        pane.setTag("Pane");
        pane_parent.addView(pane);
        // This compares against the pane count, not adapter_size, so the message or compose view
        // goes to the last real pane. That holds whether or not extra header or footer positions
        // exist.
        if (pane_index == cardpreviewLayout.getPanes().size() - 1) {
            TextView message_view = activity.getPaneMessageTexView();
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX. The font size from the message layout is
            // converted to pixels against the device height.
            message_view.setTextSize(0, (int) Util.convertPercentToPx(cardpreviewLayout.getMessageLayout().getFont_size(), device_height));
            // A switch on a String throws NullPointerException if activity.type is null. "message"
            // and "deeplink" show the card's stored message, while "outbox" and "preview" show the
            // activity's own text fields. The case order does not matter because each case ends in
            // break.
            switch (activity.type) {
                case "message":
                    message_view.setText(cardpreviewLayout.getMessage());
                    // The activity owns one shared message TextView, so it is removed from any
                    // earlier pane before being added here.
                    if (message_view.getParent() != null) {
                        ((ViewGroup) message_view.getParent()).removeView(message_view);
                    }
                    pane_parent.addView(message_view);
                    break;
                case "outbox":
                    message_view.setText(activity.outboxMessage);
                    if (message_view.getParent() != null) {
                        ((ViewGroup) message_view.getParent()).removeView(message_view);
                    }
                    pane_parent.addView(message_view);
                    break;
                default:
                    // every other type shows the compose view on the last pane
                    activity.setupComposeView();
                    // Adds the activity's compose_view right after setupComposeView has bound and
                    // styled its controls.
                    pane_parent.addView(getComposeView());
                    break;
                case "preview":
                    message_view.setText(activity.previewMessage);
                    if (message_view.getParent() != null) {
                        ((ViewGroup) message_view.getParent()).removeView(message_view);
                    }
                    pane_parent.addView(message_view);
                    break;
                case "deeplink":
                    message_view.setText(cardpreviewLayout.getMessage());
                    if (message_view.getParent() != null) {
                        ((ViewGroup) message_view.getParent()).removeView(message_view);
                    }
                    pane_parent.addView(message_view);
                    break;
            }


        }

        // The footer branch returns early, so no image layers are drawn at the last adapter
        // position. It runs after the message step, so when the last pane and the last adapter
        // position coincide, that pane gets both.
        if (activity.isShowHeaderFooter()) {
            if (pane_index == (activity.adapter_size - 1)) {
                setupFooterView();
                pane_parent.addView(getFooterView());
                return;
            }
        }

        int bg_height=cardpreviewLayout.getSize().getStandard_heigth();
        for (int i = 0; i < cardpreviewLayout.getPanes().get(pane_index).getLayers().size(); i++) {

            // Both branches read the same layer from this pane's list; the position check does not
            // change which layer is used.
            Layer layer = null;
            if (pane_index == activity.adapter_size - 1) {
                layer= cardpreviewLayout.getPanes().get(pane_index).getLayers().get(i);
            } else {
                layer= cardpreviewLayout.getPanes().get(pane_index).getLayers().get(i);
            }

            // Each layer gets its own full-size, centred frame, but the frame is attached to the
            // pane only when the layer has a style.
            FrameLayout layer_frame = new FrameLayout(activity);

            FrameLayout.LayoutParams layer_frame_params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            layer_frame_params.gravity=Gravity.CENTER;
            layer_frame.setLayoutParams(layer_frame_params);
            ImageView iv = new ImageView(activity);

            // In this method, layer size and offsets are scaled with device_height as the base,
            // whereas setBackground and the two tall-card variants use card heights.
            FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(
                    (int) activity.getFactoredValue(device_height, layer.getW()),
                    (int) activity.getFactoredValue(device_height, layer.getH())
            );
            image_params.topMargin = (int) activity.getFactoredValue(device_height, layer.getY());
            image_params.leftMargin = (int) activity.getFactoredValue(device_height, layer.getX());

            // Without a style, the ImageView goes straight into the pane at its x/y margins.
            if (layer.getStyle() == null) {
                image_params.leftMargin = (int) activity.getFactoredValue(device_height, layer.getX());
                pane.addView(iv, image_params);
            } else {
                // Style edges use -1 to mean unset, and left wins over right, as top wins over
                // bottom, when both are set. Setting an edge widens or heightens the frame to the
                // device size, so offsets are measured against the screen. The frame keeps the
                // params object it was given earlier, so these later field changes still take
                // effect at layout.
                if (layer.getStyle().getLeft() != -1) {
                    layer_frame_params.width=Util.getDeviceWidth(activity);
                    image_params.leftMargin = (int) activity.getFactoredValue(device_height, layer.getStyle().getLeft());
                } else if (layer.getStyle().getRight() != -1) {
                    layer_frame_params.width=Util.getDeviceWidth(activity);
                    // For right alignment, gravity RIGHT pins the image to the frame's right edge.
                    // The margin is the style's right value minus the layer width, scaled: right
                    // 300 and w 100 pass 200 to getFactoredValue.
                    image_params.rightMargin = (int) activity.getFactoredValue(device_height, layer.getStyle().getRight()-(layer.getW()));
                    image_params.gravity=Gravity.RIGHT;
                }

                if (layer.getStyle().getTop() != -1) {
                    layer_frame_params.height=Util.getDeviceHeight(activity);

                    image_params.topMargin = (int) activity.getFactoredValue(device_height, layer.getStyle().getTop());
                } else if (layer.getStyle().getBottom() != -1) {
                    layer_frame_params.height=Util.getDeviceHeight(activity);
                    // Bottom alignment is stored as a top margin: device height minus the scaled
                    // bottom value. With device_height 2000 and a scaled bottom of 300, the
                    // image's top sits at 1700.
                    image_params.topMargin = (int) (device_height - (activity.getFactoredValue(device_height, layer.getStyle().getBottom())));
                    Log.d(TAG, "setupPane: params.bottomMargin" + image_params.bottomMargin + " getFactorValue() " + (activity.getFactoredValue(device_height, (layer.getStyle().getBottom() - layer.getH()))) + " layer.getH() " + layer.getH() + " layer.getStyle().getBottom() " + layer.getStyle().getBottom());
                }

                layer_frame.addView(iv,image_params);
                Log.d(TAG, "setupPaneSuperTall: screen_width_view_width_layer"+i+"="+layer_frame.getLayoutParams().width);
                Log.d(TAG, "setupPaneSuperTall: screen_height_view_layer"+i+"="+layer_frame.getLayoutParams().height);

                pane.addView(layer_frame);
                // Tags the pane once a styled layer is present; repeated styled layers set the
                // same value again.
                pane.setTag("screen_width_view");
            }

            // The application context ties this Glide request to the application rather than to
            // the activity, whereas the other pane methods pass the activity.
            Glide.with(activity.getApplicationContext())
                    .load(layer.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);

        }

    }
    /**
     * Pane builder for super-tall layouts. When the size is flagged super tall, the pane height is
     * the pane's own h times scaleFactor and layer offsets scale from the standard height;
     * otherwise the pane fills the parent height and offsets scale from the card height. There is
     * no narrow-width branch and no "deeplink" case, so that type falls to the compose view here.
     */
    public void setupPaneSupperTall(FrameLayout pane_parent,int pane_index) {
        FrameLayout pane = new FrameLayout(activity);

        FrameLayout.LayoutParams params = null;
        int pane_height=ViewGroup.LayoutParams.MATCH_PARENT;
        Log.d(TAG, "setupPaneSupperTall: isSupperTallDWless");
        if (cardpreviewLayout.getSize().isSupertall()){
            // The scale factor multiplies the pane height before the result is cast to int. For
            // example, a scale of 2.16 and a pane h of 1000 give 2160 px.
            pane_height=(int)(cardpreviewLayout.getPanes().get(pane_index).getH()*scaleFactor());
        }else {
            // When not super tall, the height fills the parent, as in setupPane.
            pane_height=ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // With the header and footer shown, the last adapter position borrows the previous pane's
        // width, one index back rather than the two used in setupPane.
        if (activity.isShowHeaderFooter() && pane_index == (activity.adapter_size - 1)) {
            params = new FrameLayout.LayoutParams(
                    (int) activity.getFactoredValue(
                            cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getPanes().get(pane_index - 1).getW()
                    ),
                    pane_height
            );
        } else {
            params = new FrameLayout.LayoutParams(
                    (int) activity.getFactoredValue(
                            cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getPanes().get(pane_index).getW()
                    ),
                    pane_height
            );
        }
        // CENTER keeps a pane shorter or narrower than the parent in the middle.
        params.gravity = Gravity.CENTER;

        pane.setLayoutParams(params);
        pane_parent.addView(pane);

        // Unlike setupPane, this does not set the message view's text size before attaching it.
        if (pane_index == cardpreviewLayout.getPanes().size() - 1) {
            TextView message_view = activity.getPaneMessageTexView();
            switch (activity.type) {
                case "message":
                    message_view.setText(cardpreviewLayout.getMessage());
                    if (message_view.getParent() != null) {
                        ((ViewGroup) message_view.getParent()).removeView(message_view);
                    }
                    pane_parent.addView(message_view);
                    break;
                case "outbox":
                    message_view.setText(activity.outboxMessage);
                    if (message_view.getParent() != null) {
                        ((ViewGroup) message_view.getParent()).removeView(message_view);
                    }
                    pane_parent.addView(message_view);
                    break;
                default:
                    activity.setupComposeView();
                    pane_parent.addView(getComposeView());
                    break;
                case "preview":
                    message_view.setText(activity.previewMessage);
                    if (message_view.getParent() != null) {
                        ((ViewGroup) message_view.getParent()).removeView(message_view);
                    }
                    pane_parent.addView(message_view);
                    break;
            }


        }

        if (activity.isShowHeaderFooter()) {
            if (pane_index == (activity.adapter_size - 1)) {
                setupFooterView();
                pane_parent.addView(getFooterView());
                return;
            }
        }

        // Declared outside the loop and reassigned only for styled layers. A styled layer always
        // gets a fresh frame before use, so an unstyled layer never touches it.
        FrameLayout layer_frame=null;


        for (int i = 0; i < cardpreviewLayout.getPanes().get(pane_index).getLayers().size(); i++) {
            final Layer layer = cardpreviewLayout.getPanes().get(pane_index).getLayers().get(i);
            // Styled layers get a centred frame as wide as the device, so their edge offsets are
            // measured from the screen edges rather than from the pane.
            if (layer.getStyle()!=null){
                layer_frame= new FrameLayout(activity);
                FrameLayout.LayoutParams layer_frame_params = new FrameLayout.LayoutParams(
                        Util.getDeviceWidth(activity),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layer_frame_params.gravity=Gravity.CENTER;
                layer_frame.setLayoutParams(layer_frame_params);
            }

            ImageView iv = new ImageView(activity);

            // Image views are sized from the layer's own width and height, scaled from the card
            // height as in setupPaneSuperTall.
            FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(
                    (int) activity.getFactoredValue(cardpreviewLayout.getSize().getHeight(), layer.getW()),
                    (int) activity.getFactoredValue(cardpreviewLayout.getSize().getHeight(), layer.getH()));
            // Super-tall layouts scale the y offset from the standard height, and other layouts
            // from the card height. The x and style-left offsets below follow the same rule.
            if (cardpreviewLayout.getSize().isSupertall()){
                image_params.topMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getStandard_heigth(), layer.getY());

            }else{
                image_params.topMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getHeight(), layer.getY());

            }
            if (layer.getStyle() == null) {
                if (cardpreviewLayout.getSize().isSupertall()){
                    image_params.leftMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getStandard_heigth(), layer.getX());
                }else{
                    image_params.leftMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getHeight(), layer.getX());
                }
               pane.addView(iv, image_params);
                Log.d(TAG, "setupPaneSuperTall: image_view_layer_param_width_layer"+i+"="+image_params.width);
                Log.d(TAG, "setupPaneSuperTall: image_view_layer_param_height_layer"+i+"="+image_params.height);
                Log.d(TAG, "setupPaneSuperTall: image_Top_margin_layer"+i+"="+image_params.topMargin);
                Log.d(TAG, "setupPaneSuperTall: image_left_margin_layer"+i+"="+image_params.leftMargin);
            } else {
                if (layer.getStyle().getLeft() != -1) {
                    if (cardpreviewLayout.getSize().isSupertall()){
                        image_params.leftMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getStandard_heigth(), layer.getStyle().getLeft());
                    }else{
                        image_params.leftMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getHeight(), layer.getStyle().getLeft());
                    }
                } else if (layer.getStyle().getRight() != -1) {

                    // The right offset always scales from the card height, even for super-tall
                    // layouts, unlike the left offset above.
                    image_params.rightMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getHeight(), layer.getStyle().getRight()-(layer.getW()));
                    image_params.gravity=Gravity.RIGHT;

                }
                // This variant has no top or bottom style handling, so the styled layer keeps the
                // topMargin derived from y above.
                layer_frame.addView(iv,image_params);
                Log.d(TAG, "setupPaneSuperTall: screen_width_view_width_layer"+i+"="+layer_frame.getLayoutParams().width);
                Log.d(TAG, "setupPaneSuperTall: screen_height_view_layer"+i+"="+layer_frame.getLayoutParams().height);

                pane.addView(layer_frame);
            }

            // Each layer's ImageView gets its own Glide request. DiskCacheStrategy.ALL keeps both
            // the fetched data and the decoded result on disk.
            Glide.with(activity)
                    .load(layer.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);

        }
    }


    /**
     * Treats the card as super tall unconditionally. The pane height is the pane's own h times
     * scaleFactor, and every layer offset, including style left and right, scales from the
     * standard height. At the last adapter position with the header and footer shown, the pane
     * takes the previous pane's width and getContent_height as its height. The message, compose
     * and footer steps match setupPaneSupperTall, including the missing "deeplink" case.
     */
    public void setupPaneSuperTall(FrameLayout pane_parent,int pane_index) {
        FrameLayout pane = new FrameLayout(activity);

        FrameLayout.LayoutParams params = null;
        Log.d(TAG, "setupPane:activity.getFactoredValue(cardpreviewLayout.getH(), cardpreviewLayout.getPanes().get(pane_index).getW()) "+(activity.getFactoredValue(cardpreviewLayout.getH(), cardpreviewLayout.getPanes().get(pane_index).getW())));
        Log.d(TAG, "setupPane:cardpreviewLayout.getSize().getStandard_heigth() "+cardpreviewLayout.getSize().getStandard_heigth());
        Log.d(TAG, "setupPane: cardpreviewLayout.getH()*scaleFactor()"+(cardpreviewLayout.getSize().getHeight()*scaleFactor()));


        // The footer pane takes the full fitted content height. For a device 1080 wide, standard
        // height 1920 and narrow width 1080, that is 1920 px.
        if (activity.isShowHeaderFooter() && pane_index == (activity.adapter_size - 1)) {
            params = new FrameLayout.LayoutParams(
                (int) activity.getFactoredValue(
                        cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getPanes().get(pane_index - 1).getW()
                ),(int)getContent_height()
            );

        } else {
            // With a scaleFactor of 1.5, a pane h of 800 becomes 1200 px; the width still goes
            // through getFactoredValue with the card height.
            params = new FrameLayout.LayoutParams(
                    (int) activity.getFactoredValue(
                            cardpreviewLayout.getSize().getHeight(),
                            cardpreviewLayout.getPanes().get(pane_index).getW()
                    ),
                     (int)(cardpreviewLayout.getPanes().get(pane_index).getH()*scaleFactor())

            );
            Log.d(TAG, "setupPaneSuperTall: "+((device_with/cardpreviewLayout.getW()))*cardpreviewLayout.getPanes().get(pane_index).getH());

            Log.d(TAG, "setupPaneSuperTall: "+((device_with/cardpreviewLayout.getW()))*cardpreviewLayout.getPanes().get(pane_index).getH());
            Log.d(TAG, "setupPaneSuperTall: device_width"+device_with);
            Log.d(TAG, "setupPaneSuperTall: device_height"+device_height);
            Log.d(TAG, "setupPaneSuperTall: pane_width"+params.width);
            Log.d(TAG, "setupPaneSuperTall: pane_height"+params.height);
        }

        // CENTER places the tall pane in the middle of pane_parent; a pane taller than its parent
        // overflows evenly above and below.
        params.gravity = Gravity.CENTER;

        pane.setLayoutParams(params);
        pane_parent.addView(pane);

        // Compared against the pane count, so the message or compose view lands on the last real
        // pane.
        if (pane_index == cardpreviewLayout.getPanes().size() - 1) {
            TextView message_view = activity.getPaneMessageTexView();

            switch (activity.type) {
                case "message":
                    message_view.setText(cardpreviewLayout.getMessage());
                    if (message_view.getParent() != null) {
                        ((ViewGroup) message_view.getParent()).removeView(message_view);
                    }
                    pane_parent.addView(message_view);
                    break;
                case "outbox":
                    message_view.setText(activity.outboxMessage);
                    if (message_view.getParent() != null) {
                        ((ViewGroup) message_view.getParent()).removeView(message_view);
                    }
                    pane_parent.addView(message_view);
                    break;
                default:
                    activity.setupComposeView();
                    pane_parent.addView(getComposeView());
                    break;
                case "preview":
                    message_view.setText(activity.previewMessage);
                    if (message_view.getParent() != null) {
                        ((ViewGroup) message_view.getParent()).removeView(message_view);
                    }
                    pane_parent.addView(message_view);
                    break;
            }


        }

        // An early return here means the footer position draws no image layers.
        if (activity.isShowHeaderFooter()) {
            if (pane_index == (activity.adapter_size - 1)) {
                setupFooterView();
                pane_parent.addView(getFooterView());
                return;
            }
        }

        // Reassigned only for styled layers, each of which gets a fresh frame before it is used.
        FrameLayout layer_frame=null;


        for (int i = 0; i < cardpreviewLayout.getPanes().get(pane_index).getLayers().size(); i++) {
            final Layer layer = cardpreviewLayout.getPanes().get(pane_index).getLayers().get(i);
            if (layer.getStyle()!=null){
                layer_frame= new FrameLayout(activity);
                FrameLayout.LayoutParams layer_frame_params = new FrameLayout.LayoutParams(
                        Util.getDeviceWidth(activity),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layer_frame_params.gravity=Gravity.CENTER;
                layer_frame.setLayoutParams(layer_frame_params);
            }

            ImageView iv = new ImageView(activity);

            FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(
                    (int) activity.getFactoredValue(cardpreviewLayout.getSize().getHeight(), layer.getW()),
                    (int) activity.getFactoredValue(cardpreviewLayout.getSize().getHeight(), layer.getH()));
            // Top offsets use the standard height as their base for every layer here, styled or
            // not.
            image_params.topMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getStandard_heigth(), layer.getY());
            if (layer.getStyle() == null) {
                image_params.leftMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getStandard_heigth(), layer.getX());
               pane.addView(iv, image_params);
                Log.d(TAG, "setupPaneSuperTall: image_view_layer_param_width_layer"+i+"="+image_params.width);
                Log.d(TAG, "setupPaneSuperTall: image_view_layer_param_height_layer"+i+"="+image_params.height);
                Log.d(TAG, "setupPaneSuperTall: image_Top_margin_layer"+i+"="+image_params.topMargin);
                Log.d(TAG, "setupPaneSuperTall: image_left_margin_layer"+i+"="+image_params.leftMargin);
            } else {
                if (layer.getStyle().getLeft() != -1) {
                    image_params.leftMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getStandard_heigth(), layer.getStyle().getLeft());
                } else if (layer.getStyle().getRight() != -1) {

                    // The style's right value minus the layer width is scaled from the standard
                    // height, and gravity RIGHT pins the image to the device-wide frame's right
                    // edge.
                    image_params.rightMargin = (int) activity.getFactoredValue(cardpreviewLayout.getSize().getStandard_heigth(), layer.getStyle().getRight()-(layer.getW()));
                    image_params.gravity=Gravity.RIGHT;

                }
                layer_frame.addView(iv,image_params);
                Log.d(TAG, "setupPaneSuperTall: screen_width_view_width_layer"+i+"="+layer_frame.getLayoutParams().width);
                Log.d(TAG, "setupPaneSuperTall: screen_height_view_layer"+i+"="+layer_frame.getLayoutParams().height);

                pane.addView(layer_frame);
            }

            // Requests are tied to the activity, so Glide stops them with the activity's
            // lifecycle.
            Glide.with(activity)
                    .load(layer.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);

        }
    }

    /**
     * Float arithmetic: device width × standard height ÷ narrow width. A narrow width of 0 gives
     * Infinity instead of an ArithmeticException, and casting that to int yields
     * Integer.MAX_VALUE.
     */
    private float getContent_height(){
        return (float) device_with*((float)cardpreviewLayout.getSize().getStandard_heigth()/cardpreviewLayout.getSize().getNarrow_width());
    }

    /**
     * Pixels per standard-height unit once the content is fitted to the device width, which
     * reduces to device width ÷ narrow width. A 1080 px wide device with narrow width 720 gives
     * 1.5.
     */
    private float scaleFactor(){
        return  getContent_height()/cardpreviewLayout.getSize().getStandard_heigth();
    }
    /**
     * Sizes the compose overlay, binds its controls onto activity fields and wires their taps. It
     * then sets the calendar, favourite and quicksend states from activity.cardEvent,
     * Constants.ratedCards and activity.type. Activity fields such as writeMessageRl, ivFav,
     * calendar_iv and recommend_iv are assigned here, so code using them relies on this call
     * first.
     */
    public void setupComposeView() {
        final RelativeLayout container_rl=  activity.compose_view.findViewById(R.id.container);
        FrameLayout.LayoutParams rl_params = (FrameLayout.LayoutParams) container_rl.getLayoutParams();
        rl_params.width=device_with;
        // The card height is scaled from the device height, and half the overflow is taken with
        // integer division. Scaled 2200 on a 2000 px screen gives diff 100, so the container is
        // capped at 2000. Scaled 1800 gives diff -100, so the container height is 1800 - 100 =
        // 1700.
        int factoredValue= (int) activity.getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight());
        int diff=(factoredValue-device_height)/2;
        if (diff>0){
            rl_params.height=device_height;
        }else{
            rl_params.height= (int) (activity.getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight())+diff);
        }
        container_rl.setLayoutParams(rl_params);
        // ScrollingMovementMethod lets long message text scroll inside its bounds.
        activity.message.setMovementMethod(new ScrollingMovementMethod());
        int font_size = (int) Util.convertPercentToPx(cardpreviewLayout.getMessageLayout().getFont_size(), device_height);

        // Margins, gravity and text size are applied first; autosize then uses the same font size
        // as its upper bound.
        setMessageLayout();
        setAutoSizeProperty(activity.message,font_size);

        activity.writeMessageRl=activity.compose_view.findViewById(R.id.write_message_rl);
        // The overlay opens with the write area hidden and the control row shown until the pen or
        // write label is tapped.
        activity.writeMessageRl.setVisibility(View.GONE);

        activity.composeRl=activity.compose_view.findViewById(R.id.compose_rl);
        activity.composeRl.setVisibility(View.VISIBLE);
        activity.save_fav_rl=activity.compose_view.findViewById(R.id.save_fav_rl);
        activity.ivFav=activity.compose_view.findViewById(R.id.iv_fav);
        activity.ivFavFilled=activity.compose_view.findViewById(R.id.iv_fav_filled);
        TextView write_tv=activity.compose_view.findViewById(R.id.write_tv);
        TextView fav_tv=activity.compose_view.findViewById(R.id.fav_tv);
        TextView recommend_tv=activity.compose_view.findViewById(R.id.recommend_tv);
        calendar_tv=activity.compose_view.findViewById(R.id.calendar_tv);
        activity.close_pane=activity.compose_view.findViewById(R.id.close);
        activity.artist_iv = activity.compose_view.findViewById(R.id.artist_iv);
        activity.tvArtist = activity.compose_view.findViewById(R.id.tvArtist);
        activity.artistRl=activity.compose_view.findViewById(R.id.artist_rl);
        final TextView artist_name= activity.compose_view.findViewById(R.id.artist_name);
        final TextView by_tv= activity.compose_view.findViewById(R.id.by);
        // The keyboard-done control hides its own bar and the soft keyboard attached to the
        // message field.
        activity.done_keybord.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.done_keyborad_view_rl.setVisibility(View.GONE);
            Util.hideSoftInputKeyboard(activity.getApplicationContext(), activity.message);

        } });
        // The artist row fades from transparent to opaque over two seconds, slowing toward the
        // end.
        Animation item_animation = new AlphaAnimation(0,1);
        item_animation.setInterpolator(new DecelerateInterpolator());
        item_animation.setDuration(2000);
        final AnimationSet anim_set     = new AnimationSet(false);
        anim_set.addAnimation(item_animation);
        activity.artistRl.setAnimation(item_animation);
        // A non-empty activity title takes precedence over the layout's title, and either one is
        // shown wrapped in double quotes.
        if (activity.title != null && !activity.title.equals("")) {
            artist_name.setText("\""+activity.title+"\"");
        } else {
            artist_name.setText("\""+activity.cardpreviewLayout.getTitle()+"\"");
        }
        by_tv.setText("by "+cardpreviewLayout.getArtist().getName());
        // The artist icon and the artist text both open ArtisitActivity with the same four extras.
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance in the task
        // instead of stacking another one. The text also hides the tutorial and logs a different
        // event.
        activity.artist_iv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            FabricEvents.MixPanelOnClick("See more is pressed",true);
            Intent intent = new Intent(activity, ArtisitActivity.class);
            intent.putExtra("artist_id", cardpreviewLayout.getArtist().getId());
            intent.putExtra("property_id", cardpreviewLayout.getProperty().getId());
            intent.putExtra("artist_name", cardpreviewLayout.getArtist().getName());
            intent.putExtra("property_name", cardpreviewLayout.getProperty().getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } });
        activity.tvArtist.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.tutorial.setVisibility(View.GONE);
            FabricEvents.mxpEventWithProperty("mxp_artist_more_like_this", "Artist", cardpreviewLayout.getArtist().getName());
            Intent intent = new Intent(activity, ArtisitActivity.class);
            intent.putExtra("artist_id", cardpreviewLayout.getArtist().getId());
            intent.putExtra("property_id", cardpreviewLayout.getProperty().getId());
            intent.putExtra("artist_name", cardpreviewLayout.getArtist().getName());
            intent.putExtra("property_name", cardpreviewLayout.getProperty().getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } });

        activity.calendar_iv=activity.compose_view.findViewById(R.id.calendar_iv);
        activity.card_added_iv=activity.compose_view.findViewById(R.id.card_added_iv);
        activity.add_card_iv=activity.compose_view.findViewById(R.id.add_card_iv);

        // With an event open, the calendar slot becomes an add-or-remove toggle, depending on
        // whether this card is already in the event. Without an event it shows the plain calendar
        // icon. uid must parse as an int, or NumberFormatException is thrown.
        if (activity.cardEvent!=null){
            cardid = getCardIndex(Integer.parseInt(activity.uid));
            if (cardid!=-1){
                activity.calendar_iv.setVisibility(View.GONE);
                activity.card_added_iv.setVisibility(View.VISIBLE);
                activity.add_card_iv.setVisibility(View.GONE);
                calendar_tv.setText("Remove From "+"\n\""+activity.cardEvent.getName()+"\"");

            }else {
                activity.calendar_iv.setVisibility(View.GONE);
                activity.card_added_iv.setVisibility(View.GONE);
                activity.add_card_iv.setVisibility(View.VISIBLE);
                calendar_tv.setText("Add In "+"\n\""+activity.cardEvent.getName()+"\"");
            }

        }else {
            activity.calendar_iv.setVisibility(View.VISIBLE);
            activity.card_added_iv.setVisibility(View.GONE);
            activity.add_card_iv.setVisibility(View.GONE);
            calendar_tv.setText("Calendar");
        }




        activity.recommend_iv=activity.compose_view.findViewById(R.id.recommend_iv);
        activity.recommend_rl=activity.compose_view.findViewById(R.id.relativeLayout2);

        activity.relativeLayout3=activity.compose_view.findViewById(R.id.relativeLayout3);
        // When a dialog exists and no login token is stored, the login prompt is shown instead.
        // Without an event, the card is handed to PrivateEventActivity; with one, addCardTask adds
        // or removes it according to cardid.
        activity.relativeLayout3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.tutorial.setVisibility(View.GONE);
            if (activity.prefs.getValue("token", "").equals("") && activity.customDialog != null) {

                activity.customDialog.showLoginPrompt("previous");

            } else {
                if (activity.cardEvent==null){
                    Intent intent = new Intent(activity, PrivateEventActivity.class);
                    // The card model is built from the activity's current id, media fields, title
                    // and revision; uid and cardRevision must be numeric strings.
                    intent.putExtra("card", new Cards(Integer.parseInt(activity.uid), activity.animation, activity.hero, activity.title, Integer.parseInt(activity.cardRevision), Boolean.valueOf(activity.has_sfx)));
                    activity.startActivity(intent);
                }else {
                    Cards card = new Cards(Integer.parseInt(activity.uid), activity.animation, activity.hero, activity.title, Integer.parseInt(activity.cardRevision), activity.has_sfx);
                    addCardTask(card,cardid);
                }


            }
        } });

        // The icon and its surrounding row start the same RecommendActivity with the share image,
        // share URL, artist, property, sku and title; only the icon tap logs an event.
        activity.recommend_iv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.tutorial.setVisibility(View.GONE);
            FabricEvents.MixPanelOnClick("Recommend button pressed",true);
            Intent intent = new Intent(activity, RecommendActivity.class);
            intent.putExtra("share_image", cardpreviewLayout.getShare_img());
            intent.putExtra("share_url", cardpreviewLayout.getShare_url());
            intent.putExtra("artist_name", cardpreviewLayout.getArtist().getName());
            intent.putExtra("property_name", cardpreviewLayout.getProperty().getName());
            intent.putExtra("footer_sku", cardpreviewLayout.getSku());
            intent.putExtra("title", activity.title);
            activity.startActivity(intent);
        } });


        activity.recommend_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.tutorial.setVisibility(View.GONE);
            Intent intent = new Intent(activity, RecommendActivity.class);
            intent.putExtra("share_image", cardpreviewLayout.getShare_img());
            intent.putExtra("share_url", cardpreviewLayout.getShare_url());
            intent.putExtra("artist_name", cardpreviewLayout.getArtist().getName());
            intent.putExtra("property_name", cardpreviewLayout.getProperty().getName());
            intent.putExtra("footer_sku", cardpreviewLayout.getSku());
            intent.putExtra("title", activity.title);
            activity.startActivity(intent);

        } });

        // The favourite shows filled when Constants.ratedCards has an entry for this card id, and
        // outlined otherwise. size() is called on ratedCards first, so the collection must not be
        // null.
        if (Constants.ratedCards.size() > 0) {
            if (Constants.ratedCards != null && Constants.ratedCards.get(Integer.parseInt(activity.uid)) != null) {
                activity.ivFavFilled.setVisibility(View.VISIBLE);
                activity.ivFav.setVisibility(View.INVISIBLE);
            } else {
                activity.ivFav.setVisibility(View.VISIBLE);
                activity.ivFavFilled.setVisibility(View.INVISIBLE);
            }
        } else {
            activity.ivFav.setVisibility(View.VISIBLE);
            activity.ivFavFilled.setVisibility(View.INVISIBLE);
        }

        activity.ivEditPen=activity.compose_view.findViewById(R.id.iv_edit_pen);
        activity.ivInfoSend=activity.compose_view.findViewById(R.id.info_send);
        // edit_pen_rls is bound to the same write_tv label found above. Tapping it opens the write
        // area like the pen icon does, but without forcing the keyboard or focusing the message.
        activity.edit_pen_rls=activity.compose_view.findViewById(R.id.write_tv);
        // Switches to the write area, logs the add-to-card event, forces the soft keyboard up and
        // moves focus into the message field.
        activity.ivEditPen.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.tutorial.setVisibility(View.GONE);
            activity.toggleWriteMessageRl(0);
            activity.toggleComposeView(true);
            activity.logAddToCardEvent();
            Util.showForcedSoftKeyboard(activity.getApplicationContext());
            activity.message.requestFocus();


        } });

        // The info icon opens the send-information dialog built by setupinfoDialog.
        activity.ivInfoSend.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.tutorial.setVisibility(View.GONE);
            setupinfoDialog();


        } });
        activity.edit_pen_rls.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.tutorial.setVisibility(View.GONE);
            activity.toggleWriteMessageRl(0);
            activity.toggleComposeView(true);
            activity.logAddToCardEvent();


        } });

        // Both favourite icons call doFavTask; which one is visible reflects the rated state set
        // above.
        activity.ivFav.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.tutorial.setVisibility(View.GONE);
            activity.doFavTask();

        } });


        activity.ivFavFilled.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.tutorial.setVisibility(View.GONE);
            activity.doFavTask();

        } });

        // The save-favourite row also calls doFavTask, but leaves the tutorial as it is.
        activity.save_fav_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.doFavTask();

        } });
        // The draft, preview and send buttons live in the compose view and are styled further
        // down.
        TextView save_draft_btn=activity.compose_view.findViewById(R.id.save_draft_btn);
        TextView preview_btn=activity.compose_view.findViewById(R.id.preview_btn);
        TextView send_btn=activity.compose_view.findViewById(R.id.send_btn);


        save_draft_btn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            FabricEvents.MixPanelOnClick("Save to Drafts",true);
            activity.saveDraft(false);

        } });

        // Quicksend uses its own dialog with no token check; every other type needs a stored login
        // token before the send dialog appears.
        send_btn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            if (activity.type.equals("quicksend")){
                activity.quicksendToDialog.show();
            }else {
                if (activity.prefs.getValue("token", "").equals("")) {
                    activity.customDialog.showLoginPrompt("previous");
                } else {
                    activity.showSendToDialog();
                }

            }
        } });

        // Opens another CardPreviewActivity in "preview" mode. It passes the current message text
        // and the sender's stored phone number and display name, and the "preview" case in the
        // pane setup shows that kind of screen.
        preview_btn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            FabricEvents.MixPanelOnClick("Moment Preview",true);
            Intent intent = new Intent(activity, CardPreviewActivity.class);
            intent.putExtra("id", ""+activity.uid);
            intent.putExtra("type", "preview");
            intent.putExtra("preview_message", activity.message.getText().toString());
            intent.putExtra("from", "preview");
            intent.putExtra("sender_phone", activity.prefs.getValue("phone_number", ""));
            intent.putExtra("sender_name", activity.prefs.getValue("display_name", ""));
            activity.startActivity(intent);

        } });

        // Drafts and resends open straight into the write area and refill it from the saved draft.
        if (activity.type.equals("draft") || activity.type.equals("resend_card")) {
            activity.toggleComposeView(true);
            activity.toggleWriteMessageRl(0);
            activity.preFillDraft();
        }
        int color_ = Color.parseColor("#" + cardpreviewLayout.getTool_color());

        // Color.parseColor throws IllegalArgumentException unless "#" plus message_color forms a
        // valid color, so message_color must be a valid hex string.
        activity.message.setTextColor( Color.parseColor("#" + cardpreviewLayout.getMessage_color()));
        activity.message.setHintTextColor(Color.parseColor("#" + cardpreviewLayout.getMessage_color()));
        // The branding flag picks one tint for every icon and label: dark_color when light
        // branding is off and light_color when it is on. The artist text also gets the matching
        // border drawable.
        if (!cardpreviewLayout.getLight_branding()){
            activity.ivFav.setColorFilter(activity.getResources().getColor(R.color.dark_color));
            activity.recommend_iv.setColorFilter(activity.getResources().getColor(R.color.dark_color));
            activity.calendar_iv.setColorFilter(activity.getResources().getColor(R.color.dark_color));
            activity.card_added_iv.setColorFilter(activity.getResources().getColor(R.color.dark_color));
            activity.add_card_iv.setColorFilter(activity.getResources().getColor(R.color.dark_color));
            activity.close_pane.setColorFilter(activity.getResources().getColor(R.color.dark_color));
            activity.artist_iv.setColorFilter(activity.getResources().getColor(R.color.dark_color));
            activity.ivFavFilled.setColorFilter(activity.getResources().getColor(R.color.dark_color));
            activity.ivEditPen.setColorFilter(activity.getResources().getColor(R.color.dark_color));
            activity.ivInfoSend.setColorFilter(activity.getResources().getColor(R.color.dark_color));
            activity.tvArtist.setTextColor(activity.getResources().getColor(R.color.dark_color));
            activity.tvArtist.setBackground(activity.getResources().getDrawable(R.drawable.border_dark));
            setColorForPane(R.color.dark_color);
            write_tv.setTextColor((activity.getResources().getColor(R.color.dark_color)));
            artist_name.setTextColor((activity.getResources().getColor(R.color.dark_color)));
            by_tv.setTextColor((activity.getResources().getColor(R.color.dark_color)));
            fav_tv.setTextColor((activity.getResources().getColor(R.color.dark_color)));
            recommend_tv.setTextColor((activity.getResources().getColor(R.color.dark_color)));
            calendar_tv.setTextColor((activity.getResources().getColor(R.color.dark_color)));
        }else {
            setColorForPane(R.color.light_color);
            activity.ivFav.setColorFilter(activity.getResources().getColor(R.color.light_color));
            activity.recommend_iv.setColorFilter(activity.getResources().getColor(R.color.light_color));
            activity.calendar_iv.setColorFilter(activity.getResources().getColor(R.color.light_color));
            activity.card_added_iv.setColorFilter(activity.getResources().getColor(R.color.light_color));
            activity.add_card_iv.setColorFilter(activity.getResources().getColor(R.color.light_color));
            activity.close_pane.setColorFilter(activity.getResources().getColor(R.color.light_color));
            activity.artist_iv.setColorFilter(activity.getResources().getColor(R.color.light_color));
            activity.ivFavFilled.setColorFilter(activity.getResources().getColor(R.color.light_color));
            activity.ivEditPen.setColorFilter(activity.getResources().getColor(R.color.light_color));
            activity.ivInfoSend.setColorFilter(activity.getResources().getColor(R.color.light_color));
            activity.tvArtist.setTextColor(activity.getResources().getColor(R.color.light_color));
            activity.tvArtist.setBackground(activity.getResources().getDrawable(R.drawable.border_light));
            write_tv.setTextColor((activity.getResources().getColor(R.color.light_color)));
            artist_name.setTextColor((activity.getResources().getColor(R.color.light_color)));
            by_tv.setTextColor((activity.getResources().getColor(R.color.light_color)));
            fav_tv.setTextColor((activity.getResources().getColor(R.color.light_color)));
            recommend_tv.setTextColor((activity.getResources().getColor(R.color.light_color)));
            calendar_tv.setTextColor((activity.getResources().getColor(R.color.light_color)));

        }

        // Custom typefaces are applied only when loaded; otherwise the views keep the fonts from
        // their layout.
        if (activity.cardTypeface != null) {
            activity.message.setTypeface(activity.cardTypeface);
        }
        if (activity.weavyTypeface != null) {
            write_tv.setTypeface(activity.weavyTypeface);
            fav_tv.setTypeface(activity.weavyTypeface);
            recommend_tv.setTypeface(activity.weavyTypeface);

            calendar_tv.setTypeface(activity.weavyTypeface);
            save_draft_btn.setTypeface(activity.weavyTypeface);
            preview_btn.setTypeface(activity.weavyTypeface);
            send_btn.setTypeface(activity.weavyTypeface);
        }
        // Quicksend pares the screen down to writing and sending. It hides the favourite,
        // calendar, artist, info, draft, preview and recommend controls and relabels the write
        // label "Write". This runs last, so it overrides the visibility set earlier in the method.
        if (activity.type.equals("quicksend")){
            activity.save_fav_rl.setVisibility(View.GONE);
            activity.ivFav.setVisibility(View.GONE);
            activity.ivFavFilled.setVisibility(View.GONE);
            fav_tv.setVisibility(View.GONE);
            calendar_tv.setVisibility(View.GONE);
            activity.artist_iv.setVisibility(View.INVISIBLE);
            activity.tvArtist.setVisibility(View.INVISIBLE);
            activity.ivInfoSend.setVisibility(View.GONE);
            activity.calendar_iv.setVisibility(View.GONE);
            save_draft_btn.setVisibility(View.GONE);
            preview_btn.setVisibility(View.GONE);
            activity.recommend_rl.setVisibility(View.GONE);
            write_tv.setText("Write");


        }

    }

    /**
     * Shows an information dialog about sending, with its texts taken from Constants.text. Tapping
     * the finder area closes the dialog and plays the last entry of Constants.video_url, so that
     * list must not be empty.
     */
    private void setupinfoDialog() {
        final Dialog dialogChallenge = new Dialog(activity);
        dialogChallenge.setContentView(R.layout.info_dialog_layout);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialogChallenge.getWindow().setBackgroundDrawable((new ColorDrawable(android.graphics.Color.TRANSPARENT)));



        RelativeLayout finder = dialogChallenge.findViewById(R.id.finder);

        TextView single_title_label = dialogChallenge.findViewById(R.id.single_title_label);
        single_title_label.setText(Constants.text.get(0).getApp_single_send_title_popup());

        TextView single_desc_label = dialogChallenge.findViewById(R.id.single_desc_label);


        // The description depends on the single-send product. The literal string "null" marks a
        // free card. Otherwise a positive free_sends preference means free sends remain, with the
        // default of -1 counting as none. Failing both, the stored product price fills the format
        // string.
        if (cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null")) {
            single_desc_label.setText(Constants.text.get(0).getApp_card_free_desc());

        } else if (activity.prefs.getInt("free_sends", -1) > 0) {
            single_desc_label.setText(String.format(Constants.text.get(0).getApp_single_free_send_desc_popup()));

        } else {
            single_desc_label.setText(String.format(Constants.text.get(0).getApp_single_send_desc_popup(), activity.prefs.getValue("product_price", "")));

        }

        TextView group_title_label = dialogChallenge.findViewById(R.id.group_title_label);
        TextView group_desc_label = dialogChallenge.findViewById(R.id.group_desc_label);
        // The group offer labels are hidden in this dialog.
        group_title_label.setVisibility(View.GONE);
        group_desc_label.setVisibility(View.GONE);

        TextView receive_label = dialogChallenge.findViewById(R.id.receive_label);
        receive_label.setText(Constants.text.get(0).getApp_recieve_experience_popup());
        finder.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {

            dialogChallenge.dismiss();
            Intent intent = new Intent(activity, PlayerActivity.class);
            // The last video URL in the list is the one played.
            intent.putExtra("url", Constants.video_url.get(Constants.video_url.size() - 1).getUrl());
            activity.startActivity(intent);

        }
        });
        dialogChallenge.show();
    }

    /**
     * Linear search for the first card in activity.cardEvent whose id matches, returning its
     * position or -1; cardEvent must be non-null. For cards with ids 7, 12 and 30, searching for
     * 12 returns 1.
     */
    private int getCardIndex(int card_id) {
        int index = -1;
        for (int i = 0; i < activity.cardEvent.getCards().size(); i++) {
            if (activity.cardEvent.getCards().get(i).getId() == card_id) {
                index = i;
                break;
            }

        }
        return index;
    }

    /**
     * Sends an add or remove request for this card and event, then switches the icons and label at
     * once; nothing here reads the request's outcome. Index -1 runs the add path and sets cardid
     * to the event's current card count, a value other than -1, so the next tap removes. For an
     * event holding 3 cards, cardid becomes 3. The remove path resets cardid to -1.
     */
    private void addCardTask(Cards card,int index) {
        // Sets the static CalendarFragment.eventCreated flag on both the add and the remove path.
        CalendarFragment.eventCreated=true;
        if (index==-1){
            // Arguments are passed by position as strings: endpoint URL, login token, card id,
            // event id.
            new AddCardToEventTask(null).execute(new String[]{Constants.SERVER_URL+"user/calendar/event/cards/add", activity.prefs.getValue("token", ""), card.getId()+"", activity.cardEvent.getId()+""});
            cardid = activity.cardEvent.getCards().size();
            activity.calendar_iv.setVisibility(View.GONE);
            activity.card_added_iv.setVisibility(View.VISIBLE);
            activity.add_card_iv.setVisibility(View.GONE);
            calendar_tv.setText("Remove From "+"\n\""+activity.cardEvent.getName()+"\"");
        }else {
            new AddCardToEventTask(null).execute(new String[]{Constants.SERVER_URL+"user/calendar/event/cards/remove", activity.prefs.getValue("token", ""), card.getId()+"", activity.cardEvent.getId()+""});
            cardid = -1;
            activity.calendar_iv.setVisibility(View.GONE);
            activity.card_added_iv.setVisibility(View.GONE);
            activity.add_card_iv.setVisibility(View.VISIBLE);
            calendar_tv.setText("Add In "+"\n\""+activity.cardEvent.getName()+"\"");
        }

    }

    /**
     * Applies the layout's message settings to the compose field. Horizontal padding is converted
     * against the device width, and vertical padding and font size against the device height. The
     * paddings are applied as equal margins on opposite sides, with a pixel text size and gravity
     * combining the horizontal and vertical alignment flags.
     */
    private void setMessageLayout() {
        MessageLayout messageLayout = cardpreviewLayout.getMessageLayout();
        int horiz_pad = (int) Util.convertPercentToPx(messageLayout.getHoriz_pad(), device_with);
        int vert_pad = (int) Util.convertPercentToPx(messageLayout.getVert_pad(), device_height);
        int font_size = (int) Util.convertPercentToPx(cardpreviewLayout.getMessageLayout().getFont_size(),device_height);
        activity.message.setGravity(activity.getGravity(messageLayout.getHoriz_align()) | activity.getGravity(messageLayout.getVert_align()));
        // The cast requires the message field's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams message_params = (RelativeLayout.LayoutParams) activity.message.getLayoutParams();
        message_params.setMargins(horiz_pad, vert_pad, horiz_pad, vert_pad);
        activity.message.setLayoutParams(message_params);
        activity.message.setTextSize(0, font_size);

    }

    private View getComposeView() {
        return activity.compose_view;
    }

    /**
     * Inflates a fresh footer on each call, sizes it to the device and binds its reaction, sharing
     * and navigation controls. The result is stored in footerView for getFooterView. It also
     * assigns reaction_rl, middle_content_ll and nod_title onto the activity.
     */
    private void setupFooterView() {

        // Inflated with no root, so the view has no parent until a pane method adds it.
        footerView = activity.getLayoutInflater().inflate(R.layout.footer_view, null);
        RelativeLayout footer_rl = footerView.findViewById(R.id.footer_rl);
        // The cast requires footer_rl's parent in footer_view to be a FrameLayout.
        FrameLayout.LayoutParams rl_params = (FrameLayout.LayoutParams) footer_rl.getLayoutParams();
        rl_params.width=device_with;
        // When the scaled card is taller than the screen, the footer is capped at the device
        // height and pushed down by half the overflow. Scaled 2200 on a 2000 px screen gives a 100
        // px top margin. Otherwise the height from the layout file is kept.
        rl_params.leftMargin=(int)activity.getExtraMargin();
        int factoredValue= (int) activity.getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight());
        int diff=(factoredValue-device_height)/2;
        if (diff>0){
            rl_params.height=device_height;
            rl_params.topMargin=diff;
        }
        footer_rl.setVisibility(View.VISIBLE);
        // The shared tap animation for the reaction icons gets a bounce interpolator built from
        // these two arguments.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(2, 10);
        activity.smallFaveScale.setInterpolator(interpolator);
        footer_rl.setBackgroundResource(R.drawable.weavy_recommend_bg);

        activity.reaction_rl = footerView.findViewById(R.id.reaction_rl);
        activity.middle_content_ll = footerView.findViewById(R.id.middle_content_ll);


        final TextView footer_cover = footerView.findViewById(R.id.footer_cover);
        TextView share_app_label = footerView.findViewById(R.id.share_app_label);
        TextView reaction_tv_label = footerView.findViewById(R.id.reaction_tv_label);
        TextView opinion_label = footerView.findViewById(R.id.opinion_label);
        TextView footer_sku = footerView.findViewById(R.id.footer_sku);
        ImageView twitter_iv = footerView.findViewById(R.id.twitter_iv);
        ImageView iv_share_app = footerView.findViewById(R.id.iv_share_app);
        ImageView info_footer_iv = footerView.findViewById(R.id.info_footer_iv);
        ImageView facebook_iv = footerView.findViewById(R.id.facebook_iv);
        RelativeLayout close_footer = footerView.findViewById(R.id.close_footer);
        ImageView instagram_icon = footerView.findViewById(R.id.instagram_icons);


        activity.nod_title = footerView.findViewById(R.id.nod_title);
        TextView like_tv = footerView.findViewById(R.id.like_tv);
        TextView love_tv = footerView.findViewById(R.id.love_tv);
        TextView laugh_tv = footerView.findViewById(R.id.laugh_tv);
        TextView cry_tv = footerView.findViewById(R.id.cry_tv);
        TextView wow_tv = footerView.findViewById(R.id.wow_tv);
        TextView boo_tv = footerView.findViewById(R.id.boo_tv);
        TextView yes_tv = footerView.findViewById(R.id.yes_tv);
        TextView no_tv = footerView.findViewById(R.id.no_tv);
        TextView maybe_tv = footerView.findViewById(R.id.maybe_tv);
        TextView app_card_final_body_label = footerView.findViewById(R.id.app_card_final_body_label);


        final ImageView like_iv = footerView.findViewById(R.id.like_iv);
        final ImageView love_iv = footerView.findViewById(R.id.love_iv);
        final ImageView cry_iv = footerView.findViewById(R.id.cry_iv);
        final ImageView laugh_iv = footerView.findViewById(R.id.laugh_iv);
        final ImageView wow_iv = footerView.findViewById(R.id.wow_iv);
        final ImageView boo_iv = footerView.findViewById(R.id.boo_iv);
        final ImageView yes_iv = footerView.findViewById(R.id.yes_iv);
        final ImageView no_iv = footerView.findViewById(R.id.no_iv);
        final ImageView maybe_iv = footerView.findViewById(R.id.maybe_iv);


        RelativeLayout like_nod_rl = footerView.findViewById(R.id.like_nod);
        RelativeLayout laugh_nod_rl = footerView.findViewById(R.id.laugh_nod);
        RelativeLayout love_nod_rl = footerView.findViewById(R.id.love_nod);
        RelativeLayout cry_nod_rl = footerView.findViewById(R.id.cry_nod);
        RelativeLayout wow_nod_rl = footerView.findViewById(R.id.wow_nod);
        RelativeLayout boo_nod_rl = footerView.findViewById(R.id.boo_nod);
        LinearLayout yes_nod_rl = footerView.findViewById(R.id.yes_nod);
        LinearLayout no_nod_rl = footerView.findViewById(R.id.no_nod);
        LinearLayout maybe_nod_rl = footerView.findViewById(R.id.maybe_nod);
        RelativeLayout browse_moments_rl = footerView.findViewById(R.id.browse_moments_rl);


        boo_tv.setTypeface(weavyTypeface);
        wow_tv.setTypeface(weavyTypeface);
        cry_tv.setTypeface(weavyTypeface);
        laugh_tv.setTypeface(weavyTypeface);
        love_tv.setTypeface(weavyTypeface);
        like_tv.setTypeface(weavyTypeface);
        yes_tv.setTypeface(weavyTypeface);
        no_tv.setTypeface(weavyTypeface);
        maybe_tv.setTypeface(weavyTypeface);
        activity.nod_title.setTypeface(weavyTypeface);
        // Reaction 0 shows the middle content. Any other value hides it with INVISIBLE, which
        // keeps its space. The title is hidden in both cases.
        if (cardpreviewLayout.getReaction() == 0) {
            activity.middle_content_ll.setVisibility(View.VISIBLE);
            activity.nod_title.setVisibility(View.GONE);
        } else {
            activity.middle_content_ll.setVisibility(View.INVISIBLE);
            activity.nod_title.setVisibility(View.GONE);
        }
        // The null checks cover only the list references; an empty list still throws at get(0).
        if (text != null) {
            activity.nod_title.setText(text.get(0).getReaction_screen_title());
            like_tv.setText(text.get(0).getReaction_like());
            love_tv.setText(text.get(0).getReaction_love());
            laugh_tv.setText(text.get(0).getReaction_laugh());
            cry_tv.setText(text.get(0).getReaction_cry());
            wow_tv.setText(text.get(0).getReaction_wow());
            boo_tv.setText(text.get(0).getReaction_boo());
            yes_tv.setText(text.get(0).getReaction_yes());
            no_tv.setText(text.get(0).getReaction_no());
            maybe_tv.setText(text.get(0).getReaction_maybe());
            reaction_tv_label.setText(text.get(0).getApp_emotional_reaction_heading());
            opinion_label.setText(text.get(0).getApp_logical_reaction_heading());
            app_card_final_body_label.setText(text.get(0).getApp_card_final_screen_body());
        }
        // Each reaction icon is fetched from the URL set held in the first Icons entry.
        if (icons != null) {
            Glide.with(activity).load(icons.get(0).getReact_like()).into(like_iv);
            Glide.with(activity).load(icons.get(0).getReact_love()).into(love_iv);
            Glide.with(activity).load(icons.get(0).getReact_wow()).into(wow_iv);
            Glide.with(activity).load(icons.get(0).getReact_laugh()).into(laugh_iv);
            Glide.with(activity).load(icons.get(0).getReact_cry()).into(cry_iv);
            Glide.with(activity).load(icons.get(0).getReact_boo()).into(boo_iv);
            Glide.with(activity).load(icons.get(0).getReact_yes()).into(yes_iv);
            Glide.with(activity).load(icons.get(0).getReact_no()).into(no_iv);
            Glide.with(activity).load(icons.get(0).getReact_maybe()).into(maybe_iv);
        }

        // Each reaction tap plays the shared scale animation on its icon and passes a fixed code
        // to reactToCard.
        like_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            like_iv.startAnimation(activity.smallFaveScale);
            activity.reactToCard(3);

        } });

        laugh_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            laugh_iv.startAnimation(activity.smallFaveScale);
            activity.reactToCard(2);

        } });

        love_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            love_iv.startAnimation(activity.smallFaveScale);
            activity.reactToCard(4);

        } });
        cry_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            cry_iv.startAnimation(activity.smallFaveScale);
            activity.reactToCard(1);

        } });
        wow_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            wow_iv.startAnimation(activity.smallFaveScale);
            activity.reactToCard(5);

        } });
        boo_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            boo_iv.startAnimation(activity.smallFaveScale);
            activity.reactToCard(6);

        } });
        yes_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            yes_iv.startAnimation(activity.smallFaveScale);
            activity.reactToCard(100);

        } });
        no_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            no_iv.startAnimation(activity.smallFaveScale);
            activity.reactToCard(101);

        } });

        maybe_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            maybe_iv.startAnimation(activity.smallFaveScale);
            activity.reactToCard(102);

        } });
        // The static dismissed flag is set before finish, so it can be read after this activity is
        // gone.
        close_footer.setOnClickListener(new View.OnClickListener() {  @Override public void onClick(View v) {
            CardPreviewActivity.isCardDismissed = true;
            activity.finish();
        }});



        // The cover text is set only when bumpers exist; getFooter() must then be non-null.
        if (cardpreviewLayout.getBumpers() != null) {
            footer_cover.setText(cardpreviewLayout.getBumpers().getFooter().getCover());

        }

        footer_sku.setText(String.format("%s\t\t%s", cardpreviewLayout.getSku(), cardpreviewLayout.getCopyright()));
        twitter_iv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            FabricEvents.MixPanelOnClick("Twitter Click",true);
            // Each social icon logs a click event and opens its profile page in a browser.
            Util.openUrlInBrowser(activity, "https://twitter.com/sampleapp");

        } });
        iv_share_app.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // Plain-text share through the system chooser, using a text from Constants.text.
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(android.content.Intent.EXTRA_TEXT, Constants.text.get(0).getGoogle());
            activity.startActivity(Intent.createChooser(share, "Sample App "));

        } });
        info_footer_iv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {

            // Shows the reaction information text in a credit dialog with an OK button.
            activity.sendcustomDialog.showCreditDialog("OK", text.get(0).getApp_reaction_info());

        } });
        facebook_iv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            FabricEvents.MixPanelOnClick("Facebook Click",true);
            Util.openUrlInBrowser(activity, "https://www.facebook.com/SampleApp/");

        } });

        instagram_icon.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            FabricEvents.MixPanelOnClick("Instagram Click",true);
            Util.openUrlInBrowser(activity, "https://www.instagram.com/sampleapp/");

        } });

        // The cover is bold and the other footer labels use normal weight; all of them keep their
        // layout fonts when no typeface is loaded.
        if (weavyTypeface != null) {
            footer_cover.setTypeface(weavyTypeface, Typeface.BOLD);
            footer_sku.setTypeface(weavyTypeface, Typeface.NORMAL);
            share_app_label.setTypeface(weavyTypeface, Typeface.NORMAL);
            reaction_tv_label.setTypeface(weavyTypeface, Typeface.NORMAL);
            opinion_label.setTypeface(weavyTypeface, Typeface.NORMAL);
        }
        // Starts HomeActivity without finishing this screen.
        browse_moments_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.startActivity(new Intent(activity, HomeActivity.class));

        } });

    }

    private View getFooterView() {
        return footerView;
    }


    /**
     * Builds a standalone panel of five reactions and stores it in reactionView for
     * getReactionView. Unlike the footer, taps call reactToCard without an animation, and close
     * calls activity.setClosePane. wow_iv and close_reaction are looked up inside top_reaction_rl,
     * so they must sit in that subtree.
     */
    private void setupReactionView() {
        reactionView = activity.getLayoutInflater().inflate(R.layout.reaction_layout, null);
        RelativeLayout top_reaction_rl = reactionView.findViewById(R.id.top_reaction_rl);
        FrameLayout.LayoutParams rl_params = (FrameLayout.LayoutParams) top_reaction_rl.getLayoutParams();
        rl_params.width=device_with;
        // Sized like the footer: the device width, shifted by the activity's extra margin.
        rl_params.leftMargin=(int)activity.getExtraMargin();
        top_reaction_rl.setVisibility(View.VISIBLE);
        top_reaction_rl.setBackgroundResource(R.drawable.weavy_recommend_bg);

        TextView nod_title = reactionView.findViewById(R.id.nod_title);
        TextView like_tv = reactionView.findViewById(R.id.like_tv);
        TextView love_tv = reactionView.findViewById(R.id.love_tv);
        TextView laugh_tv = reactionView.findViewById(R.id.laugh_tv);
        TextView cry_tv = reactionView.findViewById(R.id.cry_tv);
        TextView wow_tv = reactionView.findViewById(R.id.wow_tv);
        TextView boo_tv = reactionView.findViewById(R.id.boo_tv);
        final ImageView like_iv = reactionView.findViewById(R.id.like_iv);
        final ImageView love_iv = reactionView.findViewById(R.id.love_iv);
        final ImageView cry_iv = reactionView.findViewById(R.id.cry_iv);
        final ImageView laugh_iv = reactionView.findViewById(R.id.laugh_iv);
        final ImageView wow_iv = top_reaction_rl.findViewById(R.id.wow_iv);
        RelativeLayout close_reaction = top_reaction_rl.findViewById(R.id.close_reaction);

        RelativeLayout like_nod_rl = reactionView.findViewById(R.id.like_nod);
        RelativeLayout laugh_nod_rl = reactionView.findViewById(R.id.laugh_nod);
        RelativeLayout love_nod_rl = reactionView.findViewById(R.id.love_nod);
        RelativeLayout cry_nod_rl = reactionView.findViewById(R.id.cry_nod);
        RelativeLayout wow_nod_rl = reactionView.findViewById(R.id.wow_nod);
        cry_tv.setTypeface(weavyTypeface);
        wow_tv.setTypeface(weavyTypeface);
        boo_tv.setTypeface(weavyTypeface);
        laugh_tv.setTypeface(weavyTypeface);
        love_tv.setTypeface(weavyTypeface);
        like_tv.setTypeface(weavyTypeface);
        nod_title.setTypeface(weavyTypeface);
        if (text != null) {
            nod_title.setText(text.get(0).getReaction_screen_title());
            like_tv.setText(text.get(0).getReaction_like());
            love_tv.setText(text.get(0).getReaction_love());
            laugh_tv.setText(text.get(0).getReaction_laugh());
            cry_tv.setText(text.get(0).getReaction_cry());
            wow_tv.setText(text.get(0).getReaction_wow());
        }
        // Only the five reactions shown here get icons, taken from the first Icons entry.
        if (icons != null) {
            Glide.with(activity).load(icons.get(0).getReact_like()).into(like_iv);
            Glide.with(activity).load(icons.get(0).getReact_love()).into(love_iv);
            Glide.with(activity).load(icons.get(0).getReact_wow()).into(wow_iv);
            Glide.with(activity).load(icons.get(0).getReact_laugh()).into(laugh_iv);
            Glide.with(activity).load(icons.get(0).getReact_cry()).into(cry_iv);
        }

        like_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.reactToCard(3);

        } });

        laugh_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.reactToCard(2);

        } });

        love_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.reactToCard(4);

        } });
        cry_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.reactToCard(1);

        } });
        wow_nod_rl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.reactToCard(5);

        } });

        close_reaction.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            activity.setClosePane();

        } });


    }

    private View getReactionView() {
        return reactionView;
    }

    /**
     * Styles and returns the activity's single paneMessageTv, so each call reconfigures the same
     * view and callers detach it before adding it. Width is the device width and height fills the
     * parent. When the scaled card is taller than the screen, the top margin adds half the
     * overflow before the vertical padding: scaled 2200, device 2000 and padding 40 give a top
     * margin of 140 and a bottom margin of 40.
     */
    public TextView getPaneMessageTexView() {

        int size = (int) Util.convertPercentToPx(cardpreviewLayout.getMessageLayout().getFont_size(), device_height);
        int factoredValue = (int) activity.getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight());
        int diff=(factoredValue-device_height)/2;
        FrameLayout.LayoutParams params = null;
        params = new FrameLayout.LayoutParams(
                device_with,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        if (activity.cardTypeface != null)
            activity.paneMessageTv.setTypeface(activity.cardTypeface);
        int hor_padding = (int) Util.convertPercentToPx(cardpreviewLayout.getMessageLayout().getHoriz_pad(), device_with);
        int ver_padding = (int) Util.convertPercentToPx(cardpreviewLayout.getMessageLayout().getVert_pad(), device_height);

        activity.paneMessageTv.setGravity(activity.getGravity(cardpreviewLayout.getMessageLayout().getHoriz_align()) | activity.getGravity(cardpreviewLayout.getMessageLayout().getVert_align()));

        params.gravity = Gravity.CENTER_HORIZONTAL;
        if (diff>0)
            params.setMargins(0,diff+ver_padding, 0, ver_padding);
        else
            params.setMargins(0, ver_padding, 0, ver_padding);

        // Horizontal spacing goes inside the view as padding, while vertical spacing was applied
        // as margins above.
        activity.paneMessageTv.setPadding(hor_padding, 0, hor_padding, 0);

        activity.paneMessageTv.setLayoutParams(params);
        setAutoSizeProperty(activity.paneMessageTv,size);
        // An unparsable message_color falls back to a fixed default color instead of throwing.
        try {
            activity.paneMessageTv.setTextColor(Color.parseColor("#" + cardpreviewLayout.getMessage_color()));
        } catch (Exception e) {
            activity.paneMessageTv.setTextColor(Color.parseColor("#" + "ffffff"));
        }
        return activity.paneMessageTv;
    }


    /**
     * Turns on uniform autosize from 1 px up to size px, stepping by the autofit_granularity
     * dimension. size must exceed 1 and the granularity must be positive, because the platform
     * rejects a maximum not above the minimum and a non-positive step.
     */
    private void setAutoSizeProperty(TextView text_view, int size){
        // The default uniform mode is set first and the explicit configuration second, so the
        // configured range is the one in effect.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(text_view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(text_view,
                1, size,
                (int) activity.getResources().getDimension(R.dimen.autofit_granularity),
                TypedValue.COMPLEX_UNIT_PX);
    }
    /**
     * Returns true when the device is narrower than the narrow width scaled by device height over
     * standard height. On a 1080 × 2400 screen with standard height 1920 and narrow width 1080,
     * the threshold is 1.25 × 1080 = 1350, so the result is true.
     */
    public boolean isNarrowWidth() {
        float value = ((float) device_height / cardpreviewLayout.getSize().getStandard_heigth()) * cardpreviewLayout.getSize().getNarrow_width();
        if (device_with < value) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Fades the view in over 250 ms and sets it VISIBLE only when the animation ends.
     */
    private void fadeIn(final View view) {
     AlphaAnimation   fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(250);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(fadeIn);
    }
    public boolean hasNavBar (Resources resources)
    {
        // Looks up the platform's config_showNavigationBar boolean by name. getIdentifier returns
        // 0 when the resource is missing, and that counts as no navigation bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }


    /**
     * Compares the full physical display size with the size available to apps. Any shortfall in
     * width or height, such as a real height of 2400 against 2280 usable, is taken as on-screen
     * keys.
     */
    public static boolean hasSoftKeys(WindowManager windowManager){
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Installs a listener on the decor view, replacing any earlier one set the same way. When the
     * fullscreen flag clears, the nav frame in compose_view gets a 145 px bottom margin; when the
     * flag is set, the margin returns to 0. A toast reports each change.
     */
    public void hasSoftInputShown(final View compose_view, final RelativeLayout container_rl) {
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Only the SYSTEM_UI_FLAG_FULLSCREEN bit is tested; other visibility flags
                        // do not change the branch.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            if (compose_view != null) {
                                FrameLayout sendMessage = compose_view.findViewById(R.id.nav);
                                // The cast requires the nav frame's parent to be a RelativeLayout,
                                // and the margin is changed in place on its existing params.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendMessage.getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, 145);
                            }
                            Util.showToast(activity.getApplicationContext(), "SYSTEM BAR are displayed");
                        } else {
                            if (compose_view != null) {
                                FrameLayout sendMessage = compose_view.findViewById(R.id.nav);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendMessage.getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, 0);
                            }
                            Util.showToast(activity.getApplicationContext(), "System bar are not displayed");
                        }
                    }
                });
    }

    private void setColorForPane(int color) {
    }


}
