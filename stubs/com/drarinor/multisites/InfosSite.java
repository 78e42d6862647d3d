// Stand-in of the host: a site.
package com.drarinor.multisites;

public interface InfosSite {

    String getAlias();

    String getIntitule();

    String getHttpHostname();

    int getHttpPort();

    boolean isActif();

    boolean isNonIndexe();

    String getCodeRubrique();

    Object getProprieteComplementaire(String cle);
}
