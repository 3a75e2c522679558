package com.lanrovan.android.neutron.router;

/**
 * Makes bundles; a bundle made from another one (a rewrite) keeps its caller, source and
 * callbacks.
 */
public class BundleFactory {

    private static final BundleFactory instance = new BundleFactory();

    public static BundleFactory getInstance() {
        return instance;
    }

    public IBundle create(String url, IBundle from) {
        if (from == null) {
            return new NeutronBundle(url, null, null, null, null);
        }
        return new NeutronBundle(url, from.getContext(), from.getSource(), from.getCallback(), from.getFragmentCallback());
    }
}
