/*
 * Gathers facts about the running client into one CSV string and hands it to the page as dirty
 * information under this element's id, so the server receives it on its next exchange. The element
 * has no visual component. After creation it schedules the gathering once, through
 * CCFxUtil.invokeMuchLater. The list alternates keys and values. It holds the JVM system
 * properties, the environment variables, the client temp and local directories, the start
 * parameters, the local printer names and the default printer.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.print.PrintServiceLookup;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.print.ImagePrinter;
import org.daltenia.client.util.file.FileUtil;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;

/**
 * This element shall be used to read system properties of the running system. 
 * <p/>
 * All key/value pairs are transferred to a dirty information field so that the server
 * can operate on them.
 **/
public class SYSTEMPROPERTYREADERElement extends PageElement
{
    
    /**
     * Guards against gathering twice if updateComponentAfterCreation runs again on the same
     * instance.
     */
    boolean m_dataTransferred = false;
    
    public void createComponent()
    { 
    }

    public CC_Control getComponent ()
    {
        // No visual part: the element exists only to deliver its data.
        return null;
    }
    
    public void updateComponentAfterCreation ()
    {
        super.updateComponentAfterCreation();
        if (m_dataTransferred == false)
        {
            m_dataTransferred = true;
            CCFxUtil.invokeMuchLater(new Runnable (){

                        public void run ()
                        {
                            // information needs to be delivered into page so that it is transferred to the server on the next occasion
                            registerDirtyInformation(getId(), buildSystemPropertyString());
                        }});
        }
    }
    
    private String buildSystemPropertyString ()
    {
        try
        {
            Properties ps = System.getProperties();
            List<String> ls = new ArrayList<String>();
            for (Object key : ps.keySet())
            {
                ls.add(key.toString());
                ls.add(ps.getProperty(key.toString()));
            }
            Map<String,String> envs = System.getenv();
            for (String key : envs.keySet())
            {
                // Null keys are skipped so that every key in the list has a name beside its value.
                if (key == null)
                    continue;
                String value = envs.get(key);
                ls.add(key);
                ls.add(value);
            }
            
            // add tempdirectory and local directory as system property - if accessible
            try
            {
                String s = FileUtil.getClientTempDirectory();
                ls.add("daltenia-tempdirectory");
                ls.add(s);
            }
            catch (Throwable e)
            {
                // not accessible - ignore!
            }
            try
            {
                String s = LocalClientConfiguration.getLocalDirectory();
                ls.add("daltenia-localdirectory");
                ls.add(s);
            }
            catch (Throwable t)
            {
                // not accessible - ignore!
            }
            
            // add the start parameters to the list
            Map<String,String> startClientParameters = LocalClientConfiguration.getStartClientParameters();
            if (startClientParameters != null)
            {
                for (String key : startClientParameters.keySet())
                {
                    String value = startClientParameters.get(key);
                    // Parameters with null values are left out entirely, key included.
                    if (value != null)
                    {
                        ls.add("cc.clientparameter." + key);
                        ls.add(value);
                    }
                }
            }
            
            // add the local printers to the list
            List<String> localPrinterNames = ImagePrinter.findLocalPrinterNames();
            // Printers are numbered from zero in the order returned. Two printers give
            // cc.localprinter.0 and cc.localprinter.1.
            int counter = 0;
            for (String localPrinterName : localPrinterNames)
            {
                ls.add("cc.localprinter." + counter);
                ls.add(localPrinterName);
                counter++;
            }
            String defaultPrinterName = findDefaultLocalPrinterName();
            if (defaultPrinterName != null)
            {
                ls.add("cc.defaultlocalprinter");
                ls.add(defaultPrinterName);
            }
                
            
            // return the CSV string
            return ValueManager.encodeCSV(ls);
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "Problem when building system property string", t);
            // On any failure the registered information is null instead of a partial list.
            return null;
        }
    }
    
    public static String findDefaultLocalPrinterName ()
    {
        try
        {
            // lookupDefaultPrintService returns null when there is no default printer. The
            // resulting exception is caught, so the method returns null and no
            // cc.defaultlocalprinter pair is added.
            return PrintServiceLookup.lookupDefaultPrintService().getName();
        }
        catch (Throwable t)
        {
            return null;
        }
    }
}
