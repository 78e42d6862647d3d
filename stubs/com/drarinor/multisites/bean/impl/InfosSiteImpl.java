// Stand-in of the host: a site of the data file (site.<alias>.*).
package com.drarinor.multisites.bean.impl;

import com.kportal.core.config.Donnees;
import com.drarinor.multisites.InfosSite;

public class InfosSiteImpl implements InfosSite {

    private final String alias;

    public InfosSiteImpl(String alias) {
        this.alias = alias;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public String getIntitule() {
        return Donnees.get("site", alias, "intitule");
    }

    @Override
    public String getHttpHostname() {
        return Donnees.get("site", alias, "host");
    }

    @Override
    public int getHttpPort() {
        return Integer.parseInt(Donnees.get("site", alias, "port"));
    }

    @Override
    public boolean isActif() {
        return Donnees.isVrai("site", alias, "actif");
    }

    @Override
    public boolean isNonIndexe() {
        return Donnees.isVrai("site", alias, "nonIndexe");
    }

    @Override
    public String getCodeRubrique() {
        return Donnees.get("site", alias, "rubrique");
    }

    @Override
    public Object getProprieteComplementaire(String cle) {
        return Donnees.get("site", alias, "propriete." + cle);
    }
}
