/*
 * Checks what the front-office pages of a site carry in their head: the page served on the
 * loopback IP must hold the site's verification meta tag and a sitemap link. With the verification
 * code property removed, the meta bean must give empty content. After each test the request
 * context is released and the sample data reloaded, because the second test installs a context and
 * drops a property.
 */
package com.ixtevo.ihm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.seo.HoteDeTest;
import com.kportal.core.config.Donnees;
import com.kportal.ihm.HTMLMetaElement;
import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PageFrontOfficeTest {

    @AfterEach
    void recharger() throws Exception {
        // Released first because the second test sets a context that would otherwise stay in place
        // for later tests.
        ContexteUtil.releaseContexteUniv();
        HoteDeTest.recharger();
    }

    @Test
    void laPageDuSiteMontreSonCodeDeVerificationEtLeLienDeSonSitemap() throws Exception {
        int port = HoteDeTest.demarrer();

        String page = HoteDeTest.get("http://127.0.0.1:" + port + "/communique.html").body();

        assertTrue(page.contains("<meta name=\"google-site-verification\" content=\"verif-presse-91c3\">"), page);
        // The expected href uses the port that HoteDeTest picked, so the sitemap link must carry
        // the running server's port.
        assertTrue(page.contains("<link rel=\"sitemap\" type=\"application/xml\" href=\"http://127.0.0.1:" + port + "/sitemap.xml\">"), page);
    }

    @Test
    void laBaliseEstVideSansCodeDeVerification() throws Exception {
        HoteDeTest.demarrer();
        Donnees.getProprietes().remove("site.principal.propriete.CODE_VERIFICATION");
        // The local host name selects the main site, whose code property was just removed; the
        // bean is then read directly instead of through a page.
        ContexteUtil.setContexteUniv(new ContexteUniv("localhost"));

        assertEquals("", ApplicationContextManager.getBean("seo", "seoGoogleSiteVerificationMetatag", HTMLMetaElement.class).getMetaContent());
    }
}
