/*
 * Callback contract for playback events; AudioPlayerDispatcher calls each of these eighteen
 * methods from its matching notify method on every registered listener, passing the arguments
 * through unchanged.
 */
package audio.playback;

import com.belvaren.czzx.audio.bean.AudioArticleBean;

public interface AudioPlayerListener {

    void loadingStart();

    void loadingEnd();

    void start();

    void firstFrameStart(int position);

    void playingArticleData(AudioArticleBean bean);

    void stop();

    void CanPlayNext(boolean bool);

    void CanPlayLast(boolean bool);

    void playInfoListener(long playTime);

    void bufferListener(long bufferTime);

    void noMediaSource();

    void onCompletion();

    void destory();

    void pause();

    void playLast();

    void playNext();

    void articleRecall(int type, String reason);

    void onTimingClosed();

}
