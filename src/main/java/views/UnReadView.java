/*
 * Receives one message's details and the ids of the unread messages.
 */
package views;

import com.belvaren.czzx.activites.bean.MsgListBean;

import java.util.ArrayList;

/**
 * Shows the user's unread system messages and one message's details.
 */
public interface UnReadView {
    void getMsgDetails(MsgListBean bean);

    /**
     * The ids arrive as strings.
     */
    void getUnReadIdList(ArrayList<String> ids);
}
