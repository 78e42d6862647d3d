package com.ixtevo.seo.batch;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.ixtevo.service.impl.ServiceManager;
import com.ixtevo.usinesite.service.impl.ServiceInfosSiteProcessus;
import com.kportal.cms.objetspartages.annotation.FicheAnnotationHelper;
import com.kportal.core.config.PropertyHelper;
import com.kportal.scheduling.spring.quartz.LogReportJob;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.services.ServiceMetatag;
import com.drarinor.url.bean.UrlBean;
import com.drarinor.url.provider.UrlProvider;
import com.drarinor.url.service.ServiceUrl;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.FicheUnivHelper;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.URLResolver;
import com.drarinor.xhtml.HTMLLinkExtractor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang3.StringUtils;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz job with two modes, chosen by job data "scanMode". "lien" fetches every online
 * front-office fiche and checks each link found in its page. "reponse" requests a random sample of
 * fiches per type and checks only the HTTP status.
 */
public class ScanFiche extends LogReportJob implements Runnable {

    /**
     * Cached failure reason for one cleaned link. The count is how many times that link has been
     * reported, compared against maxErreursLienBrise.
     */
    private class BrokenLinkReport {
        private long count = 0;

        private String reason = null;

        public BrokenLinkReport( String reason ) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }

        public void setReason( String reason ) {
            this.reason = reason;
        }

        public long getCount() {
            return count;
        }

