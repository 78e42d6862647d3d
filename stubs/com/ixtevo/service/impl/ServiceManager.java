// Stand-in of the host: the service of each bean class.
package com.ixtevo.service.impl;

import com.ixtevo.usinesite.service.impl.ServiceInfosSiteProcessus;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.objetspartages.bean.RubriqueBean;
import com.drarinor.objetspartages.services.ServiceMetatag;
import com.drarinor.objetspartages.services.ServiceRubrique;
import com.drarinor.url.bean.UrlBean;
import com.drarinor.url.service.ServiceUrl;

import java.util.Map;

public class ServiceManager {

    private static final Map<Class<?>, Object> SERVICES = Map.of(InfosSiteImpl.class, new ServiceInfosSiteProcessus(),
            RubriqueBean.class, new ServiceRubrique(), UrlBean.class, new ServiceUrl(), MetatagBean.class, new ServiceMetatag());

    @SuppressWarnings("unchecked")
    public static <T> T getServiceForBean(Class<?> classeBean) {
        return (T) SERVICES.get(classeBean);
    }
}
