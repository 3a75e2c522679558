/*
 * Stand-in for the RxActivityResult library (package rx_activity_result), which Maven Central does
 * not serve. Only the members the app calls: the outcome of one activity started for a result.
 */
package rx_activity_result;

import android.content.Intent;

public class Result<T> {

    private final T targetUI;
    private final int resultCode;
    private final Intent data;

    public Result(T targetUI, int resultCode, Intent data) {
        this.targetUI = targetUI;
        this.resultCode = resultCode;
        this.data = data;
    }

    public T targetUI() {
        return targetUI;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }
}
