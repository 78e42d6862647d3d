// Stand-in of the host: a permission, written "type/objet/action" in the data file.
package com.drarinor.objetspartages.om;

public class PermissionBean {

    private final String chaine;

    public PermissionBean(String type, String objet, String action) {
        this.chaine = type + "/" + objet + "/" + action;
    }

    public String getChaine() {
        return chaine;
    }
}
