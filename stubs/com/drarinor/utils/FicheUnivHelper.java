// Stand-in of the host: the fiche of a meta.
package com.drarinor.utils;

import com.kportal.core.config.Donnees;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;

public class FicheUnivHelper {

    public static FicheUniv getFicheParIdMeta(Long idMeta) {
        String id = String.valueOf(idMeta);
        FicheUniv fiche = ReferentielObjets.instancierFiche(Donnees.get("fiche", id, "objet"));
        if (fiche != null) {
            fiche.setIdFiche(Long.valueOf(Donnees.get("fiche", id, "id")));
            fiche.retrieve();
        }
        return fiche;
    }
}
