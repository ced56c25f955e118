package com.bridevik.calendar.template;

public class JCalendarLayoutPanel extends javax.swing.JPanel
{
}
