/*
 * Defers game tasks until the activity is resumed, then runs them on the Cocos2d-x GL thread.
 * addTask first hops to the main looper, so the resume check and the pending list are touched
 * there. Tasks queued while the activity is paused wait in sTaskList until execute() flushes them
 * in insertion order, and clear() drops them unrun.
 */
package com.ixvotec.util;

import android.os.Handler;
import android.os.Looper;

import com.ixvotec.tile2.ui.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 请谨慎使用改类，需保证此类中的方法在主线程直接调用，否则没意义。
 **/
public class CNodeHandler {
	public interface HandleTask {
		public void execute();
	}
	private static List<HandleTask> sTaskList = new ArrayList<HandleTask>();
	private static Handler sHandler = new Handler(Looper.getMainLooper());
	
	public synchronized static void addTask(final HandleTask task) {
		sHandler.post(new Runnable() {
			
			@Override
			public void run() {
				AppActivity activity = (AppActivity) AppActivity.getActivityRef();
				if(activity != null && activity.mResume) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							
							task.execute();
						}
					});
				} else {
					sTaskList.add(task);
				}
			}
		});
	}
	public synchronized static void clear() {
		sTaskList.clear();
	}
	public synchronized static void execute() {
		
		if(sTaskList.size() == 0) {
			return;
		}
		// The list is copied and emptied before posting, so tasks queued after this point form a
		// new batch instead of changing the one the GL thread is iterating.
		final List<HandleTask> pendingTasks = new ArrayList<HandleTask>();
		for (HandleTask handleTask : sTaskList) {
			pendingTasks.add(handleTask);
		}
		sTaskList.clear();
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				for (HandleTask handleTask : pendingTasks) {
					handleTask.execute();
				}
			}
		});
	}
	
}
