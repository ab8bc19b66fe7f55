// Stand-in for the maker's separate mini server program (mini:// URLs): started once with a
// callback, it unpacks the application WAR the callback reads into its deploy root and serves that
// folder as the web application "application" by handing on to the client's embedded Tomcat 6.
package org.daltenia.miniserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.daltenia.client.comm.http.EmbeddedTomcat;
import org.daltenia.client.comm.http.IEmbeddedTomcat;
import org.daltenia.client.util.file.FileManager;

public class MiniServer {

    static MiniServer s_instance = new MiniServer();

    IEmbeddedTomcat m_tomcat;

    public static MiniServer getInstance() {
        return s_instance;
    }

    /** Ends with a separator, as its caller concatenates file names directly. */
    public String getDeployFileRoot() {
        return "work" + File.separator + "miniserver" + File.separator + "application" + File.separator;
    }

    /**
     * The first call deploys the callback's WAR and starts the server; every call returns the
     * server, which takes mini://localhost/application/... URLs.
     */
    public synchronized IEmbeddedTomcat start(IMiniServerCallback callback) {
        if (m_tomcat != null)
            return m_tomcat;
        try {
            callback.reactOnStartupMessage("Deploying application version " + callback.readApplicationVersion());
            FileManager.deleteDirectoryContent(getDeployFileRoot());
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(callback.readApplicationWar()))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    Path file = Paths.get(getDeployFileRoot(), entry.getName());
                    if (!entry.isDirectory()) {
                        Files.createDirectories(file.getParent());
                        Files.write(file, zip.readAllBytes());
                    }
                }
            }
        } catch (Exception e) {
            throw new Error("Could not deploy the application", e);
        }
        // the embedded Tomcat's folder is set for this server only
        String embeddedWebAppDir = EmbeddedTomcat.s_embeddedWebAppDir;
        EmbeddedTomcat.initializeEmbeddedWebAppDir(new File(getDeployFileRoot()).getParent());
        try {
            m_tomcat = new EmbeddedTomcat();
        } finally {
            EmbeddedTomcat.initializeEmbeddedWebAppDir(embeddedWebAppDir);
        }
        callback.reactOnStartupFinished();
        return m_tomcat;
    }
}
