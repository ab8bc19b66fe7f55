package org.daltenia.client.asynch;

/**
 * Event bridge of the client message generator; currently holds only the
 * reference to its owner.
 */
public class ClientMessageGeneratorEventBridge {

	ClientMessageGenerator m_owner;

	/**
	 * constructor
	 */
	public ClientMessageGeneratorEventBridge(ClientMessageGenerator owner) {
		m_owner = owner;
	}

	/**
	 * Called from ClientMessageGenerator.destroy(); holds nothing to release.
	 */
	public void destroy() {

	}

}
