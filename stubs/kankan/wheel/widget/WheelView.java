/*
 * Stand-in for the kankan wheel widget (not served): a vertical wheel that shows its adapter's
 * items around the current one, keeps the current item, wraps when cyclic, and calls its changing
 * and clicking listeners. Only the members that the app calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
    /** Items shown on each side of the current one. */
    private static final int SIDE_ITEMS = 2;

    private WheelViewAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private int itemOffset;
    private boolean drawShadows = true;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    /** Items away from the current one move right by this many pixels per step. */
    public void setItemOffset(int itemOffset) {
        this.itemOffset = itemOffset;
        rebuild();
    }

    /** true dims the items around the current one. */
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * A cyclic wheel wraps the index into range; any other wheel ignores an index out of range.
     * The stand-in moves at once whether animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int step = -SIDE_ITEMS; step <= SIDE_ITEMS && count > 0; step++) {
            final int index = currentItem + step;
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            View item = adapter.getItem((index % count + count) % count, null, this);
            item.setTranslationX(itemOffset * Math.abs(step));
            item.setAlpha(step != 0 && drawShadows ? 0.5f : 1f);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(WheelView.this, index);
                    }
                }
            });
            addView(item);
        }
    }
}
