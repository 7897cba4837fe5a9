/*
 * Lets a presenter deliver the list of the user's tip-offs.
 */
package ui;

import com.belvaren.czzx.baoliao.bean.MySourceReplyListResponse;

import java.util.ArrayList;

import mvp.BaseView;

/**
 * The screen of the user's own tip-offs.
 */
public interface MyTipOffsView extends BaseView {
    /**
     * Receives the list of replies to the user's tip-offs.
     */
    void onTipOffsLoaded(ArrayList<MySourceReplyListResponse> list);
}
