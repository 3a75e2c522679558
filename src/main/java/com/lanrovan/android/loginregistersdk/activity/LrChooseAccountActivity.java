/*
 * Builds a plain ListView at run time from the parcelled accounts, showing each by user name or,
 * when that is empty, by mobile number. A tap hands the account at the same position to the
 * listener held by ChooseAccountObserver and closes the screen.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanrovan.android.loginregistersdk.ChooseAccountObserver;
import com.lanrovan.android.loginregistersdk.IChooseAccountListener;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;

import java.util.ArrayList;

/**
 * Lists the accounts passed in {@code extra_key_accounts_input}; the one tapped goes to the
 * ChooseAccountObserver listener.
 */
public class LrChooseAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择账号");
        final ArrayList<LrAccountResp> accounts = getIntent().getParcelableArrayListExtra("extra_key_accounts_input");
        final ArrayList<String> names = new ArrayList<>();
        if (accounts != null) {
            for (LrAccountResp account : accounts) {
                // Names are added in the same order as the accounts, so a list position indexes
                // the matching account; for example an account with an empty userName shows its
                // mobNum instead. With no accounts extra the list is empty and no tap can happen.
                names.add(TextUtils.isEmpty(account.userName) ? account.mobNum : account.userName);
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IChooseAccountListener listener = ChooseAccountObserver.getInstance().getListener();
                if (listener != null) {
                    listener.onAccountChosen(accounts.get(position));
                }
                // The screen closes even when no listener is set, so the choice is then dropped.
                finish();
            }
        });
        setContentView(listView);
    }
}
