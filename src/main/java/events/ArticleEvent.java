/*
 * A mutable record of an article action: the sender sets the public fields directly, and listeners
 * read them back through plain getters. Unset strings stay null and unset numbers stay 0.
 */
package events;

import java.util.HashMap;

/**
 * An article that was opened, read, liked or collected, with the fields of its list item (extras).
 */
public class ArticleEvent {
    public String articleId, columnName, title, keywords, link;
    public int articleType, columnId, readType;
    public boolean end, favored;
    /**
     * Starts as an empty map rather than null, so senders can put list-item fields straight into
     * it.
     */
    public HashMap<String, Object> extras = new HashMap<>();

    public String getArticleId() {
        return articleId;
    }

    public int getArticleType() {
        return articleType;
    }

    public int getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getTitle() {
        return title;
    }

    public String getKeywords() {
        return keywords;
    }

    /** Whether the reading ended (else it started). */
    public boolean isEnd() {
        return end;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    /** 1 for reading the article, else counting a read. */
    public int getReadType() {
        return readType;
    }

    public String getLink() {
        return link;
    }

    public boolean isFavored() {
        return favored;
    }
}
