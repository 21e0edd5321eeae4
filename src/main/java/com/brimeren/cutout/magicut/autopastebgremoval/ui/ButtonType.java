/*
 * Three button kinds: positive, neutral and negative.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.ui;

public enum ButtonType {
  POSITIVE, NEUTRAL, NEGATIVE
}
