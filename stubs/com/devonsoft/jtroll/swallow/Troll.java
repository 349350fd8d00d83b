/*
 * STAND-IN for the licence-key vendor's library com.devonsoft.jtroll.swallow.Troll, which can't
 * be had. It only lets ValidateLicenseKey compile and run: troll always refuses a key, so no key
 * passes the licence check.
 */
package com.devonsoft.jtroll.swallow;

import java.math.BigInteger;

public class Troll {

	public Troll(BigInteger shortKey, BigInteger longKey) {
	}

	public boolean troll(String license) {
		return false;
	}
}
