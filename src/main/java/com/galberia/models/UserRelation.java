package com.galberia.models;

import java.io.Serializable;

/**
 * A relative the user named at sign-up; the app only carries the list.
 */
public class UserRelation implements Serializable {

	private static final long serialVersionUID = 3969131620530436611L;
}
