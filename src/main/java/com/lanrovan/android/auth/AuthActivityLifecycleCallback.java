/*
 * Registered for activity lifecycle events, it keeps a list of activities from creation to
 * destruction. The same object takes the global auth and cancel events and walks that list. An
 * activity that implements the callback stops the search for itself. Otherwise each of its
 * fragments is matched by its own route node, falling back to the activity's node when it has
 * none, and authorization is judged the same way.
 */
package com.lanrovan.android.auth;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrovan.android.auth.util.AuthUtil;
import com.lanrovan.android.auth.util.NodeUtil;
import com.lanrovan.android.neutron.tree.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities, and relays AuthManager's completed or cancelled authorization of a
 * subject to the routed pages that show that subject's data: an activity that implements the
 * callback is told itself, otherwise its fragments that implement it are (by their own route, or
 * else their activity's). onAuthCompleted goes to a page that is now authorized,
 * onAuthCancelled to any such page.
 */
class AuthActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks,
        IGlobalAuthOnAuthCallBack, IGlobalAuthOnCancelCallBack {

    /**
     * Activities in creation order, added in onActivityCreated and removed in onActivityDestroyed.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onAuth(Object object) {
        AuthManager manager = AuthManager.getInstance();
        // The loop iterates a copy, so the list may change while callbacks run without breaking
        // the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            Node activityNode = NodeUtil.getActivityNode(activity);
            if (activity instanceof IAuthOnAuthCallBack) {
                if (isOf(activityNode, object) && manager.isActivityAuthorized(activity)) {
                    ((IAuthOnAuthCallBack) activity).onAuthCompleted();
                }
                // An activity that handles the event itself hides its fragments, even when it does
                // not show this subject or is not authorized.
                continue;
            }
            for (Fragment fragment : getFragments(activity)) {
                Node node = NodeUtil.getFragmentNode(fragment);
                // A fragment with its own route is judged on its own authorization; one without a
                // route takes its activity's. This matches the node used for the subject check
                // below.
                boolean authorized = node != null ? manager.isFragmentAuthorized(fragment)
                        : manager.isActivityAuthorized(activity);
                if (fragment instanceof IAuthOnAuthCallBack && isOf(node != null ? node : activityNode, object)
                        && authorized) {
                    ((IAuthOnAuthCallBack) fragment).onAuthCompleted();
                }
            }
        }
    }

    @Override
    public void onCancel(Object object) {
        // Cancel needs no authorization check: every page of the subject hears it.
        for (Activity activity : new ArrayList<>(activities)) {
            Node activityNode = NodeUtil.getActivityNode(activity);
            if (activity instanceof IAuthOnCancelCallBack) {
                if (isOf(activityNode, object)) {
                    ((IAuthOnCancelCallBack) activity).onAuthCancelled();
                }
                continue;
            }
            for (Fragment fragment : getFragments(activity)) {
                Node node = NodeUtil.getFragmentNode(fragment);
                if (fragment instanceof IAuthOnCancelCallBack && isOf(node != null ? node : activityNode, object)) {
                    ((IAuthOnCancelCallBack) fragment).onAuthCancelled();
                }
            }
        }
    }

    /**
     * Whether the routed page of this node shows the given subject's data.
     */
    private boolean isOf(Node node, Object subject) {
        // The subject comes from the node's target id. A null node (an unrouted page) or a null
        // subject never matches.
        return node != null && subject != null && subject.equals(AuthUtil.getSubject(node.target.id));
    }

    private List<Fragment> getFragments(Activity activity) {
        if (activity instanceof FragmentActivity) {
            // Only fragments added directly to the activity's manager are returned; their child
            // fragments are not reached.
            return ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        }
        // A plain activity has no support fragments, so only the activity itself can be told.
        return new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing the activity on destroy stops finished activities from being held or called.
        activities.remove(activity);
    }
}
