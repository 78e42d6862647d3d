// Stand-in of the host: the sections of the data file, each under its parent.
package com.drarinor.objetspartages.services;

import com.kportal.core.config.Donnees;
import com.drarinor.objetspartages.bean.RubriqueBean;

public class ServiceRubrique {

    public RubriqueBean getRubriqueByCode(String code) {
        return Donnees.getIdentifiants("rubrique").contains(code) ? new RubriqueBean(code) : null;
    }

    public boolean isUnderDsi(RubriqueBean rubrique) {
        for (String code = rubrique.getCode(); code != null; code = Donnees.get("rubrique", code, "parent")) {
            if (Donnees.isVrai("rubrique", code, "dsi")) {
                return true;
            }
        }
        return false;
    }
}
