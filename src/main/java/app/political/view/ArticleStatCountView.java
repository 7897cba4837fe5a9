/*
 * View contract that receives an article's statistics counts bean.
 */
package app.political.view;

import com.belvaren.czzx.newsdetail.bean.ArticalStatCountBean;

import mvp.BaseView;

public interface ArticleStatCountView extends BaseView {

    void getArticleStatCount(ArticalStatCountBean bean);
}
