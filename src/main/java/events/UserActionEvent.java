/*
 * A mutable record with public fields read back through plain getters. Each action fills only the
 * fields that apply to it, and unset ones stay null or 0.
 */
package events;

/**
 * Something the user did: logged in, commented, searched, opened the menu.
 */
public class UserActionEvent {
    public int loginType;
    public String title, columnName, articleId, link, searchTerm;

    /** 0 for a login with the app's own account. */
    public int getLoginType() {
        return loginType;
    }

    public String getTitle() {
        return title;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getLink() {
        return link;
    }

    public String getSearchTerm() {
        return searchTerm;
    }
}
