// Stand-in of the host: the canonical URLs of the fiches of the data file.
package com.drarinor.url.service;

import com.ixtevo.service.impl.ServiceManager;
import com.ixtevo.usinesite.service.impl.ServiceInfosSiteProcessus;
import com.kportal.core.config.Donnees;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.url.bean.UrlBean;

import java.util.List;
import java.util.stream.Collectors;

public class ServiceUrl {

    public UrlBean getCanonicalUrlByMetaId(Long idMeta) {
        return Donnees.get("fiche", String.valueOf(idMeta), "chemin") != null ? new UrlBean(String.valueOf(idMeta)) : null;
    }

    public List<UrlBean> getAllCanonicalUrlBySite(String alias) {
        ServiceInfosSiteProcessus serviceInfosSite = ServiceManager.getServiceForBean(InfosSiteImpl.class);
        return Donnees.getIdentifiants("fiche").stream().filter(id -> Donnees.get("fiche", id, "chemin") != null).map(UrlBean::new)
                .filter(url -> {
                    InfosSite site = serviceInfosSite.determineSite(url.getSection(), false);
                    return site != null && site.getAlias().equals(alias);
                }).collect(Collectors.toList());
    }
}
