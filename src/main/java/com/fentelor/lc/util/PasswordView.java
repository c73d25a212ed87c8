/*
 * Package-private contract for a password entry view: read, set and clear the value, control
 * masking and input type, and observe changes.
 */
package com.fentelor.lc.util;

interface PasswordView {

	void setOnPasswordChangedListener(
			GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

	String getPassWord();

	void setPassword(String pwd);

	void clearPassword();

	void setPasswordVisibility(boolean visible);

	void setPasswordType(PasswordType type);

	void togglePasswordVisibility();
}
