/*
 * Fans playback events out to every registered AudioPlayerListener: the player side calls a notify
 * method, which walks the shared listener list in registration order and invokes the matching
 * callback with its argument unchanged. The list is static, so listeners added through any
 * instance receive events sent through any other. It also outlives release(), which only empties
 * it and drops the cached instance. Listeners join with addListener and leave with removeListener.
 * No notify method catches what a listener throws, so an exception in one listener stops delivery
 * to the listeners after it.
 */
package audio.playback;

import com.belvaren.czzx.audio.bean.AudioArticleBean;

import java.util.ArrayList;

/**
 * Forwards player events to every registered listener.
 */

public class AudioPlayerDispatcher {
    /**
     * Created lazily by getInstance and cleared by release; it carries no state of its own, since
     * the listener list is static.
     */
    private static AudioPlayerDispatcher instance;
    /**
     * Raw list of AudioPlayerListener objects shared by every instance. The notify methods iterate
     * it with a for-each loop, so a listener must not add or remove listeners from inside a
     * callback, or the ArrayList iterator throws ConcurrentModificationException.
     */
    private static ArrayList listeners = new ArrayList();

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls return the
     * cached one.
     */
    public static synchronized AudioPlayerDispatcher getInstance() {
        if (instance == null) {
            instance = new AudioPlayerDispatcher();
        }
        return instance;
    }

    /**
     * Empties the shared list before dropping the instance, so the next getInstance builds a new
     * dispatcher that starts with no listeners, reusing the same list object.
     */
    public static void release() {
        if (listeners != null) {
            listeners.clear();
            if (instance != null) {
                instance = null;
            }
        }
    }

    /**
     * Pattern shared by every notify method: return at once when the list is empty, cast each
     * entry to AudioPlayerListener, skip null entries and forward the argument. Here the flag goes
     * to CanPlayLast.
     */
    public void notifyCanPlayLast(boolean bool) {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.CanPlayLast(bool);
                }
            }
        }
    }

    public void notifyCanPlayNext(boolean bool) {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.CanPlayNext(bool);
                }
            }
        }
    }

    /**
     * type and reason are passed straight through; the dispatcher gives them no meaning of its
     * own.
     */
    public void notifyArticleRecall(int type, String reason) {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.articleRecall(type, reason);
                }
            }
        }
    }

    public void notifyBufferUpdate(long bufferTime) {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.bufferListener(bufferTime);
                }
            }
        }
    }

    /**
     * Forwards to the listener method spelled destory, which is the name the interface declares.
     */
    public void notifyDestroy() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.destory();
                }
            }
        }
    }

    public void notifyFirstFrameStart(int type) {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.firstFrameStart(type);
                }
            }
        }
    }

    public void notifyLoadingEnd() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.loadingEnd();
                }
            }
        }
    }

    public void notifyLoadingStart() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.loadingStart();
                }
            }
        }
    }

    public void notifyNoMediaSource() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.noMediaSource();
                }
            }
        }
    }

    public void notifyCompletion() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        }
    }

    public void notifyTimingClosed() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.onTimingClosed();
                }
            }
        }
    }

    public void notifyPause() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.pause();
                }
            }
        }
    }

    public void notifyPlayInfo(long playTime) {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.playInfoListener(playTime);
                }
            }
        }
    }

    public void notifyPlayLast() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.playLast();
                }
            }
        }
    }

    public void notifyPlayNext() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.playNext();
                }
            }
        }
    }

    /**
     * Every listener receives the same bean reference, so a listener that changes the bean changes
     * what the listeners after it see.
     */
    public void notifyArticleData(AudioArticleBean bean) {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.playingArticleData(bean);
                }
            }
        }
    }

    /**
     * Null is ignored. A listener added twice sits in the list twice and is called twice per
     * event.
     */
    public void addListener(AudioPlayerListener listener) {
        if (listeners != null && listener != null) {
            listeners.add(listener);
        }
    }

    public void notifyStart() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.start();
                }
            }
        }
    }

    public void notifyStop() {
        if (listeners != null && listeners.size() > 0) {
            for (Object object : listeners) {
                AudioPlayerListener listener = (AudioPlayerListener) object;
                if (listener != null) {
                    listener.stop();
                }
            }
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first entry equal to listener, so a listener added
     * twice needs two calls. Removing one that is absent changes nothing.
     */
    public void removeListener(AudioPlayerListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }
}
