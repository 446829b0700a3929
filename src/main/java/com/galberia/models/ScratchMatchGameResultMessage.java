package com.galberia.models;

import java.io.Serializable;

/**
 * The message part of a scratch-and-match game result; the app only carries it.
 */
public class ScratchMatchGameResultMessage implements Serializable {

	private static final long serialVersionUID = -2651372062735807409L;
}
