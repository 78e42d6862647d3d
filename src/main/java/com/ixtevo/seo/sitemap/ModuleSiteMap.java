/*
 * Extension component for sitemap management. It holds the SitemapGenerator instance that the
 * scheduled job uses, and it decides whether the module is shown to a user.
 */
package com.ixtevo.seo.sitemap;

import com.kportal.extension.module.composant.Composant;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.PermissionBean;

public class ModuleSiteMap extends Composant {
    public static final String ID_EXTENSION = "seo";

    public static final String ID_BEAN = "seoSiteMap";

    public static final String ID_PERMISSION = "SITEMAP";

    public static final String CODE_GESTION = "ges";

    public SitemapGenerator generator;

    public SitemapGenerator getGenerator() {
        return generator;
    }

    public void setGenerator(SitemapGenerator generator) {
        this.generator = generator;
    }

    /**
     * Module visible pour les utilisateurs possédant la permission de gestion des sitemaps
     */
    @Override
    public boolean isVisible(AutorisationBean autorisation) {
        // Visible only when an authorization is given and it holds permission SITEMAP with code
        // ges and an empty third part; null gives false.
        if (autorisation != null && autorisation.possedePermission(new PermissionBean(ID_PERMISSION, CODE_GESTION, ""))) {
            return true;
        }
        return false;
    }

}
