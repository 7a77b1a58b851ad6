/*
 * Replays a timed list of sound effects parsed from JSON, looping over it. initTrack fills the
 * shared track list, and playRecord or onResume create a fresh Timer and task that call playEffect
 * every 3 ms after a one-second delay. The index and lastPauseTime fields carry progress between
 * ticks and across stop and resume.
 */
package com.ixvotec.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicTrackPlayMgr {
	
	private List<MusicCell> trackList = new ArrayList<MusicCell>();
	private  static MusicTrackPlayMgr sInstance;
	public class MusicCell{
		public String inst;
		public String key;
		public int time;	
	}
	private Timer timer;
	private TimerTask task;
	private static final  int DELAY_TIME = 1000;
	private long period=3;
	private long beginTime;
	private int index = 0;
	private long lastPauseTime = 0;
	public static MusicTrackPlayMgr getInstance() {
		if (sInstance == null) {
			synchronized (MusicTrackPlayMgr.class) {
				sInstance = new MusicTrackPlayMgr();
			}
		}
		return sInstance;
	}
	
	private void initCheck() {
		if(timer == null)
			timer = new Timer();
		if(task == null)
			task = new TimerTask() {
				@Override
				public void run() {
					playEffect();
				}
			};
	}
	
	/**
	 * A cancelled Timer or TimerTask cannot be scheduled again, so the old pair is discarded and
	 * initCheck builds new ones.
	 */
	public void playRecord() {
		stopRecord();
		initCheck();
		index = 0;
		lastPauseTime = 0;
		beginTime = System.currentTimeMillis() + DELAY_TIME;
		timer.schedule(task, DELAY_TIME, period);
	}
	
	public void stopRecord() {
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(task!=null){
			task.cancel();
			task=null;
		}
	}
	
	public void onResume() {
		stopRecord();
	    initCheck();
		// Moving beginTime back by lastPauseTime makes the first tick after the delay see the
		// elapsed time where playback stopped, and index keeps played cells from repeating.
		beginTime = System.currentTimeMillis() + DELAY_TIME - lastPauseTime;
		timer.schedule(task, DELAY_TIME, period);
	}
	
	//{"play_track":[["inst1",["key1","key2"],1],["inst2","key3",2]]}
     public void initTrack(String recordFile) {
    	 if(TextUtils.isEmpty(recordFile))
    	 	return;
		trackList.clear();
		try {
			JSONObject root = new JSONObject(recordFile);
			if(!root.isNull("play_track")){
				JSONArray tracks = root.getJSONArray("play_track");
				if(tracks!=null){
					for(int i=0;i<tracks.length();i++){
						// Each entry is [inst, key, time], where time is a millisecond offset;
						// entries must be in ascending time because playEffect stops at the first
						// one not yet due.
						JSONArray track = tracks.getJSONArray(i);
						if(track!=null){
							MusicCell cell = new MusicCell();
							cell.inst=track.getString(0);
							cell.key = track.getString(1);
							cell.time = track.getInt(2);
							trackList.add(cell);
						}
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
     
 	private void playEffect() {
 		lastPauseTime = System.currentTimeMillis() - beginTime;
 		int total = trackList.size();
 		if(index < total){
 			// Example: cells at 0, 500 and 2000 ms with 600 ms elapsed play the first two and
 			// leave index at 2; after the last cell plays, the next tick restarts playback.
 			for (int i = index; i < total; i++) {
 				MusicCell c = trackList.get(i);
 				if(lastPauseTime < c.time) {
 					break;
 				}
 				Log.d("shengming", "android cell inst ="+c.inst+" cell name ="+c.key);
 				NativeUtil.playSoundEffect(c.inst, c.key);
 				index++;
 			}
 		}else{
 			stopRecord();
 			playRecord();
 		}
 	}
}
