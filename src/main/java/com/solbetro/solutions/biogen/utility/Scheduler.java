/*
 * Runs delayed tasks on a four-thread scheduled pool. addScheduleSplash sends
 * HANDLER_SPLASH_COMPLETE to the given handler after the delay in seconds, and shutdown cancels
 * tasks still pending.
 */
package com.solbetro.solutions.biogen.utility;

import android.os.Handler;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Scheduler {
    ScheduledThreadPoolExecutor executor;
    int corePoolSize = 4;
    public Scheduler() {
    	executor = new ScheduledThreadPoolExecutor(corePoolSize);
	}
    public void addScheduleSplash(long delay, final Handler handler){
    	Runnable command = new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(AppData.HANDLER_SPLASH_COMPLETE);

			}
		};
		executor.schedule(command , delay, TimeUnit.SECONDS);
    }
    /**
     * shutdownNow drops queued tasks, so a pending splash message is never sent, and the executor
     * then rejects any new schedule.
     */
    public void shutdown(){
    	if(executor!=null)
    		executor.shutdownNow();
    }
    
}
