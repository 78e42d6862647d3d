// Stand-in of the host: whether an object type is shown in the front-office (objet.<code>.frontOffice).
package com.kportal.cms.objetspartages.annotation;

import com.kportal.core.config.Donnees;
import com.drarinor.objetspartages.om.FicheUniv;

public class FicheAnnotationHelper {

    public static boolean isFicheFrontOffice(FicheUniv fiche) {
        return Donnees.isVrai("objet", fiche.getCodeObjet(), "frontOffice");
    }
}
