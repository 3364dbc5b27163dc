package com.qualevel.gsfaceview.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Base of the xUtils fragments: inflates the @ContentView layout, sets the @ViewInject fields
 * and calls init() once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    private Activity attachActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment has its host by now, so getActivity() is non-null here.
        attachActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after injection, so the @ViewInject fields are set; it runs again each time the
        // view is recreated.
        init();
    }

    public abstract void init();

    /**
     * The activity this fragment was attached to; still set after it is detached.
     */
    public Activity getAttachActivity() {
        return attachActivity;
    }
}
