// Stand-in for the application framework's logger: hands every call on to slf4j.
package org.wcc.framework.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AppLogger {

    private final Logger logger;

    private AppLogger(Class<?> clazz) {
        logger = LoggerFactory.getLogger(clazz);
    }

    public static AppLogger getInstance(Class<?> clazz) {
        return new AppLogger(clazz);
    }

    public void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
    }
}
