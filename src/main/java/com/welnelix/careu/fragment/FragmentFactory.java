/*
 * Hands out fragments by tab index through one shared factory that is created on the first call;
 * every index, including ones outside 0 to 3, yields a new RelaxFragment.
 */
package com.welnelix.careu.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {


    private static FragmentFactory fragmentFactory;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static FragmentFactory getInstance() {

        if (fragmentFactory == null) {

            fragmentFactory = new FragmentFactory();
        }

        return fragmentFactory;
    }

    /**
     * Builds a fresh fragment on each call, so callers never share an instance; the default branch
     * also covers negative indexes.
     */
    public Fragment getFragment(int index) {

        RelaxFragment mIf;
        switch (index) {
            case 0:

                mIf = new RelaxFragment();
                break;
            case 1:

                mIf = new RelaxFragment();
                break;
            case 2:

                mIf = new RelaxFragment();
                break;
            case 3:

                mIf = new RelaxFragment();
                break;
            default:

                mIf = new RelaxFragment();
                break;
        }

        return mIf;

    }
}
