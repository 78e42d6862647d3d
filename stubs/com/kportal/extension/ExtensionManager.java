// Stand-in of the host: loads every extension of the class path, each from its folder
// extension/<id>/: its Spring context (context.xml), properties (<id>.properties) and messages
// (messages.properties).
package com.kportal.extension;

import com.kportal.extension.module.IModule;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.web.context.support.XmlWebApplicationContext;

public class ExtensionManager {

    private final Map<String, Extension> extensions = new TreeMap<>();

    ExtensionManager() {
        try {
            for (Resource contexte : new PathMatchingResourcePatternResolver().getResources("classpath*:extension/*/context.xml")) {
                String id = StringUtils.substringAfterLast(StringUtils.removeEnd(contexte.getURL().toString(), "/context.xml"), "/");
                extensions.put(id, new Extension(id));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Extension getExtension(String id) {
        return extensions.get(id);
    }

    public Collection<Extension> getExtensions() {
        return extensions.values();
    }

    /**
     * @return les beans du type dans les contextes des extensions, par identifiant
     */
    public <T> Map<String, T> getBeans(Class<T> type) {
        Map<String, T> beans = new TreeMap<>();
        extensions.values().forEach(extension -> beans.putAll(extension.getContexte().getBeansOfType(type)));
        return beans;
    }

    public static class Extension implements IExtension {

        private final String id;

        private final Properties proprietes;

        private final Properties messages;

        private final XmlWebApplicationContext contexte = new XmlWebApplicationContext();

        Extension(String id) throws IOException {
            this.id = id;
            proprietes = charger("extension/" + id + "/" + id + ".properties");
            messages = charger("extension/" + id + "/messages.properties");
            contexte.setConfigLocation("classpath:extension/" + id + "/context.xml");
            contexte.refresh();
        }

        private static Properties charger(String chemin) throws IOException {
            return PropertiesLoaderUtils.loadProperties(new EncodedResource(new ClassPathResource(chemin), "UTF-8"));
        }

        @Override
        public Collection<IModule> getModules() {
            return contexte.getBeansOfType(IModule.class).values();
        }

        public String getId() {
            return id;
        }

        public Properties getProprietes() {
            return proprietes;
        }

        public Properties getMessages() {
            return messages;
        }

        public XmlWebApplicationContext getContexte() {
            return contexte;
        }
    }
}
