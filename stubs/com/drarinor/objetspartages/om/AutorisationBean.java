// Stand-in of the host: the rights of a user of the data file (utilisateur.<login>.webmaster and
// utilisateur.<login>.permissions, a comma-separated list of "type/objet/action").
package com.drarinor.objetspartages.om;

import com.kportal.core.config.Donnees;

import java.util.Arrays;

public class AutorisationBean {

    private final String login;

    public AutorisationBean(String login) {
        this.login = login;
    }

    public boolean isWebMaster() {
        return Donnees.isVrai("utilisateur", login, "webmaster");
    }

    public boolean possedePermission(PermissionBean permission) {
        String permissions = Donnees.get("utilisateur", login, "permissions");
        return permissions != null && Arrays.asList(permissions.split(",")).contains(permission.getChaine());
    }
}
