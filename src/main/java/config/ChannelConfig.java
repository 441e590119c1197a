package config;

/**
 * The distribution channel this build is published on.
 */
public class ChannelConfig {
    public static final String CHANNEL = "official";
}
