/*
 * Writes one site's sitemap to disk. generate builds the path from the sitemap directory, the
 * site's HTTP host name and the sitemap suffix. It fills the file with the text from
 * genererSitemap, which delegates to a new SiteMapBuilder, and returns the path. serviceInfosSite
 * must be set through its setter before generate is called.
 */
package com.ixtevo.seo.sitemap;

import com.jsbsoft.jtf.database.OMContext;
import com.jsbsoft.jtf.lang.CharEncoding;
import com.ixtevo.seo.util.SEOUtil;
import com.drarinor.multisites.service.ServiceInfosSite;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Composant de génération de sitemaps
 * Sites inclus : site principal + sites secondaires (s'ils ne sont pas rattachés à une DSI)
 *
 */
public class SitemapGenerator {
  private static final Logger LOGGER = LoggerFactory.getLogger(SitemapGenerator.class);

  private ServiceInfosSite serviceInfosSite;

  public void setServiceInfosSite(ServiceInfosSite serviceInfosSite) {
    this.serviceInfosSite = serviceInfosSite;
  }


  public String generate(String alias) {
    String cheminFichierXml = SEOUtil.getSitemapDir() + File.separator + this.serviceInfosSite.getInfosSite(alias).getHttpHostname() + SEOUtil.SITE_MAP_SUFFIX;
    try {
      // The file is written even when the builder returns an empty string for an ineligible site;
      // a write failure is logged and the path is still returned.
      FileUtils.write(new File(cheminFichierXml), this.genererSitemap(alias), CharEncoding.DEFAULT);
    } catch (IOException e) {
      LOGGER.error("unable to generate a sitemap for the site " + alias, e);
    }

    return cheminFichierXml;
  }

  /**
   * par défaut génère le sitemap du site
   */
  public String genererSitemap(String alias) {
    SiteMapBuilder siteMapBuilder = new SiteMapBuilder(alias);
    return siteMapBuilder.generateSiteMap();
  }

  /**
   * @deprecated
   */
  @Deprecated
  public String generate(OMContext ctx, String alias) {
    // The context argument is ignored.
    return this.generate(alias);
  }

  /**
   * @deprecated
   */
  @Deprecated
  public String genererSitemap(OMContext ctx, String alias) {
    return this.genererSitemap(alias);
  }
}
