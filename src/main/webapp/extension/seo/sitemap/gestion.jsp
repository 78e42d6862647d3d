<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.jsbsoft.jtf.core.InfoBean, com.drarinor.objetspartages.servlet.DownloaderSitemapServlet, com.ixtevo.seo.util.SEOUtil, java.util.Collection, java.util.Map, org.apache.commons.lang3.StringUtils" %><%
    // Écran GESTION du processus GenererSitemap : les sitemaps des sites actifs et indexés
    InfoBean infoBean = (InfoBean) request.getAttribute("infoBean");
    String downloader = StringUtils.defaultIfEmpty(SEOUtil.getProperty(DownloaderSitemapServlet.URL_PROPERTY), "/servlet/sitemap");
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><%= infoBean.getTitreEcran() %></title></head>
<body>
<h1><%= infoBean.getTitreEcran() %></h1>
<table>
<tr><th>Site</th><th>Dernière modification</th><th>Sitemap</th><th>Soumission</th></tr>
<% for (Map<String, String> site : (Collection<Map<String, String>>) infoBean.get("SITES")) { %>
<tr><td><%= site.get("alias") %></td><td><%= StringUtils.defaultString(site.get("lastModified")) %></td><td><a href="<%= downloader %>?alias=<%= site.get("code") %>&amp;mode=XML">Voir le XML</a></td><td><a href="<%= downloader %>?alias=<%= site.get("code") %>&amp;submit=<%= site.get("link") %>">Soumettre le sitemap</a></td></tr>
<% } %>
</table>
</body></html>
