// Stand-in of the host: a section of the data file (rubrique.<code>.*).
package com.drarinor.objetspartages.bean;

import com.kportal.core.config.Donnees;

public class RubriqueBean {

    private final String code;

    public RubriqueBean(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getNonIndexe() {
        return Donnees.get("rubrique", code, "nonIndexe");
    }
}
