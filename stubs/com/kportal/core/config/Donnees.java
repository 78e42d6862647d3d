// Stand-in of the host: its content and core properties, read from one Java properties data file
// (keys in the README). Entries are keyed "type.id.champ", such as "site.principal.host".
package com.kportal.core.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class Donnees {

    private static final Properties PROPRIETES = new Properties();

    public static void charger(String fichier) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(fichier))) {
            PROPRIETES.clear();
            PROPRIETES.load(reader);
        }
    }

    public static Properties getProprietes() {
        return PROPRIETES;
    }

    /**
     * @return les identifiants triés des entrées du type
     */
    public static List<String> getIdentifiants(String type) {
        return PROPRIETES.stringPropertyNames().stream().filter(cle -> cle.startsWith(type + "."))
                .map(cle -> StringUtils.substringBetween(cle, type + ".", ".")).filter(StringUtils::isNotEmpty)
                .distinct().sorted().collect(Collectors.toList());
    }

    /**
     * @return le champ de l'entrée, null sans
     */
    public static String get(String type, String id, String champ) {
        return PROPRIETES.getProperty(type + "." + id + "." + champ);
    }

    public static boolean isVrai(String type, String id, String champ) {
        return "1".equals(get(type, id, champ));
    }

    /**
     * @return la date (yyyy-MM-dd) du champ, null sans
     */
    public static Date getDate(String type, String id, String champ) {
        String valeur = get(type, id, champ);
        try {
            return valeur == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(valeur);
        } catch (ParseException e) {
            throw new IllegalArgumentException(type + "." + id + "." + champ, e);
        }
    }
}
