// Stand-in of the host: its back-office servlet, at core property SGcontroller.mapping.
// PROC=IDENTIFICATION: ACTION=CREER_COOKIE signs in the user named by LOGIN in the data file (without
// LOGIN, an anonymous session) and answers the session cookie and the menu of the modules that he
// may see; ACTION=CONNECTER is the login page. Any other PROC runs the process that an extension
// declares in its properties (processus.<PROC>=class) on an InfoBean of the request, then redirects
// to its screen redirection, else forwards to the JSP declared for its logical screen
// (processus.<PROC>.<ECRAN>=path), else shows its error messages.
package com.jsbsoft.jtf.core;

import com.jsbsoft.jtf.database.ProcessusBean;
import com.kportal.extension.ExtensionHelper;
import com.kportal.extension.ExtensionManager;
import com.kportal.extension.module.IModule;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

public class SG extends HttpServlet {

    private static final String GP = "GP";

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
        String proc = req.getParameter("PROC");
        if ("IDENTIFICATION".equals(proc)) {
            identifier(req, res);
            return;
        }
        String prefixe = "processus." + proc;
        Properties declaration = ExtensionHelper.getExtensionManager().getExtensions().stream().map(ExtensionManager.Extension::getProprietes)
                .filter(proprietes -> proprietes.getProperty(prefixe) != null).findFirst().orElse(null);
        if (declaration == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        HttpSession session = req.getSession();
        if (session.getAttribute(GP) == null) {
            session.setAttribute(GP, new ProcessusManager());
        }
        InfoBean infoBean = new InfoBean((ProcessusManager) session.getAttribute(GP), req.getParameter("ACTION"));
        infoBean.setEcranLogique(req.getParameter("ECRAN_LOGIQUE"));
        ContexteUtil.setContexteUniv(new ContexteUniv(req.getServerName()));
        try {
            ((ProcessusBean) Class.forName(declaration.getProperty(prefixe)).getConstructor(InfoBean.class).newInstance(infoBean)).executer();
        } catch (Exception e) {
            throw new ServletException(e);
        } finally {
            ContexteUtil.releaseContexteUniv();
        }
        String jsp = infoBean.getEcranLogique() == null ? null : declaration.getProperty(prefixe + "." + infoBean.getEcranLogique());
        if (infoBean.getEcranRedirection() != null) {
            res.sendRedirect(infoBean.getEcranRedirection());
        } else if (jsp != null) {
            req.setAttribute("infoBean", infoBean);
            req.getRequestDispatcher(jsp).forward(req, res);
        } else {
            PrintWriter page = page(res, proc);
            page.println("<ul>");
            infoBean.getMessagesErreur().forEach(message -> page.println("<li class=\"erreur\">" + message + "</li>"));
            page.println("</ul></body></html>");
        }
    }

    /**
     * Connexion (nouvelle session, avec les autorisations de LOGIN) et menu, ou page de connexion
     */
    private void identifier(HttpServletRequest req, HttpServletResponse res) throws IOException {
        PrintWriter page = page(res, "Back-office");
        if ("CREER_COOKIE".equals(req.getParameter("ACTION"))) {
            HttpSession ancienne = req.getSession(false);
            if (ancienne != null) {
                ancienne.invalidate();
            }
            ProcessusManager gp = new ProcessusManager();
            AutorisationBean autorisations = null;
            if (StringUtils.isNotEmpty(req.getParameter("LOGIN"))) {
                autorisations = new AutorisationBean(req.getParameter("LOGIN"));
                gp.getSessionUtilisateur().getInfos().put("AUTORISATIONS", autorisations);
            }
            req.getSession(true).setAttribute(GP, gp);
            page.println("<ul id=\"menu\">");
            for (Map.Entry<String, IModule> module : ExtensionHelper.getExtensionManager().getBeans(IModule.class).entrySet()) {
                if (module.getValue().isVisible(autorisations)) {
                    page.println("<li>" + module.getKey() + "</li>");
                }
            }
            page.println("</ul>");
        } else {
            page.println("<form action=\"" + req.getRequestURI() + "\"><input type=\"hidden\" name=\"PROC\" value=\"IDENTIFICATION\">"
                    + "<input type=\"hidden\" name=\"ACTION\" value=\"CREER_COOKIE\"><label>Identifiant <input name=\"LOGIN\"></label> <button>Connexion</button></form>");
        }
        page.println("</body></html>");
    }

    /**
     * @return la page HTML de ce titre, dont l'en-tête est écrit
     */
    private static PrintWriter page(HttpServletResponse res, String titre) throws IOException {
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter page = res.getWriter();
        page.println("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + titre + "</title></head><body>");
        return page;
    }
}
