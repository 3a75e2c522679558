/*
 * Hosts a single WacWebViewFragment that fills the activity's content area, and builds its
 * arguments from the launching intent. The arguments hold either inline HTML under "from_html", or
 * a trimmed URL plus a namespace and optional POST bytes. Back presses, activity launches and auth
 * completion are passed to that fragment, so activity results and back navigation are handled by
 * the web view layer. On recreation the fragment is looked up by its "webview" tag instead of
 * being added again.
 */
package com.android.wacai.webview.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.wacai.webview.helper.FixKeyBoardOverlapInput;
import com.lanrovan.android.auth.IAuthOnAuthCallBack;

public class WacWebViewActivity extends FragmentActivity implements IAuthOnAuthCallBack {

    /**
     * Assigned on every path through onCreate; the delegating overrides below fall back to the
     * framework only while it is still null.
     */
    private WacWebViewFragment fragment;
    private String fromUrl;
    private FixKeyBoardOverlapInput keyboardHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = new Bundle();
        String fromHtml = getIntent().getStringExtra("from_html");
        // Inline HTML wins: when "from_html" is non-empty the URL, namespace and POST extras are
        // not read at all.
        if (TextUtils.isEmpty(fromHtml)) {
            // A blank URL makes getTrimmedExtra call finish(), but onCreate still goes on and
            // creates the fragment with "" as the URL.
            readFromUrl();
            arguments.putString("from_url", fromUrl);
            arguments.putString("nuetron_name_space", getIntent().getStringExtra("nuetron_name_space"));
            byte[] postData = getIntent().getByteArrayExtra("post_data");
            // The key is only written when the extra exists, so the fragment reads null for a
            // plain GET load.
            if (null != postData) {
                arguments.putByteArray("post_data", postData);
            }
        } else {
            arguments.putString("from_html", fromHtml);
        }

        keyboardHelper = new FixKeyBoardOverlapInput(this);

        // After recreation the fragment manager has already re-attached the fragment under
        // "webview", so it is reused rather than added a second time.
        if (null != savedInstanceState) {
            fragment = (WacWebViewFragment) getSupportFragmentManager().findFragmentByTag("webview");
            if (null == fragment) {
                fragment = (WacWebViewFragment) Fragment.instantiate(this, WacWebViewFragment.class.getName(), arguments);
            }
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            fragment = (WacWebViewFragment) Fragment.instantiate(this, WacWebViewFragment.class.getName(), arguments);
            // The "webview" tag is what the restore branch above searches for.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "webview").commit();
        }
    }

    private void readFromUrl() {
        Intent intent = getIntent();
        fromUrl = getTrimmedExtra(intent, "from_url");
    }

    // Finishes the activity when the extra is missing or blank.
    private String getTrimmedExtra(Intent intent, String key) {
        // Example: "  abc " gives "abc"; null or "   " both become "" and trigger finish().
        String value = intent.getStringExtra(key);
        if (value == null) {
            value = "";
        } else {
            value = value.trim();
        }

        if (TextUtils.isEmpty(value)) {
            finish();
            return "";
        }

        return value;
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource to a string and hands it to the CharSequence overload.
        setTitle(getString(titleId));
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; the default back behaviour runs only when handleBack
        // reports the press was not consumed.
        if (null != fragment && !fragment.handleBack()) {
            if (isFinishing()) {
                return;
            }
            try {
                super.onBackPressed();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Launches go through the fragment so that results come back to its onActivityResult and
        // from there to the web view controller.
        if (null != fragment) {
            fragment.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (null != fragment) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAuthCompleted() {
        // fragment is non-null here because onCreate assigns it on both branches.
        fragment.onAuthCompleted();
    }
}
