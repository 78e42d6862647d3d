// Stand-in of the host: the metas of the fiches of the data file.
package com.drarinor.objetspartages.services;

import com.kportal.core.config.Donnees;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.objetspartages.om.EtatFiche;

import java.util.List;
import java.util.stream.Collectors;

public class ServiceMetatag {

    public List<MetatagBean> getOnlineMetas(String codeObjet) {
        return Donnees.getIdentifiants("fiche").stream().map(MetatagBean::new)
                .filter(meta -> codeObjet.equals(meta.getMetaCodeObjet()) && EtatFiche.EN_LIGNE.getEtat().equals(meta.getMetaEtatObjet()))
                .collect(Collectors.toList());
    }

    public MetatagBean getById(Long id) {
        return Donnees.getIdentifiants("fiche").contains(String.valueOf(id)) ? new MetatagBean(String.valueOf(id)) : null;
    }
}
