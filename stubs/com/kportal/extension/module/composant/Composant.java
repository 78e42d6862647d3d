// Stand-in of the host: a back-office module, shown to the users it is visible to.
package com.kportal.extension.module.composant;

import com.kportal.extension.module.IModule;

public abstract class Composant implements IModule {
}
