/*
 * Scheduled job that regenerates the sitemap files of the active sites. It opens a context without
 * a request, deletes each existing file ending in the sitemap suffix, then has the module's
 * SitemapGenerator write one file per active site. The context is released in finally, even on
 * failure.
 */
package com.ixtevo.seo.sitemap;

import com.ixtevo.seo.util.SEOUtil;
import com.ixtevo.service.impl.ServiceManager;
import com.kportal.scheduling.spring.quartz.LogReportJob;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.multisites.service.ServiceInfosSite;
import com.drarinor.utils.ContexteUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SiteMapJob extends LogReportJob {
  private static final Logger LOG = LoggerFactory.getLogger(SiteMapJob.class);

  private ServiceInfosSite serviceInfosSite;

  public SiteMapJob() {
    this.serviceInfosSite = ServiceManager.getServiceForBean(InfosSiteImpl.class);
  }

  public void perform() {
    try {
      ContexteUtil.setContexteSansRequete();
      LOG.info("***** Génération des sitemaps *****");

      // Deleting first removes the files of sites that are no longer active, since only active
      // sites are rewritten.
      this.deleteOldSitemaps();

      SitemapGenerator sitemapGenerator = SEOUtil.getModuleSiteMap().getGenerator();
      Collection<InfosSite> listeInfosSite = this.serviceInfosSite.getListeInfosSitesActifs();
      for (InfosSite infosSite : listeInfosSite) {
        sitemapGenerator.generate(infosSite.getAlias());
      }
    } finally {
      ContexteUtil.releaseContexteUniv();
    }
  }

  private void deleteOldSitemaps() {
    File siteMapsDirectory = new File(SEOUtil.getSitemapDir());
    File[] files = siteMapsDirectory.listFiles(file -> StringUtils.endsWith(file.getName(), SEOUtil.SITE_MAP_SUFFIX));
    // listFiles returns null when the directory is missing or unreadable; isNotEmpty covers both
    // null and an empty array.
    if (ArrayUtils.isNotEmpty(files)) {
      Arrays.stream(files).forEach(File::delete);
    }
  }
}
