/*
 * Supplies a search-engine site verification meta tag. The name is fixed, and the content is the
 * CODE_VERIFICATION complementary property of the current site, read from the request context on
 * each call.
 */
package com.ixtevo.ihm;

import com.ixtevo.seo.util.SEOUtil;
import com.kportal.ihm.HTMLMetaElement;
import com.drarinor.multisites.InfosSite;
import com.drarinor.utils.ContexteUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Balise meta "google-site-verification" dont le contenu est la propriété complémentaire CODE_VERIFICATION du site courant
 *
 */
public class GoogleSiteVerificationMetatagElement implements HTMLMetaElement {
  private static final String METATAG_ATTRIBUTE_NAME = "google-site-verification";

  @Override
  public String getMetaName() {
    return METATAG_ATTRIBUTE_NAME;
  }

  @Override
  public String getMetaContent() {
    InfosSite infosSite = ContexteUtil.getContexteUniv().getInfosSite();
    if (infosSite != null) {
      // A missing property or a missing site both give an empty string rather than null.
      return  StringUtils.defaultString((String) infosSite.getProprieteComplementaire(SEOUtil.SITE_PROPERTY_CODE_VERIFICATION), "");
    }

    return "";
  }
}
