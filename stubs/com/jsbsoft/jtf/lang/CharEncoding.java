// Stand-in of the host: its character encoding.
package com.jsbsoft.jtf.lang;

public class CharEncoding {

    public static final String DEFAULT = "UTF-8";
}
