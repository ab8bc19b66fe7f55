/*
 * Command names that the client timer uses for its no-activity and heartbeat-second messages.
 */
package org.daltenia.client.asynch;

public interface IMessageBusConstants {

	public static final String MSGCMD_NOACTIVITY_PREFIX = "dalteniaNoActivity";
	public static final String MSGCMD_HEARTBEATSEC = "dalteniaHeartbeatSeccond";

}
