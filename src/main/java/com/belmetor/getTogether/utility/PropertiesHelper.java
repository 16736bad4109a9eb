/*
 * The file is read once, in the constructor, into a single Properties map; each getter then reads
 * that map and converts the text on every call, so later changes to the file are not seen.
 */
package com.belmetor.getTogether.utility;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file through the class loader of the given class (or this one's when null).
 * A missing file or key gives the default.
 */
public class PropertiesHelper {
    private final Properties properties = new Properties();

    public PropertiesHelper(String fileName, Class<?> cls) {
        ClassLoader loader = (cls != null ? cls : PropertiesHelper.class).getClassLoader();
        try {
            InputStream in = loader.getResourceAsStream(fileName);
            if (in != null) {
                properties.load(in);
                in.close();
            }
        } catch (Exception e) {
            // A read failure is only logged; the object stays usable, and keys that were not
            // loaded give their defaults.
            LogDefault.errorNoEmail(e, fileName);
        }
    }

    public String getStringProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public int getIntProperty(String key, int defaultValue) {
        // Through NumberHelper, "12.7" gives 12, and a missing key (null) or unreadable text gives
        // the default.
        return NumberHelper.ToInt(properties.getProperty(key), defaultValue);
    }

    public float getFloatProperty(String key, float defaultValue) {
        return (float) NumberHelper.ToDouble(properties.getProperty(key), defaultValue);
    }

    public boolean getBoolProperty(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        // Only "true", in any case, parses to true; any other value that is present, such as
        // "yes", gives false rather than the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
