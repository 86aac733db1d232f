/*
 * Declares one package-visible static Cipher field, with no initializer.
 */
package com.syretra.homesmart.utility;

import javax.crypto.Cipher;

public class DatabaseSecurity {
	
	static Cipher cipher;

}
