// Stand-in of the host: the canonical URL of a fiche of the data file (fiche.<id meta>.chemin,
// in the fiche's section, dated from its creation).
package com.drarinor.url.bean;

import com.kportal.core.config.Donnees;

import java.util.Date;

public class UrlBean {

    private final String idMeta;

    public UrlBean(String idMeta) {
        this.idMeta = idMeta;
    }

    public Long getIdMetatag() {
        return Long.valueOf(idMeta);
    }

    public Date getUpdateDate() {
        return Donnees.getDate("fiche", idMeta, "creation");
    }

    public String getSection() {
        return Donnees.get("fiche", idMeta, "rubrique");
    }

    public String getUrl() {
        return Donnees.get("fiche", idMeta, "chemin");
    }
}
