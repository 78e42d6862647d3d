// Stand-in of the host: the links of a page's anchors. A link relative to the page is made
// root-relative against the page's path; absolute and root-relative links stay as they are.
package com.drarinor.xhtml;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class HTMLLinkExtractor {

    private static final HTMLLinkExtractor INSTANCE = new HTMLLinkExtractor();

    private static final Pattern ANCRE = Pattern.compile("<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    public static HTMLLinkExtractor GetInstance() {
        return INSTANCE;
    }

    /**
     * @param basePath chemin de la page
     * @param relatifs rend les liens relatifs à la page relatifs à la racine
     */
    public List<String> extractLinksHtmlFromInput(String basePath, String html, boolean relatifs) {
        List<String> liens = new ArrayList<>();
        Matcher matcher = ANCRE.matcher(html);
        while (matcher.find()) {
            String lien = matcher.group(1).trim();
            if (relatifs && !lien.isEmpty() && !lien.startsWith("/") && !lien.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
                lien = StringUtils.substringBeforeLast(StringUtils.substringBefore(basePath, "?"), "/") + "/" + lien;
            }
            liens.add(lien);
        }
        return liens;
    }
}
