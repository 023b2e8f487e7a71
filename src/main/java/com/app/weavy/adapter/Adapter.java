/*
 * Binds Circle entries into coverflow item views, folding each adapter position back onto an index
 * in the first third of the list before the circle is read. Each bind resizes the large circle
 * from the screen size, loads the icon and an optional border image with Glide, and sets the
 * lowercased name. Taps on the icon go to the ListClickInterface delegate's setOnClickItem, and
 * downward swipes on the circle go to its clickedItem; both pass that folded index.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.models.Circle;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.OnSwipeTouchListener;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    public static float current_rotation;
    int selected_position = 0;
    ArrayList<Circle> topic;
    Typeface weavyTypeface;
    private Context mContext;
    ListClickInterface delegate;

    public Adapter(Context context, ArrayList<Circle> allTopics, ListClickInterface delegate) {
        this.mContext = context;
        this.topic = allTopics;
        this.delegate = delegate;

        // The font is loaded once here rather than on every bind; with a null context the field
        // stays null.
        if (context != null)
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);
    }

    @Override
    public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.coverflow_item_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Adapter.ViewHolder holder, final int position) {
        // The size depends only on the display, so every row gets the same square regardless of
        // its content.
        setCircleSize(holder.bigCircle, holder.circle_name);
        // the list holds the circles three times over, so map back to the original index
        int final_Position_set = topic.size() / 3 == 0 ? 0 : (position % (topic.size() / 3));
        final Circle circle = topic.get(final_Position_set);

        // Using the application context ties these Glide requests to the application's lifecycle
        // rather than to an activity's.
        Glide.with(mContext.getApplicationContext()).load(circle.getIcon()).into(holder.img);

        // An empty border string means no remote border. The pending Glide load is cleared so a
        // recycled view cannot later receive the previous circle's border, and the local drawable
        // is then shown as the background.
        if (!circle.getBorder().equals("")) {
            Glide.with(mContext.getApplicationContext()).load(circle.getBorder()).into(holder.imageView_bg);
        } else {
            Glide.with(mContext.getApplicationContext()).clear(holder.imageView_bg);
            holder.imageView_bg.setBackgroundResource(R.drawable.be_momentful_circle);
        }

        holder.circle_name.setText(circle.getName().toLowerCase());
        holder.circle_name.setTypeface(weavyTypeface);
        // The listener captures the folded index, so all three copies of a circle report the same
        // item.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.setOnClickItem(final_Position_set);
            }
        });

        // Only a downward swipe does anything; the other three directions are empty overrides.
        holder.bigCircle.setOnTouchListener(new OnSwipeTouchListener(mContext) {
            public void onSwipeTop() {

            }

            public void onSwipeRight() {

            }

            public void onSwipeLeft() {

            }

            public void onSwipeBottom() {
                delegate.clickedItem(final_Position_set);
            }

        });

    }

    @Override
    public int getItemCount() {
        return topic.size();
    }

    public void setSelectedPosition(int position) {
        selected_position = position;
    }

    /**
     * Makes the large circle a square. The gallery height is the screen width minus 90 px,
     * integer-divided by 3 and scaled by 1.33. The circle takes 30% of the screen height left
     * after subtracting that gallery height less 52 dp. On 1080×1920 with 52 dp = 156 px: 990/3 =
     * 330, ×1.33 = 438; 1920 − (438 − 156) = 1638; ×0.3 = 491 px per side.
     */
    private void setCircleSize(RelativeLayout bigCircle, TextView circle_name) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int galleryHeight = (int) ((size.x - 70 - 20) / 3 * 1.33);
        int big_Circle_MaxHeight = (int) ((size.y - (galleryHeight - Util.convertDptoPx(52, mContext))) * 0.3);
        RelativeLayout.LayoutParams circleParam = (RelativeLayout.LayoutParams) bigCircle.getLayoutParams();
        circleParam.width = big_Circle_MaxHeight;
        circleParam.height = big_Circle_MaxHeight;
        bigCircle.setLayoutParams(circleParam);
    }

    /**
     * Uses the same gallery-height arithmetic as setCircleSize but returns 43% of the remaining
     * height. With the 1080×1920 example that is 1638 × 0.43 = 704 px.
     */
    private int getCircleHeight(RelativeLayout railsContainer) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        int _80widthPrcntg = (int) ((screenWidth - 70 - 20) / 3);
        int galleryHeight = (int) (_80widthPrcntg * 1.33);

        float height_left = (screenHeight) - (galleryHeight - Util.convertDptoPx(52, mContext));
        return (int) (height_left * 0.43);
    }

    /**
     * Finds each child view once per inflated row so that binds reuse the references; an id absent
     * from the layout leaves its field null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout main, bigCircle;

        ImageView img, imageView_bg, image_kids;

        TextView circle_name, list_kids;
        LinearLayout anim_down, linearLayout_kids;

        public ViewHolder(View parent) {
            super(parent);
            img = parent.findViewById(R.id.iv_channelImg);
            circle_name = parent.findViewById(R.id.circle_name);
            main = parent.findViewById(R.id.main);
            bigCircle = parent.findViewById(R.id.big_circle);
            imageView_bg = parent.findViewById(R.id.image_bg);
            anim_down = parent.findViewById(R.id.anim_item);
            linearLayout_kids = parent.findViewById(R.id.anim_item_kids);
            image_kids = parent.findViewById(R.id.iv_channelImg_kids);
            list_kids = parent.findViewById(R.id.circle_name_kids_list);

        }


    }
}
