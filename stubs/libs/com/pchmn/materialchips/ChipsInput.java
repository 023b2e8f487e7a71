// Stands in for com.pchmn.materialchips.ChipsInput (the app's modified copy of materialchipsinput), which no registry serves.
package com.pchmn.materialchips;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pchmn.materialchips.model.Chip;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of chips above the live text field. Adding a chip clears the typed text; tapping a chip
 * removes it. android:hint in XML becomes the adapter's mHintLabel, which is shown while no chip
 * is present.
 */
public class ChipsInput extends LinearLayout {

    public ChipsAdapter mChipsAdapter;
    private final EditText mEditText;
    private final List<ChipsListener> mChipsListeners = new ArrayList<>();
    private int mMaxHeight = -1;

    public ChipsInput(Context context) {
        this(context, null);
    }

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        mChipsAdapter = new ChipsAdapter(this, mEditText, new ArrayList<ChipInterface>());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
            mChipsAdapter.mHintLabel = a.getString(0);
            a.recycle();
        }

        RecyclerView chipsView = new RecyclerView(context);
        // Chips sit in one horizontal, scrolling line here, whereas materialchipsinput wraps them
        // over several lines.
        chipsView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        chipsView.setAdapter(mChipsAdapter);
        chipsView.setFocusable(false);
        chipsView.setFocusableInTouchMode(false);
        chipsView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(chipsView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mChipsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateHint();
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (ChipsListener listener : new ArrayList<>(mChipsListeners)) {
                    listener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId == EditorInfo.IME_NULL && !enterKey) {
                    return false;
                }
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    for (ChipsListener listener : new ArrayList<>(mChipsListeners)) {
                        listener.onNextButtonClicked();
                    }
                }
                return true;
            }
        });
    }

    public void addChipsListener(ChipsListener listener) {
        mChipsListeners.add(listener);
    }

    /** Adds a chip unless one with the same label is already there. */
    public void addChip(String label, String info) {
        for (ChipInterface chip : mChipsAdapter.mChipList) {
            if (label == null ? chip.getLabel() == null : label.equals(chip.getLabel())) {
                return;
            }
        }
        addDuplicateChip(label, info);
    }

    /** Adds a chip even if one with the same label is already there. */
    public void addDuplicateChip(String label, String info) {
        Chip chip = new Chip(label, info);
        List<ChipInterface> chips = mChipsAdapter.mChipList;
        chips.add(chip);
        mChipsAdapter.notifyItemInserted(chips.size() - 1);
        updateHint();
        // The typed text became the chip. It is cleared before listeners hear of the chip, so
        // the text callback already sees the new chip count.
        if (mEditText.length() > 0) {
            mEditText.setText("");
        }
        for (ChipsListener listener : new ArrayList<>(mChipsListeners)) {
            listener.onChipAdded(chip, chips.size());
        }
    }

    /** Removes the first chip whose info equals the given one. */
    public void removeChipByInfo(String info) {
        List<ChipInterface> chips = mChipsAdapter.mChipList;
        for (int i = 0; i < chips.size(); i++) {
            if (info == null ? chips.get(i).getInfo() == null : info.equals(chips.get(i).getInfo())) {
                removeChipAt(i);
                return;
            }
        }
    }

    void removeChipAt(int position) {
        List<ChipInterface> chips = mChipsAdapter.mChipList;
        ChipInterface chip = chips.remove(position);
        mChipsAdapter.notifyItemRemoved(position);
        updateHint();
        for (ChipsListener listener : new ArrayList<>(mChipsListeners)) {
            listener.onChipRemoved(chip, chips.size());
        }
    }

    public List<? extends ChipInterface> getSelectedChipList() {
        return mChipsAdapter.mChipList;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateHint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is only capped here and nothing scrolls, whereas materialchipsinput's input
        // is a scroll view with a maximum height, so chips beyond it can be scrolled to.
        if (mMaxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateHint() {
        if (mChipsAdapter.mHintLabel != null) {
            mEditText.setHint(mChipsAdapter.mChipList.isEmpty() ? mChipsAdapter.mHintLabel : null);
        }
    }

    public interface ChipsListener {
        void onChipAdded(ChipInterface chip, int newSize);

        void onChipRemoved(ChipInterface chip, int newSize);

        void onTextChanged(CharSequence text);

        void onNextButtonClicked();
    }
}
