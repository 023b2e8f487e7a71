package com.app.weavy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import com.app.weavy.adapter.ViewPagerAdapter;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.models.Bumpers;
import com.app.weavy.models.CardLayout;
import com.app.weavy.models.Icons;
import com.app.weavy.models.Layer;
import com.app.weavy.models.Pane;
import com.app.weavy.utils.CardRendering;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.HeaderLayoutTouchListener;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import java.util.ArrayList;
import java.util.HashMap;

public class CardPreviewActivity extends AppCompatActivity implements DialogClickInterface, View.OnClickListener  {
    public CardLayout cardpreviewLayout;
    private ViewPagerAdapter vpAdapter;
    ArrayList<Icons> load_nod_icons;
    public int adapter_size;
    public TextView paneMessageTv;
    public Prefs prefs;
    public boolean last_pane;

    HashMap<String, String> popextraSmsStringsMap;
    private ViewPager viewpager;
    private int Keyboard_height;
    private int swipeOffset;
    private int device_height;
    private int device_with;
    private int loadingImgCounter;
    private ArrayList<String> layersImgUrl;
    private HorizontalScrollView panoramic_scroll;
    private TextView tvIncludesSound;
    private LinearLayout llMusic;
    private TextView media_tv;
    private ImageView watermark_logo;
    private boolean isDragging;
    private ScrollView scroll_view;
    public TextView done_keybord;
    public RelativeLayout done_keyborad_view_rl;
    public TextView message;
    private CardRendering cardRendering;
    public View compose_view;
    ArrayList<View> cards;
    private String popnumber;
    public boolean has_sfx;
    private TextView header_cover;
    private TextView header_action;
    private TextView header_date;
    RelativeLayout close_pane_cardPreview;
    RelativeLayout close_header;
    public FrameLayout activity_card_previewl;
    private RelativeLayout contentContainerRl;
    private RelativeLayout headerLayout;

    public ImageView info_sent_iv;
    public String from;
    private ImageView close_card_image;
    ImageView weavy;
    private ImageView weavyLogo;
    public Typeface weavyTypeface;
    private ImageView previewWatermarkIv;
    private int actionDownX;
    private int actionUpX;
    public boolean isNarrowWidth(){
       // Converts narrow_width from standard_heigth units to pixels using the screen height. The
       // float cast comes before the division, so it is not integer division. For example, height
       // 2000, standard 1000 and narrow 500 give 1000, so a 900 px wide screen counts as narrow.
       float widthPer = (float) device_height / cardpreviewLayout.getSize().getStandard_heigth() * cardpreviewLayout.getSize().getNarrow_width();
       return device_with<widthPer;
    }


    private void setClosePaneVisibility(boolean show) {

        if (show) {
            // from must be non-null here and in setCustomAdapter.
            if (from.equals("sent")) {
                close_pane_cardPreview.setVisibility(View.GONE);
                info_sent_iv.setVisibility(View.VISIBLE);
            } else {
                close_pane_cardPreview.setVisibility(View.VISIBLE);
                info_sent_iv.setVisibility(View.GONE);
            }
        } else {
            close_pane_cardPreview.setVisibility(View.GONE);
            info_sent_iv.setVisibility(View.GONE);
        }
        // The close icon tint follows the card's branding: light or dark.
        if (cardpreviewLayout.getLight_branding()) {
            close_card_image.setColorFilter(getResources().getColor(R.color.light_color));

        } else {
            close_card_image.setColorFilter(getResources().getColor(R.color.dark_color));
        }

    }

    private void setupPanoramicView() {
        panoramic_scroll.setVisibility(View.VISIBLE);
        panoramic_scroll.addView(setBackground("scroll"));

    }

