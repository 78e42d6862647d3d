package com.ixtevo.seo.util;

import com.jsbsoft.jtf.core.ApplicationContextManager;
import com.ixtevo.seo.sitemap.ModuleSiteMap;
import com.ixtevo.seo.sitemap.SitemapGenerator;
import com.kportal.core.config.MessageHelper;
import com.kportal.core.config.PropertyHelper;
import com.kportal.core.webapp.WebAppUtil;
import com.kportal.extension.ExtensionHelper;
import com.kportal.extension.IExtension;
import com.kportal.extension.module.IModule;
import com.drarinor.objetspartages.om.ReferentielObjets;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SEOUtil {

    private static final String ID_EXTENSION = "seo";

    private static final String ID_GENERATOR = "seoSitemapGenerator";

    private static final String SITEMAP_DIR = "sitemap.path";

    private static final String DEFAULT_SITEMAP_DIR = "sitemap";

    public static final String SITE_MAP_SUFFIX = "-sitemap.xml";

    public static final String SITE_PROPERTY_CODE_VERIFICATION = "CODE_VERIFICATION";
    /**
     * @return Extension SEO
     */
    public static IExtension getExtension() {
        return ExtensionHelper.getExtensionManager().getExtension(ID_EXTENSION);
    }

    /**
     * Retourne la valeur de la propriété pour la clé donnée
     *
     * @param key Clé de la propriété
     * @return La propriété dont la clé est attendue
     */
    public static String getProperty(String key) {
        return PropertyHelper.getProperty(ID_EXTENSION, key);
    }

    /**
     * Retourne la valeur du message pour la clé donnée
     *
     * @param key Clé du message.
     * @return Le message dont la clé est attendue
     */
    public static String getMessage(String key) {
        return MessageHelper.getMessage(ID_EXTENSION, key);
    }

    /**
     * @return Bean principal permettant de générer un sitemap.xml
     */
    public static SitemapGenerator getGenerator() {
        return ApplicationContextManager.getBean(ID_EXTENSION, ID_GENERATOR, SitemapGenerator.class);
    }

    /**
     * @return le premier module sitemap de l'extension SEO, ou null s'il n'y en a pas
     */
    public static ModuleSiteMap getModuleSiteMap() {

        for (IModule module : SEOUtil.getExtension().getModules()) {
            if (module instanceof ModuleSiteMap) {
                return (ModuleSiteMap) module;
            }
        }

        return null;
    }

    /**
     * @return le répertoire de stockage des fichiers sitemap.xml
     */
    public static String getSitemapDir() {
        String res = StringUtils.defaultIfEmpty(PropertyHelper.getExtensionProperty(
				ID_EXTENSION, SITEMAP_DIR), WebAppUtil.getStorageDir() + DEFAULT_SITEMAP_DIR);
        if (StringUtils.isNotEmpty(res)) {
			File rep = new File(res);
			if (!rep.exists()) {
				rep.mkdirs();
			}
		}
        return  res;
    }

    /**
     * @return liste des codes objets à ajouter au sitemap
     */
    public static List<String> getSitemapObjects() {

        List<String> codeObjetsForSitemap = new ArrayList<>();
        for (String codeObjet : ReferentielObjets.getListeCodesObjet()) {
            String nomObjet = ReferentielObjets.getNomObjet(codeObjet);
            String property = PropertyHelper.getProperty(ReferentielObjets.getExtension(codeObjet), "fiche." + nomObjet.toUpperCase() + ".sitemap");
            if (StringUtils.isNotEmpty(property) && "1".equals(property)) {
                codeObjetsForSitemap.add(codeObjet);
            }
        }

        return codeObjetsForSitemap;
    }

    /**
     * Retourne un fichier en fonction d'un nom
     *
     * @param name Nom (sans le suffixe) du fichier à retourner
     * @return Objet file contenant le fichier sitemap
     */
    public static File getSiteMapFile(String name) {
        return new File(getSitemapDir() + File.separator + name + SITE_MAP_SUFFIX);
    }

}
