// Stands in for recycler.coverflow.RecyclerCoverFlow (RecyclerCoverFlow library), which no registry serves.
package recycler.coverflow;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that always uses a CoverFlowLayoutManger. */
public class RecyclerCoverFlow extends RecyclerView {

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new CoverFlowLayoutManger());
    }

    public void setAlphaItem(boolean alphaItem) {
        getCoverFlowLayout().setAlphaItem(alphaItem);
    }

    public CoverFlowLayoutManger getCoverFlowLayout() {
        return (CoverFlowLayoutManger) getLayoutManager();
    }

    public int getSelectedPos() {
        return getCoverFlowLayout().getSelectedPos();
    }

    public void setOnItemSelectedListener(CoverFlowLayoutManger.OnSelected listener) {
        getCoverFlowLayout().setOnSelectedListener(listener);
    }
}
