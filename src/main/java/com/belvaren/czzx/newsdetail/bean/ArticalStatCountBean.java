package com.belvaren.czzx.newsdetail.bean;

/**
 * An article's counters, as ArticleStatCountView receives them.
 */
public class ArticalStatCountBean {
}
