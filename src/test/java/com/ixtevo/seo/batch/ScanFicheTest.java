/*
 * Runs the fiche scan job in its two modes and checks the report it writes. Each test may first
 * change sample properties. It then starts a job through Demarrage.lancer, captures everything
 * written to standard error as the report, and looks for expected messages in it. The host is
 * started once for the class, and the sample data is reloaded after each test so that property
 * changes do not carry over.
 */
package com.ixtevo.seo.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.seo.HoteDeTest;
import com.kportal.core.config.Donnees;
import com.kportal.core.config.PropertyHelper;
import com.kportal.core.webapp.Demarrage;
import com.kportal.extension.ExtensionHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobDetail;

/**
 * Les deux modes du scan, lancés par leurs job details ; le site est celui que sert le démarrage
 * sur l'adresse locale
 */
class ScanFicheTest {

    /**
     * Base URL built from the local host name and the test port, used to form the fiche addresses
     * expected in the reports.
     */
    private static String site;

    @BeforeAll
    static void demarrer() throws Exception {
        site = "http://localhost:" + HoteDeTest.demarrer();
    }

    @AfterEach
    void recharger() throws Exception {
        HoteDeTest.recharger();
    }

    /**
     * @return le rapport du job, son journal
     */
    private static String lancer(String job) throws Exception {
        PrintStream sortie = System.err;
        ByteArrayOutputStream journal = new ByteArrayOutputStream();
        // Standard error is swapped for an in-memory UTF-8 stream with autoflush on, because the
        // job's report is taken from what it writes there.
        System.setErr(new PrintStream(journal, true, StandardCharsets.UTF_8));
        try {
            Demarrage.lancer(job);
        } finally {
            // Restored in finally so that a job that throws does not leave later output captured
            // here.
            System.setErr(sortie);
        }
        // Decoded with the same charset as the PrintStream, so accented messages match the
        // expected strings.
        return journal.toString(StandardCharsets.UTF_8);
    }

    @Test
    void leScanDesLiensSignaleLeLienIntrouvableEtLeLienVide() throws Exception {
        String rapport = lancer("seoScanFicheLien");

        assertTrue(rapport.contains("Fiche [" + site + "/bienvenue.html]"), rapport);
        assertTrue(rapport.contains("Erreur lors de l'interrogation du lien [/ancienne-page.html] : page introuvable (code HTTP 404) - Modifiez le lien"), rapport);
        assertTrue(rapport.contains("Erreur : lien vide trouvé - Modifiez le lien"), rapport);
        // No error line may name this link.
        assertFalse(rapport.contains("[/actualite.html]"), rapport);

        JobDetail job = ExtensionHelper.getExtensionManager().getBeans(JobDetail.class).get("seoScanFicheLien");
        // Removing scanMode from the job's data map shows that link mode is the default. The map
        // is put back in finally so the job keeps its link mode for the following tests, even if
        // the assertion fails.
        job.getJobDataMap().remove("scanMode");
        try {
            assertTrue(lancer("seoScanFicheLien").contains("Démarrage de la détection des liens brisés"), "mode lien par défaut");
        } finally {
            job.getJobDataMap().put("scanMode", "lien");
        }
    }

    @Test
    void lUrlDUneFicheUrlSpecifiqueEstLueEtUneFicheQuiRedirigeEstIgnoree() throws Exception {
        // Pointing fiche 106's url at a page that does not exist makes the scan report that it
        // cannot read the fiche, with the HTTP status.
        Donnees.getProprietes().setProperty("fiche.106.url", site + "/disparue.html");

        String rapport = lancer("seoScanFicheLien");

        assertTrue(rapport.contains("Fiche [" + site + "/disparue.html]"), rapport);
        assertTrue(rapport.contains("Impossible de lire la fiche - erreur HTTP: 404 - Not Found"), rapport);

        // Next, the fiche points at the back-office sitemap screen. Without a session that screen
        // answers with a redirect (see GestionSitemapTest). The scan must skip such a fiche, so
        // the specific-URL section ends with no errors over 2 fiches.
        Donnees.getProprietes().setProperty("fiche.106.url", site + PropertyHelper.getCoreProperty("SGcontroller.mapping") + "?PROC=GenererSitemap&ACTION=GESTION");

        rapport = lancer("seoScanFicheLien");

        assertTrue(rapport.contains("Traitement des fiches \"URL spécifique\"\n"), rapport);
        // substringAfter limits the check to the report after the specific-URL heading, so a count
        // line from an earlier type cannot satisfy it.
        assertTrue(StringUtils.substringAfter(rapport, "URL spécifique").contains("aucune erreur détectée sur 2 fiche(s) traitée(s)"), rapport);
    }

