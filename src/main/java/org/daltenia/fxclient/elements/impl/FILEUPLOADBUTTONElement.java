/*
 * Collects upload settings from the tag, decoding them as they are set rather than on apply, and
 * hands them to a new FileUploader on each click.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.elements.util.FileUploader;

/**
 * Button that uploads files: a click opens the file chooser through FileUploader.start. An
 * asynchronous upload posts the files to uploadurl and then sends "<id>.action" =
 * "uploadasynchronousfinished"; otherwise the files go as "<id>.action" = "upload(...)".
 */
public class FILEUPLOADBUTTONElement extends BUTTONElement {

	String m_uploadurl;
	String m_localfilemode;
	String m_imagereduction;
	/**
	 * The numeric and boolean fields hold values decoded with defaults of 0 or false; a removed
	 * attribute reaches its setter as null and is decoded with the same default.
	 */
	boolean m_onerequestperfile = false;
	long m_maxfilesize = 0;
	long m_maxsinglefilesize = 0;
	int m_maxnumberoffiles = 0;
	boolean m_multiselect = false;
	boolean m_asynchronous = false;
	String m_fileextensions;
	String m_filename;
	String m_infopopuptype;
	String m_title;

	public void setUploadurl(String value) {
		m_uploadurl = value;
	}

	public void setLocalfilemode(String value) {
		m_localfilemode = value;
	}

	/**
	 * "maxwidth,maxheight,quality in percent", e.g. "800,600,80".
	 */
	public void setImagereduction(String value) {
		m_imagereduction = value;
	}

	public void setOnerequestperfile(String value) {
		m_onerequestperfile = ValueManager.decodeBoolean(value, false);
	}

	public void setMaxfilesize(String value) {
		m_maxfilesize = ValueManager.decodeLong(value, 0);
	}

	public void setMaxsinglefilesize(String value) {
		m_maxsinglefilesize = ValueManager.decodeLong(value, 0);
	}

	public void setMaxnumberoffiles(String value) {
		m_maxnumberoffiles = ValueManager.decodeInt(value, 0);
	}

	public void setMultiselect(String value) {
		m_multiselect = ValueManager.decodeBoolean(value, false);
	}

	public void setAsynchronous(String value) {
		m_asynchronous = ValueManager.decodeBoolean(value, false);
	}

	public void setFileextensions(String value) {
		m_fileextensions = value;
	}

	public void setFilename(String value) {
		m_filename = value;
	}

	public void setInfopopuptype(String value) {
		m_infopopuptype = value;
	}

	public void setTitle(String value) {
		m_title = value;
	}

	@Override
	protected void triggerServer(CC_Event event) {
		// A disabled button opens no file chooser.
		if (m_button.getCCEnabled() == false)
			return;
		// Each click gets a new uploader built from the values current at that moment.
		new FileUploader(m_uploadurl, getPage(), this, m_localfilemode, m_imagereduction, m_onerequestperfile).start(m_maxfilesize,
				m_maxsinglefilesize, m_maxnumberoffiles, m_multiselect, m_asynchronous, m_fileextensions, m_filename, m_infopopuptype,
				m_title);
	}
}
