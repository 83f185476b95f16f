/* Stand-in for the SMS SDK's quit callback (com.asionsky.smsones). */
package com.asionsky.smsones;

public interface ExitCallback {
	void SmsonesExitGame(int val);
}
