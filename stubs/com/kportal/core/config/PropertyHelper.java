// Stand-in of the host: core properties come from the data file, an extension's from its own file.
package com.kportal.core.config;

import com.kportal.extension.ExtensionHelper;

public class PropertyHelper {

    public static final String ID_CORE = "core";

    public static String getCoreProperty(String key) {
        return Donnees.getProprietes().getProperty(key);
    }

    public static String getProperty(String idExtension, String key) {
        if (ID_CORE.equals(idExtension)) {
            return getCoreProperty(key);
        }
        return ExtensionHelper.getExtensionManager().getExtension(idExtension).getProprietes().getProperty(key);
    }

    public static String getExtensionProperty(String idExtension, String key) {
        return getProperty(idExtension, key);
    }
}
