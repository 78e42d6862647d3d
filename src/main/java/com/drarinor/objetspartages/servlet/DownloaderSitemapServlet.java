/*
 * Answers a GET for a site alias in one of two ways. In XML mode it writes the sitemap generated
 * for that alias as UTF-8 XML. Otherwise it fetches the submitted URL server-side and returns only
 * that fetch's HTTP status. The fetch runs only when the URL begins with the absolute root URL of
 * the site found for the alias. A blank alias leaves the response untouched.
 */
package com.drarinor.objetspartages.servlet;

import com.ixtevo.seo.util.SEOUtil;
import com.ixtevo.service.impl.ServiceManager;
import com.ixtevo.usinesite.service.impl.ServiceInfosSiteProcessus;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.URLResolver;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Servlet utilitaire simulant un downloader pour appel via http du fichier sitemap.xml
 *
 */
@Controller
public class DownloaderSitemapServlet {

    public final static String URL_PROPERTY = "sitemap_downloader.mapping";

    /**
     * The path comes from the property named by URL_PROPERTY, falling back to /servlet/sitemap.
     */
    @RequestMapping(value = "${" + URL_PROPERTY +":/servlet/sitemap}", method = RequestMethod.GET)
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Blank parameters become "", so a submit of "  " is treated as absent.
        String submit = StringUtils.defaultIfBlank(req.getParameter("submit"), "");
        String alias = StringUtils.defaultIfBlank(req.getParameter("alias"), "");
        String mode = StringUtils.defaultIfBlank(req.getParameter("mode"), "");

        if (StringUtils.isNotBlank(alias)) {
            // Seules les adresses du site demandé sont appelées
            ServiceInfosSiteProcessus serviceInfosSite = ServiceManager.getServiceForBean(InfosSiteImpl.class);
            // A null site is allowed here; it only blocks the fetch branch, which then answers
            // 404.
            InfosSite site = serviceInfosSite.getInfosSite(alias);

            // The match is case-sensitive, so mode "xml" falls through to the fetch branch.
            if (StringUtils.isNotBlank(mode) && "XML".equals(mode)) {

                try {
                    String xmlString = SEOUtil.getGenerator().genererSitemap(alias);
                    resp.setCharacterEncoding("UTF-8");
                    resp.setContentType("application/xml");
                    resp.getWriter().write(xmlString);
                } catch(Exception e) {
                    // Any generation failure becomes a 500 carrying the exception message.
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
                }

            } else if(StringUtils.isNotBlank(submit) && site != null && submit.startsWith(URLResolver.getAbsoluteUrl("/", ContexteUtil.getContexteUniv(), site))) {

                HttpClient client = new HttpClient(new SimpleHttpConnectionManager(true));
                HttpMethod httpMethod = new GetMethod(submit);

                try {
                    // Only the remote status code is copied; the fetched body is never written to
                    // the response.
                    resp.setStatus(client.executeMethod(httpMethod));
                } catch (IOException e) {
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
                } finally {
                    // Releasing in finally frees the connection whether the fetch succeeded or
                    // threw.
                    httpMethod.releaseConnection();
                }
            } else
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }
}
