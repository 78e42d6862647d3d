// Stand-in of the host: an extension's messages, from its messages.properties.
package com.kportal.core.config;

import com.kportal.extension.ExtensionHelper;

public class MessageHelper {

    public static String getMessage(String idExtension, String key) {
        return ExtensionHelper.getExtensionManager().getExtension(idExtension).getMessages().getProperty(key, key);
    }
}
