// Stand-in of the host: the context of the current thread.
package com.drarinor.utils;

public class ContexteUtil {

    private static final ThreadLocal<ContexteUniv> CONTEXTE = new ThreadLocal<>();

    public static ContexteUniv getContexteUniv() {
        return CONTEXTE.get();
    }

    public static void setContexteUniv(ContexteUniv contexte) {
        CONTEXTE.set(contexte);
    }

    public static void setContexteSansRequete() {
        setContexteUniv(new ContexteUniv(""));
    }

    public static void releaseContexteUniv() {
        CONTEXTE.remove();
    }
}
