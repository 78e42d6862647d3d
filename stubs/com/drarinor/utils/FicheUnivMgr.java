// Stand-in of the host: whether a fiche lies in a collaborative space (fiche.<id meta>.collaboratif).
package com.drarinor.utils;

import com.kportal.core.config.Donnees;
import com.drarinor.objetspartages.om.FicheUniv;

public class FicheUnivMgr {

    public static boolean isFicheCollaborative(FicheUniv fiche) {
        return Donnees.isVrai("fiche", fiche.getIdMeta(), "collaboratif");
    }
}
