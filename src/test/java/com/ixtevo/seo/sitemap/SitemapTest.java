/*
 * Tests the sitemap job, the /sitemap.xml served for each host, the sitemap downloader servlet and
 * the generator's filters. Sites are told apart by the host of the request: the local host name
 * gives the main site and the loopback IP gives the press site. Tests either run seoSiteMapJob and
 * read the files that SEOUtil.getSiteMapFile names per host, or call the generator directly with a
 * site alias. The sample data is reloaded after each test.
 */
package com.ixtevo.seo.sitemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.seo.HoteDeTest;
import com.ixtevo.seo.util.SEOUtil;
import com.kportal.core.config.Donnees;
import com.kportal.core.webapp.Demarrage;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SitemapTest {

    /**
     * Port chosen by HoteDeTest; it appears in every expected URL.
     */
    private static int port;

    @BeforeAll
    static void demarrer() throws Exception {
        port = HoteDeTest.demarrer();
    }

    @AfterEach
    void recharger() throws Exception {
        HoteDeTest.recharger();
    }

    @Test
    void leJobEcritLeSitemapDeChaqueSiteEtEffaceLesAnciens() throws Exception {
        // A sitemap file is written first for a host the job does not produce. The job must delete
        // it while writing each site's file.
        File ancien = SEOUtil.getSiteMapFile("ancien.example");
        Files.writeString(ancien.toPath(), "<urlset/>");

        Demarrage.lancer("seoSiteMapJob");

        assertFalse(ancien.exists());
        String principal = Files.readString(SEOUtil.getSiteMapFile("localhost").toPath());
        // The expected text fixes the layout: loc, a newline, two tabs, then lastmod starting with
        // the sample fiche's date, with the time left open.
        assertTrue(principal.contains("<loc>http://localhost:" + port + "/bienvenue.html</loc>\n\t\t<lastmod>2026-12-01T"), principal);
        assertTrue(principal.contains("<loc>http://localhost:" + port + "/actualite.html</loc>\n\t\t<lastmod>2026-11-15T"), principal);
        String presse = Files.readString(SEOUtil.getSiteMapFile("127.0.0.1").toPath());
        assertTrue(presse.contains("<loc>http://127.0.0.1:" + port + "/communique.html</loc>"), presse);
        // The press file holds only its own fiches and none of the main site's.
        assertFalse(presse.contains("bienvenue"), presse);
    }

    @Test
    void leSitemapServiEstCeluiDuSiteDeLHote() throws Exception {
        Demarrage.lancer("seoSiteMapJob");

        HttpResponse<String> principal = HoteDeTest.get("http://localhost:" + port + "/sitemap.xml");
        // The path is the same for both; only the host name of the request decides which site's
        // file is returned.
        HttpResponse<String> presse = HoteDeTest.get("http://127.0.0.1:" + port + "/sitemap.xml");

        assertEquals(200, principal.statusCode());
        assertTrue(principal.body().contains("/bienvenue.html") && !principal.body().contains("/communique.html"));
        assertEquals(200, presse.statusCode());
        assertTrue(presse.body().contains("/communique.html") && !presse.body().contains("/bienvenue.html"));
    }

    @Test
    void leSitemapServiRepond404SansFichierOuPourUnSiteNonIndexe() throws Exception {
        Demarrage.lancer("seoSiteMapJob");
        // Marking the main site non-indexed after the job stops its existing file from being
        // served.
        Donnees.getProprietes().setProperty("site.principal.nonIndexe", "1");
        assertEquals(404, HoteDeTest.get("http://localhost:" + port + "/sitemap.xml").statusCode());

        SEOUtil.getSiteMapFile("127.0.0.1").delete();
        assertEquals(404, HoteDeTest.get("http://127.0.0.1:" + port + "/sitemap.xml").statusCode());
    }

    @Test
    void leDownloaderRepondLeSitemapDuSiteLeStatutDUneUrlOu404() throws Exception {
        // alias selects the site. mode=XML returns its sitemap. submit answers 200 for a fiche of
        // that site and 404 for an unknown page or another site's page. With neither parameter the
        // answer is 404.
        String downloader = "http://localhost:" + port + "/servlet/sitemap?alias=presse";

        HttpResponse<String> xml = HoteDeTest.get(downloader + "&mode=XML");
        assertEquals(200, xml.statusCode());
        assertTrue(xml.body().contains("<loc>http://127.0.0.1:" + port + "/communique.html</loc>"), xml.body());
        assertEquals(200, HoteDeTest.get(downloader + "&submit=http://127.0.0.1:" + port + "/communique.html").statusCode());
        assertEquals(404, HoteDeTest.get(downloader + "&submit=http://127.0.0.1:" + port + "/inconnue.html").statusCode());
        assertEquals(404, HoteDeTest.get(downloader + "&submit=http://localhost:" + port + "/bienvenue.html").statusCode(), "adresse d'un autre site");
        assertEquals(404, HoteDeTest.get(downloader).statusCode());
    }

    @Test
    void leSitemapNeGardeQueLesFichesEnLigneIndexeesDesObjetsRetenusDansDesRubriquesIndexees() {
        // A path with a query string checks that & is escaped as &amp; inside loc.
        Donnees.getProprietes().setProperty("fiche.102.chemin", "/actualite.html?page=2&tri=date");
        // Builds the main site's sitemap in memory, without the job or a file.
        String sitemap = SEOUtil.getGenerator().genererSitemap("principal");

        assertTrue(sitemap.contains("/bienvenue.html") && sitemap.contains("/actualite.html?page=2&amp;tri=date</loc>"), sitemap);
        assertFalse(sitemap.contains("/brouillon.html"), "fiche hors ligne");
        assertFalse(sitemap.contains("/archive.html"), "rubrique non indexée");
        assertFalse(sitemap.contains("/lien-actualite.html"), "objet sans sitemap");
        assertFalse(sitemap.contains("/actualite-privee.html"), "fiche non indexée");
    }

    @Test
    void leSitemapEstVidePourUnSiteInactifNonIndexeSansRubriqueOuSousDsi() {
        SitemapGenerator generateur = SEOUtil.getGenerator();
        // Each case must give an empty string: a site under DSI, an unknown alias, a site whose
        // section is unknown, a non-indexed site and an inactive one.
        assertEquals("", generateur.genererSitemap("intranet"), "sous DSI");
        assertEquals("", generateur.genererSitemap("inconnu"), "site inconnu");
        Donnees.getProprietes().setProperty("site.presse.rubrique", "SANS_RUBRIQUE");
        assertEquals("", generateur.genererSitemap("presse"), "sans rubrique");
        Donnees.getProprietes().setProperty("site.principal.nonIndexe", "1");
        assertEquals("", generateur.genererSitemap("principal"), "non indexé");
        // nonIndexe is set back to 0 before actif is cleared, so the last case is empty only
        // because the site is inactive.
        Donnees.getProprietes().setProperty("site.principal.nonIndexe", "0");
        Donnees.getProprietes().setProperty("site.principal.actif", "0");
        assertEquals("", generateur.genererSitemap("principal"), "inactif");
    }
}
