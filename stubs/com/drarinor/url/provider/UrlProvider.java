// Stand-in of the host: the absolute URL of a fiche.
package com.drarinor.url.provider;

import com.ixtevo.service.impl.ServiceManager;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.url.bean.UrlBean;
import com.drarinor.url.service.ServiceUrl;
import com.drarinor.utils.URLResolver;

public class UrlProvider {

    public String provideAbsoluteUrl(MetatagBean persistanceBean) {
        ServiceUrl serviceUrl = ServiceManager.getServiceForBean(UrlBean.class);
        return URLResolver.getAbsoluteUrl(serviceUrl.getCanonicalUrlByMetaId(persistanceBean.getIdMetatag()));
    }
}
