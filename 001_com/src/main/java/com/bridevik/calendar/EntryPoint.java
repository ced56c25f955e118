/*
 * Launch class that hands command-line arguments to Application.main.
 */
package com.bridevik.calendar;

public class EntryPoint {
  public static void main(final String[] args) {
    Application.main(args);
  }
}
