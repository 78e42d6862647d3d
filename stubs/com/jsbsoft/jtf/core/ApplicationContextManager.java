// Stand-in of the host: the beans of the extensions' contexts and of the core.
package com.jsbsoft.jtf.core;

import com.kportal.extension.ExtensionHelper;
import com.drarinor.url.provider.UrlProvider;

import java.util.Map;

public class ApplicationContextManager {

    private static final Map<String, Object> CORE = Map.of("urlProvider", new UrlProvider());

    public static <T> T getBean(String idExtension, String idBean, Class<T> classe) {
        return ExtensionHelper.getExtensionManager().getExtension(idExtension).getContexte().getBean(idBean, classe);
    }

    public static <T> T getCoreContextBean(String idBean, Class<T> classe) {
        return classe.cast(CORE.get(idBean));
    }
}
