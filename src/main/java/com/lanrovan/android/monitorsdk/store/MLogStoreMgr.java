/*
 * Buffers MLog entries in memory and writes them to the SQLite store in batches, either at once
 * when five are waiting or after a five-second delay. add posts the store task on TaskExecutor
 * under id 0; store snapshots and empties the buffer under the list's lock and inserts the
 * snapshot. The singleton's constructor also starts UploadEngine and submits a cleanup that
 * removes logs older than three days and then trims 1000 rows when more than 3000 remain. get and
 * delete go straight to the store, so buffered entries aren't returned until stored.
 */
package com.lanrovan.android.monitorsdk.store;

import android.content.Context;

import com.lanrovan.android.monitorsdk.model.MLog;
import com.lanrovan.android.monitorsdk.upload.UploadEngine;
import com.lanrovan.android.monitorsdk.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * 性能监控日志数据存储类，根据条数或时间间隔自动向数据库中存储数据
 *
 *
 */
public class MLogStoreMgr {

    private static final String TAG = "MLogStoreMgr";
    private static MLogStoreMgr mInstance;

    //缓存中日志条数达到此限制时立即写入数据库
    private static final int MAX_LOG_SIZE = 5;

    //数据库中日志条数超过此限制时清理旧日志
    private static final int MAX_LOG_COUNT = 3000;

    //日志写入间隔
    private static final long STORE_INTERVAL = 5000;

    /**
     * Copy-on-write, so size reads outside the lock stay consistent; the snapshot-and-clear pair
     * in store still needs the lock.
     */
    private List<MLog> mLogs = new CopyOnWriteArrayList<MLog>();

    private IMLogStore mStore;

    private MLogStoreMgr(Context context){
        mStore = new MLogSqliteStore(context);
        //启动上传服务
        UploadEngine.getInstance().start();
        //清除一些过时的日志
        TaskExecutor.getInstance().submit(new CleanDbTask());
    }

    /**
     * Created once; only the context from the first call reaches the store, and later contexts are
     * ignored.
     */
    public static synchronized MLogStoreMgr getInstance(Context context){
        if (mInstance == null) {
            mInstance = new MLogStoreMgr(context);
        }

        return mInstance;
    }

    /**
     * 添加日志到执行队列中
     */
    public void add(MLog log) {

        // Held like store() holds it, so a log added between its snapshot and clear is kept.
        synchronized (mLogs) {
            mLogs.add(log);
        }
        // At five or more buffered logs, any pending delayed write is replaced by an immediate
        // one; otherwise a delayed write is scheduled only if none is pending, so each add doesn't
        // push it back, e.g. the first add schedules a write in five seconds and the fifth runs it
        // at once.
        if(mLogs.size() >= MAX_LOG_SIZE) {
            //日志容量超出限制，设置立即写入
            TaskExecutor.getInstance().removeCallbacks(0);
            TaskExecutor.getInstance().postDelayed(0, mStoreTask, 0L);
        } else if(!TaskExecutor.getInstance().hasCallbacks(0)) {
            //设置日志写入间隔
            TaskExecutor.getInstance().postDelayed(0, mStoreTask, STORE_INTERVAL);
        }
    }

    /**
     * 根据日志类从数据中删除数据
     * @return 返回成功删除的数目
     */
    public int delete(List<MLog> monitorLogs){
        return mStore.delete(monitorLogs);
    }

    /**
     * 获取数量为count的数据
     */
    public List<MLog> get(int count){
        return mStore.get(count);
    }

    /**
     * 将日志缓存写入数据库中
     */
    public synchronized void store() {

        try{

            List<MLog> newLogs = null;
            synchronized (mLogs) {
                if(mLogs.size() > 0) {
                    newLogs = new ArrayList<>(mLogs);
                    //清空缓存的数据
                    mLogs.clear();
                }
            }

            if(newLogs != null && newLogs.size() > 0){
                mStore.insert(newLogs);
            }
        }catch (Throwable t){

        }
    }

    /**
     * 清空当前数据库性能监控日志
     */
    public void clear(){
        mStore.clear();
        mLogs.clear();
    }

    /**
     * 获取当前数据库及内存中性能监控数据日志总数
     */
    public long count(){
        // Adds the buffered logs not yet written to the stored row count.
        return mStore.count()+mLogs.size();
    }

    /**
     * 获取当前内存中性能监控数据日志总数
     */
    public long memoryCount(){
        return mLogs.size();
    }

    /**
     * 获取当前数据库中性能监控数据日志总数
     */
    public long dbCount(){
        return mStore.count();
    }

    private void clearOldLogByTime(){
        // The cutoff is now minus three days in epoch milliseconds, compared as text with the time
        // column; strings with the same number of digits order like the numbers.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE,-3);
        long timeLimit = cal.getTimeInMillis();

        mStore.clearOldLogByField("time", String.valueOf(timeLimit));
    }

    private void clearOldLogByCount(){
        // Removes the 1000 lowest-id rows whatever the current total.
        mStore.clearOldLogByCount(1000);
    }

    class CleanDbTask implements Runnable{
        @Override
        public void run() {
            clearOldLogByTime();
            // Checked after the time cleanup, so only logs newer than three days count toward the
            // limit, e.g. 3400 remaining drop to 2400.
            if((mStore.count()) > MAX_LOG_COUNT){
                clearOldLogByCount();
            }
        }
    }

    /**
     * One shared runnable posted under id 0, which lets add check for and replace a pending write.
     */
    private Runnable mStoreTask = new Runnable() {
        @Override
        public void run() {
            store();
        }
    };

}
