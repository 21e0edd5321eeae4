/*
 * Three alignment values: start, center and end.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.ui;

public enum Alignment {
  START, CENTER, END
}
