/*
 * Drives the game activity under Robolectric and checks both ad APIs: the AdManager/AdInstance
 * path and the older AdsFactory/IAds path. The checks read the WMRewardAd and WMInterstitialAd log
 * tags to see which loads and plays happened and in what order. A shared Listener counts
 * completions. The static switches sLoadFails and sRewardGranted bend the SDK's behaviour and are
 * always reset in finally blocks, so later tests see normal loads and rewards.
 */
package com.ixvotec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.ixvotec.TestSupport;
import com.ixvotec.tile2.ui.AppActivity;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.reward.WMRewardAd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Placement ids the new AdManager path passes to load and play. The older AdsFactory path logs
     * its own fixed ids instead.
     */
    private static final String VIDEO = "YOUR_REWARD_PLACEMENT_ID";
    private static final String IMAGE = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private AppActivity activity;

    /**
     * One listener type serves both APIs by implementing both listener interfaces. Only
     * onVideoCompleted is counted, so completed shows how many rewarded closes reached it.
     */
    static class Listener implements AdEventListener, IAdListener {
        int completed;
        public void onVideoCompleted() { completed++; }
        public void onVideoStarted() {}
        public void onVideoCancel() {}
        public void onInsertADShow() {}
        public void onInsertADClose() {}
    }

    @Before
    public void start() {
        // Starting the activity triggers the first reward video load, which is why the first test
        // expects one load entry before any show.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TestSupport.idle();
    }

    /** What the ad SDK stand-in did (loads and plays), in order, since the last check. */
    private static List<String> sdk(String tag) {
        List<String> done = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            done.add(item.msg);
        }
        // Clearing wipes every tag, not only the one read. Each call therefore returns just the
        // entries logged since the previous call or clear, and a read of one tag also discards
        // pending entries of the other.
        ShadowLog.clear();
        return done;
    }

    @Test
    public void adManagerRewardVideoCompletesAtCloseAndInterstitialPlays() {
        assertEquals(List.of("load " + VIDEO), sdk("WMRewardAd"));
        assertTrue(AdManager.isSomeoneReady(activity, DefaultAdInstance.TYPE_AD_VIDEO));
        assertTrue(AdManager.isSomeoneReady(activity, DefaultAdInstance.TYPE_AD_IMAGE));
        // Type 3 is neither video nor image, so no instance comes back and isSomeoneReady is false
        // for it.
        assertNull(AdManager.getAdInstance(activity, 3, new Listener()));
        assertFalse(AdManager.isSomeoneReady(activity, 3));

        Listener listener = new Listener();
        AdInstance video = AdManager.getAdInstance(activity, DefaultAdInstance.TYPE_AD_VIDEO, listener);
        assertSame(WindmillRewardVideoAd.getInstance(), video);
        assertTrue(video.show(activity));
        TestSupport.idle();
        // Completion is counted once the played video is closed, and the log shows the close
        // triggers a fresh load right after the play.
        assertEquals(1, listener.completed);
        assertEquals(List.of("play " + VIDEO, "load " + VIDEO), sdk("WMRewardAd"));
        video.prepare();
        TestSupport.idle();
        // Prepare on an already loaded reward video only logs one more load.
        assertEquals(List.of("load " + VIDEO), sdk("WMRewardAd"));

        AdInstance image = AdManager.getAdInstance(activity, DefaultAdInstance.TYPE_AD_IMAGE, listener);
        assertSame(WindmillInterstitialAd.getInstance(), image);
        assertTrue(image.show(activity));
        TestSupport.idle();
        assertEquals(List.of("play " + IMAGE, "load " + IMAGE), sdk("WMInterstitialAd"));
        image.prepare();
        TestSupport.idle();
        // For the interstitial, prepare after a show logs another play followed by a load, unlike
        // the reward video, where prepare only loads.
        assertEquals(List.of("play " + IMAGE, "load " + IMAGE), sdk("WMInterstitialAd"));
        assertEquals(1, listener.completed);
    }

    @Test
    public void adsFactoryOldVideoAndFullVideoPlay() {
        Listener listener = new Listener();
        IAds video = AdsFactory.getAdInstance(activity, BaseAds.TYPE_AD_VIDEO, listener);
        IAds image = AdsFactory.getAdInstance(activity, BaseAds.TYPE_AD_IMAGE, listener);
        // Each factory call returns the same singleton for its type, and onCreate must run before
        // isSomeoneReady reports true.
        assertSame(ToutiaoVideoAd.getInstance(), video);
        assertSame(ToutiaoFullVideoAd.getInstance(), image);
        assertNull(AdsFactory.getAdInstance(activity, 3, listener));
        video.onCreate(activity);
        image.onCreate(activity);
        TestSupport.idle();
        assertTrue(AdsFactory.isSomeoneReady(activity, BaseAds.TYPE_AD_VIDEO));
        assertTrue(AdsFactory.isSomeoneReady(activity, BaseAds.TYPE_AD_IMAGE));
        assertFalse(AdsFactory.isSomeoneReady(activity, 3));
        // Drops the loads logged by onCreate, so the next read shows only what the show caused.
        ShadowLog.clear();

        video.show(activity);
        TestSupport.idle();
        assertEquals(1, listener.completed);
        assertEquals(List.of("play 0817715354338525", "load 0817715354338525"), sdk("WMRewardAd"));
        video.prepare();
        TestSupport.idle();
        assertEquals(List.of("load 0817715354338525"), sdk("WMRewardAd"));

        image.show(activity);
        TestSupport.idle();
        image.prepare();
        TestSupport.idle();
        assertEquals(List.of("play 5854335153389275", "load 5854335153389275",
                "play 5854335153389275", "load 5854335153389275"), sdk("WMInterstitialAd"));
    }

    /** Both interstitials: a reload that fails after a close makes the next show load again. */
    @Test
    public void interstitialsLoadAgainAfterAFailedReload() {
        // A null listener is accepted here; the test only checks the log order.
        IAds old = AdsFactory.getAdInstance(activity, BaseAds.TYPE_AD_IMAGE, null);
        old.onCreate(activity);
        TestSupport.idle();
        AdInstance image = AdManager.getAdInstance(activity, DefaultAdInstance.TYPE_AD_IMAGE, null);
        ShadowLog.clear();
        // With loads failing, the reload after each close leaves both interstitials not ready.
        WMInterstitialAd.sLoadFails = true;
        try {
            image.show(activity);
            old.show(activity);
            TestSupport.idle();
        } finally {
            WMInterstitialAd.sLoadFails = false;
        }
        // First round: neither is ready, so show only loads (entries 4 and 5). Second round: both
        // are loaded again and play then reload as in entries 0 to 3.
        for (int i = 0; i < 2; i++) {
            image.show(activity);
            old.show(activity);
            TestSupport.idle();
        }
        List<String> played = List.of("play " + IMAGE, "load " + IMAGE, "play 5854335153389275", "load 5854335153389275");
        List<String> done = sdk("WMInterstitialAd");
        assertEquals(played, done.subList(0, 4));
        assertEquals(List.of("load " + IMAGE, "load 5854335153389275"), done.subList(4, 6));
        assertEquals(played, done.subList(6, done.size()));
    }

    /** Both versions: no completion without a reward, and a null listener keeps the one set before. */
    @Test
    public void completionOnlyWhenRewardedAndListenerKeptOnNull() {
        // onCreate loads the old video so its show has something to play.
        IAds old = AdsFactory.getAdInstance(activity, BaseAds.TYPE_AD_VIDEO, null);
        old.onCreate(activity);
        TestSupport.idle();
        Listener listener = new Listener();
        Listener oldListener = new Listener();
        AdManager.getAdInstance(activity, DefaultAdInstance.TYPE_AD_VIDEO, listener);
        AdsFactory.getAdInstance(activity, BaseAds.TYPE_AD_VIDEO, oldListener);

        // Without a granted reward, closing the video must not count a completion on either path.
        WMRewardAd.sRewardGranted = false;
        try {
            // The null listener here keeps the one set above, which is what the later counts of 1
            // prove.
            AdManager.getAdInstance(activity, DefaultAdInstance.TYPE_AD_VIDEO, null).show(activity);
            old.show(activity);
            TestSupport.idle();
        } finally {
            WMRewardAd.sRewardGranted = true;
        }
        assertEquals(0, listener.completed);
        assertEquals(0, oldListener.completed);

        // Even an unrewarded close reloads, so both paths are ready again for the rewarded round.
        assertTrue(AdManager.isSomeoneReady(activity, DefaultAdInstance.TYPE_AD_VIDEO));
        assertTrue(AdsFactory.isSomeoneReady(activity, BaseAds.TYPE_AD_VIDEO));
        AdManager.getAdInstance(activity, DefaultAdInstance.TYPE_AD_VIDEO, null).show(activity);
        AdsFactory.getAdInstance(activity, BaseAds.TYPE_AD_VIDEO, null).show(activity);
        TestSupport.idle();
        assertEquals(1, listener.completed);
        assertEquals(1, oldListener.completed);
    }

    /** Reduce lowers music by 2 but not below 1 (0 stays muted); recover puts the saved level back. */
    @Test
    public void volumeReduceHasFloorOfOneAndRecoverRestores() {
        // The casts expose reduceVolume and recoverVolume, which the interfaces returned by
        // getAdInstance do not offer.
        DefaultAdInstance ad = (DefaultAdInstance) AdManager.getAdInstance(activity, DefaultAdInstance.TYPE_AD_VIDEO, null);
        BaseAds old = (BaseAds) AdsFactory.getAdInstance(activity, BaseAds.TYPE_AD_VIDEO, null);
        checkVolume(ad::reduceVolume, ad::recoverVolume);
        checkVolume(old::reduceVolume, old::recoverVolume);
    }

    private void checkVolume(Consumer<Context> reduce, Consumer<Context> recover) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Each pair is start level and level after reduce: 7 drops by 2 to 5; 2 would drop to 0
        // but stops at 1; 1 stays 1; 0 stays 0. Recover must then restore the start level in every
        // case.
        int[][] cases = {{7, 5}, {2, 1}, {1, 1}, {0, 0}};
        for (int[] c : cases) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, c[0], 0);
            reduce.accept(activity);
            assertEquals(c[1], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            recover.accept(activity);
            assertEquals(c[0], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }
}
