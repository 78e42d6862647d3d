// Stand-in of the host: the sites of the data file. A request's host name chooses its site, the
// main site (site.<alias>.principal=1) otherwise; a section belongs to the site of its nearest
// root section.
package com.ixtevo.usinesite.service.impl;

import com.kportal.core.config.Donnees;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.multisites.service.ServiceInfosSite;

import java.util.List;
import java.util.stream.Collectors;

public class ServiceInfosSiteProcessus implements ServiceInfosSite {

    @Override
    public InfosSite getInfosSite(String alias) {
        return Donnees.getIdentifiants("site").contains(alias) ? new InfosSiteImpl(alias) : null;
    }

    @Override
    public List<InfosSite> getListeInfosSitesActifs() {
        return Donnees.getIdentifiants("site").stream().map(InfosSiteImpl::new).filter(InfosSite::isActif).collect(Collectors.toList());
    }

    @Override
    public InfosSite getActiveSiteByHost(String host) {
        List<InfosSite> sites = getListeInfosSitesActifs();
        return sites.stream().filter(site -> site.getHttpHostname().equalsIgnoreCase(host)).findFirst()
                .orElseGet(() -> sites.stream().filter(site -> Donnees.isVrai("site", site.getAlias(), "principal")).findFirst().orElse(null));
    }

    public InfosSite determineSite(String codeRubrique, boolean siteParDefaut) {
        List<InfosSite> sites = getListeInfosSitesActifs();
        for (String code = codeRubrique; code != null; code = Donnees.get("rubrique", code, "parent")) {
            for (InfosSite site : sites) {
                if (code.equals(site.getCodeRubrique())) {
                    return site;
                }
            }
        }
        return siteParDefaut ? getActiveSiteByHost("") : null;
    }
}
