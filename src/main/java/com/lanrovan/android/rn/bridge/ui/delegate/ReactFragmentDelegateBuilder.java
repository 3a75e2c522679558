/*
 * Collects the parts of a ReactFragmentDelegate through chained setters and hands them to its
 * package-private constructor in build.
 */
package com.lanrovan.android.rn.bridge.ui.delegate;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Builds the delegate of a React fragment, either an androidx or a platform fragment.
 */
public class ReactFragmentDelegateBuilder {

    private Fragment fragment;
    private android.app.Fragment appFragment;
    private Bundle arguments;
    private String moduleName;

    public ReactFragmentDelegateBuilder setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Sets the platform fragment. The delegate takes its activity from this fragment only when no
     * androidx fragment was set, because getActivity prefers the androidx one.
     */
    public ReactFragmentDelegateBuilder setFragment(android.app.Fragment fragment) {
        this.appFragment = fragment;
        return this;
    }

    /**
     * May stay null. The delegate then starts from an empty options Bundle; otherwise it copies
     * these arguments.
     */
    public ReactFragmentDelegateBuilder setArguments(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public ReactFragmentDelegateBuilder setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    /**
     * Checks no field. Each call makes a new delegate from the values set so far.
     */
    public ReactFragmentDelegate build() {
        return new ReactFragmentDelegate(fragment, appFragment, arguments, moduleName);
    }
}
