package it.zendetro.maggioliutility.smasini_library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of view models: one layout per row, a click handler, a
 * selection kept in the order the rows were selected, a text filter and an optional empty view.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter<T>.ViewHolder> {

    protected Context mContext;
    protected List<T> viewModels = new ArrayList<>();
    protected List<T> originalViewModels = new ArrayList<>();
    /**
     * True while onBindCustomViewHolder runs, so listeners can ignore the changes binding makes.
     */
    protected boolean isOnBind = false;
    /**
     * Background of selected rows; 0 leaves selected rows as they are.
     */
    protected int selectedColor = 0;
    protected OnClickHandler<T> onClickHandler;
    protected View emptyView;
    protected int layoutRes;

    private final List<Integer> selectedPositions = new ArrayList<>();
    private boolean multiSelection = false;
    private boolean infiniteScrollLoading = false;
    private OnSelectionChangeListener onSelectionChangeListener;

    public BaseAdapter(Context context, OnClickHandler<T> onClickHandler, int layoutRes) {
        this(context, null, onClickHandler, layoutRes);
    }

    public BaseAdapter(Context context, View emptyView, OnClickHandler<T> onClickHandler, int layoutRes) {
        this.mContext = context;
        this.emptyView = emptyView;
        this.onClickHandler = onClickHandler;
        this.layoutRes = layoutRes;
    }

    public abstract void onBindCustomViewHolder(ViewHolder holder, int position, T viewModel);

    public abstract ViewHolder getViewHolder(View view);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
        return getViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        isOnBind = true;
        if (selectedColor != 0) {
            if (isPositionSelected(position)) holder.itemView.setBackgroundColor(selectedColor);
            else holder.itemView.setBackground(holder.defaultBackground);
        }
        onBindCustomViewHolder(holder, position, viewModels.get(position));
        isOnBind = false;
    }

    @Override
    public int getItemCount() {
        return viewModels == null ? 0 : viewModels.size();
    }

    /**
     * Shows the new list as it is (the same list object) and drops the selection.
     */
    public void swapData(List<T> data) {
        viewModels = data != null ? data : new ArrayList<T>();
        originalViewModels = new ArrayList<>(viewModels);
        selectedPositions.clear();
        notifyDataSetChanged();
        updateEmptyView();
        notifySelectionChange();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    protected void updateEmptyView() {
        if (emptyView != null) emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the items of the last swapData that pass checkFilter; an empty text shows them all.
     */
    public void filter(String text) {
        if (text == null || text.isEmpty()) {
            viewModels = originalViewModels;
        } else {
            List<T> filtered = new ArrayList<>();
            for (T item : originalViewModels) {
                if (checkFilter(item, text)) filtered.add(item);
            }
            viewModels = filtered;
        }
        selectedPositions.clear();
        notifyDataSetChanged();
        updateEmptyView();
        notifySelectionChange();
    }

    public boolean checkFilter(T item, String value) {
        return item != null && item.toString().toLowerCase().contains(value.toLowerCase());
    }

    public boolean isEquals(T model1, T model2) {
        return model1 == null ? model2 == null : model1.equals(model2);
    }

    public T getItem(int position) {
        return viewModels.get(position);
    }

    /**
     * Position of the shown item equal to model (see isEquals), -1 when absent.
     */
    public int getPosition(T model) {
        for (int i = 0; i < getItemCount(); i++) {
            if (isEquals(viewModels.get(i), model)) return i;
        }
        return -1;
    }

    /**
     * Removes the row and drops the selection without telling the selection listener, so an
     * action mode in progress is left to its owner to close.
     */
    public void removeItem(T model) {
        int position = getPosition(model);
        if (position < 0) return;
        T removed = viewModels.remove(position);
        if (originalViewModels != viewModels) originalViewModels.remove(removed);
        selectedPositions.clear();
        notifyItemRemoved(position);
        // the rows left are redrawn unselected, each in its own view holder
        notifyItemRangeChanged(0, getItemCount(), selectedPositions);
        updateEmptyView();
    }

    // Selection

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        this.onSelectionChangeListener = onSelectionChangeListener;
    }

    public boolean isPositionSelected(int position) {
        return selectedPositions.contains(position);
    }

    public void toggleSelection(int position) {
        toggleSelection(position, true);
    }

    /**
     * notify false leaves the row as drawn, for callers that update it themselves.
     */
    public void toggleSelection(int position, boolean notify) {
        if (position < 0 || position >= getItemCount()) return;
        if (isPositionSelected(position)) selectedPositions.remove(Integer.valueOf(position));
        else selectedPositions.add(position);
        // with a payload the row keeps its view holder, so a drag begun by the same long press goes on
        if (notify) notifyItemChanged(position, selectedPositions);
        notifySelectionChange();
    }

    public void clearSelection() {
        if (selectedPositions.isEmpty()) return;
        selectedPositions.clear();
        notifyDataSetChanged();
        notifySelectionChange();
    }

    public int getSelectedItemsCount() {
        return selectedPositions.size();
    }

    public List<T> getSelectedItems() {
        List<T> items = new ArrayList<>();
        for (int position : selectedPositions) {
            items.add(viewModels.get(position));
        }
        return items;
    }

    private void notifySelectionChange() {
        if (onSelectionChangeListener != null) onSelectionChangeListener.onSelectionChange(selectedPositions.size());
    }

    // Infinite scroll

    public void startInfiniteScroll() {
        infiniteScrollLoading = true;
    }

    public void endInfiniteScroll() {
        infiniteScrollLoading = false;
    }

    public boolean isInfiniteScrollLoading() {
        return infiniteScrollLoading;
    }

    /**
     * Row click goes to the click handler; while a multi-selection is in progress it toggles the
     * row instead. A long click starts the multi-selection when enabled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final Drawable defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            defaultBackground = itemView.getBackground();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (multiSelection && !selectedPositions.isEmpty()) {
                toggleSelection(position);
            } else if (onClickHandler != null) {
                onClickHandler.onClick(viewModels.get(position));
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (!multiSelection || position == RecyclerView.NO_POSITION) return false;
            toggleSelection(position);
            return true;
        }
    }

    public interface OnClickHandler<T> {
        void onClick(T item);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChange(int selectedCount);
    }
}
