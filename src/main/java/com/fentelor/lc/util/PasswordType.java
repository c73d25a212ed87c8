/*
 * Four input modes that PasswordView.setPasswordType can switch a password field between.
 */
package com.fentelor.lc.util;

public enum PasswordType {
	NUMBER, TEXT, TEXTVISIBLE, TEXTWEB;
}
