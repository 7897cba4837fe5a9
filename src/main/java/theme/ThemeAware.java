/*
 * Lets a component receive the Theme it should use through setTheme.
 */
package theme;

import com.aliplayer.model.newplayer.theme.Theme;

public interface ThemeAware {
    void setTheme(Theme theme);
}
