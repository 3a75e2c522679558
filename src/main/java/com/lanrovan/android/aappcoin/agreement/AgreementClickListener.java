/*
 * Receives the user's choice in the agreement dialog; SimpleListener gives empty defaults so
 * callers override only what they need.
 */
package com.lanrovan.android.aappcoin.agreement;

public interface AgreementClickListener {

    void onAgree();

    void onDisagree();

    class SimpleListener implements AgreementClickListener {
        @Override
        public void onAgree() {

        }

        @Override
        public void onDisagree() {

        }
    }
}