        public void inc() {
            this.count++;
        }
    }

    //-----------------------------------------------------------------------
    // Constantes de patterns
    //-----------------------------------------------------------------------
    private static final String PATTERN_TBOUNDARY = StringUtils.repeat( '\u2584', 80 );

    private static final String PATTERN_SECTION = StringUtils.repeat( '\u2550', 80 );

    /**
     * Three spaces plus 77 rules give the same 80-column width as the other bars.
     */
    private static final String PATTERN_SEPARATOR = new StringBuilder( "   " ).append( StringUtils.repeat( '\u2500', 77 ) ).toString();

    private static final String PATTERN_BBOUNDARY = StringUtils.repeat( '\u2580', 80 );

    /**
     * SLF4J "{}" placeholder, unlike the MessageFormat patterns.
     */
    private static final String PATTERN_FICHE = "  \u2022 Fiche [{}]";

    /**
     * MessageFormat pattern. The doubled quote prints one apostrophe; a single one would open a
     * quoted section and hide the placeholders.
     */
    private static final String PATTERN_ERROR = "    - Erreur lors de l''interrogation du lien [{0}] : {1}";

    private static final Logger LOG = LoggerFactory.getLogger( ScanFiche.class );

    private static final String MODE_REPONSE = "reponse";

    private static final String MODE_LIEN = "lien";

    private static final String SCAN_MODE = "scanMode";

    /**
     * Defaults used when the core property is missing or not an integer; the timeouts are in
     * milliseconds.
     */
    private static final int MAX_FICHES = 100;

    private static final int MAX_ERREUR = 10;

    private static final int MAX_ERREUR_LIEN_BRISE = 25;

    private static final int TIMEOUT = 5000; // 5s

    private static final int READTIMEOUT = 10000; // 10s

    // Code objet "url spécifique"
    private static final String CODE_OBJET_URL_SPECIFIQUE = "0018";

    private String scanMode = MODE_LIEN; // par défaut

    private int maxFiches;

    private int maxErreurs;

    /**
     * This field is static, so every instance shares the value set by the latest init.
     */
    private static int maxErreursLienBrise;

    private int timeout;

    private int readTimeout;

    private final ServiceMetatag serviceMetatag;

    private final ServiceUrl serviceUrl;

    // Préparation pour remontée des infos sur les erreurs de propriétés en erreur
    private List<String> initMessages;

    /**
     * Both caches live as long as the instance. Keys are cleaned, absolute links, plus fiche URLs
     * in the valid set. Each distinct link is therefore requested at most once, and a link that is
     * itself a fiche already fetched is not requested again.
     */
    private Map<String, BrokenLinkReport> lstLienInvalide = new HashMap<String, BrokenLinkReport>();

    private Set<String> lstLienValide = new HashSet<String>();

    /**
     * Group 1 is the span text. "[^>]+" needs at least one character after the class attribute, so
     * a bare <span class="brokenLink"> does not match.
     */
    private Pattern brokenLinkPattern;

    /**
     * Retourne l'entier correspondant à la clé passée en paramètre de la propriété de
     * "core".
     *
     * @param key
     * @param defaultValue
     * @param messages
     *            la liste des messages d'erreurs à remonter
     *
     * @return L'entier correspondant à la clé ou defaultValue si la clé n'existe pas ou n'est pas un entier.
     */
    private int getCorePropertyAsInt( final String key, final int defaultValue, final List<String> messages ) {
        // A missing key returns the default with no message. A non-integer value, including one
        // with surrounding spaces, returns the default and adds a message. Only
        // NumberFormatException is handled.
        String value = null;
        int intValue;
        try {
            value = PropertyHelper.getCoreProperty( key );
            intValue = value != null ? Integer.valueOf( value ) : defaultValue;
        } catch ( final NumberFormatException e ) {
            messages.add( MessageFormat.format( "La valeur [{0}] de la clé [{1}] n''est pas un entier. Utilisation de la valeur par défaut [{2}]", value, key, defaultValue ) );
            intValue = defaultValue;

        }
        return intValue;
    }

    public ScanFiche() {
        super();
        this.serviceMetatag = ServiceManager.getServiceForBean( MetatagBean.class );
        this.serviceUrl = ServiceManager.getServiceForBean( UrlBean.class );
    }

    /**
     * Must run before run(). An empty message list becomes null, and callers test for null to
     * decide whether to print the configuration warning block.
     */
    public void init( final JobExecutionContext jobCtx ) {
        this.scanMode = StringUtils.defaultString( jobCtx.getMergedJobDataMap().getString( SCAN_MODE ), this.scanMode );
        initMessages = new ArrayList<String>();
        this.maxFiches = getCorePropertyAsInt( "scanFiche.maxFiches", MAX_FICHES, initMessages );
        this.maxErreurs = getCorePropertyAsInt( "scanFiche.maxErreurs", MAX_ERREUR, initMessages );
        this.timeout = getCorePropertyAsInt( "scanFiche.timeout", TIMEOUT, initMessages );
        this.readTimeout = getCorePropertyAsInt( "scanFiche.readtimeout", READTIMEOUT, initMessages );
        brokenLinkPattern = Pattern.compile( "<span class=\"brokenLink\"[^>]+>([^<]+)</span>" );
        maxErreursLienBrise = getCorePropertyAsInt( "scanFiche.maxErreursLienBrise", MAX_ERREUR_LIEN_BRISE, initMessages );

        if ( initMessages.size() == 0 ) {
            initMessages = null;
        }
    }

    @Override
    public void run() {
        // Any other scanMode value does nothing.
        if ( this.scanMode.equals( MODE_LIEN ) ) {
            parcoursLiensFiche();
        } else if ( this.scanMode.equals( MODE_REPONSE ) ) {
            testReponseFiche();
        }
    }

    @Override
    public void perform() {
        this.run();
    }

    /**
     * Fonction principale du scan. Cette fonction fait appel à getCookieDeConnexion et calculerUrlFiches pour récupérer un cookie de connexion sur le FO et la liste des fiches à analyser par objet. Puis fait appel à appelsLiensFiches en lui passant le cookie récupéré et la liste des fiches.
     */
    private void parcoursLiensFiche() {

        // Any exception ends the whole scan; the closing bar is still logged.
        try {
            // --- Récupération du cookie et connexion ---//
            String leCookie = getCookieDeConnexion();

            // An empty or null cookie means the login request failed or sent no Set-Cookie header.
            // The link scan is then skipped; only the error from getCookieDeConnexion is logged.
            if ( StringUtils.isNotEmpty( leCookie ) ) {
                // La connexion a fonctionné
                Collection<String> urlFichesAtester;

                LOG.info( PATTERN_TBOUNDARY );
                LOG.info( " Démarrage de la détection des liens brisés" );
                LOG.info( PATTERN_SEPARATOR );

                if ( this.initMessages != null ) {
                    LOG.info( "  | Attention ! il y a des erreurs de configuration : " );
                    for ( String message : this.initMessages ) {
                        LOG.info( "  |  \u2022 {}", message );
                    }

                    LOG.info( PATTERN_SEPARATOR );
                }

                // This cap applies to each link across all fiches.
                LOG.info( new StringBuilder( "  | Seule les " ).append( maxErreursLienBrise ).append( " premières erreurs pour chaque URL sont comptabilisées." ).toString() );
                LOG.info( "  | (Les autres fiches avec les mêmes liens brisés ne remonteront pas en erreur.)" );
                // Integer division, so 2500 ms prints as 2.
                LOG.info( "  | Timeout de connexion : {} seconde(s)", this.timeout / 1000 );
                LOG.info( "  | Timeout de réponse  : {} seconde(s)", this.readTimeout / 1000 );

                // --- Calcul de la liste des fiches à analyser ---//
                for ( String codeObjet : ReferentielObjets.getListeCodesObjet() ) {
                    FicheUniv ficheUniv = ReferentielObjets.instancierFiche( codeObjet );
                    if ( ficheUniv != null && FicheAnnotationHelper.isFicheFrontOffice( ficheUniv ) ) {
                        urlFichesAtester = calculerUrlFiches( codeObjet );

                        // --- Analyse des liens des fiches ---//
                        LOG.info( PATTERN_SECTION );

                        if ( urlFichesAtester.size() > 0 ) {
                            LOG.info( " \u25a0 Traitement des fiches \"{}\"", ReferentielObjets.getLibelleObjet( codeObjet ) );

                            appelsLiensFiches( urlFichesAtester, leCookie );
                        } else {
                            LOG.info( " \u25a0 Traitement des fiches \"{}\" : aucune fiche à traiter", ReferentielObjets.getLibelleObjet( codeObjet ) );
                        }
                    }
                }
            }
        } catch ( Exception e ) {
            LOG.error( "Scanfiche : Echec de la détection des liens brisés", e );
        } finally {
            LOG.info( PATTERN_BBOUNDARY );
        }
    }

    /**
     * Connexion a l'interface de gestion et récupération du cookie de connexion
     *
     * @return le cookie de connexion
     * @throws IOException
     */
    private String getCookieDeConnexion() throws IOException {
        // Returns "" on failure. Reading the header sends the request; if several Set-Cookie
        // headers arrive, only the last is returned.
        String leCookie = "";
        try {
            final ContexteUniv ctx = new ContexteUniv( "" );
            // The cookie obtained here is sent with every fiche request, so pages behind
            // authentication are not redirected to the login page.
            final String sUrl = URLResolver.getAbsoluteUrl( PropertyHelper.getCoreProperty( "SGcontroller.mapping" ) + "?PROC=IDENTIFICATION&ACTION=CREER_COOKIE", ctx );
            final URL url = new URL( sUrl );
            final URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout( this.timeout );
            urlConnection.setReadTimeout( this.readTimeout );
            leCookie = urlConnection.getHeaderField( "Set-Cookie" );
        } catch ( Exception e ) {
            LOG.error( "Scanfiche : Echec de la recuperation du cookie de connexion", e );
        }
        return leCookie;
    }

    /**
     * Retourne la liste des urls des fiches du code objet
     *
     * @param codeObjet
     * @return la liste des urls, vide en cas d'erreur
     */
    private Collection<String> calculerUrlFiches( String codeObjet ) {
        // One URL per online meta. For object code "0018", the fiche's own "url" property is added
        // too, so the list can hold up to twice the number of metas. A failure listing the metas
        // yields an empty list. A failure on one fiche's url property is only logged at debug
        // level.
        Collection<String> urlFiches = new ArrayList<String>();
        try {
            List<MetatagBean> metas = serviceMetatag.getOnlineMetas( codeObjet );
            for ( MetatagBean currentMeta : metas ) {
                UrlBean canonicalUrl = serviceUrl.getCanonicalUrlByMetaId( currentMeta.getIdMetatag() );

                urlFiches.add( URLResolver.getAbsoluteUrl( canonicalUrl ) );

                if ( CODE_OBJET_URL_SPECIFIQUE.equals( codeObjet ) ) {
                    // sémantique différente pour le code objet url spécifique
                    try {
                        FicheUniv ficheUniv = FicheUnivHelper.getFicheParIdMeta( currentMeta.getIdMetatag() );
                        if ( ficheUniv != null && FicheAnnotationHelper.isFicheFrontOffice( ficheUniv ) ) {
                            urlFiches.add( BeanUtils.getProperty( ficheUniv, "url" ) );
                        }
                    } catch ( Exception e ) {
                        LOG.debug( new StringBuilder( "Erreur lors de la récupération de l'attribut url de la fiche " ).append( currentMeta.getMetaLibelleFiche() ).append( " de type " )
                                .append( currentMeta.getMetaCodeObjet() ).toString(), e );
                    }
                }

            }
        } catch ( Exception e ) {
            LOG.error( new StringBuilder( "impossible de calculer la liste des fiches de type " ).append( codeObjet ).toString(), e );
            urlFiches = Collections.emptyList();
        }
        return urlFiches;
    }

    /**
     * Analyse pour un type de fiche donné
     *
     * @param urls
     * @param leCookie
     */
    private void appelsLiensFiches( Collection<String> urls, String leCookie ) {
        // nbFicheErreur counts pages with at least one error; nbErreurTotal counts all errors.
        int nbFicheErreur = 0;
        int nbErreurTotal = 0;

        for ( String sUrl : urls ) {
            URLConnection urlConnection = null;
            try {
                final URL url = new URL( sUrl );

                // --- Programmation de l'interrogation de la fiche ---//
                urlConnection = url.openConnection();

                urlConnection.setConnectTimeout( this.timeout );
                urlConnection.setReadTimeout( this.readTimeout );
                // Redirects are not followed for fiches. A 302 is skipped entirely: not counted as
                // an error and not analysed. Any other non-200 status, 301 included, is an error
                // for the fiche.
                urlConnection.setRequestProperty( "Cookie", leCookie );
                ( (HttpURLConnection) urlConnection ).setInstanceFollowRedirects( false );

                // --- Interrogation de la fiche ---//
                int responseCode = ( (HttpURLConnection) urlConnection ).getResponseCode();
                if ( responseCode == HttpStatus.SC_MOVED_TEMPORARILY ) {
                    continue;
                } else if ( responseCode != HttpStatus.SC_OK ) {
                    nbErreurTotal++;
                    nbFicheErreur++;
                    String message = MessageFormat.format( "    - Impossible de lire la fiche - erreur HTTP: {0} - {1}", responseCode, HttpStatus.getStatusText( responseCode ) );
                    ecrireErreurLien( sUrl, message, 1 );
                } else {
                    // The fiche is marked valid before its links are analysed, so a link back to
                    // this page is not fetched again.
                    lstLienValide.add( sUrl );
                    // --- Lecture du contenu de la fiche ---//
                    String content = lectureContenuDepuisUrl( urlConnection );

                    // --- Analyse du contenu de la fiche pour s'assurer que les liens sont ok
                    int nbErreur = analyseListeDesLiensExtraits( sUrl, StringUtils.substringAfter( sUrl, url.getAuthority() ), content, leCookie );
                    // The link count is carried on, so the fiche header in ecrireErreurLien is
                    // printed only for the first error of the page.
                    nbErreur = analyseBrokenLinK( sUrl, content, nbErreur );

                    if ( nbErreur > 0 ) {
                        nbErreurTotal += nbErreur;
                        nbFicheErreur++;
                    }
                }
            } catch ( Exception e ) {
                nbErreurTotal++;
                nbFicheErreur++;
                String message = MessageFormat.format( "    - Erreur technique lors de l''interrogation de la fiche : {0}", e.getMessage() );
                ecrireErreurLien( sUrl, message, 1 );
            } finally {
                if ( urlConnection != null ) {
                    ( (HttpURLConnection) urlConnection ).disconnect();
                }
            }
        } // Fin parcours liste des URLs

        LOG.info( PATTERN_SEPARATOR );

        if ( nbErreurTotal > 0 ) {
            LOG.info( MessageFormat.format( "   Fin traitement : {0} erreur(s) dans {1} fiche(s) sur {2} fiche(s) traitée(s)", nbErreurTotal, nbFicheErreur, urls.size() ) );
        } else {
            LOG.info( MessageFormat.format( "   Fin traitement : aucune erreur détectée sur {0} fiche(s) traitée(s)", urls.size() ) );
        }
    }

    /**
     * Analyse le lien brisé à partir du contenu d'une page
     *
     * @param contentUrl
     *            l'url de la page
     * @param content
     *            le contenu de la page
     * @param nbErreur
     *            le nombre d'erreurs initiales
     * @return le nombre d'erreurs finales
     */
    private int analyseBrokenLinK( final String contentUrl, final String content, final int nbErreur ) {
        // Each match is one more error, numbered after those already found on the page.
        int errorNumber = nbErreur;
        Matcher matcher = brokenLinkPattern.matcher( content );
        while ( matcher.find() ) {
            errorNumber++;
            ecrireErreurLien( contentUrl, new StringBuilder( "    - Erreur : lien brisé : \"" ).append( matcher.group( 1 ) ).append( "\"" ).toString(), errorNumber );
        }
        return errorNumber;
    }

    /**
     * Analyse de la liste des liens d'une page
     *
     * Log un message d'erreur pour chaque lien en erreur.
     *
     * @param sUrl
     *            : URL analysée
     * @param baseURL
     *            : URL de base pour la normalisation des liens
     * @param contenu
     *            : Contenu de la page analysée
     * @param leCookie
     *            : Cookie nécessaire au parcours du FO (évite de se faire rediriger vers l'auth)
     * @return le nombre d'erreurs détectées
     */
    private int analyseListeDesLiensExtraits( final String sUrl, final String baseURL, final String contenu, final String leCookie ) {
        // --- Extraction de la liste des liens de la fiche ---//
        List<String> lstLien = HTMLLinkExtractor.GetInstance().extractLinksHtmlFromInput( baseURL, contenu, true );

        // --- Analyse de la liste des liens ---//
        int nbErreur = 0;
        boolean isInvalid = false;
        String currentHost = null;
        for ( String lien : lstLien ) {
            String message = null;
            BrokenLinkReport report = null;

            // Links containing "/servlet/" are never checked.
            if ( lien.contains( "/servlet/" ) ) {

                continue;
            } else {
                String lienNettoye = nettoyerLien( lien );

                if ( StringUtils.startsWith( lienNettoye, "/" ) ) {
                    // une url relative
                    if ( currentHost == null ) {
                        try {
                            URL url = new URL( sUrl );
                            currentHost = new StringBuilder( String.valueOf( ( url.getProtocol() != null ) ? url.getProtocol() : "http" ) ).append( "://" ).append( url.getAuthority() ).toString();
                        } catch ( MalformedURLException e ) {
                            // jamais n'arrivera.
                        }
                    }
                    lienNettoye = new StringBuilder( String.valueOf( currentHost ) ).append( lienNettoye ).toString();
                }

                // test si on l'a deja explore (warning la comparaison depend de nettoyerLien)
                if ( lstLienValide.contains( lienNettoye ) ) {
                    continue;
                }

                // Blank links are tested after absolutizing, which leaves them blank. They are
                // counted every time, are not cached and are not subject to the per-link cap.
                if ( StringUtils.isBlank( lienNettoye ) ) {
                    isInvalid = true; // lien vide
                    nbErreur++;
                    ecrireErreurLien( sUrl, "    - Erreur : lien vide trouvé - Modifiez le lien", nbErreur );
                    continue;
                }

                // déjà testé ?
                if ( lstLienInvalide.containsKey( lienNettoye ) ) {
                    isInvalid = true;
                    report = lstLienInvalide.get( lienNettoye );
                    message = MessageFormat.format( PATTERN_ERROR, lien, report.getReason() );
                } else {
                    // analyse réseau
                    isInvalid = analyseDuLien( lienNettoye, leCookie, sUrl );
                    // analyseDuLien always stores a report when it returns true, so report is set
                    // here.
                    if ( isInvalid ) {
                        report = lstLienInvalide.get( lienNettoye );
                        message = MessageFormat.format( PATTERN_ERROR, lien, report.getReason() );
                    }
                }
                // Notification
                if ( isInvalid && report != null && report.getCount() < maxErreursLienBrise ) {
                    report.inc();
                    nbErreur++;
                    ecrireErreurLien( sUrl, message, nbErreur );
                }

            }
        }
        return nbErreur;
    }

    /**
     * Ecrit l'erreur d'un lien cassé proprement.
     *
     * @param urlFiche
     * @param message
     * @param nbErreur
     */
    private void ecrireErreurLien( final String urlFiche, final String message, final int nbErreur ) {
        // A count of 1 means the first error of this fiche, so the separator and fiche header
        // appear once per page. Callers must number a page's errors from 1.
        if ( nbErreur == 1 ) {
            LOG.info( PATTERN_SEPARATOR );
            LOG.error( PATTERN_FICHE, urlFiche );
        }

        LOG.error( message );
    }

    /**
     * Nettoye le lien (enleve les paramètres variables, post-identification)
     *
     * @param lien
     * @return le lien nettoyé
     */
    private String nettoyerLien( final String lien ) {
        // Cuts at the first "RF=", then at the first "RH=", then drops one trailing "?". For
        // example, "/p.html?RH=12&RF=3" becomes "/p.html?RH=12&", then "/p.html?", then "/p.html".
        // Any other parameters after the marker are lost, and a trailing "&" is kept. The result
        // is the key for both caches, so changing it changes which links count as already seen.
        String lienNettoye = lien;
        if ( lienNettoye.contains( "RF=" ) ) {
            lienNettoye = lienNettoye.substring( 0, lienNettoye.indexOf( "RF=" ) );
        }
        if ( lienNettoye.contains( "RH=" ) ) {
            lienNettoye = lienNettoye.substring( 0, lienNettoye.indexOf( "RH=" ) );
        }
        if ( lienNettoye.endsWith( "?" ) ) {
            lienNettoye = lienNettoye.substring( 0, lienNettoye.length() - 1 );
        }
        return lienNettoye;
    }

    /**
     * Accède au lien et récupère le code réponse
     *
     * @param lien
     * @param leCookie
     * @param urlFicheEnCours
     *
     * @return <code>true</code> si le lien est cassé, sinon <code>false</code>
     */
    private boolean analyseDuLien( final String lien, final String leCookie, final String urlFicheEnCours ) {
        // The fiche fetch turns redirects off, but here they keep the HttpURLConnection default,
        // which follows them except across protocols. A 301 or 302 only reaches the status test
        // when it was not followed, and 302 counts as valid. Every outcome is cached, either in
        // lstLienValide or in lstLienInvalide with its cause.
        URLConnection urlConnection = null;
        boolean isInvalid = false;
        String cause = null;
        try {
            final URL url = new URL( lien );
            urlConnection = url.openConnection();
            // The session cookie is sent only to the fiche's own host, never to external sites.
            if ( memeHote( url, urlFicheEnCours ) ) {
                urlConnection.setRequestProperty( "Cookie", leCookie );
            }
            urlConnection.setConnectTimeout( this.timeout );
            urlConnection.setReadTimeout( this.readTimeout );

            int responseCode = ( (HttpURLConnection) urlConnection ).getResponseCode();

            // -- Réponse renvoyée par le serveur distant ---//
            if ( responseCode != HttpStatus.SC_OK && responseCode != HttpStatus.SC_MOVED_TEMPORARILY ) {
                if ( responseCode == HttpStatus.SC_NO_CONTENT ) {
                    cause = "page sans contenu - Vérifiez le lien";
                } else if ( responseCode == HttpStatus.SC_PARTIAL_CONTENT ) {
                    cause = "page incomplète - Vérifiez le lien";
                } else if ( responseCode == HttpStatus.SC_MOVED_PERMANENTLY ) {
                    cause = "page déplacée définitivement - Modifiez le lien";
                } else if ( responseCode == 310 ) {
                    // too many redirects
                    cause = MessageFormat.format( "trop de redirections (erreur HTTP {0}) - Vérifiez le lien", responseCode );
                } else if ( responseCode == HttpStatus.SC_BAD_REQUEST || responseCode == HttpStatus.SC_REQUEST_URI_TOO_LONG ) {
                    cause = MessageFormat.format( "syntaxe incorrecte (erreur HTTP {0} - {1}) - Vérifiez le lien", responseCode, HttpStatus.getStatusText( responseCode ) );
                } else if ( responseCode == HttpStatus.SC_FORBIDDEN || responseCode == HttpStatus.SC_UNAUTHORIZED || responseCode == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED ) {
                    cause = MessageFormat.format( "page interdite ou protégée par une authentification (code HTTP:{0}) - Modifiez le lien", responseCode );
                } else if ( responseCode == HttpStatus.SC_NOT_FOUND || responseCode == HttpStatus.SC_GONE ) {
                    cause = MessageFormat.format( "page introuvable (code HTTP {0}) - Modifiez le lien", responseCode );
                } else {
                    cause = MessageFormat.format( "erreur technique (code HTTP {0} - {1}) - Vérifiez le lien", responseCode, HttpStatus.getStatusText( responseCode ) );
                }
                this.lstLienInvalide.put( lien, new BrokenLinkReport( cause ) );
                isInvalid = true;

            } else {
                lstLienValide.add( lien );
            }

        } catch ( Exception ee ) {
            // -- Erreur renvoyée par l'URL ---//
            if ( ee instanceof MalformedURLException ) {
                cause = "URL invalide - Modifiez le lien";
            } else {
                cause = MessageFormat.format( "Erreur technique ({0})- vérifiez le lien", ee.getMessage() );
            }
            this.lstLienInvalide.put( lien, new BrokenLinkReport( cause ) );
            isInvalid = true;
        } finally {
            if ( urlConnection != null && urlConnection instanceof HttpURLConnection ) {
                ( (HttpURLConnection) urlConnection ).disconnect();
            }
        }

        return isInvalid;
    }

    /**
     * Indique si l'URL pointe vers le même hôte que l'URL de référence
     *
     * @param url
     * @param reference
     * @return <code>true</code> si les hôtes sont identiques, sinon <code>false</code>
     */
    private boolean memeHote( final URL url, final String reference ) {
        // Hosts are compared case-insensitively, ignoring protocol and port. An empty host never
        // matches.
        try {
            final URL urlReference = new URL( reference );
            return StringUtils.isNotEmpty( url.getHost() ) && StringUtils.equalsIgnoreCase( url.getHost(), urlReference.getHost() );
        } catch ( MalformedURLException e ) {
            return false;
        }
    }

    /**
     * Récupère le contenu de la page à partir de l'URL
     *
     * @param urlConnection
     * @return le contenu précédemment stocké dans le buffer
     * @throws IOException
     */
    private String lectureContenuDepuisUrl( final URLConnection urlConnection ) throws IOException {
        final StringBuilder input = new StringBuilder();

        final InputStream inputStream = urlConnection.getInputStream();
        // Decodes with the platform default charset.
        final InputStreamReader inputStreamReader = new InputStreamReader( inputStream );

        // Obtenir l'objet BufferedReader.
        final BufferedReader bufferedReader = new BufferedReader( inputStreamReader );
        String line;

        // Lecture des données ligne par ligne depuis le flux de la connexion.
        while ( ( line = bufferedReader.readLine() ) != null ) {
            // readLine drops line terminators, so lines are joined with nothing between them
            // ("a\nb" becomes "ab"). The brokenLink pattern runs on this joined text.
            input.append( line );
        }
        // Fermeture des flux.
        bufferedReader.close();
        inputStreamReader.close();
        inputStream.close();

        return input.toString();

    }

    /**
     * Analyse les fiches en phase de test, soumet une requête et analyse le retour pour chaque type de fiche. Si le nombre maximum d'erreurs est atteint pour un même type de fiche on passe au type suivant.
     */
    private void testReponseFiche() {
        // A long connection is used for the whole pass and released in the finally block.
        ContexteUniv ctx = new ContexteUniv( "" );
        ctx.setConnectionLongue( true );

        UrlProvider urlProvider = ApplicationContextManager.getCoreContextBean( "urlProvider", UrlProvider.class );

        try {
            LOG.info( PATTERN_TBOUNDARY );
            LOG.info( " ScanFiche : Début de l'interrogation des fiches" );

            // --- Récupération de la liste des Types de Fiches Existantes ---//
            LOG.info( PATTERN_SECTION );

            if ( this.initMessages != null ) {
                LOG.info( "  | Attention ! il y a des erreurs de configuration : " );
                for ( String message : this.initMessages ) {
                    LOG.info( "  |  \u2022 {}", message );
                }
            }

            LOG.info( PATTERN_SEPARATOR );
            LOG.info( "Nombre de fiches testées par type : {}", this.maxFiches );
            LOG.info( "Maximum d'erreurs autorisées par type : {}", this.maxErreurs );
            LOG.info( "Timeout de réponse : {} seconde(s)", this.timeout / 1000 );
            LOG.info( PATTERN_SEPARATOR );

            int nbLoops, nbErreurs, indice, count;
            Random random;
            String sUrl;

            // Boucle pour tout les types d'objet
            for ( String codeObjet : ReferentielObjets.getListeCodesObjet() ) {
                FicheUniv ficheUniv = ReferentielObjets.instancierFiche( codeObjet );

                // test sur la classe
                if ( ficheUniv != null && FicheAnnotationHelper.isFicheFrontOffice( ficheUniv ) ) {
                    LOG.info( " \u25a0 Traitement {}", ReferentielObjets.getLibelleObjet( codeObjet ) );
                    LOG.info( PATTERN_SEPARATOR );
                    ficheUniv.setCtx( ctx );
                    ficheUniv.init();
                    count = ficheUniv.selectCodeLangueEtat( "", "", "0003" );
                    random = new Random();
                    if ( count > 0 ) {
                        // listeGlobale est la liste globale de toutes les fiches;
                        // listeGlobale est vidée progressivement au fur et à mesure des tests
                        List<Long> listeGlobale = new ArrayList<Long>( count );
                        while ( ficheUniv.nextItem() ) {
                            // Collaborative fiches are excluded, so the list can be shorter than
                            // count, or empty.
                            if ( !FicheUnivMgr.isFicheCollaborative( ficheUniv ) ) {
                                listeGlobale.add( ficheUniv.getIdFiche() );
                            }
                        }

                        nbLoops = 0;
                        nbErreurs = 0;
                        // The post-increment allows at most maxFiches draws per type. Drawn ids
                        // are removed, so no fiche is tested twice.
                        while ( ( listeGlobale.size() > 0 ) && ( nbLoops++ < this.maxFiches ) ) {
                            // Récupération aléatoire d'une fiche parmi la liste totale des fiches
                            indice = (int) ( random.nextFloat() * listeGlobale.size() );
                            if ( indice == listeGlobale.size() ) {
                                indice--;
                            }
                            ficheUniv.setIdFiche( listeGlobale.get( indice ) );
                            ficheUniv.retrieve();
                            // The id is read before removal, while the index is still valid.
                            listeGlobale.remove( indice );

                            // lien du selecteur
                            ServiceInfosSiteProcessus serviceInfosSite = ServiceManager.getServiceForBean( InfosSiteImpl.class );
                            final InfosSite site = serviceInfosSite.determineSite( ficheUniv.getCodeRubrique(), true );
                            sUrl = urlProvider.provideAbsoluteUrl( ficheUniv.getPersistanceBean() );
                            sUrl = URLResolver.getAbsoluteUrl( sUrl, false, site );
                            // Removes empty navigation parameters before the request.
                            sUrl = sUrl.replaceAll( "STNAV=&RUBNAV=&", "" );
                            sUrl = sUrl.replaceAll( "&RH=", "" );

                            // envoi d'une requete HTTP pour reponse
                            try {
                                // This mode sends no cookie. Only the socket timeout is set, from
                                // this.timeout; readTimeout is not used here.
                                final HttpMethod method = new GetMethod( sUrl );
                                final HttpClient client = new HttpClient( new SimpleHttpConnectionManager( true ) );
                                client.getParams().setSoTimeout( this.timeout );
                                final int status;
                                try {
                                    status = client.executeMethod( method );
                                } finally {
                                    method.releaseConnection();
                                }
                                if ( status != HttpStatus.SC_OK ) {
                                    LOG.error( new StringBuilder( "Scanfiche : Erreur " ).append( status ).append( " (" ).append( HttpStatus.getStatusText( status ) ).append( ") sur la fiche " ).append( sUrl ).toString() );
                                    nbErreurs++;
                                }
                            } catch ( Exception e ) {
                                LOG.error( new StringBuilder( "Scanfiche : Erreur " ).append( e.getMessage() ).append( " sur la fiche " ).append( sUrl ).toString() );
                                nbErreurs++;
                            }

                            // Analyse du nombre d'erreurs autorisées sur les pages de ce type (passage à l'objet suivant si atteint)
                            if ( nbErreurs >= this.maxErreurs ) {
                                LOG.info( new StringBuilder( "!!! " ).append( this.maxErreurs ).append( " erreurs sur l'objet " ).append( ReferentielObjets.getLibelleObjet( codeObjet ) )
                                        .append( " : passage à l'objet suivant" ).toString() );
                                break;
                            }
                        }

                        // on passe au prochain type de fiche
                    }
                }
                // fin if type objet traité
            }

            LOG.info( "***** ScanFiche : Fin de l'interrogation des fiches *****" );
        } catch ( Exception e ) {
            LOG.error( "Echec test réponse fiche", e );
        } finally {
            LOG.info( PATTERN_SECTION );
            LOG.info( " ScanFiche : Fin de l'interrogation des fiches" );
            LOG.info( PATTERN_TBOUNDARY );
            ctx.release();
        }
    }
}
