/*
 * Reads values from the properties resource config/soFileConfig.properties, resolved relative to
 * this class's package, and returns a default the caller gives when a key is missing. The file is
 * read again on each getValue call. I/O errors while loading or closing are counted in iCount
 * instead of being thrown.
 */
package com.zennorex.fmi.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ConfFileOperate
{
    private static ConfFileOperate instance = new ConfFileOperate();

    /**
     * Static count of IOExceptions from loading or closing the file, shared by all calls;
     * getiCount exposes it.
     */
    private static int iCount = 0;

    private ConfFileOperate()
    {
        // 构造方法
    }

    @SuppressWarnings("fmI-128")
    public static ConfFileOperate getInstance()
    {
        return instance;
    }

    /**
     * @param configItem 读取的配置项名
     * @param defaultValue 缺省值
     * @return 如果指定的配置在配置文件中存在，返回指定配置的值；如果指定的配置在配置文件中不存在，返回参数中传入的缺省值
     */
    public synchronized String getValue(String configItem, String defaultValue)
    {
        Properties fileProperties = getFileProperties();
        String value = fileProperties.getProperty(configItem);
        // A missing key, a missing resource and a failed load all end here and give defaultValue.
        if (null == value)
        {
            return defaultValue;
        }
        return value;
    }

    @SuppressWarnings("fmI-128")
    public int getiCount()
    {
        return iCount;
    }

    @SuppressWarnings("fmI-110")
    private static Properties getFileProperties()
    {
        // A null stream means the resource was not found; the properties then stay empty.
        InputStream in = ConfFileOperate.class.getResourceAsStream("config/soFileConfig.properties");
        Properties properties = new Properties();
        try
        {
            if (null != in)
            {
                properties.load(in);
            }
        }
        catch (IOException e)
        {
            iCount++;
        }
        finally
        {
            try
            {
                if (null != in)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                iCount++;
            }
        }

        // Without the file, or after an IOException, this may be empty or partly loaded, so getValue
        // falls back to the default value.
        return properties;
    }

}
