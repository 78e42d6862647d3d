// Stand-in of the host: its storage directory and back-office login, from core properties.
package com.kportal.core.webapp;

import com.kportal.core.config.PropertyHelper;

import java.io.File;

public class WebAppUtil {

    public static String getStorageDir() {
        return PropertyHelper.getCoreProperty("storage.dir") + File.separator;
    }

    public static String getBoConnectionUrl() {
        return PropertyHelper.getCoreProperty("SGcontroller.mapping") + "?PROC=IDENTIFICATION&ACTION=CONNECTER";
    }
}
