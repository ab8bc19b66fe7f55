/*
 * Turns the combo field into a password field: createFieldComponent installs a CC_PasswordField,
 * and the encryption attribute names a MessageDigest algorithm used to hash content before it is
 * sent. Received content is shown masked when encryption is set. The withshowtexticon flag is
 * forwarded to the password field in applyComponentData.
 */
package org.daltenia.fxclient.elements.impl;

import java.security.MessageDigest;
import java.util.Map;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.impl.CC_PasswordField;

import java.util.Base64;

public class PASSWORDElement extends COMBOFIELDElement {

	//
	// Member variables
	//
	String m_encryption;
	boolean m_changeEncryption;
	boolean m_withshowtexticon;
	boolean m_changeWithshowtexticon;
	boolean m_clearonchange = true;
	boolean m_changeClearonchange = false;
	
	//
	// Data binding
	//
	/**
	 * encryption
	 * -------------------------------------------------------------------
	 */
	public void setEncryption (String value) {
		m_encryption = value;
		m_changeEncryption = true;
	}

	public String getEncryption () {
		return m_encryption;
	}
	/**
	 * withshowtexticon
	 * -------------------------------------------------------------------
	 */
	public void setWithshowtexticon (String value) {
		// Passes true as decodeBoolean's default.
		m_withshowtexticon = ValueManager.decodeBoolean(value, true);
		m_changeWithshowtexticon = true;
	}

	public String getWithshowtexticon () {
		return m_withshowtexticon + "";
	}
	
	//
	// Lifecycle methods 
	//
	@Override
	protected void createFieldComponent(Map<String,String> attributes) {
		m_field = new CC_PasswordField(getPage());
	}
	
	@Override
	public void applyComponentData () {
		super.applyComponentData();
		// Encryption needs no control update; encrypt and convertContentForReceive read it at send
		// and receive time.
		if (m_changeEncryption) {
			m_changeEncryption = false;
		}
		if (m_changeWithshowtexticon) {
			m_changeWithshowtexticon = false;
			((CC_PasswordField) m_field).setWithShowTextIcon(m_withshowtexticon);
		}
	}
	/**
	 * Content is hashed before sending if an encryption algorithm is set
	 */
	@Override
	protected String convertContentForSend (String content) {
		return encrypt(content);
	}
	/**
	 * With encryption the received content is replaced by five mask characters
	 */
	@Override
	protected String convertContentForReceive (String content) {
		content = super.convertContentForReceive(content);
		if (content == null) {
			return content;
		}
		// Each '*' in the content is also replaced with 'ø', so with encryption set the result is
		// five 'ø' characters regardless of what was received.
		String result = content;
		if (m_encryption != null) {
			result = "*****";
		}
		result = result.replace('*', 'ø');
		return result;
	}
		
	@Override
	public void setText (String text) {
		super.setText(text);
	}
	
	private String encrypt (String value) {
		if (m_encryption == null) {
			return value;
		}
		if (value == null) {
			return null;
		}
		// The digest bytes are Base64 encoded with the MIME encoder; a 32-byte SHA-256 digest, for
		// example, becomes 44 characters. An unknown algorithm name or any other failure is logged
		// and yields null.
		try {
			MessageDigest md = MessageDigest.getInstance(m_encryption);
			md.update(value.getBytes("UTF-8"));
			byte[] raw = md.digest();
			return Base64.getMimeEncoder().encodeToString(raw);
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_ERR, "Error in encryption occurred: " + t.toString(), t);
			return null;
		}
	}

}
