package config;

/**
 * Build-time switches. DEBUG and ISDEBUG are the same flag, read under both names.
 */
public class AppConfig {
    public static final boolean DEBUG = true;
    public static final boolean ISDEBUG = DEBUG;
}
