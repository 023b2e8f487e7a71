// Stands in for the chips adapter of com.pchmn:materialchipsinput (the app's modified copy), which no registry serves.
package com.pchmn.materialchips;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.List;

/**
 * Shows one small TextView per chip. mChipList is the list the ChipsInput itself works on, so
 * clearing it and notifying clears the chips; mEditText is the input's live text field.
 */
public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ChipHolder> {

    public EditText mEditText;
    public String mHintLabel;
    public List<ChipInterface> mChipList;
    private final ChipsInput mChipsInput;

    ChipsAdapter(ChipsInput chipsInput, EditText editText, List<ChipInterface> chipList) {
        mChipsInput = chipsInput;
        mEditText = editText;
        mChipList = chipList;
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chipView = new TextView(parent.getContext());
        int padH = dp(chipView, 10);
        int padV = dp(chipView, 4);
        chipView.setPadding(padH, padV, padH, padV);
        chipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chipView.setTextColor(Color.BLACK);
        chipView.setSingleLine(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE0E0E0);
        background.setCornerRadius(dp(chipView, 16));
        chipView.setBackground(background);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = dp(chipView, 2);
        params.setMargins(margin, margin, margin, margin);
        chipView.setLayoutParams(params);
        return new ChipHolder(chipView);
    }

    @Override
    public void onBindViewHolder(final ChipHolder holder, int position) {
        holder.label.setText(mChipList.get(position).getLabel());
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < mChipList.size()) {
                    mChipsInput.removeChipAt(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only chips are counted here. In materialchipsinput the adapter also holds the text field
        // as its last item, so its count is one more.
        return mChipList.size();
    }

    private static int dp(View view, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                view.getResources().getDisplayMetrics());
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ChipHolder(TextView view) {
            super(view);
            label = view;
        }
    }
}
