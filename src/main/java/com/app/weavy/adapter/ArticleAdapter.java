/*
 * Binds Article entries into card rows. Each bind fixes the card height, loads the hero image with
 * Glide, and sets the title and the HTML-parsed body. Taps on the row container send the bound
 * position to the EditorialClickInterface. After the text is set, a one-shot layout listener trims
 * the body so it ends with " ..." on the last line that fits. The bold asset font is applied only
 * when it could be loaded.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.EditorialClickInterface;
import com.app.weavy.models.Article;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.MyViewHolder> {

    Typeface weavyTypeface;
    EditorialClickInterface editorialClickInterface;
    ArrayList<Article> articles;
    private Context mContext;

    public ArticleAdapter(Context context, ArrayList<Article> articlesList, EditorialClickInterface editorialClickInterface) {
        this.mContext = context;
        this.articles = articlesList;
        this.editorialClickInterface = editorialClickInterface;

        // With a null context no font is loaded, and binds then keep the layout's own typeface.
        if (context != null)
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_article, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        setSizeOfHeroImage(holder.cardView);

        Article article = articles.get(position);
        Glide.with(mContext).load(article.getImg()).into(holder.hero);

        holder.leadText.setText(article.getTitle());
        // FROM_HTML_MODE_COMPACT needs API 24 (N); older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mainText.setText(Html.fromHtml(article.getBody(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.mainText.setText(Html.fromHtml(article.getBody()));
        }

        holder.main_article_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editorialClickInterface.clickedItem(position);
            }
        });

        // This must follow setText so the deferred trim measures the new body. The typeface below
        // is applied before that layout pass runs, so the line counts reflect the final font.
        makeMainTextEllipsize(holder.mainText);

        if (weavyTypeface != null) {
            holder.leadText.setTypeface(weavyTypeface);
            holder.mainText.setTypeface(weavyTypeface);
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView hero;
        private TextView leadText, mainText;
        private RelativeLayout main_article_rl;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.container);
            hero = view.findViewById(R.id.hero);
            leadText = view.findViewById(R.id.lead_text);
            mainText = view.findViewById(R.id.main_text);
            main_article_rl = view.findViewById(R.id.main_article_rl);
        }
    }

    /**
     * Trimming is deferred until layout, because the height, the line height and the Layout are
     * only known then. The listener removes itself, so it runs once per call.
     */
    private void makeMainTextEllipsize(final TextView textView) {
        if (textView.getTag() == null) {
            textView.setTag(textView.getText().toString());
        }
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Integer division gives the number of whole lines that fit: a 200 px view with 48
                // px lines allows 4. If the text needs more, the cut is taken at the end of line
                // index 3. If that end is 180, the first 176 characters are kept and " ..." is
                // appended. The result is a plain String, so any styling from the HTML is dropped.
                int availableLines = textView.getHeight() / textView.getLineHeight();
                if (textView.getLineCount() > availableLines) {
                    Layout layout = textView.getLayout();
                    int displayedTextEnd = layout.getLineEnd(availableLines - 1);
                    // Math.max keeps the substring end from going negative when the visible text
                    // has fewer than four characters.
                    String displayed = textView.getText().toString().substring(0, Math.max(0, displayedTextEnd - 4)) + " ...";
                    textView.setText(displayed);
                }
            }
        });
    }

    /**
     * The height is 120 dp in pixels times 1.33. The cast needs the card's parent to be a
     * RelativeLayout; otherwise it throws ClassCastException.
     */
    private void setSizeOfHeroImage(CardView cardView) {
        int _height = (int) (Util.convertDptoPx(120, mContext) * 1.33);
        ViewGroup.LayoutParams param = cardView.getLayoutParams();
        param.height = _height;
        cardView.setLayoutParams((RelativeLayout.LayoutParams) param);
    }

}
