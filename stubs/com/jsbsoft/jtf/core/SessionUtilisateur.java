// Stand-in of the host: the back-office session of a user, whose infos hold his AUTORISATIONS.
package com.jsbsoft.jtf.core;

import java.util.HashMap;
import java.util.Map;

public class SessionUtilisateur {

    private final Map<String, Object> infos = new HashMap<>();

    public Map<String, Object> getInfos() {
        return infos;
    }
}