    @Test
    void unLienBriseSigneParLaPageEstSignaleEtUnLienDeServletIgnore() throws Exception {
        // Fiche 101's content gets two things: a servlet link, which the scan must not query, and
        // a span of class brokenLink, which it must report by its text.
        Donnees.getProprietes().setProperty("fiche.101.contenu", "<a href=\"/servlet/inconnu\">x</a><span class=\"brokenLink\" title=\"supprimé\">Ancien lien</span>");

        String rapport = lancer("seoScanFicheLien");

        assertTrue(rapport.contains("Erreur : lien brisé : \"Ancien lien\""), rapport);
        assertFalse(rapport.contains("/servlet/inconnu"), rapport);
    }

    @Test
    void unLienBriseNEstSignaleQueMaxErreursLienBriseFois() throws Exception {
        // Fiche 102 now also links to the missing page, so the same broken link appears twice.
        // With a maximum of 1, only one report line names it.
        Donnees.getProprietes().setProperty("fiche.102.contenu", "<a href=\"/ancienne-page.html\">x</a>");
        Donnees.getProprietes().setProperty("scanFiche.maxErreursLienBrise", "1");

        String rapport = lancer("seoScanFicheLien");

        assertEquals(1, StringUtils.countMatches(rapport, "[/ancienne-page.html]"), rapport);

        Donnees.getProprietes().setProperty("scanFiche.maxErreursLienBrise", "un");

        rapport = lancer("seoScanFicheLien");

        assertTrue(rapport.contains("La valeur [un] de la clé [scanFiche.maxErreursLienBrise] n'est pas un entier. Utilisation de la valeur par défaut [25]"), rapport);
        assertEquals(2, StringUtils.countMatches(rapport, "[/ancienne-page.html]"), rapport);
    }

    @Test
    void leScanDesReponsesSignaleChaqueFicheQuiNeRepondPas200() throws Exception {
        // Response mode: each of the three object types gets a "Traitement" heading, and exactly
        // one fiche answers something other than 200.
        String rapport = lancer("seoScanFicheReponse");

        for (String type : new String[] {"Article", "Actualité", "URL spécifique"}) {
            assertTrue(rapport.contains("Traitement " + type + "\n"), rapport);
        }
        assertTrue(rapport.contains("Scanfiche : Erreur 404 (Not Found) sur la fiche " + site + "/ancienne-actualite.html"), rapport);
        assertEquals(1, StringUtils.countMatches(rapport, "Scanfiche : Erreur"), rapport);
    }

    @Test
    void unTypeEstQuitteApresMaxErreurs() throws Exception {
        // Moving fiche 102 to ANCIEN_SITE is expected to make a second Actualité fiche fail. With
        // maxErreurs at 1, only the first 404 is written and the type is abandoned. The scan still
        // goes on to the specific-URL type.
        Donnees.getProprietes().setProperty("fiche.102.rubrique", "ANCIEN_SITE");
        Donnees.getProprietes().setProperty("scanFiche.maxErreurs", "1");

        String rapport = lancer("seoScanFicheReponse");

        assertEquals(1, StringUtils.countMatches(rapport, "Scanfiche : Erreur 404"), rapport);
        assertTrue(rapport.contains("!!! 1 erreurs sur l'objet Actualité : passage à l'objet suivant"), rapport);
        assertTrue(StringUtils.substringAfter(rapport, "passage à l'objet suivant").contains("Traitement URL spécifique"), rapport);
    }
}
