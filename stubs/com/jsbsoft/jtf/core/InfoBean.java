// Stand-in of the host: the data that a back-office process shares with its screen.
package com.jsbsoft.jtf.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoBean {

    private final ProcessusManager gp;

    private final Map<String, Object> valeurs = new HashMap<>();

    private final List<String> messagesErreur = new ArrayList<>();

    private String ecranLogique;

    private String actionUtilisateur;

    private String ecranRedirection;

    private String titreEcran;

    public InfoBean(ProcessusManager gp, String actionUtilisateur) {
        this.gp = gp;
        this.actionUtilisateur = actionUtilisateur;
    }

    public ProcessusManager getGp() {
        return gp;
    }

    public String getEcranLogique() {
        return ecranLogique;
    }

    public void setEcranLogique(String ecranLogique) {
        this.ecranLogique = ecranLogique;
    }

    public String getActionUtilisateur() {
        return actionUtilisateur;
    }

    public String getEcranRedirection() {
        return ecranRedirection;
    }

    public void setEcranRedirection(String ecranRedirection) {
        this.ecranRedirection = ecranRedirection;
    }

    public List<String> getMessagesErreur() {
        return messagesErreur;
    }

    public void addMessageErreur(String message) {
        messagesErreur.add(message);
    }

    public Object get(String cle) {
        return valeurs.get(cle);
    }

    public void set(String cle, Object valeur) {
        valeurs.put(cle, valeur);
    }

    public String getTitreEcran() {
        return titreEcran;
    }

    public void setTitreEcran(String titreEcran) {
        this.titreEcran = titreEcran;
    }
}
