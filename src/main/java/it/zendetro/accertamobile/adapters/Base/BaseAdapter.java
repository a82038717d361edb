package it.zendetro.accertamobile.adapters.Base;

import android.content.Context;

import java.util.List;

import it.zendetro.maggioliutility.smasini_library.ColorUtility;

/**
 * The library adapter with the app's extra forms: adapters built without a click handler (set
 * later with setOnClickHandler), selectable rows, and a listener told of every swapData.
 */
public abstract class BaseAdapter<T> extends it.zendetro.maggioliutility.smasini_library.BaseAdapter<T> {

    private OnSwapData<T> onSwapData;

    public BaseAdapter(Context context, OnClickHandler<T> onClickHandler, int layoutRes) {
        super(context, onClickHandler, layoutRes);
    }

    public BaseAdapter(Context context, int layoutRes) {
        super(context, null, layoutRes);
    }

    /**
     * selectable rows show their selection on the theme's primary colour.
     */
    public BaseAdapter(Context context, int layoutRes, boolean selectable) {
        super(context, null, layoutRes);
        if (selectable) selectedColor = ColorUtility.getThemePrimaryColor(context);
    }

    public void setOnClickHandler(OnClickHandler<T> onClickHandler) {
        this.onClickHandler = onClickHandler;
    }

    public void setOnSwapData(OnSwapData<T> onSwapData) {
        this.onSwapData = onSwapData;
    }

    @Override
    public void swapData(List<T> data) {
        super.swapData(data);
        if (onSwapData != null) onSwapData.onSwap(viewModels);
    }

    public interface OnSwapData<T> {
        void onSwap(List<T> list);
    }
}
