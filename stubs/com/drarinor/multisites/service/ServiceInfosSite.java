// Stand-in of the host: the sites service.
package com.drarinor.multisites.service;

import com.drarinor.multisites.InfosSite;

import java.util.Collection;

public interface ServiceInfosSite {

    InfosSite getInfosSite(String alias);

    Collection<InfosSite> getListeInfosSitesActifs();

    InfosSite getActiveSiteByHost(String host);
}
