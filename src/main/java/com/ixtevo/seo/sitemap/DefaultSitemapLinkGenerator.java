/*
 * Builds the absolute sitemap URL for the current context by resolving the configured
 * sitemap.mapping path against the current site.
 */
package com.ixtevo.seo.sitemap;

import com.ixtevo.seo.AbstractSitemapLinkGenerator;
import com.ixtevo.seo.util.SEOUtil;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.URLResolver;

public class DefaultSitemapLinkGenerator extends AbstractSitemapLinkGenerator {

    /* (non-Javadoc)
     * @see com.ixtevo.seo.AbstractSitemapLinkGenerator#getSitemapLink()
     */
    @Override
    public String getSitemapLink() {
        return URLResolver.getAbsoluteUrl(SEOUtil.getProperty(SiteMapServlet.URL_PROPERTY),ContexteUtil.getContexteUniv());
    }

}
