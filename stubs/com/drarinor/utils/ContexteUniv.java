// Stand-in of the host: the context of a request, with the site of its host name.
package com.drarinor.utils;

import com.ixtevo.service.impl.ServiceManager;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.multisites.service.ServiceInfosSite;

public class ContexteUniv {

    private InfosSite infosSite;

    public ContexteUniv(String host) {
        infosSite = ((ServiceInfosSite) ServiceManager.getServiceForBean(InfosSiteImpl.class)).getActiveSiteByHost(host);
    }

    public InfosSite getInfosSite() {
        return infosSite;
    }

    /**
     * Le stand-in n'a pas de connexion à une base
     */
    public void setConnectionLongue(boolean connectionLongue) {
    }

    public void release() {
        infosSite = null;
    }
}
