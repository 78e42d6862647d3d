/*
 * Builds the XML sitemap text for one site. The constructor resolves the site from its code and
 * loads the object codes allowed in sitemaps. generateSiteMap checks that the site is eligible,
 * then streams the site's canonical URLs, keeps those that pass urlHaveToBeInSitemap and renders
 * each as a url entry between the fixed head and the closing tag. Each entry's date comes from the
 * linked metatag when there is one, otherwise from the URL itself.
 */
package com.ixtevo.seo.sitemap;

import com.jsbsoft.jtf.lang.CharEncoding;
import com.ixtevo.seo.util.SEOUtil;
import com.ixtevo.service.impl.ServiceManager;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.multisites.service.ServiceInfosSite;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.objetspartages.bean.RubriqueBean;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.services.ServiceMetatag;
import com.drarinor.objetspartages.services.ServiceRubrique;
import com.drarinor.url.bean.UrlBean;
import com.drarinor.url.service.ServiceUrl;
import com.drarinor.utils.URLResolver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Constructeur de sitemap pour un site donné
 */
class SiteMapBuilder {
  private InfosSite infosSite;

  private List<String> allowedObjetCodes;

  private ServiceInfosSite serviceInfosSite;

  private ServiceRubrique serviceRubrique;

  private ServiceMetatag serviceMetatag;

  private ServiceUrl serviceUrl;

  private SimpleDateFormat sitemapDateFormater;

  SiteMapBuilder(String siteCode) {
    // The services must be fetched first, because the site lookup below uses serviceInfosSite.
    this.initServices();
    // Produces an ISO datetime with an offset, such as T14:00:00+01:00 for 2 pm at UTC+1, or a Z
    // suffix for UTC.
    this.sitemapDateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
    this.infosSite = this.serviceInfosSite.getInfosSite(siteCode);
    this.allowedObjetCodes = SEOUtil.getSitemapObjects();
  }

  /**
   * @structure Sitemap au format suivant :
   *            <urlset>
   *            <url>
   *            <loc>URL</loc>
   *            <lastmod>Date_de_MaJ</lastmod>
   *            </url>
   *            </urlset>
   * @return le contenu du sitemap, vide si le site n'en a pas
   */
  String generateSiteMap() {
    if (!this.doesSiteHaveSitemap()) {
      return "";
    }

    String sitemap = this.getSitemapHead();
    // With no allowed object codes, no URL is listed and the result is an empty urlset rather than
    // an empty string.
    if (CollectionUtils.isNotEmpty(this.allowedObjetCodes)) {
      sitemap += this.serviceUrl.getAllCanonicalUrlBySite(this.infosSite.getAlias()).stream()
          .filter(this::urlHaveToBeInSitemap)
          .map(this::getLine)
          .collect(Collectors.joining());
    }
    sitemap += this.getSitemapBottom();
    return sitemap;
  }

  String getLine(UrlBean urlBean) {

    String absoluteUrl = URLResolver.getAbsoluteUrl(urlBean);
    // A URL that resolves to nothing yields an empty line, so it drops out of the joined output.
    if (StringUtils.isEmpty(absoluteUrl)) {
      return "";
    }

    String urlLine = "\t<url>\n";
    // XML-escaped so that a character such as & in a query string becomes &amp; and the document
    // stays well-formed.
    urlLine += "\t\t<loc>" + StringEscapeUtils.escapeXml10(absoluteUrl) + "</loc>\n";
    urlLine += "\t\t<lastmod>";
    urlLine += this.sitemapDateFormater.format(this.getUrlDate(urlBean));
    urlLine += "</lastmod>\n";
    urlLine += "\t</url>\n";

    return urlLine;
  }

  Date getUrlDate(UrlBean urlBean) {
    // The metatag's modification date wins when present; otherwise the URL's own update date is
    // used.
    if (urlBean.getIdMetatag() != null) {
      MetatagBean metatagBean = this.serviceMetatag.getById(urlBean.getIdMetatag());
      if (metatagBean != null && metatagBean.getMetaDateModification() != null) {
        return metatagBean.getMetaDateModification();
      }
    }
    return urlBean.getUpdateDate();
  }

  String getSitemapBottom() {
    return "</urlset>";
  }

  String getSitemapHead() {
    String sitemap = "<?xml version=\"1.0\" encoding=\"" + CharEncoding.DEFAULT + "\"?>\n";
    sitemap += "<urlset xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n";
    sitemap += "\t xsi:schemaLocation=\"http://www.sitemaps.org/schemas/sitemap/0.9";
    sitemap += " http://www.sitemaps.org/schemas/sitemap/0.9/sitemap.xsd\"\n";
    sitemap += "\t xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">\n";
    return sitemap;
  }

  boolean urlHaveToBeInSitemap(UrlBean urlBean) {
    // A linked metatag must exist, be online, carry an allowed object code and not be flagged
    // non-indexed with 1. URLs without a metatag skip these checks.
    if (urlBean.getIdMetatag() != null) {
      MetatagBean metatagBean = this.serviceMetatag.getById(urlBean.getIdMetatag());
      if (metatagBean == null || !EtatFiche.EN_LIGNE.getEtat().equals(metatagBean.getMetaEtatObjet()) || !this.allowedObjetCodes.contains(metatagBean.getMetaCodeObjet())
          || "1".equals(metatagBean.getMetaNonIndexe())) {
        return false;
      }
    }
    // Every URL, with or without a metatag, also needs an existing section that is not flagged
    // non-indexed.
    RubriqueBean rubriqueBean = this.serviceRubrique.getRubriqueByCode(urlBean.getSection());
    return rubriqueBean != null && !"1".equals(rubriqueBean.getNonIndexe());
  }

  boolean doesSiteHaveSitemap() {
    // An unknown, inactive or non-indexed site gets no sitemap.
    if (this.infosSite == null || !this.infosSite.isActif() || this.infosSite.isNonIndexe()) {
      return false;
    }

    RubriqueBean rubriqueBean = this.serviceRubrique.getRubriqueByCode(this.infosSite.getCodeRubrique());
    if (rubriqueBean == null) {
      return false;
    }
    // A site whose root section is under a DSI, as isUnderDsi reports, is excluded.
    return !this.serviceRubrique.isUnderDsi(rubriqueBean);
  }

  private void initServices() {
    this.serviceInfosSite = ServiceManager.getServiceForBean(InfosSiteImpl.class);
    this.serviceRubrique = ServiceManager.getServiceForBean(RubriqueBean.class);
    this.serviceUrl = ServiceManager.getServiceForBean(UrlBean.class);
    this.serviceMetatag = ServiceManager.getServiceForBean(MetatagBean.class);
  }
}
