/*
 * Stand-in for the RxActivityResult library (package rx_activity_result), which Maven Central does
 * not serve. Only the members the app calls. It starts the intent from a headless fragment added
 * to the activity (which must be a FragmentActivity) and emits the result once it comes back.
 */
package rx_activity_result;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import rx.Observable;
import rx.subjects.ReplaySubject;

/**
 * startIntent adds a headless ResultFragment, which launches the intent on its first onResume.
 * When the result arrives, the fragment removes itself, emits one Result and completes. The
 * ReplaySubject keeps that result for late subscribers, and a failed launch is emitted as an
 * error.
 */
public class RxActivityResult {

    public static Builder on(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Observable<Result<Activity>> startIntent(Intent intent) {
            if (!(activity instanceof FragmentActivity)) {
                return Observable.error(new IllegalArgumentException("needs a FragmentActivity"));
            }
            ResultFragment fragment = new ResultFragment();
            fragment.intent = intent;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "rx_activity_result").commitNowAllowingStateLoss();
            return fragment.subject;
        }
    }

    public static class ResultFragment extends Fragment {
        Intent intent;
        final ReplaySubject<Result<Activity>> subject = ReplaySubject.create();
        private boolean started;

        @Override
        public void onResume() {
            super.onResume();
            if (!started && intent != null) {
                started = true;
                try {
                    startActivityForResult(intent, 1);
                } catch (RuntimeException e) {
                    remove();
                    subject.onError(e);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Activity activity = getActivity();
            remove();
            subject.onNext(new Result<>(activity, resultCode, data));
            subject.onCompleted();
        }

        private void remove() {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
