// Stand-in of the host: a meta tag that the front-office puts in the head of every page.
package com.kportal.ihm;

public interface HTMLMetaElement {

    String getMetaName();

    String getMetaContent();
}
