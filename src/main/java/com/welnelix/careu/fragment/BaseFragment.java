/*
 * Base class that prepares shared state for every fragment. onCreate fetches the ControlCenter for
 * the host activity, and onViewCreated binds the subclass's views, so subclasses use both only
 * after calling super.
 */
package com.welnelix.careu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welnelix.careu.control.ControlCenter;

import butterknife.ButterKnife;

/**
 * Fragment 基类：持有 controlCenter，并在 onViewCreated 里绑定子类的 @Bind 控件。
 */
public class BaseFragment extends Fragment {

    protected ControlCenter controlCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so controlCenter is usable from onCreate onward, but only after
        // super.onCreate has run.
        controlCenter = ControlCenter.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after onCreateView returns, so @Bind fields are still null inside
        // onCreateView. A subclass that overrides this method must call super or its fields stay
        // unbound.
        ButterKnife.bind(this, view);
    }
}
