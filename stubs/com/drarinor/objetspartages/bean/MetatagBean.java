// Stand-in of the host: the meta of a fiche of the data file (fiche.<id meta>.*).
package com.drarinor.objetspartages.bean;

import com.kportal.core.config.Donnees;

import java.util.Date;

public class MetatagBean {

    private final String id;

    public MetatagBean(String id) {
        this.id = id;
    }

    public Long getIdMetatag() {
        return Long.valueOf(id);
    }

    public Long getMetaIdFiche() {
        return Long.valueOf(Donnees.get("fiche", id, "id"));
    }

    public String getMetaLibelleFiche() {
        return Donnees.get("fiche", id, "libelle");
    }

    public String getMetaCodeObjet() {
        return Donnees.get("fiche", id, "objet");
    }

    public Date getMetaDateModification() {
        return Donnees.getDate("fiche", id, "modification");
    }

    public String getMetaEtatObjet() {
        return Donnees.get("fiche", id, "etat");
    }

    public String getMetaNonIndexe() {
        return Donnees.get("fiche", id, "nonIndexe");
    }
}
