// Stand-in for the application framework's settings: reads the JVM's system properties.
package org.wcc.framework;

public final class AppProperties {

    private AppProperties() {
    }

    public static String get(String key) {
        return System.getProperty(key);
    }

    public static int getAsInt(String key, int defaultValue) {
        String value = get(key);
        return null == value ? defaultValue : Integer.parseInt(value.trim());
    }
}
