package com.galberia.models;

import java.io.Serializable;

/**
 * A badge the user earned; the app only carries the list.
 */
public class Badge implements Serializable {

	private static final long serialVersionUID = 4717650394390611224L;
}
