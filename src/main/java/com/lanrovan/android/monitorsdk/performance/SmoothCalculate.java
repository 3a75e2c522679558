/*
 * Measures how smoothly the current activity's scrollable views move during a drag and during the
 * fling after the finger lifts, by combining window touch dispatch, a self-reposting Choreographer
 * frame callback and draw notifications from the monitor. On touch down it resets per-gesture
 * counters and starts frame counting. On the first touch down after activity creation, or after a
 * drag that found no view, it also walks the root view tree to record scrollable views with their
 * depth. The first consumed move picks the deepest recorded view under the finger. On up or cancel
 * a drag result is committed and fling measurement begins on the same frame callback. Fling
 * measurement ends once callback and draw counts drift apart, and each result is averaged per view
 * name over five samples before being reported.
 */
package com.lanrovan.android.monitorsdk.performance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrovan.android.monitorsdk.interfaces.IMonitorEventObserver;
import com.lanrovan.android.monitorsdk.performance.data.SmStat;
import com.lanrovan.android.monitorsdk.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class SmoothCalculate implements IMonitorEventObserver {

    /**
     * Drag and fling results are committed only when more than this many draws were counted, so a
     * gesture with five or fewer frames produces nothing.
     */
    public static int MIN_FRAME_COUNT = 5;

    public PerformanceMonitor mOnLineMonitor;
    public MyFrameCallback mFrameCallback;

    //SM值计算开始时间
    public long mFrameStartTime = 0;
    //SM值计算结束时间
    public long mFrameEndTime = 0;
    //是否已收集可滑动View
    public boolean mFetchSmoothView = false;
    //最新一次SM值采集
    public SmStat mSmStat;
    //touch的次数
    public long mTouchCount;
    //最新一次的触摸事件时间
    public long mLastTouchTime;
    //最大帧间隔(ms)
    public long mMaxSMInterval;
    //最新一次的手指按下时间
    public long mLastTouchDownTime;
    /**
     * Reused by findSmoothView for every candidate view so no Rect is allocated per touch.
     */
    public Rect mRectView = new Rect();

    public String mViewName;
    public View mLastSmoothView;

    /**
     * Per-gesture frame statistics written by doFrame and reset at touch down and fling start;
     * mTotalBadSmTime is the sum, in whole milliseconds, of how far each slow frame exceeded 16.6
     * ms.
     */
    public int mTotalSmCount;
    public int mBadSmCount;
    public int mTotalBadSmTime;

    /**
     * True from startSmCalculate until onScrollFinished or stopSmoothSmCalculate, while frames
     * after finger-up are being counted.
     */
    public boolean mIsFlingStart;
    public boolean mNeedScrollView;
    /**
     * Counted by onDraw while in drag mode or fling mode respectively, and compared with
     * MIN_FRAME_COUNT before committing.
     */
    public int mDrawTimesOnDrag;
    public int mDrawTimesOnFling;
    /**
     * Number of drag and fling results committed so far; once both reach sMonitorMaxCount, gesture
     * detection, touch down handling and dispatch timing stop.
     */
    public int mFlingFpsCount, mDragFpsCount;
    /**
     * Keys are weak so detached views can be collected; values are tree depth, with the root view
     * at 0.
     */
    public WeakHashMap<View, Integer> mWeakSmoothViewMap = new WeakHashMap<View, Integer>();
    public boolean mIsTouchDownMode;
    /**
     * Largest ViewGroup depth reached by the last addSmoothView walk.
     */
    public int mDepth;
    private long mMaxDelayedTime;
    public long mMaxDelayTimeOnFling;
    /**
     * Dispatch statistics for one touch sequence, reset at ACTION_DOWN and passed to
     * commitActivityDragFps on finger up.
     */
    private int mEventCount, mEventUsedTime, mBadEventCount;
    public boolean mIsActivityPaused;

    /**
     * Activity-wide totals added to by both commit methods and cleared in onActivityPaused.
     */
    public int mActivityTotalSmUsedTime;
    public int mActivityTotalSmCount;
    public int mActivityTotalBadSmUsedTime;
    public int mActivityTotalBadSmCount;
    public int mActivityDragFlingCount;
    public int mActivityTotalSmLayoutTimes;

    public long mTotalTimeOnFling;

    private GestureDetector mGestureDetector;

    /**
     * Time of the latest Choreographer frame, used as the fling start time by startSmCalculate.
     */
    public long mLastFrameTimeNanos;
    /**
     * onTouchFirstMove runs at most once per touch sequence, and only after the gesture detector
     * has reported a scroll or fling.
     */
    private boolean mIsFirstMove;
    private boolean mHasMoved;

    /**
     * Running sum of SM values and how many were added, kept per view name until five are
     * collected.
     */
    private class CountAvgFps {
        public int fpss = 0;
        public int count = 0;
    }

    /**
     * Keyed by activity name, a dot and the scrollable view's class name.
     */
    private Map<String, CountAvgFps> mFps = new HashMap<String, CountAvgFps>();

    /**
     * Registering with the lifecycle callback is what delivers activity, touch and draw events to
     * this observer.
     */
    public SmoothCalculate(PerformanceMonitor monitor) {
        mOnLineMonitor = monitor;
        mOnLineMonitor.mActivityLifecycleCallback.registerObserver(this);
        mGestureDetector = new GestureDetector(mOnLineMonitor.mApplicationContext,
                new MyGestureDetector());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A new activity has a new view tree, so scrollable views are collected again on the next
        // touch down and both commit limits start over; the frame callback exists only from API
        // 16, where Choreographer is available.
        mFetchSmoothView = false;
        mDragFpsCount = 0;
        mFlingFpsCount = 0;
        mWeakSmoothViewMap.clear();
        if (PerformanceMonitor.sApiLevel >= 16) {
            mFrameCallback = new MyFrameCallback();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears gesture state and activity totals; mIsActivityPaused makes findSmoothView return
        // early until onActivityResumed.
        mViewName = null;
        mFrameStartTime = mFrameEndTime = 0;
        mNeedScrollView = false;
        mTouchCount = 0;
        mLastSmoothView = null;

        mActivityTotalSmCount = 0;
        mActivityTotalBadSmCount = 0;
        mActivityTotalSmUsedTime = 0;
        mActivityDragFlingCount = 0;
        mActivityTotalSmLayoutTimes = 0;
        mActivityTotalBadSmUsedTime = 0;
        mDrawTimesOnFling = 0;
        mDrawTimesOnDrag = 0;
        mTotalTimeOnFling = 0;
        mMaxSMInterval = 0;
        mBadSmCount = 0;
        mTotalSmCount = 0;
        mTotalBadSmTime = 0;

        mIsActivityPaused = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Drops view references so a later touch cannot select a view from the stopped activity.
        mWeakSmoothViewMap.clear();
        mLastSmoothView = null;
    }

    @Override
    public String onDispatchTouchEvent(Window.Callback window, MotionEvent event) {
        // Wall-clock start of this dispatch, used both for the dispatch duration and as the touch
        // down/up time.
        long eventStartTime = System.currentTimeMillis();
        // The gesture detector is fed before the window dispatch, so mHasMoved is already updated
        // when the MOVE branch below checks it.
        if ((PerformanceMonitor.sMonitorMaxCount > mDragFpsCount) || (PerformanceMonitor.sMonitorMaxCount > mFlingFpsCount)) {
            mGestureDetector.onTouchEvent(event);
        }

        Log.d("OnlineMonitor", "onDispatchTouchEvent");
        final int action = event.getAction();
        // First-move tracking is reset on every down, even when both commit limits are reached.
        if (action == MotionEvent.ACTION_DOWN) {
            mIsFirstMove = true;
            mHasMoved = false;
            if ((PerformanceMonitor.sMonitorMaxCount > mDragFpsCount) || (PerformanceMonitor.sMonitorMaxCount > mFlingFpsCount)) {
                onTouchDown(event, eventStartTime, mOnLineMonitor.mActivityLifecycleCallback.mDecorView);

                mEventCount = 0;
                mBadEventCount = 0;

                mEventUsedTime = 0;
                mMaxDelayedTime = 0;
            }
        }

        // The window's own dispatch; the time until it returns is what dis measures.
        final boolean ret = window.dispatchTouchEvent(event);
        if (mOnLineMonitor != null) {
            if ((PerformanceMonitor.sMonitorMaxCount > mDragFpsCount) || (PerformanceMonitor.sMonitorMaxCount > mFlingFpsCount)) {
                mOnLineMonitor.mCheckAnrTime = eventStartTime;
                mLastTouchTime = eventStartTime;
                final long dis = System.currentTimeMillis() - eventStartTime;
                mEventCount++;
                mEventUsedTime += dis;
                if (mMaxDelayedTime < dis) {
                    mMaxDelayedTime = dis;
                }
                // A dispatch taking 10 ms or more counts as bad; for example 40 events with 4 bad
                // give an eventRate of 90 at commit.
                if (dis >= 10) {
                    mBadEventCount++;
                }
            }

        }

        // Up/cancel and move handling happen only when the window consumed the event; an
        // unconsumed event just ends drag mode.
        if (ret) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // onTouchUp runs only if a touch down was registered or a fling is still being
                    // measured.
                    if (mIsTouchDownMode || mIsFlingStart) {
                        onTouchUp(eventStartTime);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsFirstMove && ((PerformanceMonitor.sMonitorMaxCount > mDragFpsCount) || (PerformanceMonitor.sMonitorMaxCount > mFlingFpsCount)) && mHasMoved) {
                        mIsFirstMove = false;
                        onTouchFirstMove(event, eventStartTime);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Without this, onDraw would keep counting drag frames for a touch the window did not
            // handle.
            mIsTouchDownMode = false;
        }
        return String.valueOf(ret);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mIsActivityPaused = false;
    }

    @Override
    public void onGlobalLayout() {

    }

    @Override
    public boolean onPreDraw() {
        return false;
    }

    /**
     * Any running fling is committed and stopped first, so its counters are reported before being
     * reset here for the new drag. Posting the frame callback starts frame counting for the drag,
     * and the view tree is walked only when mFetchSmoothView is false.
     */
    @SuppressLint("NewApi")
    void onTouchDown(MotionEvent event, long eventStartTime, View rootView) {
        if (mIsFlingStart) {
            stopSmoothSmCalculate();
        }
        Log.d("OnlineMonitor", "onTouchDown");
        mIsTouchDownMode = true;
        mLastTouchDownTime = eventStartTime;
        mDrawTimesOnDrag = 0;
        mDrawTimesOnFling = 0;
        mMaxDelayTimeOnFling = 0;
        mTotalTimeOnFling = 0;
        mTouchCount++;
        mIsFlingStart = false;
        mFrameStartTime = 0;
        mFrameEndTime = 0;
        mNeedScrollView = false;
        mTotalSmCount = 0;
        mTotalBadSmTime = 0;
        mBadSmCount = 0;
        mMaxSMInterval = 0;
        if (mOnLineMonitor != null) {
            mOnLineMonitor.mLayoutTimes = 0;
        }
        if (PerformanceMonitor.sApiLevel >= 16) {
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
        }
        if (!mFetchSmoothView && rootView != null) {
            mDepth = 0;
            addSmoothView(rootView, mDepth);
            mFetchSmoothView = true;
        }
    }

    /**
     * Runs once per gesture on the first consumed move after the detector saw movement, choosing
     * the view the finger is over.
     */
    protected void onTouchFirstMove(MotionEvent event, long eventStartTime) {
        mNeedScrollView = true;
        findSmoothView(event);
        Log.d("OnlineMonitor", "onTouchFirstMove");
    }

    @SuppressLint("NewApi")
    void onTouchUp(long eventStartTime) {
        mIsTouchDownMode = false;
        if (mDrawTimesOnDrag > MIN_FRAME_COUNT) {
            commitActivityDragFps(mOnLineMonitor.mActivityName,
                    mEventCount,
                    mBadEventCount,
                    mEventUsedTime,
                    mMaxDelayedTime,
                    mDrawTimesOnDrag,
                    eventStartTime,
                    mLastSmoothView);
            /**
             * 对于无法获取ScrollView或者Webview的情况，只采集onFling的数据
             */
            if (mLastSmoothView == null) {
                // With no scrollable view under the finger, the next touch down walks the view
                // tree again.
                mFetchSmoothView = false;
            }
        }

        if (PerformanceMonitor.sApiLevel >= 16) {
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }
        Log.d("OnlineMonitor", "onTouchUp");
        startSmCalculate();
    }

    @SuppressLint("NewApi")
    public void startSmCalculate() {
        Log.d("OnlineMonitor", "startSmCalculate");
        if (PerformanceMonitor.sApiLevel >= 16) {

            mTotalSmCount = 0;
            mTotalBadSmTime = 0;
            mBadSmCount = 0;
            mMaxSMInterval = 0;

            mFrameStartTime = mLastFrameTimeNanos;
            mFrameEndTime = 0;
            mIsFlingStart = true;
            mDrawTimesOnFling = 0;
            mMaxDelayTimeOnFling = 0;
            // Callback and draw counts both restart at zero so doFrame can compare them for the
            // stop check.
            mFrameCallback.mInnerDrawCount = 0;

            if (mOnLineMonitor != null) {
                mOnLineMonitor.mLayoutTimes = 0;
            }

            Choreographer.getInstance().postFrameCallback(mFrameCallback);
        }
    }

    @SuppressLint("NewApi")
    public void stopSmoothSmCalculate() {
        Log.d("OnlineMonitor", "stopSmoothSmCalculate");
        if (PerformanceMonitor.sApiLevel >= 16) {
            onScrollFinished();
            mIsFlingStart = false;
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }
    }

    @SuppressLint("NewApi")
    public class MyFrameCallback implements Choreographer.FrameCallback {
        int mInnerDrawCount = 0;

        @Override
        public void doFrame(long frameTimeNanos) {
            mLastFrameTimeNanos = frameTimeNanos;

            final long timeNow = System.nanoTime();
            mTotalSmCount++;
            if (mFrameEndTime > 0) {
                final float frameInMs = (timeNow - mFrameEndTime) / 1000000.0f;
                Log.d("OnlineMonitor", "stopFrame:" + frameInMs);
                if (frameInMs >= 17.0f) {
                    mBadSmCount++;
                    mTotalBadSmTime += (int) (frameInMs - 16.6f);
                }

                if (mMaxSMInterval < (long) frameInMs) {
                    mMaxSMInterval = (long) frameInMs;
                }
            }

            mFrameEndTime = timeNow;
            // mInnerDrawCount counts callbacks during the fling while mDrawTimesOnFling counts
            // onDraw calls; once they differ by two or more either way, for example 10 callbacks
            // against 8 draws, the fling measurement ends.
            if (mIsFlingStart) {
                mInnerDrawCount++;
                final int stopFrame = mInnerDrawCount - mDrawTimesOnFling;
                if (stopFrame >= 2 || stopFrame <= -2) {
                    Log.d("OnLineMonitor", "停止滑动统计 , stopFrame=" + stopFrame);
                    stopSmoothSmCalculate();
                }
            }

            // The callback reposts itself only while a drag or fling is active, giving one call
            // per frame until then.
            if (mIsTouchDownMode || mIsFlingStart) {
                Choreographer.getInstance().postFrameCallback(mFrameCallback);
            }
        }
    }

    /**
     * Among recorded views whose visible rect contains the event point, the deepest one wins; with
     * equal depth the one met first in map iteration stays. If no view contains the point,
     * mLastSmoothView keeps its previous value.
     */
    public void findSmoothView(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // Nothing to search before a tree walk or while the activity is paused.
        if (mIsActivityPaused || mWeakSmoothViewMap.size() <= 0) {
            return;
        }
        int deepLast = -1;
        for (Map.Entry<View, Integer> entry : mWeakSmoothViewMap.entrySet()) {
            if (entry == null)
                continue;
            final View view = entry.getKey();
            if (view == null)
                continue;
            view.getGlobalVisibleRect(mRectView);
            if (mRectView.contains(x, y)) {
                final int deep = entry.getValue();
                if (deepLast != -1 && deepLast >= deep)
                    continue;
                deepLast = deep;
                mLastSmoothView = view;
            }
        }
    }

    /**
     * If the androidx classes are not on the classpath, the instanceof checks against them can
     * throw, so the fallback tests only framework view classes.
     */
    public boolean isSmoothView(View v) {
        boolean isSmooth = false;
        try {
            isSmooth = v instanceof AbsListView
                    || v instanceof RecyclerView
                    || v instanceof ViewPager
                    || v instanceof ScrollView
                    || v instanceof HorizontalScrollView
                    || v instanceof WebView;
        } catch (Throwable e) {
            isSmooth = v instanceof AbsListView
                    || v instanceof ScrollView
                    || v instanceof HorizontalScrollView
                    || v instanceof WebView;
        }
        return isSmooth;
    }

    /**
     * Depth-first walk from the given depth; a scrollable ViewGroup is recorded and also descended
     * into, so nested scrollable views are recorded with their own depth.
     */
    void addSmoothView(final View v, final int deep) {
        if (isSmoothView(v)) {
            mWeakSmoothViewMap.put(v, Integer.valueOf(deep));
        }

        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            if (mDepth < deep) {
                mDepth = deep;
            }

            int nCount = vg.getChildCount();
            for (int i = 0; i < nCount; i++) {
                addSmoothView(vg.getChildAt(i), deep + 1);
            }
        }
    }

    /**
     * A fling with more than MIN_FRAME_COUNT draws is committed; its duration in ms comes from
     * nanosecond timestamps.
     */
    public void onScrollFinished() {
        if (MIN_FRAME_COUNT < mDrawTimesOnFling) {
            mViewName = (mLastSmoothView != null) ? (mOnLineMonitor.mActivityName +
                    mLastSmoothView.getClass()
                            .getName()) : "";

            mTotalTimeOnFling = (mFrameEndTime - mFrameStartTime) / 1000000L;
            commitActivityFlingFps(mTotalSmCount, mTotalTimeOnFling, mMaxSMInterval,
                    mLastSmoothView, mBadSmCount);
        }
        mIsFlingStart = false;
    }

    /**
     * Draw notifications are counted separately for drag and fling.
     */
    @Override
    public void onDraw(long frameTimeNanos) {
        Log.d("OnlineMonitor", "onDraw");
        if (mIsTouchDownMode) {
            mDrawTimesOnDrag++;
        }
        if (mIsFlingStart) {
            mDrawTimesOnFling++;
        }
    }

    /**
     * Converts frame count over elapsed time into an SM value, and returns 0 when over the limit,
     * with no events, or with zero elapsed time. Example: 30 frames in 500 ms gives 60, so usetime
     * becomes the ideal 30*1000/60 = 500 plus 20 ms of bad time, giving 520 and SM 57; below 60
     * the real elapsed time is kept.
     */
    public int commitActivityDragFps(String activityName,
            int eventCount,
            int badEventCount,
            long eventUseTime,
            long eventMaxDelayTime,
            int drawCount,
            long eventStartTime,
            View scrollView) {
        if ((mDragFpsCount < PerformanceMonitor.sMonitorMaxCount) && (eventCount != 0)) {
            long usetime = eventStartTime - mLastTouchDownTime;
            if (usetime == 0) {
                return 0;
            }

            int sm = (int) (mTotalSmCount * 1000 / usetime);
            if ((sm >= 60) && (mTotalBadSmTime >= 0)) {
                usetime = mTotalSmCount * 1000 / 60 + mTotalBadSmTime;
            }

            sm = (int) (mTotalSmCount * 1000 / usetime);

            mActivityTotalSmCount += mTotalSmCount;
            mActivityTotalSmUsedTime += usetime;
            mActivityTotalBadSmUsedTime += mTotalBadSmTime;
            mActivityTotalBadSmCount += mBadSmCount;
            mActivityDragFlingCount++;

            mActivityTotalSmLayoutTimes += mOnLineMonitor.mLayoutTimes;
            SmStat fpsInfo = new SmStat();
            // Share of dispatches under 10 ms, as a percentage; eventCount is nonzero here because
            // of the guard above.
            int activityEventRate = ((eventCount - badEventCount) * 100 / eventCount);

            fpsInfo.index = mDragFpsCount;
            fpsInfo.eventCount = (short) eventCount;
            fpsInfo.badCount = (short) badEventCount;
            // Values are narrowed to short, so anything above 32767 wraps.
            fpsInfo.eventUseTime = (short) eventUseTime;
            fpsInfo.eventRate = (short) activityEventRate;
            fpsInfo.drawCount = (short) drawCount;
            fpsInfo.layoutTimes = mOnLineMonitor.mLayoutTimes;
            fpsInfo.eventMaxDelaytime = (short) eventMaxDelayTime;
            fpsInfo.maxSMInterval = (short) mMaxSMInterval;
            fpsInfo.usetime = (short) usetime;
            fpsInfo.sm = (short) sm;
            fpsInfo.badSmCount = (short) mBadSmCount;
            fpsInfo.totalSmCount = (short) mTotalSmCount;
            fpsInfo.totalBadSmTime = (short) mTotalBadSmTime;

            if (scrollView != null) {
                fpsInfo.viewName = mOnLineMonitor.mActivityName
                        + "."
                        + scrollView.getClass().getName();
            }
            Log.d("monitorSDK", "drag TotalTime=" + usetime + ", SM=" + sm + ", TotalSmCount="
                    + mTotalSmCount + ", BadSmCount=" + mBadSmCount + ", MaxSMInterval="
                    + mMaxSMInterval);
            // Only every fifth result for the same view name is reported, with sm replaced by the
            // integer average; for example 58, 60, 55, 57, 59 report 57. Results without a view
            // name are never reported.
            if (fpsInfo.viewName != null) {
                CountAvgFps avg = mFps.get(fpsInfo.viewName);
                if (avg == null) {
                    avg = new CountAvgFps();
                    mFps.put(fpsInfo.viewName, avg);
                }
                avg.fpss += sm;
                avg.count++;
                if (avg.count == 5) {
                    int avgfps = avg.fpss / 5;
                    avg.count = 0;
                    avg.fpss = 0;
                    mFps.remove(fpsInfo.viewName);
                    fpsInfo.sm = (short) avgfps;
                    mOnLineMonitor.showToast("SM:" + avgfps + ",ViewName:" + fpsInfo.viewName);
                    mOnLineMonitor.reportFps(fpsInfo);
                }
            }
            // Counted toward the limit even when this result was only added to the average.
            mDragFpsCount++;
            return sm;
        }
        return 0;
    }

    /**
     * The parameters shadow the fields of the same names, while mTotalBadSmTime still reads the
     * field. SM is capped at 60, and values of 5 or less are dropped.
     */
    void commitActivityFlingFps(int mTotalSmCount,
            long usetime,
            long maxSMInterval,
            View scrollView,
            int mBadSmCount) {
        if ((mFlingFpsCount < PerformanceMonitor.sMonitorMaxCount) && (mOnLineMonitor.mActivityName != null) && (usetime != 0)) {

            int sm = (int) (mTotalSmCount * 1000 / usetime);
            if (sm > 60) {
                sm = 60;
            } else if (sm <= 5) {
                return;
            }

            // At the 60 cap the duration is rebuilt from ideal frame time plus bad time, as in the
            // drag case.
            if ((sm >= 60) && (mTotalBadSmTime >= 0)) {
                usetime = mTotalSmCount * 1000 / 60 + mTotalBadSmTime;
            }

            sm = (int) (mTotalSmCount * 1000 / usetime);
            mActivityTotalSmCount += mTotalSmCount;
            mActivityTotalSmUsedTime += usetime;
            mActivityDragFlingCount++;

            mActivityTotalBadSmUsedTime += mTotalBadSmTime;
            mActivityTotalBadSmCount += mBadSmCount;

            mActivityTotalSmLayoutTimes += mOnLineMonitor.mLayoutTimes;
            // One SmStat is reused for every fling commit; each field, including viewName, is
            // overwritten below.
            if (mSmStat == null) {
                mSmStat = new SmStat();
            }

            mSmStat.index = mFlingFpsCount;
            mSmStat.eventCount = 0;
            mSmStat.badCount = 0;
            mSmStat.eventRate = 0;
            mSmStat.drawCount = 0;
            mSmStat.layoutTimes = mOnLineMonitor.mLayoutTimes;
            // Flings have no touch events, so the maximum frame interval fills the event delay
            // field.
            mSmStat.eventMaxDelaytime = (short) maxSMInterval;
            mSmStat.maxSMInterval = (short) maxSMInterval;
            mSmStat.usetime = (short) usetime;
            mSmStat.sm = (short) sm;
            mSmStat.badSmCount = (short) mBadSmCount;
            mSmStat.totalSmCount = (short) mTotalSmCount;
            mSmStat.totalBadSmTime = (short) mTotalBadSmTime;
            mSmStat.viewName = null;
            if (scrollView != null) {
                mSmStat.viewName = mOnLineMonitor.mActivityName + "."
                        + scrollView.getClass().getName();
            }

            if (mSmStat.viewName != null) {
                CountAvgFps avg = mFps.get(mSmStat.viewName);
                if (avg == null) {
                    avg = new CountAvgFps();
                    mFps.put(mSmStat.viewName, avg);
                }
                avg.fpss += sm;
                avg.count++;
                if (avg.count == 5) {
                    int avgfps = avg.fpss / 5;
                    avg.count = 0;
                    avg.fpss = 0;
                    mFps.remove(mSmStat.viewName);
                    mSmStat.sm = (short) avgfps;
                    mOnLineMonitor.showToast("SM:" + avgfps + ",ViewName:" + mSmStat.viewName);
                    mOnLineMonitor.reportFps(mSmStat);
                }
            }
            // this.mTotalSmCount reads the field, not the parameter.
            Log.d("monitorSDK", "fling TotalTime=" + usetime + ", SM=" + sm + ", TotalSmCount="
                    + this.mTotalSmCount + ", BadSmCount=" + mBadSmCount + ", MaxSMInterval="
                    + maxSMInterval);

            mFlingFpsCount++;
        }
    }

    /**
     * Only records that the detector saw movement; returning false leaves the events unconsumed by
     * this listener.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mHasMoved = true;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mHasMoved = true;
            return false;

        }
    }
}
