// Stand-in of the host: the states of a fiche.
package com.drarinor.objetspartages.om;

public enum EtatFiche {
    EN_LIGNE("0003");

    private final String etat;

    EtatFiche(String etat) {
        this.etat = etat;
    }

    public String getEtat() {
        return etat;
    }
}
