// Stand-in of the host: the process manager of a user's session.
package com.jsbsoft.jtf.core;

public class ProcessusManager {

    private final SessionUtilisateur sessionUtilisateur = new SessionUtilisateur();

    public SessionUtilisateur getSessionUtilisateur() {
        return sessionUtilisateur;
    }
}