    private void setupUI() {
        {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainerRl.getLayoutParams();
            // Card width and height are scaled by the same screen-height factor, which keeps the
            // card's aspect ratio.
            params.width = getFactoredValue(device_height, cardpreviewLayout.getSize().getWidth());
            params.height = getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight());
            params.gravity = Gravity.CENTER;
            contentContainerRl.setLayoutParams(params);

        }
        {
            // setup view pager layout
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
            // Transition type 1 places the pager to the right of the header.
            if (cardpreviewLayout.getTransition_type() == 1)
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.header_rl);
        }
        {
            // setup panoramic scroll view
            int extraMargin = getExtraMargin();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panoramic_scroll.getLayoutParams();
            // Negative margins move the panoramic view left and up by the extra margins, so its
            // origin lies off screen.
            layoutParams.leftMargin = -1 * (extraMargin);
            layoutParams.topMargin = -1 * getExtraMarginHeight();

            panoramic_scroll.setLayoutParams(layoutParams);
        }
    }

    public void show1st2ndSendPopup(boolean finishOnNegationBtnClick) {
        int totalSends = prefs.getInt("total_single_sends", 0) + prefs.getInt("total_multi_sends", 0);
        // The popup appears only on the send that will bring the total to the activation count,
        // and only when the action URL is not the literal string "null".
        if (totalSends + 1 == Constants.text.get(0).getSend_popup_activation_count() && !Constants.text.get(0).getApp_first_send_popup_action_url().equalsIgnoreCase("null")) {
            new CustomDialog(this, Constants.text.get(0).getApp_first_send_popup_body(), this, "1stsend");
        } else {
            if (finishOnNegationBtnClick)
                finish();
        }
    }

    private void openWhatsAppIntent() {
         // replaceFirst reads its second argument as a replacement pattern, so a '$' or '\' in the
         // URL is treated as a group reference or escape.
         String message = Constants.text.get(0).getApp_send_whatsapp_message().replaceFirst("%s", popextraSmsStringsMap.get("url"));
        Intent whatsapp = new Intent(Intent.ACTION_SEND);
        whatsapp.setType("text/plain");
        whatsapp.setPackage("com.whatsapp");
        whatsapp.putExtra(Intent.EXTRA_TEXT, message);
        // All share channels use request code 36, so the result cannot tell which channel was
        // used.
        startActivityForResult(Intent.createChooser(whatsapp, message), 36);
    }
    private void openEmailIntent() {

        emailChecksHandler(false);

        // The first %s receives the card URL and the second %s is removed.
        String message = Constants.text.get(0).getApp_send_via_email_body().replaceFirst("%s", popextraSmsStringsMap.get("url")).replaceFirst("%s", "");
        Intent EmailIntent = new Intent(Intent.ACTION_SENDTO);
        EmailIntent.setType("message/rfc822");
        EmailIntent.setData(Uri.parse("mailto:"));

        // Falls back to an empty recipient so that the user types the address.
        if (isValidEmail(popnumber)) {
            EmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{popnumber});
        } else {
            EmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        }

        // replace, unlike replaceFirst, removes every %s from the subject.
        EmailIntent.putExtra(Intent.EXTRA_SUBJECT, Constants.text.get(0).getApp_send_via_email_subject().replace("%s", ""));
        EmailIntent.putExtra(Intent.EXTRA_TEXT, message);

        startActivityForResult(Intent.createChooser(EmailIntent, "Send email..."), 36);
    }

    private void openSMSIntent() {
        String message = Constants.text.get(0).getApp_dispatch_user_sms().replaceFirst("%s", popextraSmsStringsMap.get("url"));

        // popnumber becomes the SMS recipient in the sms: URI.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", popnumber, null));
        sendIntent.putExtra("sms_body", message);
        sendIntent.putExtra("exit_on_sent", true);
        startActivityForResult(Intent.createChooser(sendIntent, "1"), 36);
    }

    private void openBottomSheetInAppShareIntent() {

        String message = Constants.text.get(0).getApp_dispatch_user_sms().replaceFirst("%s", popextraSmsStringsMap.get("url"));


        Intent inAppSharingIntent = new Intent();
        inAppSharingIntent.setAction(Intent.ACTION_SEND);
        inAppSharingIntent.putExtra(Intent.EXTRA_TEXT,message);
        inAppSharingIntent.setType("text/plain");
        startActivityForResult(Intent.createChooser(inAppSharingIntent, "1"), 36);
    }




    private void setCustomAdapter() {
        // One page per pane, plus one extra page when the header/footer is shown. handleSwipePane
        // and changeCurrentPane treat adapter_size - 1 as the last page.
        adapter_size = cardpreviewLayout.getPanes().size();
        if (isShowHeaderFooter()) {
            adapter_size++;

        }
        if (from.equals("inbox") || from.equals("push")) {
            setUpMessageHeader();
        } else if (from.equals("preview")) {
            setUpMessageHeader();
            previewWatermarkIv.setVisibility(View.VISIBLE);

        }
        cards=new ArrayList<>();
        for (int i = 0; i < adapter_size; i++) {
            cards.add(setupCard(i));
        }

        vpAdapter = new ViewPagerAdapter(cards);
        viewpager.setAdapter(vpAdapter);

    }


    private View setupCard(int id) {

        FrameLayout flContainer = (FrameLayout) setBackground("viewpager");
        // Background type 1 hides the panoramic layer. This runs for every card, so the last
        // card's call decides the final visibility.
        if (cardpreviewLayout.getBackground_type() == 1) {
            panoramic_scroll.setVisibility(View.GONE);
        } else {
            panoramic_scroll.setVisibility(View.VISIBLE);
        }
        setupPane(id, flContainer);
        return flContainer;
    }

    private View setBackground(String type) {
      return cardRendering.setBackground(type);
    }

    private void setupPane(int id, FrameLayout flBackground) {
       cardRendering.setupPane(flBackground, id);
    }



    public void setupComposeView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent, so the XML root's layout params are not applied here.
        compose_view = layoutInflater.inflate(R.layout.compose_view_layout, null);
        scroll_view = findViewById(
                R.id.scroll_view);

        message = compose_view.findViewById(R.id.message);
        done_keyborad_view_rl = compose_view.findViewById(R.id.done_keyborad_view_rl);
        done_keybord = compose_view.findViewById(R.id.keybord_done);


        Window mRootWindow = getWindow();

        // Resizes the "done" bar and the message margin to follow the soft keyboard height
        done_keyborad_view_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Fires on every layout pass of the tree and is never removed, so the sizes follow the
            // keyboard as it opens and closes.
            @Override
            public void onGlobalLayout() {
                int deviceHeight = device_height;
                Rect rect = new Rect();
                mRootWindow.getDecorView().getWindowVisibleDisplayFrame(rect);
                // Height hidden below the visible frame, taken as the keyboard height. For
                // example, device_height 2000 and rect.bottom 1200 give 800. It is 0 when nothing
                // covers the bottom.
                int keyboardHeight = deviceHeight - rect.bottom;

                Keyboard_height = keyboardHeight;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) done_keyborad_view_rl.getLayoutParams();
                // Half of the amount by which the scaled card height exceeds the screen. It is
                // negative when the card is shorter, and that shrinks the done bar in the last
                // branch.
                int diff=(getFactoredValue(device_height,cardpreviewLayout.getSize().getHeight())-device_height)/2;
                if (diff>=0&& CardPreviewActivity.hasSoftKeys(getWindowManager())) {
                    layoutParams.height = keyboardHeight + 80 + 30;
                } else if (diff>=0) {
                    layoutParams.height = keyboardHeight + 80;
                } else layoutParams.height = keyboardHeight + diff + 50;
                done_keyborad_view_rl.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) message.getLayoutParams();
                layoutParams1.bottomMargin = keyboardHeight + 40;
                message.setLayoutParams(layoutParams1);
            }
        });

        cardRendering.setupComposeView();


    }

    public TextView getPaneMessageTexView() {


        // paneMessageTv is replaced on every call. The view returned comes from cardRendering.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View inflatedLayout = layoutInflater.inflate(R.layout.message_textview, null, false);
        paneMessageTv = inflatedLayout.findViewById(R.id.message_textview);

        return cardRendering.getPaneMessageTexView();
    }


    private void setUpMessageHeader() {
        Bumpers bumpers = cardpreviewLayout.getBumpers();
        setWeavyLogoVisibility(View.INVISIBLE);
        watermark_logo.setVisibility(View.GONE);
        headerLayout = findViewById(R.id.header_rl);

        int margin=getExtraMargin();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.width = Util.getDeviceWidth(this);
        int diff = (getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight()) - device_height) / 2;
        // When the card is taller than the screen, the header is clamped to screen height and
        // shifted down by the overflow so that it lines up with the visible part.
        if (diff > 0) {
          layoutParams.height=device_height;
          layoutParams.topMargin=diff;
        }
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) previewWatermarkIv.getLayoutParams();
        layoutParams1.leftMargin=margin;


        headerLayout.setVisibility(View.VISIBLE);
        header_cover = findViewById(
                R.id.header_cover);
        header_action = findViewById(
                R.id.header_action);
        header_date = findViewById(
                R.id.header_date);
        close_header = findViewById(
                R.id.close_header);
        tvIncludesSound = findViewById(R.id.tvIncludesSound);
        llMusic = findViewById(R.id.llMusic);
        media_tv = findViewById(R.id.media);
        ImageView logo = findViewById(R.id.logo);
         if (has_sfx) {
             llMusic.setVisibility(View.VISIBLE);
           } else {
               llMusic.setVisibility(View.GONE);
            }

        // The brand color is stored without '#'. Color.parseColor throws IllegalArgumentException
        // for a value that is not a valid color.
        if (!cardpreviewLayout.getBrand_color().equals("")) {
            logo.setColorFilter(Color.parseColor("#" + cardpreviewLayout.getBrand_color()));
        }
        ImageView weavy_world_logo = findViewById(R.id.weavy_world_logo);

        close_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (bumpers != null) {
            headerLayout.setBackgroundResource(R.drawable.weavy_recommend_bg);
            header_cover.setText(bumpers.getHeader().getCover());
            header_date.setText(bumpers.getHeader().getDate());
            header_action.setText(bumpers.getHeader().getAction());
        }
        new HeaderLayoutTouchListener(this, headerLayout, cardpreviewLayout, weavyLogo, getExtraMargin());
        if (weavyTypeface != null) {
            header_cover.setTypeface(weavyTypeface, Typeface.BOLD);
            header_action.setTypeface(weavyTypeface, Typeface.BOLD);
            header_date.setTypeface(weavyTypeface, Typeface.NORMAL);
            media_tv.setTypeface(weavyTypeface, Typeface.NORMAL);
            tvIncludesSound.setTypeface(weavyTypeface, Typeface.NORMAL);
        }
    }

    private void getLayersImgUlr() {

        layersImgUrl = new ArrayList<String>();
        panoramic_scroll.setVisibility(View.INVISIBLE);
        // Background pane 0 is read unconditionally, so bg must hold at least one pane. Its layers
        // come first, then every pane's layers, then the two logos.
        for (int i = 0; i < ((Pane) cardpreviewLayout.getBg().get(0)).getLayers().size(); i++) {
            Layer layer = (Layer) ((Pane) cardpreviewLayout.getBg().get(0)).getLayers().get(i);
            layersImgUrl.add(layer.getImg());

        }

        for (int i = 0; i < cardpreviewLayout.getPanes().size(); i++) {
            for (int j = 0; j < ((Pane) cardpreviewLayout.getPanes().get(i)).getLayers().size(); j++) {
                Layer layer = (Layer) ((Pane) cardpreviewLayout.getPanes().get(i)).getLayers().get(j);
                layersImgUrl.add(layer.getImg());
            }
        }
        // Logos equal to "null" or an empty string are skipped, here and in setupWaterMarkImage.
        if (!cardpreviewLayout.getArtist().getLogo().equals("null") && !cardpreviewLayout.getArtist().getLogo().equals("")) {
            layersImgUrl.add(cardpreviewLayout.getArtist().getLogo());
        }
        if (!cardpreviewLayout.getProperty().getLogo().equals("null") && !cardpreviewLayout.getProperty().getLogo().equals("")) {
            layersImgUrl.add(cardpreviewLayout.getProperty().getLogo());

        }

        // Set to the number of URLs queued here. Only onResourceReady decrements it, and
        // displayWeavyCard does nothing until it reaches zero, so the card stays hidden until
        // every listed image has loaded.
        loadingImgCounter = layersImgUrl.size();
        startLoadingImages();
        startloadingNodImage();
    }

    private void startLoadingImages() {
        for (String img : layersImgUrl
        ) {
            ImageView imageView = new ImageView(this);
            imageView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            // Each hidden full-size ImageView is a throwaway Glide target added to the root
            // layout; one is added per URL.
            activity_card_previewl.addView(imageView);
            try {
                Glide.with(this).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("cardpreview", "glide load failed:");
                        // Returning true tells Glide the event is handled, so it does not set the
                        // drawable on the target. These ImageViews stay blank and serve only to
                        // pull the images into Glide's disk cache.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("cardpreview", "glide resource ready");
                        loadingImgCounter--;
                        Log.d("tag", "counter- " + loadingImgCounter);
                        displayWeavyCard();

                        return true;
                    }
                }).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupWaterMarkImage() {
        if (cardpreviewLayout != null) {

            // The property logo takes priority over the artist logo. The watermark is hidden when
            // neither is set.
            if (!cardpreviewLayout.getProperty().getLogo().equals("null") && !cardpreviewLayout.getProperty().getLogo().equals("")) {
                Glide.with(this).load(cardpreviewLayout.getProperty().getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(watermark_logo);
                watermark_logo.setVisibility(View.VISIBLE);
            } else {
                if (!cardpreviewLayout.getArtist().getLogo().equals("null") && !cardpreviewLayout.getArtist().getLogo().equals("")) {
                    Glide.with(this).load(cardpreviewLayout.getArtist().getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(watermark_logo);
                    watermark_logo.setVisibility(View.VISIBLE);
                } else {
                    watermark_logo.setVisibility(View.GONE);
                }
            }

        } else {
            watermark_logo.setVisibility(View.INVISIBLE);
        }

    }

    private void startloadingNodImage() {
        ArrayList<String> iconsList = new ArrayList<>();
        // Only the first Icons entry is used, giving five reaction images. They are not counted in
        // loadingImgCounter, so they never delay the reveal.
        if (load_nod_icons != null && load_nod_icons.size() > 0) {
            Log.d("cardpreview", "startloadingNodImage: ");
            iconsList.add(load_nod_icons.get(0).getReact_cry());
            iconsList.add(load_nod_icons.get(0).getReact_laugh());
            iconsList.add(load_nod_icons.get(0).getReact_like());
            iconsList.add(load_nod_icons.get(0).getReact_love());
            iconsList.add(load_nod_icons.get(0).getReact_wow());
        }
        for (String img : iconsList
        ) {

            ImageView imageView = new ImageView(this);
            imageView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            activity_card_previewl.addView(imageView);
            try {
                Glide.with(this).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("cardpreview", "glide load failed: to load nod");
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("cardpreview", "glide resource ready: to load nod");
                        return true;
                    }
                }).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after each successful load but acts only on the last one, when the counter is zero.
     */
    private void displayWeavyCard() {
        if (loadingImgCounter == 0) {
            if (!isShowHeaderFooter())
                setupWaterMarkImage();

            int diff = (getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight()) - device_height) / 2;
            panoramic_scroll.setVisibility(View.VISIBLE);
            contentContainerRl.setVisibility(View.VISIBLE);
            activity_card_previewl.setBackgroundColor(getResources().getColor(R.color.black));

            firstPaneSound();
            int margin;
            // Close-button offset: 270 when the scaled card overflows the screen by more than 60
            // px on each side, 80 for a smaller overflow, 30 when the card fits. For example,
            // device_height 2000 and card height 2200 give diff 100 and margin 270.
            if (diff > 0)
                if(getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight())>device_height&&diff>60){
                    margin=270;
                }else margin = 80;
            else margin = 30;


            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)close_pane_cardPreview.getLayoutParams();
            // The first term is negative when the card is taller than the screen. In the example
            // above it is (2000 - 2200) / 2 + 270 = 170.
            layoutParams.topMargin=(device_height-getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight()))/2+margin;
            close_pane_cardPreview.setLayoutParams(layoutParams);

            if (last_pane) {

                // Clearing the adapter first makes the ViewPager drop its pages and rebuild them
                // from cards before it jumps to the last one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewpager.setAdapter(null);
                        vpAdapter = new ViewPagerAdapter(cards);
                        viewpager.setAdapter(vpAdapter);
                        viewpager.setCurrentItem(cards.size() - 1);
                    }
                }, 500);

            }

        }
    }

    private void handleSwipePane() {
        // Zero means "no position recorded", so a touch at x = 0 is ignored. Both values are reset
        // after every check, so each gesture is judged once.
        if (actionDownX != 0 && actionUpX != 0) {
            // A leftward swipe of at least swipeOffset on the last page leaves the card. It
            // finishes when the header/footer page is shown and asks to save a draft otherwise.
            if (actionUpX <= (actionDownX - swipeOffset) && (viewpager.getCurrentItem() == adapter_size - 1)) {
                if (isShowHeaderFooter()) {
                    finish();
                } else {
                    promptToSaveDraft();
                }
            }
            actionDownX = 0;
            actionUpX = 0;
        }
    }

    private void changeCurrentPane(int action) {
        if (!isDragging) {
            // A tap on the left half goes back one page and a tap on the right half goes forward.
            // Taps are ignored while a drag is in progress.
            if (action < (device_with/2)) {
                if (viewpager.getCurrentItem() != 0) {
                    viewpager.setCurrentItem(viewpager.getCurrentItem() - 1, true);
                }
            } else {
                if (viewpager.getCurrentItem() == adapter_size - 1) {
                    isShowHeaderFooter();
                } else viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
            }
        }
    }

}
