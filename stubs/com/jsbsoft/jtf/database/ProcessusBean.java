// Stand-in of the host: a back-office process, run on an InfoBean of its user's session.
package com.jsbsoft.jtf.database;

import com.jsbsoft.jtf.core.InfoBean;
import com.jsbsoft.jtf.core.ProcessusManager;

public abstract class ProcessusBean {

    protected InfoBean infoBean;

    protected String ecranLogique;

    protected String action;

    protected int etat;

    public ProcessusBean(InfoBean infoBean) {
        this.infoBean = infoBean;
    }

    public ProcessusManager getGp() {
        return infoBean.getGp();
    }

    /**
     * Le servlet SG du stand-in exécute ainsi l'action du processus
     */
    public boolean executer() throws Exception {
        return traiterAction();
    }

    protected abstract boolean traiterAction() throws Exception;
}
