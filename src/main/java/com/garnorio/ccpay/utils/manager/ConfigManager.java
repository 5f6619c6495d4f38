/*
 * Process-wide holder of the ccpay.properties values read from the classpath root; update must run
 * before the getters, which return null for keys not loaded.
 */
package com.garnorio.ccpay.utils.manager;

import java.io.InputStream;
import java.util.Properties;

/**
 * 配置，来自 ccpay.properties
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Properties config = new Properties();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void update() {
        // A missing or unreadable file is ignored and earlier values stay; loading again adds to
        // the existing keys.
        try (InputStream in = ConfigManager.class.getResourceAsStream("/ccpay.properties")) {
            config.load(in);
        } catch (Exception e) {
        }
    }

    public String getServerUrl() {
        return config.getProperty("server_url");
    }

    public String getRechargeUrl() {
        return config.getProperty("recharge_url");
    }
}
