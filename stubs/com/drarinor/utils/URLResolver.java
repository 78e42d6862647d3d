// Stand-in of the host: absolute URLs on a site's host name and port.
package com.drarinor.utils;

import com.ixtevo.service.impl.ServiceManager;
import com.ixtevo.usinesite.service.impl.ServiceInfosSiteProcessus;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.url.bean.UrlBean;

public class URLResolver {

    public static String getAbsoluteUrl(UrlBean urlBean) {
        ServiceInfosSiteProcessus serviceInfosSite = ServiceManager.getServiceForBean(InfosSiteImpl.class);
        return getAbsoluteUrl(urlBean.getUrl(), false, serviceInfosSite.determineSite(urlBean.getSection(), true));
    }

    public static String getAbsoluteUrl(String url, ContexteUniv ctx) {
        return getAbsoluteUrl(url, ctx, ctx.getInfosSite());
    }

    public static String getAbsoluteUrl(String url, ContexteUniv ctx, InfosSite site) {
        return getAbsoluteUrl(url, false, site);
    }

    public static String getAbsoluteUrl(String url, boolean https, InfosSite site) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return (https ? "https://" : "http://") + site.getHttpHostname() + ":" + site.getHttpPort() + url;
    }
}
