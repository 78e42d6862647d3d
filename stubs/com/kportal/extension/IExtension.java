// Stand-in of the host: a loaded extension.
package com.kportal.extension;

import com.kportal.extension.module.IModule;

import java.util.Collection;

public interface IExtension {

    Collection<IModule> getModules();
}
