// Stand-in of the host: its start. Takes the data file, a port and the names of job details to run
// once. Loads the extensions and serves on that port, with embedded Tomcat, their controllers
// through a Spring DispatcherServlet, the back-office servlet SG with the JSPs of src/main/webapp,
// and the front-office pages of the fiches; then runs each named job detail once through a Quartz
// scheduler, and keeps serving.
package com.kportal.core.webapp;

import com.ixtevo.seo.AbstractSitemapLinkGenerator;
import com.ixtevo.service.impl.ServiceManager;
import com.jsbsoft.jtf.core.SG;
import com.kportal.core.config.Donnees;
import com.kportal.core.config.PropertyHelper;
import com.kportal.extension.ExtensionHelper;
import com.kportal.extension.ExtensionManager;
import com.kportal.ihm.HTMLMetaElement;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.services.ServiceMetatag;
import com.drarinor.url.bean.UrlBean;
import com.drarinor.url.service.ServiceUrl;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;
import org.apache.jasper.servlet.JasperInitializer;
import org.apache.jasper.servlet.JspServlet;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.web.servlet.DispatcherServlet;

public class Demarrage {

    public static void main(String[] args) throws Exception {
        Donnees.charger(args[0]);
        Tomcat tomcat = demarrer(Integer.parseInt(args[1]));
        for (int i = 2; i < args.length; i++) {
            lancer(args[i]);
        }
        tomcat.getServer().await();
    }

    public static Tomcat demarrer(int port) throws LifecycleException {
        Tomcat tomcat = new Tomcat();
        tomcat.setPort(port);
        tomcat.setBaseDir(WebAppUtil.getStorageDir() + "tomcat");
        Context contexte = tomcat.addContext("", new File("src/main/webapp").getAbsolutePath());
        contexte.addServletContainerInitializer(new JasperInitializer(), null);
        ((StandardJarScanner) contexte.getJarScanner()).setScanClassPath(false);
        Tomcat.addServlet(contexte, "jsp", JspServlet.class.getName());
        contexte.addServletMappingDecoded("*.jsp", "jsp");
        Tomcat.addServlet(contexte, "SG", new SG());
        contexte.addServletMappingDecoded(PropertyHelper.getCoreProperty("SGcontroller.mapping"), "SG");
        // Le stand-in sert les contrôleurs d'une extension, à la racine
        for (ExtensionManager.Extension extension : ExtensionHelper.getExtensionManager().getExtensions()) {
            Tomcat.addServlet(contexte, extension.getId(), new DispatcherServlet(extension.getContexte()));
            contexte.addServletMappingDecoded("/", extension.getId());
        }
        Tomcat.addServlet(contexte, "frontOffice", new PageFrontOffice());
        for (String idMeta : Donnees.getIdentifiants("fiche")) {
            if (Donnees.get("fiche", idMeta, "chemin") != null) {
                contexte.addServletMappingDecoded(Donnees.get("fiche", idMeta, "chemin"), "frontOffice");
            }
        }
        tomcat.getConnector();
        tomcat.start();
        return tomcat;
    }

    /**
     * Exécute une fois le job de ce nom, déclaré par une extension, et en attend la fin
     */
    public static void lancer(String nom) throws Exception {
        JobDetail job = ExtensionHelper.getExtensionManager().getBeans(JobDetail.class).get(nom);
        if (job == null) {
            throw new IllegalArgumentException("Job inconnu : " + nom);
        }
        CountDownLatch fin = new CountDownLatch(1);
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
            @Override
            public String getName() {
                return nom;
            }

            @Override
            public void jobWasExecuted(JobExecutionContext context, JobExecutionException exception) {
                fin.countDown();
            }
        }, KeyMatcher.keyEquals(job.getKey()));
        scheduler.start();
        scheduler.scheduleJob(job, Set.of(TriggerBuilder.newTrigger().startNow().build()), true);
        fin.await();
    }

    /**
     * Page d'une fiche en ligne du site de l'hôte demandé : son en-tête porte les balises meta et le
     * lien du sitemap des extensions, son corps le contenu de la fiche
     */
    private static class PageFrontOffice extends HttpServlet {

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
            ContexteUniv ctx = new ContexteUniv(req.getServerName());
            ContexteUtil.setContexteUniv(ctx);
            try {
                ServiceUrl serviceUrl = ServiceManager.getServiceForBean(UrlBean.class);
                ServiceMetatag serviceMetatag = ServiceManager.getServiceForBean(MetatagBean.class);
                MetatagBean meta = serviceUrl.getAllCanonicalUrlBySite(ctx.getInfosSite().getAlias()).stream()
                        .filter(url -> url.getUrl().equals(req.getRequestURI())).map(url -> serviceMetatag.getById(url.getIdMetatag()))
                        .filter(fiche -> EtatFiche.EN_LIGNE.getEtat().equals(fiche.getMetaEtatObjet())).findFirst().orElse(null);
                if (meta == null) {
                    res.sendError(HttpServletResponse.SC_NOT_FOUND);
                    return;
                }
                StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>").append(meta.getMetaLibelleFiche()).append("</title>\n");
                for (HTMLMetaElement element : ExtensionHelper.getExtensionManager().getBeans(HTMLMetaElement.class).values()) {
                    page.append("<meta name=\"").append(element.getMetaName()).append("\" content=\"").append(element.getMetaContent()).append("\">\n");
                }
                for (AbstractSitemapLinkGenerator generateur : ExtensionHelper.getExtensionManager().getBeans(AbstractSitemapLinkGenerator.class).values()) {
                    page.append("<link rel=\"sitemap\" type=\"application/xml\" href=\"").append(generateur.getSitemapLink()).append("\">\n");
                }
                page.append("</head><body>\n").append(Donnees.get("fiche", String.valueOf(meta.getIdMetatag()), "contenu")).append("\n</body></html>\n");
                res.setContentType("text/html;charset=UTF-8");
                res.getWriter().write(page.toString());
            } finally {
                ContexteUtil.releaseContexteUniv();
            }
        }
    }
}
