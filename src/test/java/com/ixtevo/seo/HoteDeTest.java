package com.ixtevo.seo;

import com.kportal.core.config.Donnees;
import com.kportal.core.webapp.Demarrage;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * L'hôte (stand-in) démarré une fois pour les tests, sur les données d'exemple, un port libre et
 * un répertoire de stockage temporaire
 */
public class HoteDeTest {

    private static Path stockage;

    private static int port;

    public static synchronized int demarrer() throws Exception {
        if (stockage == null) {
            stockage = Files.createTempDirectory("seo");
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            recharger();
            Demarrage.demarrer(port);
        }
        return port;
    }

    /**
     * Recharge les données d'exemple, sur le port et le stockage des tests
     */
    public static void recharger() throws Exception {
        Donnees.charger("stubs/exemple.properties");
        Donnees.getProprietes().setProperty("storage.dir", stockage.toString());
        for (String site : Donnees.getIdentifiants("site")) {
            Donnees.getProprietes().setProperty("site." + site + ".port", String.valueOf(port));
        }
    }

    public static HttpResponse<String> get(String url) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
