/*
 * Spring controller that serves the pre-generated sitemap of the site matching the request host.
 * The path comes from the sitemap.mapping property and defaults to /sitemap.xml. The file is
 * streamed as text/xml when the site is indexed and the file exists; otherwise the response is
 * 404.
 */
package com.ixtevo.seo.sitemap;

import com.ixtevo.seo.util.SEOUtil;
import com.ixtevo.service.impl.ServiceManager;
import com.kportal.scheduling.spring.quartz.LogReportJob;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.bean.impl.InfosSiteImpl;
import com.drarinor.multisites.service.ServiceInfosSite;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * sitemap.mapping=/sitemap.xml
 *
 */
@Controller
public class SiteMapServlet
{
	private static final Logger LOG = LoggerFactory.getLogger(LogReportJob.class);

	public static final String URL_PROPERTY = "sitemap.mapping";

	@RequestMapping(value = "${" + URL_PROPERTY + ":/sitemap.xml}", method = RequestMethod.GET)
	public void doGet(HttpServletRequest req, HttpServletResponse res) {
		ServiceInfosSite serviceInfosSite = ServiceManager.getServiceForBean(InfosSiteImpl.class);
		
		// The site is matched on the request's server name, and its file is found by that site's
		// HTTP host name.
		InfosSite infosSite = serviceInfosSite.getActiveSiteByHost(req.getServerName());
		File file = SEOUtil.getSiteMapFile(infosSite.getHttpHostname());
		try {
			if (!infosSite.isNonIndexe() && file.exists()) {
				res.setContentType("text/xml");
				// A file written empty for an ineligible site still exists, so it is served with a
				// length of zero.
				res.setContentLength((int) file.length());
				Files.copy(file.toPath(), res.getOutputStream());
			} else {
				LOG.warn("Unable to retieve sitemap file {}", file.getName());
				res.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		} catch (IOException e) {
			LOG.error("Unable to forward the request", e);
		}

	}

}
