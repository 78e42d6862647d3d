// Stand-in of the host: a back-office module of an extension.
package com.kportal.extension.module;

import com.drarinor.objetspartages.om.AutorisationBean;

public interface IModule {

    boolean isVisible(AutorisationBean autorisation);
}
