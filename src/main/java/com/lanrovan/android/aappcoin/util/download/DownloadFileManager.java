/*
 * Singleton that runs at most five downloads at once, each keyed by URL, and holds further
 * requests in a first-in, first-out pending queue. Each started request becomes a DownloadFileTask
 * sent through the Volley queue given to setRequestQueue, so that queue must be set before the
 * first start. Callers free a slot with removeTask and then call startNextPending; the task does
 * not do either itself.
 */
package com.lanrovan.android.aappcoin.util.download;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class DownloadFileManager {

    private String TAG = "chuanxingbingxing";

    private RequestQueue requestQueue = null;

    private static DownloadFileManager instance = new DownloadFileManager();

    private Map<String,DownloadFileInfo> tasks = new HashMap<>();
    private Queue<DownloadFileInfo> pendingQueue = new LinkedBlockingDeque<>();


    private DownloadFileManager(){}

    public static DownloadFileManager getInstance(){
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Returns true only if the download started. A duplicate URL returns false, and so does a
     * sixth distinct URL while five are running, which is queued instead.
     */
    public synchronized boolean addTask(DownloadFileInfo downloadFileInfo){
        if(getTask(downloadFileInfo.getUrl()) != null)
            return false;
        if(tasks.size() >= 5){
            Log.d(TAG, "addTask 任务达到最大个数，存入缓存队列:" + downloadFileInfo.getUrl());
            pendingQueue.offer(downloadFileInfo);
            return false;
        }
        Log.d(TAG, "addTask 当前任务数量："+tasks.size()+"-> " + downloadFileInfo.getUrl());
        this.tasks.put(downloadFileInfo.getUrl(),downloadFileInfo);
        DownloadFileTask task = new DownloadFileTask();
        task.execute(downloadFileInfo);
        return true;
    }

    /**
     * If all five slots are still full, addTask offers the polled entry back at the tail of the
     * queue.
     */
    public void startNextPending(){
        DownloadFileInfo nextTask = pendingQueue.poll();
        if(nextTask != null){
            Log.d(TAG, "执行缓存队列任务:" + nextTask.getUrl());
            addTask(nextTask);
        }
    }


    public synchronized void removeTask(String url){
        this.tasks.remove(url);
    }

    public DownloadFileInfo getTask(String url){
        DownloadFileInfo downloadFileInfo = tasks.get(url);
        if(downloadFileInfo != null){
            return downloadFileInfo;
        }
        DownloadFileInfo[] list = pendingQueue.toArray(new DownloadFileInfo[0]);
        for (DownloadFileInfo info : list) {
            if(TextUtils.equals(info.getUrl(),url)){
                return info;
            }
        }
        return null;
    }
}
