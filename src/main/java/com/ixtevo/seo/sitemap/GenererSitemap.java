/*
 * Back-office process behind the sitemap management screen. traiterAction redirects to login
 * unless the session user is a webmaster. For the GESTION action with no logical screen, it runs
 * preparerGESTION, which lists each active, indexed site with its title, its alias, a URL-encoded
 * sitemap link and, when a generated file exists, its last modification date. The list reaches the
 * view under SITES. Any exception is logged and turned into an error message instead of
 * propagating.
 */
package com.ixtevo.seo.sitemap;

import com.jsbsoft.jtf.core.InfoBean;
import com.jsbsoft.jtf.database.ProcessusBean;
import com.jsbsoft.jtf.lang.CharEncoding;
import com.ixtevo.seo.util.SEOUtil;
import com.ixtevo.service.impl.ServiceManager;
import com.ixtevo.usinesite.service.impl.ServiceInfosSiteProcessus;
import com.kportal.core.webapp.WebAppUtil;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.DateUtil;
import com.drarinor.utils.URLResolver;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processus de l'écran de gestion des sitemaps
 */
public class GenererSitemap extends ProcessusBean {

    /** logger */
    private static final Logger LOG = LoggerFactory.getLogger(GenererSitemap.class);

    private static final String ECRAN_GESTION = "GESTION";

    public GenererSitemap(InfoBean infoBean) {
        super(infoBean);
    }

    /**
     * Actions sur l'IHM.
     */
    @Override
    protected boolean traiterAction() {
        try {
            this.ecranLogique = infoBean.getEcranLogique();
            this.action = infoBean.getActionUtilisateur();

            // Authorizations are read from the user session under AUTORISATIONS; a missing entry
            // is treated like a non-webmaster.
            AutorisationBean autorisations = (AutorisationBean) this.getGp().getSessionUtilisateur().getInfos().get("AUTORISATIONS");
            if (autorisations != null && autorisations.isWebMaster()) {
                // Only the initial display is handled: a request that already carries a logical
                // screen is logged as unsupported and left unchanged.
                if (ecranLogique == null) {
                    if (action.equals(ECRAN_GESTION)) {
                        preparerGESTION();
                    }
                } else {
                    LOG.error("Action non prise en charge par le module de génération du sitemap !!");
                }
                // Written back so the screen chosen by preparerGESTION, GESTION, is the one
                // displayed.
                infoBean.setEcranLogique(ecranLogique);
            } else {
                infoBean.setEcranRedirection(WebAppUtil.getBoConnectionUrl());
                infoBean.setEcranLogique("LOGIN");
            }
        } catch (Exception e) {
            LOG.error("Une erreur est survenue lors de l'appel au processus", e);
            infoBean.addMessageErreur(SEOUtil.getMessage("BO.SEO.GENERER_SITEMAP.ERREUR.APPEL_PROCESSUS"));
        }
        // The result depends only on etat, which this method does not change.
        return (etat == 2) ? true : false;
    }

    /**
     * Affichage initial de la page : construction de la liste de liens
     *
     * @throws UnsupportedEncodingException
     */
    private void preparerGESTION() throws UnsupportedEncodingException {

        Collection<HashMap<String, String>> sites = new ArrayList<HashMap<String, String>>();
        ServiceInfosSiteProcessus serviceInfosSite = ServiceManager.getServiceForBean(InfosSiteImpl.class);
        for (InfosSite currentSite : serviceInfosSite.getListeInfosSitesActifs()) {
            if (!currentSite.isNonIndexe()) {
                HashMap<String, String> currentMap = new HashMap<>();
                // The keys are crossed with respect to the names: alias holds the site title and
                // code holds the site alias.
                currentMap.put("alias", currentSite.getIntitule());
                currentMap.put("code", currentSite.getAlias());
                // The site's absolute root URL is joined to the configured sitemap path and then
                // URL-encoded as a whole, so its slashes and colon appear percent-encoded.
                String urlSiteMap = URLEncoder.encode(URLResolver.getAbsoluteUrl("", ContexteUtil.getContexteUniv(), currentSite)+SEOUtil.getProperty(SiteMapServlet.URL_PROPERTY), CharEncoding.DEFAULT);
                currentMap.put("link", urlSiteMap);
                // Looked up by the site's HTTP host name, the same value SitemapGenerator puts in
                // the path it writes.
                File siteMapFile = SEOUtil.getSiteMapFile(currentSite.getHttpHostname());
                if (siteMapFile.exists()) {
                    currentMap.put("lastModified", DateUtil.formatDate(new Date(siteMapFile.lastModified())));
                }
				sites.add(currentMap);
			}
		}
		infoBean.set("SITES", sites);

        // Définition du titre
        infoBean.setTitreEcran(SEOUtil.getMessage("BO.SEO.GESTION.TITRE"));
        ecranLogique = ECRAN_GESTION;
    }
}
