// Stand-in of the host: access to the extension manager, loaded on first use.
package com.kportal.extension;

public class ExtensionHelper {

    private static ExtensionManager extensionManager;

    public static synchronized ExtensionManager getExtensionManager() {
        if (extensionManager == null) {
            extensionManager = new ExtensionManager();
        }
        return extensionManager;
    }
}
