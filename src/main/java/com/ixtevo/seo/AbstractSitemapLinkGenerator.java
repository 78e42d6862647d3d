package com.ixtevo.seo;

/**
 * Générateur du lien vers le sitemap du site courant
 */
public abstract class AbstractSitemapLinkGenerator {

    /**
     * @return l'URL absolue du sitemap du site courant
     */
    public abstract String getSitemapLink();
}
