/*
 * Receives a column's ranking periods first, then one period's list of articles.
 */
package views;

import com.belvaren.czzx.audio.bean.AudioArticleBean;
import com.belvaren.czzx.subscribe.bean.RankPhaseResponse;

import java.util.ArrayList;

/**
 * Shows a column's ranking periods and the ranking list of one period (null when it failed).
 */
public interface RankView {
    void showRankPhases(ArrayList<RankPhaseResponse> phases);

    /**
     * Each entry is an AudioArticleBean.
     */
    void showRankList(ArrayList<AudioArticleBean> list);
}
