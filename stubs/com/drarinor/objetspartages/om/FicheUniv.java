// Stand-in of the host: the fiches of one object type in the data file (fiche.<id meta>.*, with
// objet, id, etat, rubrique and, for object 0018, url).
package com.drarinor.objetspartages.om;

import com.kportal.core.config.Donnees;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.utils.ContexteUniv;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FicheUniv {

    private final String codeObjet;

    private Iterator<String> selection;

    private String idMeta;

    private Long idFiche;

    public FicheUniv(String codeObjet) {
        this.codeObjet = codeObjet;
    }

    public String getCodeObjet() {
        return codeObjet;
    }

    public String getIdMeta() {
        return idMeta;
    }

    public void setCtx(ContexteUniv ctx) {
    }

    public void init() {
        idMeta = null;
    }

    /**
     * Sélectionne les fiches de l'état donné (le stand-in n'a qu'une langue et ne filtre pas le code)
     */
    public int selectCodeLangueEtat(String code, String langue, String etat) {
        List<String> ids = fiches("etat", etat).collect(Collectors.toList());
        selection = ids.iterator();
        return ids.size();
    }

    public boolean nextItem() {
        idMeta = selection.hasNext() ? selection.next() : null;
        return idMeta != null;
    }

    public Long getIdFiche() {
        return Long.valueOf(Donnees.get("fiche", idMeta, "id"));
    }

    public void setIdFiche(Long idFiche) {
        this.idFiche = idFiche;
    }

    public void retrieve() {
        idMeta = fiches("id", String.valueOf(idFiche)).findFirst().orElse(null);
    }

    /**
     * @return les id meta des fiches du type dont le champ a la valeur donnée
     */
    private Stream<String> fiches(String champ, String valeur) {
        return Donnees.getIdentifiants("fiche").stream()
                .filter(id -> codeObjet.equals(Donnees.get("fiche", id, "objet")) && valeur.equals(Donnees.get("fiche", id, champ)));
    }

    public String getCodeRubrique() {
        return Donnees.get("fiche", idMeta, "rubrique");
    }

    public MetatagBean getPersistanceBean() {
        return new MetatagBean(idMeta);
    }

    public String getUrl() {
        return Donnees.get("fiche", idMeta, "url");
    }
}
