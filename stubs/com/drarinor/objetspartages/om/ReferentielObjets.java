// Stand-in of the host: the object types of the data file (objet.<code>.*).
package com.drarinor.objetspartages.om;

import com.kportal.core.config.Donnees;

import java.util.List;

public class ReferentielObjets {

    public static List<String> getListeCodesObjet() {
        return Donnees.getIdentifiants("objet");
    }

    public static FicheUniv instancierFiche(String codeObjet) {
        return getListeCodesObjet().contains(codeObjet) ? new FicheUniv(codeObjet) : null;
    }

    public static String getLibelleObjet(String codeObjet) {
        return Donnees.get("objet", codeObjet, "libelle");
    }

    public static String getNomObjet(String codeObjet) {
        return Donnees.get("objet", codeObjet, "nom");
    }

    public static String getExtension(String codeObjet) {
        return Donnees.get("objet", codeObjet, "extension");
    }
}
