// Stand-in of the host: the former data access context.
package com.jsbsoft.jtf.database;

public interface OMContext {
}
