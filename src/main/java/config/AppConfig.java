package config;

/**
 * Build-time switches of the app.
 */
public class AppConfig {
    /**
     * Whether pages may ask for the app token and a sign made with it (getAccountTokenSign).
     */
    public static boolean tokenSignEnabled = true;
}
