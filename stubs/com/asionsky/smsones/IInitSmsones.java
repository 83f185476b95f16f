/* Stand-in for the SMS SDK's start-up hook (com.asionsky.smsones): the launcher calls InitSmsones(). */
package com.asionsky.smsones;

public abstract class IInitSmsones {
	public abstract void InitSmsones();
}
