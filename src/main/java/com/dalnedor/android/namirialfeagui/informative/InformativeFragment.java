package com.dalnedor.android.namirialfeagui.informative;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** A step of InformativeActivity: it tells whether the user may go on and hands on its result. */
public abstract class InformativeFragment extends Fragment {

    public interface OnInformativeFragmentInteractionListener {
        void receiveResult(InformativeFragment fragment);
    }

    private OnInformativeFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInformativeFragmentInteractionListener) {
            mListener = (OnInformativeFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /** Tells the activity that getResult changed. */
    protected void notifyResult() {
        if (mListener != null) {
            mListener.receiveResult(this);
        }
    }

    public abstract boolean canProcede();

    /** The step's own action, run when the user presses on but canProcede is false. */
    public abstract void doSomething();

    public abstract Bundle getResult();
}
