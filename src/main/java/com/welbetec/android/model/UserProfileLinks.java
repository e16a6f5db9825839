package com.welbetec.android.model;

import java.io.Serializable;

/**
 * The "Links" object of a user profile; nothing reads its content.
 */
public class UserProfileLinks implements Serializable {
	private static final long serialVersionUID = 1L;
}
