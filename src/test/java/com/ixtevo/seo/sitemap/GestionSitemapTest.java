/*
 * Tests the back-office sitemap screen through HTTP requests to the SG servlet. A session is
 * opened by an identification request that sets a cookie. The GenererSitemap GESTION action is
 * then requested, and its HTML is checked row by row per site. The tests also cover the redirect
 * for users who are not webmasters, the error shown when ACTION is missing, and which logins find
 * the sitemap module in their menu. The host is started once for the class, and the data is
 * reloaded after each test.
 */
package com.ixtevo.seo.sitemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.seo.HoteDeTest;
import com.ixtevo.seo.util.SEOUtil;
import com.kportal.core.config.Donnees;
import com.kportal.core.webapp.Demarrage;
import com.kportal.core.webapp.WebAppUtil;
import com.drarinor.utils.DateUtil;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * L'écran de gestion des sitemaps et le module, par le servlet SG du back-office
 */
class GestionSitemapTest {

    private static String sg;

    @BeforeAll
    static void demarrer() throws Exception {
        // The regex strips the query string from the back-office connection URL. The local host
        // name and test port are put in front, and each request appends its own parameters.
        sg = "http://localhost:" + HoteDeTest.demarrer() + WebAppUtil.getBoConnectionUrl().replaceAll("\\?.*", "");
    }

    @AfterEach
    void recharger() throws Exception {
        HoteDeTest.recharger();
    }

    /**
     * @return le client d'une session ouverte par l'identification, avec LOGIN si login est donné
     */
    private static HttpClient connecter(String login) throws Exception {
        // Each client has its own CookieManager, so the session cookie set by identification goes
        // only with that client's later requests.
        HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        demander(client, menu(login));
        return client;
    }

    private static String menu(String login) {
        // With a null login the LOGIN parameter is left out. The redirect test shows that such a
        // session is not a webmaster's.
        return "PROC=IDENTIFICATION&ACTION=CREER_COOKIE" + (login == null ? "" : "&LOGIN=" + login);
    }

    private static HttpResponse<String> demander(HttpClient client, String parametres) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(sg + "?" + parametres)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String ligne(String page, String site) {
        // Gives the first HTML line that has a cell holding exactly the site label, or null when
        // the site is not listed. The row checks therefore rely on each site row being on one
        // line.
        return page.lines().filter(ligne -> ligne.contains("<td>" + site + "</td>")).findFirst().orElse(null);
    }

    @Test
    void leWebmasterVoitLesSitemapsDesSitesIndexes() throws Exception {
        // The job runs first so that the main site's sitemap file exists and its row shows today's
        // date, formatted by DateUtil.
        Demarrage.lancer("seoSiteMapJob");

        HttpResponse<String> ecran = demander(connecter("admin"), "PROC=GenererSitemap&ACTION=GESTION");

        assertEquals(200, ecran.statusCode());
        assertTrue(ecran.body().contains("<h1>Gestion des sitemaps</h1>"), ecran.body());
        String principal = ligne(ecran.body(), "Site principal");
        assertTrue(principal.contains("<td>" + DateUtil.formatDate(new Date()) + "</td>"), principal);
        assertTrue(principal.contains("href=\"/servlet/sitemap?alias=principal&amp;mode=XML\""), principal);
        // The submit link carries the site's URL percent-encoded; the match stops before the port,
        // which changes from run to run.
        assertTrue(principal.contains("href=\"/servlet/sitemap?alias=principal&amp;submit=http%3A%2F%2Flocalhost%3A"), principal);
        assertTrue(ligne(ecran.body(), "Espace presse") != null, ecran.body());
    }

    @Test
    void unSiteNonIndexeNEstPasListeEtUnSiteSansFichierNAPasDeDate() throws Exception {
        // The press site is marked non-indexed and the main site's file is deleted. The screen
        // must then omit the press row and leave the main site's date cell empty.
        Donnees.getProprietes().setProperty("site.presse.nonIndexe", "1");
        SEOUtil.getSiteMapFile("localhost").delete();

        String ecran = demander(connecter("admin"), "PROC=GenererSitemap&ACTION=GESTION").body();

        assertEquals(null, ligne(ecran, "Espace presse"), ecran);
        assertTrue(ligne(ecran, "Site principal").contains("<td>Site principal</td><td></td>"), ecran);
    }

    @Test
    void quiNEstPasWebmasterEstRenvoyeALaConnexion() throws Exception {
        // Three cases are checked: an editor's session, a session opened without a login, and a
        // client with no session. Each must get a 302 to the connection URL, query string
        // included.
        for (HttpClient client : new HttpClient[] {connecter("redacteur"), connecter(null), HttpClient.newHttpClient()}) {
            HttpResponse<String> reponse = demander(client, "PROC=GenererSitemap&ACTION=GESTION");

            assertEquals(302, reponse.statusCode());
            assertEquals(WebAppUtil.getBoConnectionUrl(), reponse.headers().firstValue("Location").orElse(null));
        }
    }

    @Test
    void uneErreurDuProcessusAfficheSonMessage() throws Exception {
        // No ACTION parameter is sent, so the page must show the process-call error message.
        String page = demander(connecter("admin"), "PROC=GenererSitemap").body();

        assertTrue(page.contains(SEOUtil.getMessage("BO.SEO.GENERER_SITEMAP.ERREUR.APPEL_PROCESSUS")), page);
    }

    @Test
    void leModuleSitemapEstAuMenuDeQuiALaPermissionSitemapGes() throws Exception {
        // A fresh client is used, and only the identification response, which holds the menu, is
        // read.
        String menu = demander(HttpClient.newHttpClient(), menu("redacteur")).body();

        assertTrue(menu.contains("<li>" + ModuleSiteMap.ID_BEAN + "</li>"), menu);
    }

    @Test
    void leModuleSitemapNEstPasAuMenuDesAutres() throws Exception {
        // admin can open the sitemap screen, yet neither admin nor an identification without a
        // login gets the module in the menu.
        for (String login : new String[] {"admin", null}) {
            String menu = demander(HttpClient.newHttpClient(), menu(login)).body();

            assertFalse(menu.contains(ModuleSiteMap.ID_BEAN), menu);
        }
    }
}
