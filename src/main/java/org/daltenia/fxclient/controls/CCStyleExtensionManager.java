/*
 * Loads and caches style extensions: for a style and a web application URL it fetches an fx.xml
 * document over HTTP, parses it, and copies its style values and image renames into maps that
 * callers query by name. Instances are cached in a static map keyed by style and URL. A
 * styleSequence value names further styles whose entries fill keys the own style lacks. A load
 * failure yields one shared rescue instance with no entries, which is also returned for a null
 * context and by getOneInstance when nothing is cached.
 */
package org.daltenia.fxclient.controls;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.ICCConstants;

public class CCStyleExtensionManager implements ICCConstants {
	
	/**
	 * Keys are style + "_" + URL, so style defaultfx with a null URL gives defaultfx_null; failed
	 * loads stay cached as the rescue instance under their key until clearBuffer removes them.
	 */
	static Map<String,CCStyleExtensionManager> s_styleExtensionManagers = new HashMap<String,CCStyleExtensionManager>();
	
	static CCStyleExtensionManager s_rescueStyleExensionManager = new CCStyleExtensionManager( true );

	/**
	 * The same object is returned to every caller whose style name has no match, so a change to it
	 * is seen by all of them.
	 */
	public static final CCStyleExtensionControlInfo DEFAULT_EXTCONTROLINFO = new CCStyleExtensionControlInfo();

	boolean m_isRescue = false;
	
	String m_style = "defaultfx";
	
	String m_webAppURLNS	= null;
	
	Map<String,CCStyleExtensionControlInfo> m_map = new HashMap<String,CCStyleExtensionControlInfo>();
	
	Map<String,String> m_styleValues = new HashMap<String,String>();
	
	Map<String,String> m_imageInfos = new HashMap<String,String>();
	
	public CCStyleExtensionManager( String style, String webAppURLNS ) {
		m_style = style;
		m_webAppURLNS = webAppURLNS;
	}
	
	public CCStyleExtensionManager( boolean isRescue ) {
		m_isRescue = isRescue;
	}
	
	public static CCStyleExtensionManager getOneInstance() {
		if( s_styleExtensionManagers.size() > 0 ) {
			// HashMap iteration order decides which cached manager is returned when several exist.
			return s_styleExtensionManagers.values().iterator().next();
		}
		return s_rescueStyleExensionManager;
	}
	
	public static CCStyleExtensionManager	getInstance( IImageLoader context ) {
		if( context == null ) {
			return s_rescueStyleExensionManager;
		}
		return getInstance( context.getStyle(), context.getWebAppUrlNS() );
	}
	
	public static CCStyleExtensionManager	getInstance( String style, String webAppUrlNS ) {

		String mapKey = style + "_" + webAppUrlNS;
		
		CCStyleExtensionManager result = s_styleExtensionManagers.get(mapKey);
		if( result == null ) {
			// The new manager is cached before drillDownStyle runs, and drillDownStyle adds to
			// that same object, so the cache ends up holding the merged result.
			result = loadStyleExtension( style, webAppUrlNS );
			s_styleExtensionManagers.put(mapKey, result );
			drillDownStyle( result, webAppUrlNS );
		}
		return result;
		
	}

	private static void drillDownStyle( CCStyleExtensionManager extension, String webAppUrlNS ) {
		String styleSequence = extension.getStyleValue("styleSequence", null );
		if( styleSequence != null ) {
			String[] styles = ValueManager.decodeCSV( styleSequence );
			// the sequence is taken over from last to first; values which are already present are kept
			for( int i=styles.length-1; i>=0; i-- ) {
				String style = styles[i];
				// With styleSequence a,b, style b fills gaps first and a then fills what is still
				// missing, so a key present in both b and a takes b's value, and the own style
				// beats both; sequence styles are loaded without following their own
				// styleSequence.
				CCStyleExtensionManager seqExtension = loadStyleExtension( style, webAppUrlNS );
				extension.takeOverSequenceExtensions(seqExtension);
			}
		}
	}
	
	public static void clearBuffer() {
		Set<String> keySet = s_styleExtensionManagers.keySet();
		List<String> keyList = new ArrayList<String>();
		for( String key: keySet ) {
			if( key.contains("embedded://") ) {
				continue;
			}
			keyList.add(key);
		}
		for( String key: keyList ) {
			s_styleExtensionManagers.remove( key );
		}
		
	}

	public boolean isRescue() {
		return m_isRescue;
	}

	public CCStyleExtensionControlInfo	getStyleExtensionControlInfo( String styleName ) {
		CCStyleExtensionControlInfo ci = m_map.get(styleName);
		if( ci != null ) {
			return ci;
		}
		// we allow to use a "_" extension at the end of the styleName - this allows using several flavors for styling a control
		int indexOfLastUnderscore = styleName.lastIndexOf("_");
		if( indexOfLastUnderscore >= 0 ) {
			// Strips one suffix per call and recurses: button_big_red tries button_big_red, then
			// button_big, then button. styleName must not be null, and since the recursive call
			// never returns null, a miss at every level ends in DEFAULT_EXTCONTROLINFO.
			ci = getStyleExtensionControlInfo( styleName.substring(0, indexOfLastUnderscore ));
			if( ci != null ) {
				return ci;
			}
		}
		return DEFAULT_EXTCONTROLINFO;
	}
	
	public String getStyleValue( String name, String defaultValue ) {
		String result = m_styleValues.get(name);
		if( result == null ) {
			result = defaultValue;
		}
		return result;
	}
	
