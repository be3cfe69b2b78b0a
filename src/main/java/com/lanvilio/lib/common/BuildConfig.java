package com.lanvilio.lib.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildConfig {
    public static final String TAG = BuildConfig.class.getSimpleName();

    public static boolean DEBUG = false;
    private static String CONFIG_FILE_NAME = "debug.properties";

    public static void init(File parentDir) {
        File file = new File(parentDir, CONFIG_FILE_NAME);
        if (file.exists() && file.isFile()) {
            Properties properties = loadConfig(file.getPath());
            String debug = properties.getProperty("DEBUG", "false");
            DEBUG = "true".equals(debug);
        } else {
            try {
                if (!file.createNewFile()) {
                    Log.e(TAG, "Properties file create failed! ");
                }
            } catch (IOException e) {
                Log.e(TAG, "Properties file create failed! " + e.getMessage());
            }
            Properties properties = new Properties();
            properties.put("DEBUG", String.valueOf(DEBUG));
            saveConfig(file.getPath(), properties);
        }
    }

    public static Properties loadConfig(String file) {
        Properties properties = new Properties();
        FileInputStream s = null;
        try {
            s = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (s == null) {
            return properties;
        }
        try (FileInputStream in = s) {
            properties.load(in);
        } catch (IOException e) {
            Log.e(TAG, "Properties load failed! " + e.getMessage());
        }
        return properties;
    }

    public static void saveConfig(String file, Properties properties) {
        FileOutputStream s = null;
        try {
            s = new FileOutputStream(file, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (s == null) {
            return;
        }
        try (FileOutputStream out = s) {
            properties.store(out, "");
        } catch (IOException e) {
            Log.e(TAG, "Properties save failed! " + e.getMessage());
        }
    }
}
