/*
 * Holds one process-wide scene value, starting as OTHER. setGameScene writes it to a volatile
 * field and then notifies every listener synchronously on the caller's thread, even when the scene
 * is unchanged. The copy-on-write list lets listeners be added during a notification without
 * disturbing the loop in progress.
 */
package com.ixvotec.game;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game core's current scene. The core sets it when its scene changes; the listeners are told.
 */
public class GameSceneHolder {

    public enum GameScene {
        MAIN_PAGE, OTHER
    }

    public interface GameSceneListener {
        void onGameSceneChanged(GameScene scene);
    }

    private static final GameSceneHolder sInstance = new GameSceneHolder();
    private final List<GameSceneListener> mListeners = new CopyOnWriteArrayList<GameSceneListener>();
    private volatile GameScene mScene = GameScene.OTHER;

    public static GameSceneHolder getInstance() {
        return sInstance;
    }

    /**
     * There is no removal, so a listener stays registered for the life of the process.
     */
    public void addListener(GameSceneListener listener) {
        mListeners.add(listener);
    }

    public boolean isMainPageShow() {
        return mScene == GameScene.MAIN_PAGE;
    }

    public void setGameScene(GameScene scene) {
        mScene = scene;
        for (GameSceneListener listener : mListeners) {
            listener.onGameSceneChanged(scene);
        }
    }
}