	public String getLocalizedStyleValue( String name, String defaultValue ) {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		// With name title and locale de_DE, the keys title_de_DE, title_de and title are tried in
		// that order; an empty country makes title_de_ the first key.
		String[] names = new String[] {
				name + "_" + language + "_" + country,
				name + "_" + language,
				name
		};
		for( String n: names ) {
			String result = getStyleValue( n, null );
			if( result != null ) {
				return result;
			}
		}
		return defaultValue;
	}
	
	public int getStyleValue( String name, int defaultValue ) {
		String styleValue = getStyleValue( name, null );
		if( styleValue == null ) {
			return defaultValue;
		}		
		// The text is converted by ValueManager.decodeInt, which also receives the default.
		return ValueManager.decodeInt( styleValue, defaultValue );
	}
	
	public String 	getImageName( String imageName ) {
		// Image names without a rename entry are returned unchanged.
		String result = m_imageInfos.get(imageName);
		if( result == null ) {
			return imageName;
		}
		return result;
	}
	
	public String getStyle() {
		return m_style;
	}
	
	public String getWebAppUrlNS() {
		return m_webAppURLNS;
	}
	
	private void takeOverSequenceExtensions( CCStyleExtensionManager seqExtension ) {
		for( String key: seqExtension.m_styleValues.keySet() ) {
			// A key already present keeps its value, in all three maps, so entries merged earlier
			// take precedence over later calls.
			if( m_styleValues.containsKey(key) ) {
				// keep ours!
			}
			else {
				String value = seqExtension.m_styleValues.get(key);
				if( value != null ) {
					m_styleValues.put(key,value);
				}
			}
		}
		for( String key: seqExtension.m_map.keySet() ) {
			if( m_map.containsKey(key) ) {
			}
			else {
				CCStyleExtensionControlInfo ci = seqExtension.m_map.get(key);
				if( ci != null ) {
					m_map.put(key,ci);
				}
			}
		}
		for( String key: seqExtension.m_imageInfos.keySet() ) {
			if( m_imageInfos.containsKey(key) ) {
			}
			else {
				m_imageInfos.put(key, seqExtension.m_imageInfos.get(key) );
			}
		}
		
	}
	
	private static CCStyleExtensionManager loadStyleExtension( String styleName, String webAppUrlNS ) {
		try {
			CCStyleExtension styleExtension = readStyleExtension( styleName, webAppUrlNS );
			CCStyleExtensionManager result = new CCStyleExtensionManager( styleName, webAppUrlNS );
			for( CCStyleExtensionStyleValue cv: styleExtension.getStyleValue() ) {
				// Entries lacking a name or value are skipped, so the maps hold no null values
				// from loading.
				if( cv.getName() == null || cv.getValue() == null ) {
					continue;
				}
				result.m_styleValues.put(cv.getName(), cv.getValue());
			}
			for( CCStyleExtensionImageInfo ii: styleExtension.getImageInfo() ) {
				if( ii.getFrom() == null || ii.getTo() == null ) {
					continue;
				}
				result.m_imageInfos.put(ii.getFrom(), ii.getTo());
			}
			return result;			
		} catch( Throwable t ) {
			// Any failure, including the Error thrown by readStyleExtension, is logged and
			// answered with the shared rescue instance instead of propagating.
			CLog.L.log( CLog.LL_ERR, "Problem when reading style extension: " + styleName + " / " + webAppUrlNS );
			return s_rescueStyleExensionManager;
		}
	}
	
	private static CCStyleExtension readStyleExtension( String style, String webAppUrlNS ) {
		String xml = null;
		try {
			// The document is read from the styles folder of the web application, under a
			// subfolder named after the style.
			String url = webAppUrlNS + "/eclntjsfserver/styles/" + style + "/fx.xml";
			
			DataTransfer dt = new DataTransfer( null, null, null);
			CLog.L.log(CLog.LL_INF, "Reading style extension: " + url );
			dt.readXMLFromURL(url);
			xml =  dt.getResponse();

			Reader r = new StringReader(xml);
			JAXBContext jbContext = JAXBContext.newInstance(CCStyleExtension.class);
			Unmarshaller um = jbContext.createUnmarshaller();
			XMLInputFactory xif = XMLInputFactory.newFactory();
			// External entities are switched off for the StAX reader that JAXB reads from.
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader xsr = xif.createXMLStreamReader(r);
			return (CCStyleExtension)um.unmarshal(xsr);
		} catch( NoClassDefFoundError t ) {
			// the JAXB classes may be missing in the runtime - fall back to SAX parsing
			try {
				CLog.L.log(CLog.LL_INF, "Exception with normal parsing => using SAX parsing" );
				// The xml was fetched before the JAXB attempt. If the error came before the fetch,
				// xml is still null and the SAX attempt fails, so the original error is logged and
				// rethrown wrapped in an Error.
				return CCStyleExtension.unmarshalViaSAX( xml );
			} catch( Throwable tt ) {
				CLog.L.log(CLog.LL_INF, "Could not read style extension for " + style + "," + webAppUrlNS, t );
				throw new Error(t);
			}
		} catch( Throwable t ) {
			CLog.L.log(CLog.LL_INF, "Could not read style extension for " + style + "," + webAppUrlNS, t );
			throw new Error(t);
		}
		
	}
	
	private static void dumpCCStyleExtension( CCStyleExtension ext ) {
		try {
			JAXBContext jbContext = JAXBContext.newInstance(CCStyleExtension.class);
			Marshaller m = jbContext.createMarshaller();
			m.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE );
			m.setProperty( Marshaller.JAXB_ENCODING, "UTF-8" );
	        Writer writer = new StringWriter();
			m.marshal(ext, writer );
			writer.toString();
		} catch( Throwable t ) {
			t.printStackTrace();
		}
	}
	
}
