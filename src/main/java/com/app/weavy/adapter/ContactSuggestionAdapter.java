/*
 * Shows contact suggestions in a RecyclerView with a name, number, first letter, divider and an
 * app-logo badge. A row is indented when the row above it has the same non-empty multi-contact id.
 * Each holder records its views' layout margins when it is created. It restores them on every bind
 * before deciding on indentation, because recycled views still carry the margins of the row they
 * showed last. Clicks go to ListClickInterface through clickedItem or setOnClickItem, chosen by
 * bottom_line_visibility, which also decides whether the last row hides its divider.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.models.Contacts;
import com.app.weavy.utils.Constants;

import java.util.ArrayList;

public class ContactSuggestionAdapter extends RecyclerView.Adapter<ContactSuggestionAdapter.MyViewHolder> {
    ArrayList<Contacts> suggestionsList;
    ListClickInterface listClickInterface;
    Context mContext;
    boolean bottom_line_visibility;
    Typeface weavyTypeface;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView suggestionName, suggestionNumber, suggestionNameAlphabet;
        View divider;
        RelativeLayout content;
        ImageView weavyLogo;
        /**
         * Margins stored as {left, top, right, bottom}, captured from the freshly inflated layout
         * before any indentation is applied.
         */
        int[] contentMargins, dividerMargins;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            suggestionName = view.findViewById(R.id.suggestion_name);
            suggestionNumber = view.findViewById(R.id.suggestion_number);
            suggestionNameAlphabet = view.findViewById(R.id.name_alphabet);
            divider = view.findViewById(R.id.divider);
            content = view.findViewById(R.id.content);
            weavyLogo = view.findViewById(R.id.weavy_logo);
            contentMargins = marginsOf(content);
            dividerMargins = marginsOf(divider);
        }

        @Override
        public void onClick(View v) {
            // The same flag that hides the last divider picks the callback. getAdapterPosition
            // gives the row's current index rather than the one it had when bound.
            if (bottom_line_visibility)
                listClickInterface.clickedItem(getAdapterPosition());
            else listClickInterface.setOnClickItem(getAdapterPosition());
        }


    }

    public ContactSuggestionAdapter(Context mContext, ArrayList<Contacts> contacts, ListClickInterface listClickInterface, boolean bottom_line_visibility) {
        this.mContext = mContext;
        this.suggestionsList = contacts;
        this.listClickInterface = listClickInterface;
        this.bottom_line_visibility = bottom_line_visibility;
        if (mContext != null) {
            this.weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }

    }

    @Override
    public ContactSuggestionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, so mContext must be
        // non-null.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.contact_sugesstion_row_layout, parent, false);

        return new ContactSuggestionAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Contacts contacts = suggestionsList.get(position);
        // The name must be non-null and non-empty, since substring(0, 1) takes its first
        // character.
        holder.suggestionNameAlphabet.setText(contacts.getName().substring(0, 1));
        holder.suggestionName.setText(contacts.getName());
        holder.suggestionName.setTypeface(weavyTypeface);
        holder.suggestionNumber.setText(contacts.getNumber());
        holder.suggestionNumber.setTypeface(weavyTypeface);
        holder.suggestionNameAlphabet.setTypeface(weavyTypeface);

        // Resets the margins first, so a recycled holder that was indented for an earlier row
        // starts from its original margins.
        restoreMargins(holder.content, holder.contentMargins);
        restoreMargins(holder.divider, holder.dividerMargins);
        // Row 0 has no row above it to compare. For example, if rows 3 and 4 both have
        // multi-contact id "7", row 4 is indented; row 3 stays unindented unless row 2 also has
        // "7".
        if (position>0){
        if (!TextUtils.isEmpty(suggestionsList.get(position - 1).getMulti_contact_id())) {
            if (suggestionsList.get(position - 1).getMulti_contact_id().equals(contacts.getMulti_contact_id())) {
                setMarginLeft(holder.content, holder.divider);
            }
        }
        }
        // With the flag on, the last row's divider becomes INVISIBLE but keeps its space, so with
        // 5 rows this is position 4. With the flag off, every divider shows.
        if (bottom_line_visibility) {
            if (position == (suggestionsList.size() - 1)) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

        } else
            holder.divider.setVisibility(View.VISIBLE);


        if (!contacts.getUserId().isEmpty()) {
            holder.weavyLogo.setVisibility(View.VISIBLE);
        } else {
            holder.weavyLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return suggestionsList.size();
    }

    /**
     * Sets the content's left margin to 100 px and the divider's to 260 px, zeroing their other
     * three sides; restoreMargins undoes this on the next bind. The cast needs the content's
     * parent to give it RelativeLayout params.
     */
    private void setMarginLeft(RelativeLayout relativeLayout, View divider) {
        RelativeLayout.LayoutParams relativeparams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        relativeparams.setMargins(100, 0, 0, 0);

        relativeLayout.setLayoutParams(relativeparams);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        mlp.setMargins(260, 0, 0, 0);
        divider.setLayoutParams(mlp);
    }

    private int[] marginsOf(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return new int[]{params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
    }

    private void restoreMargins(View view, int[] margins) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);
    }
}
