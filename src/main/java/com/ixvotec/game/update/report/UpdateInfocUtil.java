/*
 * Formats upgrade events as query-style strings and passes them to one shared reporter. initInfoc
 * must set that reporter first; until then, events are dropped without notice. reportBackground
 * moves the work onto the update task thread, where the network type is also read.
 */
package com.ixvotec.game.update.report;

import android.content.Context;

import com.ixvotec.game.update.UpdateTask;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Utils;

public class UpdateInfocUtil {
    private static UpdateInfocUtil sInstance;
    private UpdateReporter updateReporter;
	public static UpdateInfocUtil getInstance() {
		if (sInstance == null) {
			// The lazy singleton is created under the class lock after a second null check.
			synchronized (UpdateInfocUtil.class) {
				if (sInstance == null) {
					sInstance = new UpdateInfocUtil();
				}
			}
		}
		return sInstance;
	}

	public void initInfoc(UpdateReporter updateReporter) {
        this.updateReporter = updateReporter;
	}

    public UpdateReporter getUpdateReporter(){
        return updateReporter;
    }


	/*
	 * Reports an upgrade event on the update task thread.
	 */
    public static void reportBackground(final Context context, final int area, final int areaType, final int verId, final int popType, final int action){
        // The network type is read inside the posted task, not on the calling thread.
        UpdateTask.post(new Runnable() {
            @Override
            public void run() {
                UpdateInfocUtil.whitetile2_upgrade(
                        Utils.getNetworkType(context),
                        area,
                        areaType,
                        0,
                        verId,
                        popType,
                        action);
            }
        });
    }

    public static void whitetile2_upgrade(int network, int area, int areaType, int popId, int verId, int popType, int action) {
        // For example, network=1, area=2 gives "uptime=…&network=1&area=2&area_type=…", with
        // fields in this fixed order.
        String content = "uptime=" + System.currentTimeMillis() +
                "&network=" + network +
                "&area=" + area +
                "&area_type=" + areaType +
                "&pop_id=" + popId +
                "&ver_id=" + verId +
                "&pop_type=" + popType +
                "&action=" + action;

        UpdateReporter reporter = UpdateInfocUtil.getInstance().getUpdateReporter();
        // With no reporter set, the event is not sent and nothing is logged.
        if(reporter != null) {
            // The true flag is passed as the cache argument.
            reporter.reportData("whitetile2_upgrade", content, true);//cache
            LogUtil.d("KInfoc " + "tablename:" + "whitetile2_upgrade" + " = " + content);
        }
    }
}
