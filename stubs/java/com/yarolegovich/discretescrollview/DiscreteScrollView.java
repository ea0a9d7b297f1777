// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView (library not served by any
// registry): a horizontal RecyclerView that keeps its current item and tells its listeners, on the
// main looper, when it changes. Item transformers and transition times are kept but not animated.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    private final List<OnItemChangedListener<?>> onItemChangedListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int currentItem = NO_POSITION;
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** The first item becomes current as soon as the adapter is set. */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && adapter.getItemCount() > 0) {
            changeCurrentItem(0);
        }
    }

    /** The target becomes current; the listeners hear of it on the main looper. */
    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        if (position != currentItem) {
            changeCurrentItem(position);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
    }

    public void setItemTransitionTimeMillis(int millis) {
        this.itemTransitionTimeMillis = millis;
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> onItemChangedListener) {
        onItemChangedListeners.add(onItemChangedListener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void changeCurrentItem(final int position) {
        currentItem = position;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewHolder holder = findViewHolderForAdapterPosition(position);
                for (OnItemChangedListener listener : new ArrayList<>(onItemChangedListeners)) {
                    listener.onCurrentItemChanged(holder, position);
                }
            }
        });
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
